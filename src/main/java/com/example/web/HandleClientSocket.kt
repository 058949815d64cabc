/*
 * Serves one HTTP request per accepted socket. It reads the request line and headers by hand, then
 * reads a body of the declared length. It routes on path and method to a PdvWebServer handler, or
 * writes a fixed reply itself. Only the Content-Length and Authorization headers are kept, and the
 * Authorization value feeds isAuthorized for the routes that need a session. Every reply goes out
 * through the server's sendResponse or sendBinaryResponse on the socket's output stream, and the
 * socket is closed at the end, so each connection carries one request.
 */
package com.example.web

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.Socket
import java.nio.charset.StandardCharsets
import java.util.Locale
import org.json.JSONObject

/**
 * Declared suspend, but the reads below block the calling thread, and the finally block closes the
 * socket on every path out.
 */
internal suspend fun handleClientSocket(socket: Socket, server: PdvWebServer) {
    try {
        socket.tcpNoDelay = true
        // A client that stalls for 8 seconds makes readLine or read throw a timeout, which reaches
        // the catch block and triggers a 500 reply.
        socket.soTimeout = 8000
        val reader = BufferedReader(InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))
        val output = socket.getOutputStream()
        // A connection that closes before sending any line ends without a reply.
        val requestLine = reader.readLine() ?: return
        // For "GET /api/products?id=3 HTTP/1.1" the parts are GET, /api/products?id=3 and the
        // version. A line with fewer than two parts gets no reply.
        val parts = requestLine.split(" ")
        if (parts.size < 2) return
        // Upper-casing lets a method sent as "get" match the GET routes.
        val method = parts[0].uppercase(Locale.ROOT)
        val rawPath = parts[1]
        
        var contentLength = 0
        var authorization: String? = null
        // Header lines are consumed up to the blank line ending the header block, or end of
        // stream. Names match case-insensitively, while values keep their case.
        var line = reader.readLine()
        while (line != null && line.isNotBlank()) {
            val lowerLine = line.lowercase(Locale.ROOT)
            if (lowerLine.startsWith("content-length:")) {
                // A missing or non-numeric length becomes 0, so the request is treated as having
                // no body. A repeated header overwrites the earlier value.
                contentLength = line.substringAfter(":").trim().toIntOrNull() ?: 0
            } else if (lowerLine.startsWith("authorization:")) {
                authorization = line.substringAfter(":").trim()
            }
            line = reader.readLine()
        }
        
        val body = if (contentLength > 0) {
            val builder = StringBuilder()
            // The buffer is capped at 8192 chars, so a large body is read in several chunks.
            val chars = CharArray(minOf(contentLength, 8192))
            var read = 0
            while (read < contentLength) {
                val r = reader.read(chars, 0, minOf(chars.size, contentLength - read))
                if (r == -1) break
                builder.append(chars, 0, r)
                // Content-Length counts bytes, but the reader yields decoded chars, so each chunk
                // is re-encoded to count its UTF-8 bytes. A body "é" is one char but two bytes, so
                // read reaches 2 and the loop stops. If the stream ends first, whatever arrived is
                // kept.
                read += String(chars, 0, r).toByteArray(StandardCharsets.UTF_8).size
            }
            builder.toString()
        } else ""
        
        // "/api/products?id=3" gives path /api/products and queryString id=3. Without a ? the
        // query string is empty, and handlers parse it themselves.
        val path = rawPath.substringBefore("?")
        val queryString = if (rawPath.contains("?")) rawPath.substringAfter("?") else ""
        // Deleting products, fiscal and TEF settings and TEF refunds need an operator's session.
        val needsSession = (path == "/api/products" && method == "DELETE") ||
            (path in listOf("/api/fiscal/config", "/api/tef/config", "/api/tef/cancel") && method == "POST")
        
        // Branches are tested in order, and the first match wins. OPTIONS is answered for any path
        // before the session check. Session routes without authorization are refused with 401
        // before their own branch is reached.
        when {
            method == "OPTIONS" -> {
                server.sendResponse(output, 204, "text/plain", "")
            }
            // isAuthorized receives the header value exactly as sent, or null when no
            // Authorization header arrived.
            needsSession && !server.isAuthorized(authorization) -> {
                server.sendResponse(output, 401, "application/json; charset=UTF-8", "{\"success\": false, \"error\": \"Entre com a senha de um operador para esta operação.\"}")
            }
            path == "/" || path == "/pdv-web" || path == "/index.html" -> {
                server.sendResponse(output, 200, "text/html; charset=UTF-8", PdvWebHtml.html)
            }
            path == "/backoffice" -> {
                server.sendResponse(output, 200, "text/html; charset=UTF-8", server.getHtmlDashboard())
            }
            path == "/api/status" && method == "GET" -> {
                server.handleGetStatus(output)
            }
            path == "/api/operators" && method == "GET" -> {
                server.handleGetOperators(output)
            }
            path == "/api/login" && method == "POST" -> {
                server.handleLogin(output, body)
            }
            path == "/api/products" && method == "GET" -> {
                server.handleGetProducts(output)
            }
            path == "/api/products" && method == "POST" -> {
                server.handleSaveProduct(output, body)
            }
            path == "/api/products" && method == "DELETE" -> {
                server.handleDeleteProduct(output, queryString)
            }
            path == "/api/sales" && method == "GET" -> {
                server.handleGetSales(output)
            }
            // Sent with Cache-Control no-cache so browsers revalidate the script instead of
            // reusing a stored copy; this path answers any method.
            path == "/sw.js" -> {
                server.sendResponse(output, 200, "application/javascript; charset=UTF-8", server.getServiceWorkerJs(), mapOf("Cache-Control" to "no-cache"))
            }
            path == "/manifest.json" -> {
                server.sendResponse(output, 200, "application/manifest+json; charset=UTF-8", server.getManifestJson())
            }
            // Answers any method with status ok and the current epoch milliseconds.
            path == "/api/ping" -> {
                val obj = JSONObject().apply {
                    put("status", "ok")
                    put("timestamp", System.currentTimeMillis())
                }
                server.sendResponse(output, 200, "application/json; charset=UTF-8", obj.toString())
            }
            path == "/api/sync/batch-sales" && method == "POST" -> {
                server.handleBatchSyncSales(output, body)
            }
            path == "/api/sales" && method == "POST" -> {
                server.handleSaveSale(output, body)
            }
            path == "/api/pix/payload" && method == "GET" -> {
                server.handleGetPixPayload(output, queryString)
            }
            path == "/api/losses" && method == "GET" -> {
                server.handleGetLosses(output)
            }
            path == "/api/customers" && method == "GET" -> {
                server.handleGetCustomers(output)
            }
            path == "/api/export/sales.csv" && method == "GET" -> {
                server.handleExportSalesCsv(output)
            }
            path == "/api/fiscal/invoices" && method == "GET" -> {
                server.handleGetFiscalInvoices(output)
            }
            path == "/api/fiscal/xml" && method == "GET" -> {
                server.handleDownloadFiscalXml(output, queryString)
            }
            path == "/api/fiscal/cancel" && method == "POST" -> {
                server.handleCancelFiscalInvoice(output, body)
            }
            path == "/api/fiscal/config" && method == "GET" -> {
                server.handleGetFiscalConfig(output)
            }
            path == "/api/fiscal/config" && method == "POST" -> {
                server.handleSaveFiscalConfig(output, body)
            }
            (path == "/api/fiscal/test-connection" || path == "/api/fiscal/status") && (method == "GET" || method == "POST") -> {
                // Both paths, under either GET or POST, run the same connection test.
                server.handleTestSefazConnection(output)
            }
            path == "/api/tef/config" && method == "GET" -> {
                server.handleGetTefConfig(output)
            }
            path == "/api/tef/config" && method == "POST" -> {
                server.handleSaveTefConfig(output, body)
            }
            path == "/api/tef/request" && method == "POST" -> {
                server.handleTefRequest(output, body)
            }
            path == "/api/tef/confirm" && method == "POST" -> {
                server.handleTefConfirm(output, body)
            }
            path == "/api/tef/transactions" && method == "GET" -> {
                server.handleGetTefTransactions(output)
            }
            path == "/api/tef/cancel" && method == "POST" -> {
                server.handleCancelTefTransaction(output, body)
            }
            path == "/api/tef/reprint" && method == "POST" -> {
                server.handleReprintTef(output, body)
            }
            (path == "/api/tef/test" || path == "/api/tef/test-connection") && (method == "GET" || method == "POST") -> {
                server.handleTestTefConnection(output)
            }
            (path == "/download-apk" || path == "/ShopTill.apk" || path == "/public/ShopTill.apk" || path == "/app-debug.apk") && method == "GET" -> {
                val possibleFiles = listOf(
                    File("app/build/outputs/apk/debug/app-debug.apk"),
                    File("public/ShopTill.apk"),
                    File(".build-outputs/app-debug.apk"),
                    File("ShopTill.apk"),
                    File("build/outputs/apk/debug/app-debug.apk")
                )
                // Candidate paths resolve against the process working directory. The existing file
                // with the newest modification time wins, and if none exist the client gets 404.
                val realApk = possibleFiles.filter { it.exists() }.maxByOrNull { it.lastModified() }
                
                if (realApk != null) {
                    // The whole file is read into memory before it is sent.
                    val bytes = realApk.readBytes()
                    server.sendBinaryResponse(output, 200, "application/vnd.android.package-archive", bytes, mapOf("Content-Disposition" to "attachment; filename=\"ShopTill-v2.4.11.apk\""))
                } else {
                    server.sendResponse(output, 404, "text/plain", "APK não encontrado no servidor.")
                }
            }
            else -> {
                // Reached both by unknown paths and by known paths with an unlisted method.
                server.sendResponse(output, 404, "application/json", "{\"error\": \"Não encontrado\"}")
            }
        }
    } catch (e: Exception) {
        // A failed or timed-out request still gets a 500 reply where the socket takes one; the
        // socket is closed below
        try {
            // The exception's message, or a fixed fallback when it has none, goes into a JSON
            // error field. If writing this reply fails as well, for instance because the peer is
            // gone, that failure is swallowed.
            server.sendResponse(socket.getOutputStream(), 500, "application/json; charset=UTF-8", JSONObject().put("error", e.message ?: "Erro interno").toString())
        } catch (_: Exception) {}
    } finally {
        try {
            // Errors while closing are ignored, so nothing escapes this function once routing is
            // done.
            socket.close()
        } catch (e: Exception) {}
    }
}
