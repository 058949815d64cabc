package com.example.web

import android.content.Context
import com.example.data.CompanyConfig
import com.example.data.PdvRepository
import com.example.tef.TefEngine
import java.io.OutputStream
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import org.json.JSONObject

class PdvWebServer(private val context: Context) {

    private val repository = PdvRepository(context)

    suspend fun handleReprintTef(output: OutputStream, body: String) {
        val config = repository.getCompanyConfigDirect() ?: CompanyConfig()
        val jsonReq = if (body.isNotBlank()) JSONObject(body) else JSONObject()
        // A blank NSU means "reprint the last receipt"
        val nsu = jsonReq.optString("nsu", "").ifBlank { null }
        
        try {
            val client = TefEngine.getClient(context, config.tefProvider)
            val receipt = client.reprintReceipt(config, nsu)
            
            val resp = JSONObject()
            if (receipt != null) {
                resp.put("success", true)
                resp.put("receipt", receipt)
            } else {
                resp.put("success", false)
                resp.put("message", "Nenhum comprovante TEF encontrado para o NSU informado.")
            }
            sendResponse(output, 200, "application/json; charset=UTF-8", resp.toString())
        } catch (e: Exception) {
            sendResponse(output, 500, "application/json; charset=UTF-8", "{\"success\":false,\"error\":${JSONObject.quote(e.message.toString())}}")
        }
    }

    suspend fun handleTestTefConnection(output: OutputStream) {
        val config = repository.getCompanyConfigDirect() ?: CompanyConfig()
        try {
            val client = TefEngine.getClient(context, config.tefProvider)
            val check = client.testConnection(config)
            
            val resp = JSONObject()
            resp.put("online", check.online)
            resp.put("latencyMs", check.latencyMs)
            resp.put("message", check.message)
            resp.put("terminalStatus", check.terminalStatus)
            resp.put("provider", config.tefProvider)
            resp.put("terminalId", config.tefTerminalId)
            resp.put("serverIp", config.tefServerIp)
            resp.put("serverPort", config.tefServerPort)
            
            sendResponse(output, 200, "application/json; charset=UTF-8", resp.toString())
        } catch (e: Exception) {
            val err = JSONObject()
            err.put("online", false)
            err.put("latencyMs", -1)
            err.put("message", "Erro ao conectar: ${e.message}")
            sendResponse(output, 200, "application/json; charset=UTF-8", err.toString())
        }
    }

    private fun parseQueryParam(query: String, key: String): String? {
        for (param in query.split("&")) {
            val pair = param.split("=")
            if (pair.size == 2 && pair[0] == key) {
                return URLDecoder.decode(pair[1], "UTF-8")
            }
        }
        return null
    }

    fun sendResponse(output: OutputStream, status: Int, contentType: String, responseBody: String, extraHeaders: Map<String, String> = emptyMap()) {
        val bodyBytes = responseBody.toByteArray(StandardCharsets.UTF_8)
        val statusText = when (status) {
            200 -> "OK"
            204 -> "No Content"
            400 -> "Bad Request"
            404 -> "Not Found"
            403 -> "Forbidden"
            500 -> "Internal Server Error"
            else -> "OK"
        }

        val headerSb = StringBuilder()
        headerSb.append("HTTP/1.1 $status $statusText\r\n")
        headerSb.append("Content-Type: $contentType\r\n")
        headerSb.append("Content-Length: ${bodyBytes.size}\r\n")
        headerSb.append("Access-Control-Allow-Origin: *\r\n")
        headerSb.append("Access-Control-Allow-Methods: GET, POST, DELETE, OPTIONS\r\n")
        headerSb.append("Access-Control-Allow-Headers: Content-Type\r\n")
        for ((key, value) in extraHeaders) {
            headerSb.append("$key: $value\r\n")
        }
        headerSb.append("Connection: close\r\n")
        headerSb.append("\r\n")

        output.write(headerSb.toString().toByteArray(StandardCharsets.UTF_8))
        if (bodyBytes.isNotEmpty()) {
            output.write(bodyBytes)
        }
        output.flush()
    }

    fun sendBinaryResponse(output: OutputStream, status: Int, contentType: String, responseBytes: ByteArray, extraHeaders: Map<String, String> = emptyMap()) {
        val statusText = when (status) {
            200 -> "OK"
            404 -> "Not Found"
            else -> "OK"
        }
        val headerSb = StringBuilder()
        headerSb.append("HTTP/1.1 $status $statusText\r\n")
        headerSb.append("Content-Type: $contentType\r\n")
        headerSb.append("Content-Length: ${responseBytes.size}\r\n")
        headerSb.append("Access-Control-Allow-Origin: *\r\n")
        for ((key, value) in extraHeaders) {
            headerSb.append("$key: $value\r\n")
        }
        headerSb.append("Connection: close\r\n")
        headerSb.append("\r\n")

        output.write(headerSb.toString().toByteArray(StandardCharsets.UTF_8))
        if (responseBytes.isNotEmpty()) {
            output.write(responseBytes)
        }
        output.flush()
    }

    fun getServiceWorkerJs(): String {
        return """
const CACHE_NAME = 'nordluz-pdv-web-v247';
const ASSETS_TO_CACHE = [
  '/',
  '/pdv-web',
  '/index.html',
  '/manifest.json'
];

self.addEventListener('install', (event) => {
  event.waitUntil(
    caches.open(CACHE_NAME).then((cache) => cache.addAll(ASSETS_TO_CACHE)).catch(() => {})
  );
  self.skipWaiting();
});

self.addEventListener('activate', (event) => {
  event.waitUntil(
    caches.keys().then((keys) => {
      return Promise.all(
        keys.filter((key) => key !== CACHE_NAME).map((key) => caches.delete(key))
      );
    })
  );
  self.clients.claim();
});

self.addEventListener('fetch', (event) => {
  const url = new URL(event.request.url);

  // Deixa requisições de API passarem direto para a rede (o client-side gerencia cache e fila offline)
  if (url.pathname.startsWith('/api/')) {
    return;
  }

  // Requisições de navegação do PDV Web: rede com fallback transparente para o cache
  if (event.request.mode === 'navigate' || url.pathname === '/' || url.pathname === '/pdv-web' || url.pathname === '/index.html') {
    event.respondWith(
      fetch(event.request)
        .then((response) => {
          if (response && response.status === 200) {
            const copy = response.clone();
            caches.open(CACHE_NAME).then((cache) => cache.put(event.request, copy));
          }
          return response;
        })
        .catch(() => {
          return caches.match(event.request).then((cached) => {
            return cached || caches.match('/pdv-web') || caches.match('/');
          });
        })
    );
    return;
  }

  // Demais recursos estáticos
  event.respondWith(
    caches.match(event.request).then((cached) => {
      return cached || fetch(event.request).then((response) => {
        if (response && response.status === 200) {
          const copy = response.clone();
          caches.open(CACHE_NAME).then((cache) => cache.put(event.request, copy));
        }
        return response;
      }).catch(() => {});
    })
  );
});
        """.trimIndent()
    }

    fun getManifestJson(): String {
        return """
{
  "name": "Nordluz PDV Web Terminal",
  "short_name": "PDV Web",
  "start_url": "/pdv-web",
  "display": "standalone",
  "background_color": "#0f172a",
  "theme_color": "#0284c7",
  "description": "Terminal de Vendas PDV Web com Operação Offline e Sincronização Automática"
}
        """.trimIndent()
    }


}
