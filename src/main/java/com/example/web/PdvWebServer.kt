package com.example.web

import android.content.Context
import com.example.data.PdvRepository
import com.example.util.LicenseValidator
import java.io.OutputStream
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class PdvWebServer(
    private val context: Context,
    private val repository: PdvRepository,
    private val port: Int = 8888
) {
    private var serverSocket: ServerSocket? = null
    private var isRunning = false
    private val serverScope = CoroutineScope(Dispatchers.IO)

    val isServerRunning: Boolean get() = isRunning
    
    // Returns local LAN IP address, preferring private ranges; otherwise the last other IPv4 found
    fun getLocalIpAddress(): String {
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            var bestIp = "127.0.0.1"
            while (en.hasMoreElements()) {
                val intf = en.nextElement()
                if (!intf.isLoopback && intf.isUp) {
                    val enumIpAddr = intf.inetAddresses
                    while (enumIpAddr.hasMoreElements()) {
                        val inetAddress = enumIpAddr.nextElement()
                        if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                            val host = inetAddress.hostAddress
                            if (host != null) {
                                if (host.startsWith("192.168.") || host.startsWith("10.") || host.startsWith("172.")) {
                                    return host
                                }
                                bestIp = host
                            }
                        }
                    }
                }
            }
            return bestIp
        } catch (e: Exception) {
            return "127.0.0.1"
        }
    }

    // Returns full HTTP server address
    fun getWebServerUrl(): String {
        return "http://${getLocalIpAddress()}:$port"
    }

    fun start(onStatusChange: (Boolean, String) -> Unit = { _, _ -> }) {
        if (isRunning) return
        serverScope.launch {
            try {
                serverSocket = ServerSocket(port)
                isRunning = true
                val ip = getLocalIpAddress()
                val ipUrl = "http://$ip:$port"
                withContext(Dispatchers.Main) {
                    onStatusChange(true, ipUrl)
                }

                while (isRunning && serverSocket?.isClosed == false) {
                    try {
                        val socket = serverSocket?.accept() ?: break
                        // Process connections in separate co-routines
                        serverScope.launch {
                            handleClient(socket)
                        }
                    } catch (e: Exception) {
                        break
                    }
                }
            } catch (e: Exception) {
                isRunning = false
                withContext(Dispatchers.Main) {
                    onStatusChange(false, e.toString())
                }
            }
        }
    }

    fun stop(onStatusChange: (Boolean, String) -> Unit = { _, _ -> }) {
        isRunning = false
        try {
            serverSocket?.close()
        } catch (e: Exception) {}
        serverSocket = null
        onStatusChange(false, "Servidor desligado")
    }

    private suspend fun handleClient(socket: Socket) {
        withContext(Dispatchers.IO) {
            try {
                handleClientRequest(socket, this)
            } catch (e: Exception) {
                // Client connection error
            }
        }
    }

    private suspend fun handleGetStatus(out: OutputStream) {
        val config = repository.getCompanyConfigDirect()
        val isLicActive = config?.let { LicenseValidator.validateCompanyConfig(it) is LicenseValidator.ValidationResult.Valid } ?: false
        
        val json = JSONObject().apply {
            put("companyName", config?.name ?: "Caixa Exemplo")
            put("companyDoc", config?.doc ?: "")
            put("companyPhone", config?.phone ?: "")
            put("companyAddress", config?.address ?: "")
            put("watermark", config?.watermark ?: (config?.name ?: "Caixa Exemplo"))
            put("pixKey", config?.pixKey ?: "")
            put("pixCity", config?.pixCity ?: "")
            put("deviceId", config?.deviceId ?: LicenseValidator.getHardwareDeviceId(context))
            put("nextSaleNumber", config?.nextSaleNumber ?: 1)
            put("isLicenseActive", isLicActive)
            put("version", "2.4.11")
            put("serverTime", SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(Date()))
            put("tefEnabled", config?.tefEnabled ?: false)
            put("tefProvider", config?.tefProvider ?: "Simulador Homologação TEF")
            put("tefTerminalId", config?.tefTerminalId ?: "SE000001")
            put("tefServerIp", config?.tefServerIp ?: "127.0.0.1")
            put("tefServerPort", config?.tefServerPort ?: 4096)
            put("tefCompanyCode", config?.tefCompanyCode ?: "00000000")
            put("tefAutoConfirmOnNfce", config?.tefAutoConfirmOnNfce ?: true)
            put("tefPrintClientReceipt", config?.tefPrintClientReceipt ?: true)
            put("tefPrintMerchantReceipt", config?.tefPrintMerchantReceipt ?: true)
        }

        sendResponse(out, 200, "application/json; charset=UTF-8", json.toString())
    }

    private suspend fun handleGetOperators(out: OutputStream) {
        val ops = repository.getOperatorsList()
        val arr = JSONArray()
        ops.forEach { op ->
            arr.put(JSONObject().apply {
                put("id", op.id)
                put("name", op.name)
                put("role", op.role)
            })
        }
        sendResponse(out, 200, "application/json; charset=UTF-8", arr.toString())
    }

}
