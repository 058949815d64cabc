/*
 * Runs a small HTTP/1.1 server on a device port and answers a browser sales client and a
 * back-office page with JSON, CSV and XML built from PdvRepository data. It also returns the text
 * of a service worker, a web app manifest and a dashboard page. start binds a ServerSocket inside
 * an IO coroutine and launches a separate coroutine for each accepted socket; stop clears
 * isRunning, cancels that job and closes the socket, and these three fields are the state the two
 * methods share. The handle methods take the response stream and, where needed, a request body or
 * query string, do their repository, fiscal (NfeEngine, CertificateManager) or card payment
 * (TefEngine) work, and answer through sendResponse or sendBinaryResponse. Sale handlers read the
 * sale and invoice counters from the stored company config and save them back advanced, and
 * handleLogin issues bearer tokens that isAuthorized checks against an in-memory set.
 */
package com.example.web

import android.content.Context
import android.util.Base64
import com.example.BuildConfig
import com.example.data.CompanyConfig
import com.example.data.CrediarioRecord
import com.example.data.PdvRepository
import com.example.data.Product
import com.example.data.SaleRecord
import com.example.data.TefTransactionRecord
import com.example.fiscal.CertificateManager
import com.example.fiscal.NfeEngine
import com.example.tef.TefConfirmationRequest
import com.example.tef.TefEngine
import com.example.ui.CartItem
import com.example.ui.PixHelper
import com.example.util.AutoBackupManager
import com.example.util.LicenseValidator
import java.io.OutputStream
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * One instance owns at most one listening socket on port, which is 8888 unless another port is
 * given. The context goes to LicenseValidator for the device id, to CertificateManager for
 * certificate storage, to TefEngine to pick the payment client and to the backup trigger. Every
 * data read and write goes through repository, so the handlers keep no business state of their own
 * beyond the session token set.
 */
class PdvWebServer(
    private val context: Context,
    private val repository: PdvRepository,
    private val port: Int = 8888
) {
    @Volatile private var serverSocket: ServerSocket? = null
    /**
     * Becomes true only after the socket is bound while the job is still active. stop and a failed
     * bind set it back to false. The accept loop reads it on every pass, and isServerRunning
     * exposes it to callers.
     */
    @Volatile private var isRunning = false
    // The launched accept loop; a second start while it binds or runs is ignored, and stop cancels it.
    private var serverJob: Job? = null
    /**
     * Not tied to any Android lifecycle, and nothing here cancels it. The accept job and every
     * per-connection coroutine are launched into it, so stop cancels only serverJob and not
     * connections already being handled.
     */
    private val serverScope = CoroutineScope(Dispatchers.IO)

    /**
     * Reads the volatile flag. It is true from just after a successful bind until stop runs or the
     * start attempt fails.
     */
    val isServerRunning: Boolean get() = isRunning
    
    // Returns local LAN IP address, preferring private ranges; otherwise the last other IPv4 found
    fun getLocalIpAddress(): String {
        // Interfaces are taken in the order the system lists them. Interfaces that are down or
        // loopback are skipped, and within each one only non-loopback IPv4 addresses count, so an
        // IPv6 address is never returned.
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            // Stays at the loopback address when no interface yields a usable IPv4 address, for
            // example when the device has no network.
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
                                // The first address with one of these prefixes ends the search at
                                // once. An address starting 192.168. wins even when some other
                                // IPv4 address appeared on an earlier interface.
                                if (host.startsWith("192.168.") || host.startsWith("10.") || host.startsWith("172.")) {
                                    return host
                                }
                                // Each later candidate overwrites this value, so when no prefix
                                // matches, the last address seen is the one that falls through to
                                // the return.
                                bestIp = host
                            }
                        }
                    }
                }
            }
            return bestIp
        } catch (e: Exception) {
            // Any exception while walking the interfaces gives the loopback address, so neither
            // getWebServerUrl nor start fails because of address lookup.
            return "127.0.0.1"
        }
    }

    // Returns full HTTP server address
    fun getWebServerUrl(): String {
        return "http://${getLocalIpAddress()}:$port"
    }

    /**
     * onStatusChange receives (true, url) once the socket is listening, or (false, message) if
     * binding fails. Both calls are made on the main dispatcher, so the callback may update the
     * UI.
     */
    fun start(onStatusChange: (Boolean, String) -> Unit = { _, _ -> }) {
        // Prevents a second accept loop. It returns while the server is running, and also while an
        // earlier job is still binding, which is before isRunning becomes true.
        if (isRunning || serverJob?.isActive == true) return
        // The job runs on Dispatchers.IO because both binding and accept block the thread they run
        // on.
        serverJob = serverScope.launch {
            try {
                // Binding throws when the port is already taken or cannot be opened. The outer
                // catch turns that into a false status for the caller.
                serverSocket = ServerSocket(port)
                // stop() ran while the socket was being bound: release it and end here.
                if (!isActive) { serverSocket?.close(); return@launch }
                // Set only after a successful bind, so isServerRunning never reports a socket that
                // failed to open.
                isRunning = true
                val ip = getLocalIpAddress()
                val ipUrl = "http://$ip:$port"
                // Switching to Main lets the callback touch views. The accept loop then carries on
                // back on the IO dispatcher.
                withContext(Dispatchers.Main) {
                    reportServerStarted(onStatusChange, ipUrl)
                }

                // Ends when stop clears isRunning or the socket is closed. Closing is what
                // actually wakes a thread blocked in accept; the flag alone would not.
                while (isRunning && serverSocket?.isClosed == false) {
                    try {
                        // accept blocks until a client connects. When stop closes the socket, the
                        // blocked call throws, and the catch below leaves the loop without
                        // reporting an error.
                        val socket = serverSocket?.accept() ?: break
                        // Process connections in separate co-routines
                        serverScope.launch {
                            // Launched into serverScope rather than as a child of this job. The
                            // loop goes straight back to accept, and cancelling serverJob does not
                            // interrupt connections already in progress.
                            handleClient(socket)
                        }
                    } catch (e: Exception) {
                        // Any accept failure ends the loop, including the one caused by stop.
                        // isRunning is left as stop set it.
                        break
                    }
                }
            } catch (e: Exception) {
                // Reset here so the guard at the top of start does not block a later attempt, for
                // example after the port becomes free again.
                isRunning = false
                withContext(Dispatchers.Main) {
                    reportServerStartError(onStatusChange, e)
                }
            }
        }
    }

    /**
     * Can be called from any thread, whether or not the server is running. Unlike in start, the
     * callback is invoked directly on the caller's thread and not moved to Main.
     */
    fun stop(onStatusChange: (Boolean, String) -> Unit = { _, _ -> }) {
        // Cleared first so the accept loop sees it even if closing the socket below throws.
        isRunning = false
        // Cancelling the job does not unblock a thread stuck in accept, which is why the socket is
        // closed next. If the job is still binding, its isActive check after the bind closes the
        // socket it just opened.
        serverJob?.cancel()
        try {
            // Closing makes the blocked accept throw, which ends the loop in start. Any exception
            // from close itself is ignored.
            serverSocket?.close()
        } catch (e: Exception) {}
        // Clearing the field lets the next start bind a fresh socket instead of seeing a closed
        // one.
        serverSocket = null
        // Reported every time, even when nothing was running.
        onStatusChange(false, "Servidor desligado")
    }

    /**
     * Runs one connection on the IO dispatcher. The per-connection work is a handleClientSocket
     * call that also receives this server. Any exception from it stops here, so one broken
     * connection cannot end the accept loop or other connections.
     */
    private suspend fun handleClient(socket: Socket) {
        withContext(Dispatchers.IO) {
            try {
                handleClientSocket(socket, this@PdvWebServer)
            } catch (e: Exception) {
                // Client connection error
            }
        }
    }

    /**
     * Answers even when no company config is stored. Every field then takes the fallback written
     * next to it, and the license is reported as inactive.
     */
    suspend fun handleGetStatus(out: OutputStream) {
        val config = repository.getCompanyConfigDirect()
        // True only when a config exists and validateCompanyConfig returns Valid. Any other
        // result, or no config at all, gives false.
        val isLicActive = config?.let { LicenseValidator.validateCompanyConfig(it) is LicenseValidator.ValidationResult.Valid } ?: false
        
        val json = JSONObject().apply {
            put("companyName", config?.name ?: "Caixa Exemplo")
            put("companyDoc", config?.doc ?: "")
            put("companyPhone", config?.phone ?: "")
            put("companyAddress", config?.address ?: "")
            // Uses the watermark if one is set, otherwise the company name, and finally the fixed
            // default name when no config exists.
            put("watermark", config?.watermark ?: (config?.name ?: "Caixa Exemplo"))
            put("pixKey", config?.pixKey ?: "")
            put("pixCity", config?.pixCity ?: "")
            // Without a config, the id is read from the hardware through LicenseValidator instead
            // of from storage.
            put("deviceId", config?.deviceId ?: LicenseValidator.getHardwareDeviceId(context))
            // Sends 1 when no config exists, so the client always gets a number here.
            put("nextSaleNumber", config?.nextSaleNumber ?: 1)
            put("isLicenseActive", isLicActive)
            put("version", BuildConfig.VERSION_NAME)
            // A fresh formatter is built for each call, and it uses the device's default time
            // zone. Locale.US fixes only the digits and separators.
            put("serverTime", SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(Date()))
            // The TEF fields repeat the stored settings, and each has a literal default when no
            // config exists. handleGetTefConfig returns the same settings plus tefCnpj.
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

    /**
     * Sends only the id, name and role of each operator, never the stored password, in the order
     * the repository returns them. An empty list gives [].
     */
    suspend fun handleGetOperators(out: OutputStream) {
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

    /**
     * One generator is shared by every login and supplies the random part of each session token.
     */
    private val secureRandom = SecureRandom()

    // Tokens handed out by handleLogin; administrative routes need one as "Authorization: Bearer".
    private val sessionTokens = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    /**
     * Strips a leading "Bearer " (case-sensitive) and surrounding spaces, then looks the rest up
     * in sessionTokens. For example, "Bearer sess_3_ab12…" checks "sess_3_ab12…". A null header
     * gives false, and a header holding just the bare token also passes. stop does not clear the
     * set, so a token stays valid across a restart of the same server object.
     */
    fun isAuthorized(authorization: String?): Boolean =
        authorization?.removePrefix("Bearer ")?.trim()?.let { it in sessionTokens } == true

    /**
     * Produces a 64-character lowercase hex string from 32 random bytes.
     */
    private fun newSessionSecret(): String {
        val bytes = ByteArray(32)
        secureRandom.nextBytes(bytes)
        // %02x pads each byte to two digits and formats a negative byte as its unsigned value, so
        // -1 becomes ff and every secret is exactly 64 characters long.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    // Matches the operator by id or, failing that, by name (case-insensitive) and checks the password.
    suspend fun handleLogin(output: OutputStream, body: String) {
        // A body that is not valid JSON throws on the next line and reaches the catch. The client
        // then gets a 500 rather than a 401.
        try {
            val jsonReq = JSONObject(body)
            // A missing or non-numeric operatorId reads as 0, which turns the id match off, so
            // only the name can find the operator.
            val reqOpId = jsonReq.optLong("operatorId", 0L)
            val reqOpName = jsonReq.optString("operatorName", "").trim()
            // The password is trimmed before the comparison, so spaces around it do not matter. A
            // missing password compares as an empty string.
            val reqPass = jsonReq.optString("password", "").trim()

            val operators = repository.getOperatorsList()
            // find returns the first operator that matches either way. An earlier operator whose
            // name matches wins over a later one whose id matches, and duplicate names resolve to
            // the first one listed.
            val operator = operators.find {
                (reqOpId > 0L && it.id == reqOpId) || (reqOpName.isNotBlank() && it.name.equals(reqOpName, ignoreCase = true))
            }

            // An unknown operator and a wrong password both end in the same 401 with the same
            // message, so the reply does not say which check failed.
            if (operator != null && operator.pass == reqPass) {
                // The token begins with the operator id and ends with a fresh secret, for example
                // sess_7_ followed by 64 hex characters. It is stored before the reply is sent, so
                // isAuthorized accepts it as soon as the client has it.
                val token = "sess_${operator.id}_${newSessionSecret()}"
                sessionTokens.add(token)
                val response = JSONObject().apply {
                    put("success", true)
                    put("operator", JSONObject().apply {
                        put("id", operator.id)
                        put("name", operator.name)
                        put("role", operator.role)
                    })
                    put("token", token)
                }
                sendResponse(output, 200, "application/json; charset=UTF-8", response.toString())
            } else {
                val errResp = JSONObject().apply {
                    put("success", false)
                    put("error", "Senha incorreta ou operador não encontrado.")
                }
                sendResponse(output, 401, "application/json; charset=UTF-8", errResp.toString())
            }
        } catch (e: Exception) {
            val errResp = JSONObject().apply {
                put("success", false)
                put("error", "Erro ao processar login: ${e.message}")
            }
            sendResponse(output, 500, "application/json; charset=UTF-8", errResp.toString())
        }
    }

    /**
     * Records one sale from the web client. In this order, it validates the sale, lowers stock,
     * stores the sale, stores any TEF transaction and any crediário entry, optionally emits an
     * NFC-e, advances the counters, and confirms the card payment with the gateway. Each
     * repository write happens as it is reached. The whole body sits in one try, so any exception
     * that is not caught inside gives a 500 with the exception message.
     */
    suspend fun handleSaveSale(out: OutputStream, body: String) {
        try {
            // Read once. Every later copy() starts from this snapshot, so the counters written
            // back are the snapshot's values plus one.
            val config = repository.getCompanyConfigDirect() ?: CompanyConfig()
            // Parsed after the config is read. Malformed JSON throws into the outer catch.
            val jsonBody = JSONObject(body)
            // A missing, empty or all-space name becomes the default operator label.
            val operatorName = jsonBody.optString("operatorName", "Operador Web").trim().ifEmpty { "Operador Web" }
            val paymentMethod = jsonBody.optString("paymentMethod", "Dinheiro").trim()
            val total = jsonBody.optDouble("total", 0.0)
            // null when the key is absent. A key that is present but not numeric reads as 0, which
            // the crediário check later treats the same as absent.
            val customerId = if (jsonBody.has("customerId")) jsonBody.optLong("customerId", 0L) else null
            val itemsJsonArray = jsonBody.optJSONArray("items") ?: JSONArray()
            // Either the request or the stored config can turn NFC-e on. The request cannot turn
            // off a config that emits automatically.
            val autoEmitNfce = jsonBody.optBoolean("emitNfce", false) || config.autoEmitNfce
            val clientCpfOrCnpj = jsonBody.optString("customerCpf", "").trim()

            // Rejected before any write, so an invalid sale changes neither stock nor counters.
            // Both a zero total and an empty items array give this 400.
            if (total <= 0.0 || itemsJsonArray.length() == 0) {
                val resp = JSONObject().apply {
                    put("success", false)
                    put("error", "Venda inválida: nenhum item ou valor zerado.")
                }
                sendResponse(out, 400, "application/json; charset=UTF-8", resp.toString())
                return
            }

            // parsedItems feeds the text summary. cartItems stays empty unless an NFC-e is going
            // to be emitted.
            val parsedItems = mutableListOf<String>()
            val cartItems = mutableListOf<CartItem>()

            for (i in 0 until itemsJsonArray.length()) {
                val obj = itemsJsonArray.getJSONObject(i)
                // A missing qty counts as 1. The price defaults to 0 and is used only for the
                // NFC-e items.
                val qty = obj.optInt("qty", 1)
                val name = obj.optString("name", "Item")
                val code = obj.optString("code", "").trim()
                val price = obj.optDouble("price", 0.0)

                // Builds one summary entry; for example, qty 2 and name Arroz give "2x Arroz".
                // handleGetSales later counts these comma-joined entries.
                parsedItems.add("${qty}x $name")

                // Invoice products are built from the name and price in the request, not from the
                // stored product with the same code.
                if (autoEmitNfce) {
                    // A blank code is replaced by the item's 1-based position, so the third item
                    // gets code 3.
                    val dummyProduct = Product(
                        code = if (code.isBlank()) (i + 1).toString() else code,
                        name = name,
                        price = price
                    )
                    cartItems.add(CartItem(dummyProduct, qty))
                }

                // Stock is lowered only for codes found in the repository; items with unknown
                // codes are still sold. The result is clamped, so stock 2 and qty 5 leave 0, not
                // -3.
                if (code.isNotBlank()) {
                    val dbProduct = repository.getProductByCode(code)
                    if (dbProduct != null) {
                        val newStock = (dbProduct.stockQuantity - qty).coerceAtLeast(0)
                        repository.updateProduct(dbProduct.copy(stockQuantity = newStock))
                    }
                }
            }

            // For example "2x Arroz, 1x Feijão". This text is the only record of the items that
            // SaleRecord keeps.
            val itemsStr = parsedItems.joinToString(", ")
            // The number comes from the snapshot, and every path below writes it back as saleNum +
            // 1. With nextSaleNumber 41, the sale is 41 and the config is saved with 42.
            val saleNum = config.nextSaleNumber

            val tefAuthCode = jsonBody.optString("tefAuthCode", "").trim()
            val tefNsu = jsonBody.optString("tefNsu", "").trim()
            val tefCardBrand = jsonBody.optString("tefBrand", "").trim()
            val tefAcquirer = jsonBody.optString("tefAcquirer", "").trim()
            val tefClientReceipt = jsonBody.optString("tefClientReceipt", "").trim()
            val tefMerchantReceipt = jsonBody.optString("tefMerchantReceipt", "").trim()
            val tefTransId = jsonBody.optString("tefTransactionId", "").trim()
            val tefPayType = jsonBody.optString("tefPaymentType", "TEF").trim()
            val tefInstallments = jsonBody.optInt("tefInstallments", 1)

            // An NSU marks a card sale and replaces the stored payment label; brand VISA with type
            // CREDITO gives "TEF (VISA - CREDITO)". The crediário test and the NFC-e below still
            // use the original paymentMethod.
            val finalPaymentMethod = if (tefNsu.isNotEmpty()) {
                val brandName = if (tefCardBrand.isEmpty()) "CARTÃO" else tefCardBrand
                "TEF ($brandName - $tefPayType)"
            } else {
                paymentMethod
            }

            val saleRecord = SaleRecord(
                saleNumber = saleNum,
                timestamp = System.currentTimeMillis(),
                operatorName = operatorName,
                paymentMethod = finalPaymentMethod,
                totalAmount = total,
                itemsSummary = itemsStr
            )
            // The sale is stored with the server's clock, unlike the batch sync, which keeps the
            // client's timestamp.
            repository.insertSale(saleRecord)

            // A TEF record is written when either an authorization code or an NSU is present. It
            // is already marked confirmed, before the gateway confirmation further down runs.
            if (tefAuthCode.isNotEmpty() || tefNsu.isNotEmpty()) {
                // Zero or negative installments also count as À Vista; only a value above 1 is
                // Parcelado.
                val installmentType = if (tefInstallments > 1) "Parcelado" else "À Vista"
                val brand = if (tefCardBrand.isEmpty()) "CARTÃO" else tefCardBrand
                val txRecord = TefTransactionRecord(
                    saleNumber = saleNum,
                    timestamp = System.currentTimeMillis(),
                    amount = total,
                    paymentType = tefPayType,
                    installments = tefInstallments,
                    installmentType = installmentType,
                    status = "CONFIRMADO",
                    authorizationCode = tefAuthCode,
                    nsu = tefNsu,
                    cardBrand = brand,
                    acquirerName = tefAcquirer,
                    clientReceipt = tefClientReceipt,
                    merchantReceipt = tefMerchantReceipt,
                    confirmed = true,
                    provider = config.tefProvider,
                    operatorName = operatorName
                )
                repository.insertTefTransaction(txRecord)
            }

            // Registra no Crediário se aplicável
            if (paymentMethod.contains("Crediário", ignoreCase = true) && customerId != null && customerId > 0) {
                // The payment label must contain the word case-insensitively, and the customer id
                // must be positive. The customer is found by scanning the full list, and an id
                // with no matching customer skips the crediário step without an error.
                val customerList = repository.getCustomersList()
                val customer = customerList.find { it.id == customerId }
                if (customer != null) {
                    // The crediário entry and the debt increase both use the sale total; a debt of
                    // 50.0 and a total of 30.0 leave 80.0.
                    val crediarioRecord = CrediarioRecord(
                        customerId = customer.id,
                        customerName = customer.name,
                        saleNumber = saleNum,
                        type = "compra",
                        amount = total,
                        operatorName = operatorName
                    )
                    repository.insertCrediarioRecord(crediarioRecord)
                    // Atualiza a dívida do cliente no banco
                    repository.updateCustomer(customer.copy(currentDebt = customer.currentDebt + total))
                }
            }

            // Stay null unless an invoice is authorized. Both the TEF confirmation and the
            // response read them.
            var nfNumber: Int? = null
            var nfAccessKey: String? = null
            if (autoEmitNfce) {
                try {
                    // Emission receives the config snapshot read at the start, the items built in
                    // the loop and the original payment label.
                    val emitResult = NfeEngine.emitFiscalInvoice(
                        company = config,
                        items = cartItems,
                        saleNumber = saleNum,
                        paymentMethod = paymentMethod,
                        customerDoc = clientCpfOrCnpj
                    )
                    // Only a success that carries an invoice advances nextNfeNumber, to that
                    // invoice's number + 1, so invoice 118 makes it 119. The sale counter advances
                    // in the same save, and the invoice itself is stored first.
                    if (emitResult.success && emitResult.invoice != null) {
                        repository.insertFiscalInvoice(emitResult.invoice)
                        val updatedConfig = config.copy(
                            nextSaleNumber = saleNum + 1,
                            nextNfeNumber = emitResult.invoice.number + 1
                        )
                        repository.saveCompanyConfig(updatedConfig)
                        nfAccessKey = emitResult.invoice.accessKey
                        nfNumber = emitResult.invoice.number
                    } else {
                        // A refused emission still uses up this sale number, so the next sale gets
                        // a new one.
                        val updatedConfig = config.copy(nextSaleNumber = saleNum + 1)
                        repository.saveCompanyConfig(updatedConfig)
                    }
                } catch (e: Exception) {
                    // Falha na emissão fiscal não impede o registro da venda
                    val updatedConfig = config.copy(nextSaleNumber = saleNum + 1)
                    repository.saveCompanyConfig(updatedConfig)
                }
            } else {
                // Without an NFC-e only the sale counter advances, and nextNfeNumber keeps the
                // snapshot's value.
                val updatedConfig = config.copy(nextSaleNumber = saleNum + 1)
                repository.saveCompanyConfig(updatedConfig)
            }

            // Envia confirmação para o gateway TEF; falhas são ignoradas
            if (tefNsu.isNotEmpty()) {
                // Runs after emission so the NFC-e access key, or null, goes with the
                // confirmation. The gateway's answer does not change the response built below.
                try {
                    // The client is chosen from the stored provider name on every call, so a
                    // provider change takes effect on the next request.
                    val client = TefEngine.getClient(context, config.tefProvider)
                    client.confirmPayment(
                        config = config,
                        confirmation = TefConfirmationRequest(
                            transactionId = tefTransId,
                            nsu = tefNsu,
                            saleNumber = saleNum,
                            status = "CONFIRMADA",
                            nfeAccessKey = nfAccessKey
                        )
                    )
                } catch (e: Exception) {
                    Unit
                }
            }

            // The TEF and invoice fields appear only when present, so clients must test for them.
            // success is true even when the gateway confirmation did not go through.
            val resp = JSONObject().apply {
                put("success", true)
                put("saleNumber", saleNum)
                if (tefNsu.isNotEmpty()) {
                    put("tefNsu", tefNsu)
                    put("tefAuthCode", tefAuthCode)
                }
                if (nfNumber != null) {
                    put("nfeNumber", nfNumber)
                    put("accessKey", nfAccessKey)
                    put("message", "Venda finalizada e NFC-e #$nfNumber autorizada com sucesso!")
                } else {
                    put("message", "Venda finalizada e registrada no aplicativo com sucesso!")
                }
            }

            sendResponse(out, 200, "application/json; charset=UTF-8", resp.toString())
        } catch (e: Exception) {
            // Reached for example by malformed JSON, or by an items entry that is not an object,
            // since getJSONObject throws for that.
            sendResponse(
                out, 500,
                "application/json; charset=UTF-8",
                JSONObject().apply { put("success", false); put("error", "Erro ao gravar venda no banco do app: ${e.message}") }.toString()
            )
        }
    }

    // Stores a batch of sales made offline by the web client: stock, sale record,
    // credit records and optional NFC-e, then answers with the numbers assigned.
    suspend fun handleBatchSyncSales(output: OutputStream, body: String) {
        var syncedCount = 0
        var firstSaleNumber = 0
        val results = JSONArray()
        try {
            val json = JSONObject(body)
            val salesArr = json.optJSONArray("sales") ?: JSONArray()
            var company = repository.getCompanyConfigDirect() ?: CompanyConfig()
            // Both counters are held in locals for the whole batch and written back in one save
            // after the loop, not once per sale as in handleSaveSale.
            var nextSaleNum = company.nextSaleNumber
            var nextNfeNum = company.nextNfeNumber
            // Kept so the reply can report firstSaleNumber + syncedCount as the next number.
            firstSaleNumber = nextSaleNum

            for (k in 0 until salesArr.length()) {
                val saleObj = salesArr.getJSONObject(k)
                // The fallback id uses the position in the array, counting sales that are skipped
                // later, so the fourth entry becomes OFFLINE-3.
                val offlineId = saleObj.optString("offlineSaleId", "OFFLINE-$k")
                val operatorName = saleObj.optString("operatorName", "Operador Web").trim().ifEmpty { "Operador Web" }
                val paymentMethod = saleObj.optString("paymentMethod", "Dinheiro").trim()
                val totalAmount = saleObj.optDouble("total", 0.0)
                val customerId = if (saleObj.has("customerId")) saleObj.optLong("customerId", 0L) else null
                val itemsArr = saleObj.optJSONArray("items") ?: JSONArray()
                // Read from the config loaded once, so the same auto-emit setting applies to every
                // sale in the batch.
                val emitNfceRequested = saleObj.optBoolean("emitNfce", false) || company.autoEmitNfce
                val customerCpf = saleObj.optString("customerCpf", "").trim()
                // Keeps the client's time of sale; a missing timestamp becomes the time of the
                // sync.
                val offlineTimestamp = saleObj.optLong("timestamp", System.currentTimeMillis())

                var serverNfeNum: Int? = null
                var serverAccessKey: String? = null

                // Vendas sem total ou sem itens são ignoradas
                if (!(totalAmount <= 0.0) && itemsArr.length() > 0) {
                    // Sales that fail the check above take no number and add no result, so results
                    // can be shorter than the sales array.
                    val itemsDescList = mutableListOf<String>()
                    val nfceItemsList = mutableListOf<CartItem>()

                    for (m in 0 until itemsArr.length()) {
                        val itemObj = itemsArr.getJSONObject(m)
                        val qty = itemObj.optInt("qty", 1)
                        val name = itemObj.optString("name", "Item")
                        val code = itemObj.optString("code", "").trim()
                        val price = itemObj.optDouble("price", 0.0)

                        itemsDescList.add("${qty}x $name")

                        // The same rules as in handleSaveSale apply: the invoice uses the
                        // request's name and price, and a blank code becomes the 1-based position.
                        if (emitNfceRequested) {
                            nfceItemsList.add(
                                CartItem(
                                    product = Product(
                                        code = code.ifBlank { (m + 1).toString() },
                                        name = name,
                                        price = price
                                    ),
                                    qty = qty
                                )
                            )
                        }

                        // Atualiza estoque do produto
                        if (code.isNotBlank()) {
                            // Stock is lowered sale by sale as the batch runs, clamped at 0, and
                            // only for codes that exist in the repository.
                            val product = repository.getProductByCode(code)
                            if (product != null) {
                                repository.updateProduct(
                                    product.copy(stockQuantity = (product.stockQuantity - qty).coerceAtLeast(0))
                                )
                            }
                        }
                    }

                    // 1. Salva o SaleRecord oficial
                    val record = SaleRecord(
                        saleNumber = nextSaleNum,
                        timestamp = offlineTimestamp,
                        itemsSummary = itemsDescList.joinToString(", "),
                        totalAmount = totalAmount,
                        paymentMethod = paymentMethod,
                        operatorName = operatorName
                    )
                    // Each stored sale takes the next local number in batch order. With
                    // nextSaleNumber 100 and entries [valid, skipped, valid], the two sales get
                    // 100 and 101.
                    repository.insertSale(record)

                    // 2. Crediário (se aplicável)
                    if (paymentMethod.contains("Crediário", ignoreCase = true) && customerId != null && customerId > 0) {
                        // Verifica se o cliente ainda existe
                        val customerObj = repository.getCustomersList().find { it.id == customerId }
                        if (customerObj != null) {
                            // Registra entrada do crediário
                            repository.insertCrediarioRecord(
                                CrediarioRecord(
                                    customerId = customerObj.id,
                                    customerName = customerObj.name,
                                    saleNumber = nextSaleNum,
                                    type = "compra",
                                    amount = totalAmount,
                                    operatorName = operatorName
                                )
                            )
                            // Atualiza o débito total do cliente
                            repository.updateCustomer(
                                customerObj.copy(currentDebt = customerObj.currentDebt + totalAmount)
                            )
                        }
                    }

                    // 3. Emite NFC-e se solicitado; uma falha na emissão não interrompe a sincronização
                    if (emitNfceRequested) {
                        try {
                            // Every sale in the batch passes the same company object to the
                            // engine; only the numbers the engine returns move nextNfeNum.
                            val invoiceResult = NfeEngine.emitFiscalInvoice(
                                company = company,
                                items = nfceItemsList,
                                saleNumber = nextSaleNum,
                                paymentMethod = paymentMethod,
                                customerDoc = customerCpf
                            )
                            if (invoiceResult.success && invoiceResult.invoice != null) {
                                val inv = invoiceResult.invoice
                                repository.insertFiscalInvoice(inv)
                                serverNfeNum = inv.number
                                serverAccessKey = inv.accessKey
                                // Ends up as the last authorized invoice's number + 1. Sales whose
                                // emission fails or throws leave it unchanged.
                                nextNfeNum = inv.number + 1
                            }
                        } catch (e: Exception) {
                            // a venda segue sem NFC-e
                        }
                    }

                    // Prepara objeto de resposta de sincronização executada
                    val resObj = JSONObject()
                    // offlineSaleId lets the client match each result to the sale it had queued.
                    resObj.put("offlineSaleId", offlineId)
                    resObj.put("serverSaleNumber", nextSaleNum)
                    resObj.put("total", totalAmount)
                    if (serverNfeNum != null) {
                        resObj.put("nfeNumber", serverNfeNum)
                        resObj.put("accessKey", serverAccessKey)
                    }
                    results.put(resObj)

                    // Advances only for stored sales, together with syncedCount, so nextSaleNum
                    // stays equal to firstSaleNumber + syncedCount.
                    nextSaleNum++
                    syncedCount++
                }
            }

            // Salva os novos números de venda e NFC-e no banco de dados da loja
            repository.saveCompanyConfig(company.copy(
                nextSaleNumber = nextSaleNum,
                nextNfeNumber = nextNfeNum
            ))

            // Dispara o backup discreto
            try {
                // Runs after the counters are saved and is tagged web_sync. An exception here does
                // not turn the reply into an error.
                AutoBackupManager.triggerDiscreteBackup(context, repository, "web_sync")
            } catch (e: Exception) {
                // ignora
            }

            // Envia a resposta final de sucesso (HTTP 200)
            val successRes = JSONObject()
            successRes.put("success", true)
            successRes.put("syncedCount", syncedCount)
            // Equal to the saved nextSaleNum at this point; 100 with 2 synced gives 102.
            successRes.put("nextSaleNumber", firstSaleNumber + syncedCount)
            successRes.put("results", results)
            successRes.put("message", "$syncedCount venda(s) offline sincronizada(s) e gravadas com sucesso no app!")

            sendResponse(output, 200, "application/json; charset=UTF-8", successRes.toString())
        } catch (e: Exception) {
            val errRes = JSONObject()
            errRes.put("success", false)
            errRes.put("error", "Erro ao processar lote de sincronização: ${e.message}")
            // A failure anywhere gives one 500 for the whole batch, with no per-sale results.
            sendResponse(output, 500, "application/json; charset=UTF-8", errRes.toString())
        }
    }

    // Handlers for fiscal invoices: listing them, downloading their XML, cancelling one,
    // and returning the fiscal config.
    suspend fun handleGetFiscalInvoices(output: OutputStream) {
        // Field names change on the way out: serie goes out as series, protocol as protocolNumber
        // and timestamp as issuedAt.
        val list = repository.getFiscalInvoicesList()
        val jsonArray = JSONArray()
        for (invoice in list) {
            val obj = JSONObject()
            obj.put("id", invoice.id)
            obj.put("saleId", invoice.saleId)
            obj.put("number", invoice.number)
            obj.put("series", invoice.serie)
            obj.put("accessKey", invoice.accessKey)
            obj.put("protocolNumber", invoice.protocol)
            obj.put("status", invoice.status)
            obj.put("totalAmount", invoice.totalAmount)
            obj.put("customerDoc", invoice.customerDoc)
            obj.put("issuedAt", invoice.timestamp)
            obj.put("environment", invoice.environment)
            // The XML itself is not included; this flag tells the client whether
            // handleDownloadFiscalXml has something to send.
            obj.put("hasXml", invoice.xmlContent.isNotBlank())
            jsonArray.put(obj)
        }
        sendResponse(output, 200, "application/json; charset=UTF-8", jsonArray.toString())
    }

    // Finds the invoice by "id" or by access "key" from the query string.
    suspend fun handleDownloadFiscalXml(output: OutputStream, queryString: String) {
        // A missing or non-numeric id gives null, which turns the id match off. The key is
        // compared exactly as decoded.
        val invoiceId = parseQueryParam(queryString, "id")?.toLongOrNull()
        val accessKey = parseQueryParam(queryString, "key")

        // The first invoice that matches either condition wins. If the id and the key point at
        // different invoices, whichever comes first in the list is returned.
        val fiscalInvoice = repository.getFiscalInvoicesList().find {
            (invoiceId != null && it.id == invoiceId) || (accessKey != null && it.accessKey == accessKey)
        }

        // An invoice that exists but has blank XML also answers 404.
        if (fiscalInvoice != null && fiscalInvoice.xmlContent.isNotBlank()) {
            // Encoded once so that Content-Length counts bytes, not characters.
            val xmlBytes = fiscalInvoice.xmlContent.toByteArray(Charsets.UTF_8)
            // The attachment header makes a browser save the file, named from the access key, for
            // example NFe-<key>.xml.
            sendBinaryResponse(
                output,
                200,
                "application/xml; charset=UTF-8",
                xmlBytes,
                mapOf("Content-Disposition" to "attachment; filename=\"NFe-${fiscalInvoice.accessKey}.xml\"")
            )
        } else {
            sendResponse(output, 404, "application/json; charset=UTF-8", """{"error": "XML não encontrado"}""")
        }
    }

    suspend fun handleCancelFiscalInvoice(output: OutputStream, body: String) {
        try {
            val json = JSONObject(body)
            // A missing invoiceId reads as 0, which matches no invoice unless one has id 0, and so
            // answers 404.
            val invoiceId = json.optLong("invoiceId", 0L)
            // A missing justification uses the fixed default text. A justification that is sent is
            // trimmed and kept, even when it is empty.
            val justification = json.optString("justification", "Cancelamento solicitado pelo operador").trim()

            val fiscalInvoice = repository.getFiscalInvoicesList().find { it.id == invoiceId }
            if (fiscalInvoice == null) {
                sendResponse(output, 404, "application/json; charset=UTF-8", """{"success": false, "error": "Nota não encontrada"}""")
                return
            }

            // The stored invoice changes only when the engine reports success with an invoice. A
            // refusal leaves it as it was and answers 400 with the engine's message.
            val result = NfeEngine.cancelFiscalInvoice(fiscalInvoice, justification)
            if (result.success && result.invoice != null) {
                repository.updateFiscalInvoice(result.invoice)
                val resObj = JSONObject()
                resObj.put("success", true)
                resObj.put("message", "NFC-e cancelada com sucesso na SEFAZ!")
                sendResponse(output, 200, "application/json; charset=UTF-8", resObj.toString())
            } else {
                val errObj = JSONObject()
                errObj.put("success", false)
                errObj.put("error", result.message)
                sendResponse(output, 400, "application/json; charset=UTF-8", errObj.toString())
            }
        } catch (e: Exception) {
            // JSONObject.quote escapes the message into a valid JSON string; a null message
            // appears as "null".
            sendResponse(output, 500, "application/json; charset=UTF-8", """{"success": false, "error": ${JSONObject.quote(e.message.toString())}}""")
        }
    }

    /**
     * Reads the stored config or a default one. certPassword is not among the fields sent, while
     * cscToken is.
     */
    suspend fun handleGetFiscalConfig(output: OutputStream) {
        val config = repository.getCompanyConfigDirect() ?: CompanyConfig()
        val obj = JSONObject()
        obj.put("companyName", config.name)
        obj.put("companyDoc", config.doc)
        obj.put("ie", config.ie)
        obj.put("im", config.im)
        obj.put("crt", config.crt)
        obj.put("nfeEnvironment", config.nfeEnvironment)
        obj.put("nfeSerie", config.nfeSerie)
        obj.put("nextNfeNumber", config.nextNfeNumber)
        obj.put("cscId", config.cscId)
        obj.put("cscToken", config.cscToken)
        obj.put("stateUf", config.stateUf)
        obj.put("ibgeCityCode", config.ibgeCityCode)
        obj.put("autoEmitNfce", config.autoEmitNfce)
        obj.put("certFileName", config.certFileName)
        obj.put("certStatus", config.certStatus)
        obj.put("certValidUntil", config.certValidUntil)
        obj.put("certSubject", config.certSubject)
        obj.put("certIssuer", config.certIssuer)
        sendResponse(output, 200, "application/json; charset=UTF-8", obj.toString())
    }

    /**
     * Merges the request into the stored config. Each key missing from the body keeps its stored
     * value, and the result is saved in one call.
     */
    suspend fun handleSaveFiscalConfig(output: OutputStream, body: String) {
        try {
            val json = JSONObject(body)
            var config = repository.getCompanyConfigDirect() ?: CompanyConfig()

            // 1. Processar o certificado digital (Base64 para bytes .pfx)
            val certBase64 = json.optString("certBase64", "")
            // These fields start from the request, and otherwise from storage. A certificate that
            // validates below overrides them with the values read from the file.
            var certStatus = json.optString("certStatus", config.certStatus)
            var certFileName = json.optString("certFileName", config.certFileName)
            var certValidUntil = json.optString("certValidUntil", config.certValidUntil)
            var certSubject = json.optString("certSubject", config.certSubject)
            var certIssuer = json.optString("certIssuer", config.certIssuer)
            // The password is saved with the config whether or not a certificate is sent, and it
            // is used to open an uploaded file below.
            val certPassword = json.optString("certPassword", config.certPassword)

            // Only a non-blank certBase64 starts certificate handling; without one, the
            // certificate fields are saved as given.
            if (certBase64.isNotBlank()) {
                try {
                    // Base64.DEFAULT accepts line breaks in the text. Invalid Base64 throws and is
                    // reported through certStatus, not as a failed request.
                    val pfxBytes = Base64.decode(certBase64, Base64.DEFAULT)
                    val fileName = json.optString("certFileName", "certificado_web.pfx")
                    
                    // Validar o certificado
                    val result = CertificateManager.validateAndExtractCert(pfxBytes, certPassword, fileName)
                    // A certificate that fails validation is not written to storage. The config is
                    // still saved with an ERRO status, and the request still answers success.
                    if (result.success) {
                        // Salvar binário no armazenamento interno
                        CertificateManager.saveCertToInternalStorage(context, pfxBytes)
                        
                        // Values read from the file replace any certificate fields sent in the
                        // request.
                        certFileName = result.fileName
                        certSubject = result.subject
                        certIssuer = result.issuer
                        certValidUntil = result.validUntil
                        // An expired certificate is still stored and saved; only its status text
                        // differs.
                        certStatus = if (result.isExpired) "EXPIRADO" else "VÁLIDO"
                    } else {
                        certStatus = "ERRO: ${result.errorMessage}"
                    }
                } catch (e: Exception) {
                    certStatus = "ERRO NO PROCESSAMENTO DO PFX: ${e.message}"
                }
            }

            // 2. Atualizar campos de emissão fiscal e empresa
            val name = json.optString("companyName", config.name).trim()
            val doc = json.optString("companyDoc", config.doc).trim()
            val ie = json.optString("ie", config.ie).trim()
            val im = json.optString("im", config.im).trim()
            val crt = json.optInt("crt", config.crt)
            val nfeEnvironment = json.optInt("nfeEnvironment", config.nfeEnvironment)
            // Clamped to at least 1, so 0 or -5 becomes 1; nextNfeNumber below follows the same
            // rule.
            val nfeSerie = json.optInt("nfeSerie", config.nfeSerie).coerceAtLeast(1)
            val nextNfeNumber = json.optInt("nextNfeNumber", config.nextNfeNumber).coerceAtLeast(1)
            val cscId = json.optString("cscId", config.cscId).trim()
            val cscToken = json.optString("cscToken", config.cscToken).trim()
            // Uppercased, so ba is saved as BA; a blank value falls back to BA when the config is
            // built.
            val stateUf = json.optString("stateUf", config.stateUf).trim().uppercase()
            val ibgeCityCode = json.optString("ibgeCityCode", config.ibgeCityCode).trim()
            val autoEmitNfce = json.optBoolean("autoEmitNfce", config.autoEmitNfce)

            // A blank company name keeps the stored one, while the other text fields, such as doc,
            // accept blank values.
            val updatedConfig = config.copy(
                name = if (name.isBlank()) config.name else name,
                doc = doc,
                ie = ie,
                im = im,
                crt = crt,
                nfeEnvironment = nfeEnvironment,
                nfeSerie = nfeSerie,
                nextNfeNumber = nextNfeNumber,
                cscId = cscId,
                cscToken = cscToken,
                stateUf = if (stateUf.isBlank()) "BA" else stateUf,
                ibgeCityCode = ibgeCityCode,
                autoEmitNfce = autoEmitNfce,
                certFileName = certFileName,
                certPassword = certPassword,
                certStatus = certStatus,
                certValidUntil = certValidUntil,
                certSubject = certSubject,
                certIssuer = certIssuer
            )

            // Saved even when the certificate step set an error status.
            repository.saveCompanyConfig(updatedConfig)

            val responseJson = JSONObject().apply {
                put("success", true)
                put("message", "Configurações fiscais salvas com sucesso no banco de dados!")
                // Returned so the page can show the certificate result without reloading the
                // config.
                put("certStatus", updatedConfig.certStatus)
            }
            sendResponse(output, 200, "application/json; charset=UTF-8", responseJson.toString())
        } catch (e: Exception) {
            val err = JSONObject().apply {
                put("success", false)
                put("error", "Falha ao salvar configurações fiscais: ${e.message}")
            }
            sendResponse(output, 500, "application/json; charset=UTF-8", err.toString())
        }
    }

    suspend fun handleTestSefazConnection(output: OutputStream) {
        try {
            val cfg = repository.getCompanyConfigDirect() ?: CompanyConfig()
            // CertificateManager runs all the checks against the stored config; this method only
            // reshapes the report into JSON.
            val report = CertificateManager.runSefazDiagnostics(cfg)

            val json = JSONObject().apply {
                put("isOverallOk", report.isOverallOk)
                put("statusMessage", report.statusMessage)
                put("statusCode", report.statusCode)
                put("environmentName", report.environmentName)
                put("responseTimeMs", report.responseTimeMs)
                
                val itemsArr = JSONArray()
                report.items.forEach { item ->
                    val itObj = JSONObject().apply {
                        put("title", item.title)
                        put("value", item.value)
                        put("isOk", item.isOk)
                        put("detail", item.detail)
                    }
                    itemsArr.put(itObj)
                }
                put("items", itemsArr)
            }
            sendResponse(output, 200, "application/json; charset=UTF-8", json.toString())
        } catch (e: Exception) {
            val err = JSONObject().apply {
                put("isOverallOk", false)
                put("statusMessage", "Erro ao executar diagnóstico SEFAZ: ${e.message}")
                // The body's statusCode repeats the HTTP status, so a client that reads only the
                // body still sees the failure.
                put("statusCode", 500)
            }
            sendResponse(output, 500, "application/json; charset=UTF-8", err.toString())
        }
    }

    suspend fun handleGetPixPayload(output: OutputStream, queryString: String) {
        // Without a stored config the Pix key is empty, and the name and city use the fixed
        // defaults.
        val config = repository.getCompanyConfigDirect()
        val pixKey = config?.pixKey ?: ""
        val merchantName = config?.name ?: "RECEBEDOR"
        val merchantCity = config?.pixCity ?: "CIDADE"
        
        val amountStr = parseQueryParam(queryString, "amount")
        // A missing or non-numeric amount becomes 0.0, and a payload is generated anyway.
        val amount = amountStr?.toDoubleOrNull() ?: 0.0
        // A missing txId uses the fixed default, which is passed to PixHelper unchanged.
        val txid = parseQueryParam(queryString, "txId") ?: "***"

        val payload = PixHelper.generatePixPayload(pixKey, merchantName, merchantCity, amount, txid)
        // Derived from the payload just built, and returned next to it.
        val qrUrl = PixHelper.getQrCodeImageUrl(payload)

        val json = JSONObject().apply {
            put("pixKey", pixKey)
            put("payload", payload)
            put("qrCodeUrl", qrUrl)
        }
        sendResponse(output, 200, "application/json; charset=UTF-8", json.toString())
    }

    /**
     * Writes every product as one JSON array with status 200. An empty repository yields "[]".
     */
    suspend fun handleGetProducts(output: OutputStream) {
        // Each product goes out with the fields below plus a computed margin, in the order the
        // repository returns them.
        val products: List<Product> = repository.getProductsList()
        val jsonArr = JSONArray()
        products.forEach { p ->
            val obj = JSONObject()
            // A null field leaves its key out of the object, and a NaN or infinite double makes
            // put throw.
            obj.put("id", p.id)
            obj.put("code", p.code)
            obj.put("name", p.name)
            obj.put("price", p.price)
            obj.put("costPrice", p.costPrice)
            obj.put("stockQuantity", p.stockQuantity)
            obj.put("minStock", p.minStock)
            obj.put("isFiscalEnabled", p.isFiscalEnabled)
            obj.put("ncm", p.ncm)
            obj.put("cest", p.cest)
            obj.put("origem", p.origem)
            obj.put("cBenef", p.cBenef)
            obj.put("cfop", p.cfop)
            obj.put("csosn", p.csosn)
            obj.put("cstIcms", p.cstIcms)
            obj.put("icmsAliquot", p.icmsAliquot)
            obj.put("icmsReducaoBase", p.icmsReducaoBase)
            obj.put("cstPis", p.cstPis)
            obj.put("pisAliquot", p.pisAliquot)
            obj.put("cstCofins", p.cstCofins)
            obj.put("cofinsAliquot", p.cofinsAliquot)
            obj.put("eanGtin", p.eanGtin)
            obj.put("eanGtinTrib", p.eanGtinTrib)
            obj.put("uCom", p.uCom)
            obj.put("uTrib", p.uTrib)
            obj.put("fatorConversao", p.fatorConversao)
            obj.put("infoAdicional", p.infoAdicional)
            
            // Profit margin as a percentage of costPrice; 0 when there is no cost price
            val margin = if (p.costPrice > 0.0) ((p.price - p.costPrice) / p.costPrice) * 100.0 else 0.0
            // Locale.US keeps a dot as the decimal separator whatever the device locale. The
            // margin goes out as a string, e.g. price 15.0 and cost 10.0 give "50.0".
            obj.put("margin", String.format(Locale.US, "%.1f", margin))
            jsonArr.put(obj)
        }
        sendResponse(output, 200, "application/json; charset=UTF-8", jsonArr.toString())
    }

    suspend fun handleSaveProduct(output: OutputStream, body: String) {
        try {
            // Exige licença ativa para cadastrar ou alterar produtos
            val companyConfig = repository.getCompanyConfigDirect()
            // The license is checked before the body is parsed, so an unlicensed request gets a
            // 403 even when its JSON is malformed.
            val isLicenseActive = companyConfig != null && 
                LicenseValidator.validateCompanyConfig(companyConfig) is LicenseValidator.ValidationResult.Valid

            if (!isLicenseActive) {
                val err = JSONObject()
                err.put("success", false)
                err.put("error", "🔒 Bloqueado: É obrigatório possuir uma licença ativa do PDV para cadastrar ou alterar produtos.")
                sendResponse(output, 403, "application/json; charset=UTF-8", err.toString())
                return
            }

            val json = JSONObject(body)
            
            // id 0 or absent means a new product, and a positive id means an update, as chosen by
            // the branch near the end.
            val id = json.optLong("id", 0L)
            val code = json.optString("code", "").trim()
            val name = json.optString("name", "").trim()
            val price = json.optDouble("price", 0.0)
            val costPrice = json.optDouble("costPrice", 0.0)
            // The "stockQuantity" key wins, then "stock", then 10; an explicit 0 in either key is
            // kept.
            val stockQuantity = json.optInt("stockQuantity", json.optInt("stock", 10))
            // Fields missing from the body take these defaults rather than the stored values, even
            // when an existing product is updated. The dashboard form sends only id, code, name,
            // price and costPrice.
            val minStock = json.optInt("minStock", 3)
            // Defaults to false, so a product is non-fiscal unless the request says otherwise, and
            // the NCM length check below then does not apply.
            val isFiscalEnabled = json.optBoolean("isFiscalEnabled", false)
            val ncmValue = json.optString("ncm", "85444200")
            // Only digits are kept, so "8544.42.00" becomes "85444200"; a non-fiscal product may
            // keep any length, even empty.
            val ncm = ncmValue.filter { it.isDigit() }
            val cestValue = json.optString("cest", "")
            val cest = cestValue.filter { it.isDigit() }
            // origem is stored as sent, with no range check.
            val origem = json.optInt("origem", 0)
            val cBenef = json.optString("cBenef", "").trim()
            // optString returns a present but empty value as is, so ifBlank restores the default
            // for "" or spaces.
            val cfop = json.optString("cfop", "5102").trim().ifBlank { "5102" }
            val csosn = json.optString("csosn", "102").trim().ifBlank { "102" }
            val cstIcms = json.optString("cstIcms", "00").trim().ifBlank { "00" }
            // Tax rates are stored as sent; none of them is range-checked.
            val icmsAliquot = json.optDouble("icmsAliquot", 0.0)
            val icmsReducaoBase = json.optDouble("icmsReducaoBase", 0.0)
            val cstPis = json.optString("cstPis", "07").trim().ifBlank { "07" }
            val pisAliquot = json.optDouble("pisAliquot", 0.0)
            val cstCofins = json.optString("cstCofins", "07").trim().ifBlank { "07" }
            val cofinsAliquot = json.optDouble("cofinsAliquot", 0.0)
            val eanGtin = json.optString("eanGtin", "SEM GTIN").trim().ifBlank { "SEM GTIN" }
            val eanGtinTrib = json.optString("eanGtinTrib", "SEM GTIN").trim().ifBlank { "SEM GTIN" }
            // Units are uppercased before the blank check, so " un " becomes "UN"; unit always
            // mirrors uCom.
            val uCom = json.optString("uCom", "UN").trim().uppercase(Locale.ROOT).ifBlank { "UN" }
            val uTrib = json.optString("uTrib", "UN").trim().uppercase(Locale.ROOT).ifBlank { "UN" }
            // Defaults to 1.0 and is not range-checked, so 0 or a negative value is stored as
            // sent.
            val fatorConversao = json.optDouble("fatorConversao", 1.0)
            val infoAdicional = json.optString("infoAdicional", "").trim()

            // A price of zero is accepted; only negative values are refused.
            if (code.isBlank() || name.isBlank() || price < 0) {
                val err = JSONObject()
                err.put("success", false)
                err.put("error", "Preencha código, nome e preço de venda válido.")
                sendResponse(output, 400, "application/json; charset=UTF-8", err.toString())
                return
            }

            // The NCM length is enforced only for fiscal products.
            if (isFiscalEnabled && ncm.length != 8) {
                val err = JSONObject()
                err.put("success", false)
                err.put("error", "NCM é obrigatório para emissão fiscal e deve ter 8 dígitos (ex: 85444200).")
                sendResponse(output, 400, "application/json; charset=UTF-8", err.toString())
                return
            }

            // Carrega a imagem original se for edição
            val existing = if (id > 0) repository.getProductById(id) else null
            // The image is the only field kept from the stored product, because the request
            // carries no image. An id with no stored product gives a null image.
            val existingImgUri = existing?.imageUri

            val productToSave = Product(
                id = id,
                code = code,
                name = name,
                price = price,
                costPrice = costPrice,
                stockQuantity = stockQuantity,
                minStock = minStock,
                imageUri = existingImgUri,
                isFiscalEnabled = isFiscalEnabled,
                ncm = ncm,
                cest = cest,
                origem = origem,
                cBenef = cBenef,
                cfop = cfop,
                csosn = csosn,
                cstIcms = cstIcms,
                icmsAliquot = icmsAliquot,
                icmsReducaoBase = icmsReducaoBase,
                cstPis = cstPis,
                pisAliquot = pisAliquot,
                cstCofins = cstCofins,
                cofinsAliquot = cofinsAliquot,
                eanGtin = eanGtin,
                eanGtinTrib = eanGtinTrib,
                uCom = uCom,
                unit = uCom,
                uTrib = uTrib,
                fatorConversao = fatorConversao,
                infoAdicional = infoAdicional
            )

            // An id of 0, the default when absent, or below 0 inserts a new product.
            if (id > 0) {
                repository.updateProduct(productToSave)
            } else {
                repository.insertProduct(productToSave)
            }

            val resp = JSONObject()
            resp.put("success", true)
            resp.put("message", "Produto salvo com sucesso no PDV!")
            sendResponse(output, 200, "application/json; charset=UTF-8", resp.toString())

        } catch (e: Exception) {
            // Reached by malformed JSON or a repository failure; the license check has already
            // passed by then.
            val err = JSONObject()
            err.put("success", false)
            err.put("error", "Erro ao processar dados: ${e.message}")
            sendResponse(output, 500, "application/json; charset=UTF-8", err.toString())
        }
    }

    // Request handlers that delete a product, list sales, losses and customers, export sales
    // as CSV and return the TEF configuration.
    suspend fun handleDeleteProduct(output: OutputStream, query: String) {
        // A missing id and a non-numeric one both end as 400, as does 0 or below.
        val idStr = parseQueryParam(query, "id")
        val id = idStr?.toLongOrNull()
        if (id == null || id <= 0) {
            // These replies declare no charset, yet sendResponse still encodes the body as UTF-8.
            sendResponse(output, 400, "application/json", "{\"error\": \"ID inválido\"}")
            return
        }
        // Looked up first so that the delete receives the stored product, and a missing one gives
        // 404.
        val product = repository.getProductById(id)
        if (product == null) {
            sendResponse(output, 404, "application/json", "{\"error\": \"Produto não encontrado\"}")
        } else {
            repository.deleteProduct(product)
            sendResponse(output, 200, "application/json", "{\"success\": true, \"message\": \"Produto excluído!\"}")
        }
    }

    /**
     * Lists every stored sale in the repository's order, with the date already formatted. The
     * dashboard shows the first ten entries of this list in its recent-sales table.
     */
    suspend fun handleGetSales(output: OutputStream) {
        val salesList = repository.getSalesList()
        val jsonArr = JSONArray()
        // SimpleDateFormat keeps mutable state, so each request builds its own instead of sharing
        // one across concurrent handlers. It formats in the device's time zone.
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR"))
        for (s in salesList) {
            val obj = JSONObject()
            obj.put("id", s.id)
            obj.put("saleNumber", s.saleNumber)
            obj.put("dateFormatted", sdf.format(Date(s.timestamp)))
            obj.put("operatorName", s.operatorName)
            obj.put("total", s.totalAmount)
            obj.put("paymentMethod", s.paymentMethod)
            // Counts comma-separated entries, not units: "3x Pão, 1x Leite" gives 2, and a blank
            // summary gives 0.
            obj.put("itemsCount", if (s.itemsSummary.isBlank()) 0 else s.itemsSummary.split(",").size)
            obj.put("itemsSummary", s.itemsSummary)
            jsonArr.put(obj)
        }
        sendResponse(output, 200, "application/json; charset=UTF-8", jsonArr.toString())
    }

    /**
     * Lists stored losses with product name, quantity, reason and a date formatted in pt-BR; an
     * empty list gives [].
     */
    suspend fun handleGetLosses(output: OutputStream) {
        val lossesList = repository.getLossesList()
        val jsonArr = JSONArray()
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR"))
        for (l in lossesList) {
            val obj = JSONObject()
            obj.put("id", l.id)
            obj.put("productName", l.productName)
            obj.put("qty", l.quantity)
            obj.put("reason", l.reason)
            obj.put("dateFormatted", sdf.format(Date(l.timestamp)))
            jsonArr.put(obj)
        }
        sendResponse(output, 200, "application/json; charset=UTF-8", jsonArr.toString())
    }

    /**
     * Sends the credit limit and current debt of each customer; the dashboard flags anyone whose
     * debt is above zero.
     */
    suspend fun handleGetCustomers(output: OutputStream) {
        val customersList = repository.getCustomersList()
        val jsonArr = JSONArray()
        for (c in customersList) {
            val obj = JSONObject()
            obj.put("id", c.id)
            obj.put("name", c.name)
            obj.put("phone", c.phone)
            obj.put("creditLimit", c.creditLimit)
            obj.put("currentDebt", c.currentDebt)
            jsonArr.put(obj)
        }
        sendResponse(output, 200, "application/json; charset=UTF-8", jsonArr.toString())
    }

    /**
     * Builds the whole report in memory and sends it in one response, so its size grows with the
     * number of stored sales.
     */
    suspend fun handleExportSalesCsv(output: OutputStream) {
        val salesList = repository.getSalesList()
        // Compile standard CSV file
        val csvBuilder = StringBuilder()
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR"))
        // CSV Headers
        csvBuilder.append("ID;Numero Venda;Data e Hora;Operador;Total (R$);Forma de Pagamento;Qtd Itens;Resumo dos Produtos\n")

        // One line per sale, with ; between fields and \n line ends. An empty sales list yields
        // only the header line.
        for (s in salesList) {
            val dateFormatted = sdf.format(Date(s.timestamp))
            val itemsCount = if (s.itemsSummary.isBlank()) 0 else s.itemsSummary.split(",").size
            // Text fields are quoted; double quotes in the summary become single quotes
            val line = "${s.id};#${String.format(Locale.US, "%04d", s.saleNumber)};\"$dateFormatted\";\"${s.operatorName}\";${String.format(Locale.US, "%.2f", s.totalAmount)};\"${s.paymentMethod}\";$itemsCount;\"${s.itemsSummary.replace("\"", "'")}\""
            // Numbers are formatted with Locale.US: sale 42 becomes #0042 and a total of 1234.5
            // becomes 1234.50. Sale numbers above 9999 keep all their digits.
            csvBuilder.append("$line\n")
        }

        // Makes a browser download the text as a file instead of showing it.
        val headers = mapOf(
            "Content-Disposition" to "attachment; filename=\"relatorio_vendas_pdv.csv\""
        )
        sendResponse(output, 200, "text/csv; charset=UTF-8", csvBuilder.toString(), headers)
    }

    /**
     * Returns the same TEF settings as handleGetStatus plus tefCnpj. With no stored config, the
     * values come from CompanyConfig().
     */
    suspend fun handleGetTefConfig(output: OutputStream) {
        val configDirect = repository.getCompanyConfigDirect() ?: CompanyConfig()
        val json = JSONObject()
        json.put("tefEnabled", configDirect.tefEnabled)
        json.put("tefProvider", configDirect.tefProvider)
        json.put("tefServerIp", configDirect.tefServerIp)
        json.put("tefServerPort", configDirect.tefServerPort)
        json.put("tefCompanyCode", configDirect.tefCompanyCode)
        json.put("tefTerminalId", configDirect.tefTerminalId)
        json.put("tefCnpj", configDirect.tefCnpj)
        json.put("tefAutoConfirmOnNfce", configDirect.tefAutoConfirmOnNfce)
        json.put("tefPrintClientReceipt", configDirect.tefPrintClientReceipt)
        json.put("tefPrintMerchantReceipt", configDirect.tefPrintMerchantReceipt)

        sendResponse(output, 200, "application/json; charset=UTF-8", json.toString())
    }

    /**
     * Merges key by key like handleSaveFiscalConfig, but without a try. A malformed body throws
     * out of this method instead of being answered with a 500 here.
     */
    suspend fun handleSaveTefConfig(output: OutputStream, body: String) {
        val rawConfig = repository.getCompanyConfigDirect() ?: CompanyConfig()
        val json = JSONObject(body)
        val config = rawConfig.copy(
            tefEnabled = json.optBoolean("tefEnabled", rawConfig.tefEnabled),
            tefProvider = json.optString("tefProvider", rawConfig.tefProvider),
            tefServerIp = json.optString("tefServerIp", rawConfig.tefServerIp),
            tefServerPort = json.optInt("tefServerPort", rawConfig.tefServerPort),
            tefCompanyCode = json.optString("tefCompanyCode", rawConfig.tefCompanyCode),
            tefTerminalId = json.optString("tefTerminalId", rawConfig.tefTerminalId),
            tefCnpj = json.optString("tefCnpj", rawConfig.tefCnpj),
            tefAutoConfirmOnNfce = json.optBoolean("tefAutoConfirmOnNfce", rawConfig.tefAutoConfirmOnNfce),
            tefPrintClientReceipt = json.optBoolean("tefPrintClientReceipt", rawConfig.tefPrintClientReceipt),
            tefPrintMerchantReceipt = json.optBoolean("tefPrintMerchantReceipt", rawConfig.tefPrintMerchantReceipt)
        )
        repository.saveCompanyConfig(config)
        // A fixed string; nothing in it depends on the values that were saved.
        sendResponse(output, 200, "application/json; charset=UTF-8", "{\"success\":true,\"message\":\"Configurações TEF salvas com sucesso!\"}")
    }

    /**
     * Asks the configured TEF client to take a payment and relays its answer. Nothing is written
     * to the repository here; the transaction is recorded when the sale is saved with the TEF
     * fields.
     */
    suspend fun handleTefRequest(output: OutputStream, body: String) {
        val config = repository.getCompanyConfigDirect() ?: CompanyConfig()
        // Parsed outside the try below, so malformed JSON throws to the caller instead of being
        // answered.
        val json = JSONObject(body)
        // Defaults to the next sale number without reserving it; only saving the sale advances the
        // counter.
        val saleNumber = json.optInt("saleNumber", config.nextSaleNumber)
        val amount = json.optDouble("amount", 0.0)
        val typeStr = json.optString("paymentType", "DEBITO")
        val installments = json.optInt("installments", 1)
        val operatorName = json.optString("operatorName", "Operador")

        // An exact enum name wins. Anything else is matched by case-insensitive substring in the
        // order below: "credito" with 3 installments gives CREDITO_PARCELADO_LOJA, "Pix" gives
        // PIX_TEF, and text that matches nothing gives DEBITO.
        val paymentType = try {
            com.example.tef.TefPaymentType.valueOf(typeStr)
        } catch (e: Exception) {
            if (typeStr.contains("CREDITO", true) && installments > 1) com.example.tef.TefPaymentType.CREDITO_PARCELADO_LOJA
            else if (typeStr.contains("CREDITO", true)) com.example.tef.TefPaymentType.CREDITO_A_VISTA
            else if (typeStr.contains("PIX", true)) com.example.tef.TefPaymentType.PIX_TEF
            else if (typeStr.contains("VOUCHER", true)) com.example.tef.TefPaymentType.VOUCHER
            else com.example.tef.TefPaymentType.DEBITO
        }

        // documentNumber is the company document from the stored config, not a value from the
        // request.
        val request = com.example.tef.TefRequest(
            saleNumber = saleNumber,
            amount = amount,
            paymentType = paymentType,
            installments = installments,
            operatorName = operatorName,
            documentNumber = config.doc
        )

        try {
            val client = TefEngine.getClient(context, config.tefProvider)
            val response = client.requestPayment(config, request)

            val resObj = JSONObject().apply {
                put("success", response.success)
                put("status", response.status)
                put("message", response.message)
                put("nsu", response.nsu)
                put("authorizationCode", response.authorizationCode)
                put("cardBrand", response.cardBrand)
                put("acquirerName", response.acquirerName)
                put("clientReceipt", response.clientReceipt)
                put("merchantReceipt", response.merchantReceipt)
                put("transactionId", response.transactionId)
                put("timestamp", response.timestamp)
            }
            sendResponse(output, 200, "application/json; charset=UTF-8", resObj.toString())
        } catch (e: Exception) {
            val errorObj = JSONObject().apply {
                put("success", false)
                put("status", "ERRO")
                put("message", "Falha de comunicação com o PinPad/TEF: ${e.message}")
            }
            // A failure still answers 200, with success false and status ERRO, so the client must
            // read the body rather than the status code.
            sendResponse(output, 200, "application/json; charset=UTF-8", errorObj.toString())
        }
    }

    /**
     * Confirms a payment directly with the TEF client. Unlike handleSaveSale, it writes no TEF
     * record to the repository.
     */
    suspend fun handleTefConfirm(output: OutputStream, body: String) {
        val config = repository.getCompanyConfigDirect() ?: CompanyConfig()
        val json = JSONObject(body)
        // Missing fields become empty strings, sale 0 and status CONFIRMADA, while a missing
        // accessKey stays null.
        val confReq = TefConfirmationRequest(
            transactionId = json.optString("transactionId", ""),
            nsu = json.optString("nsu", ""),
            saleNumber = json.optInt("saleNumber", 0),
            status = json.optString("status", "CONFIRMADA"),
            nfeAccessKey = json.optString("accessKey", null)
        )
        try {
            val client = TefEngine.getClient(context, config.tefProvider)
            // The client's boolean selects the message, and an exception also answers 200 with
            // success false.
            val success = client.confirmPayment(config, confReq)

            val resObj = JSONObject().apply {
                put("success", success)
                put("message", if (success) "Transação confirmada no TEF" else "Não foi possível confirmar no TEF")
            }
            sendResponse(output, 200, "application/json; charset=UTF-8", resObj.toString())
        } catch (e: Exception) {
            sendResponse(output, 200, "application/json; charset=UTF-8", "{\"success\":false,\"message\":${JSONObject.quote(e.message.toString())}}")
        }
    }

    // Handlers that answer requests to list TEF transactions and to cancel a TEF payment.
    suspend fun handleGetTefTransactions(output: OutputStream) {
        // Sorted newest first here, whatever order the repository returns.
        val txs = repository.getTefTransactionsList().sortedByDescending { it.timestamp }
        val jsonArray = JSONArray()
        val formatter = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR"))
        
        txs.forEach { tx ->
            jsonArray.put(JSONObject().apply {
                put("id", tx.id)
                put("saleNumber", tx.saleNumber)
                put("timestamp", tx.timestamp)
                put("dateFormatted", formatter.format(Date(tx.timestamp)))
                put("amount", tx.amount)
                put("paymentType", tx.paymentType)
                put("installments", tx.installments)
                put("installmentType", tx.installmentType)
                put("status", tx.status)
                put("authorizationCode", tx.authorizationCode)
                put("nsu", tx.nsu)
                put("cardBrand", tx.cardBrand)
                put("acquirerName", tx.acquirerName)
                put("confirmed", tx.confirmed)
                put("provider", tx.provider)
                put("operatorName", tx.operatorName)
                // Both receipts are sent, so the page can reprint them without another call to the
                // TEF client.
                put("clientReceipt", tx.clientReceipt)
                put("merchantReceipt", tx.merchantReceipt)
            })
        }
        sendResponse(output, 200, "application/json; charset=UTF-8", jsonArray.toString())
    }

    suspend fun handleCancelTefTransaction(output: OutputStream, body: String) {
        // The config and body are read before the try, so malformed JSON throws to the caller.
        val config = repository.getCompanyConfigDirect() ?: CompanyConfig()
        val json = JSONObject(body)
        val nsu = json.optString("nsu", "")
        val authCode = json.optString("authorizationCode", "")
        // A missing amount is 0.0 and is passed to the gateway as it is.
        val amount = json.optDouble("amount", 0.0)

        // Only the NSU is required; a blank one stops before the gateway is called.
        if (nsu.isBlank()) {
            sendResponse(output, 400, "application/json; charset=UTF-8", "{\"success\":false,\"error\":\"NSU obrigatório\"}")
            return
        }

        try {
            val client = TefEngine.getClient(context, config.tefProvider)
            val result = client.cancelPayment(config, nsu, authCode, amount)

            // The local record changes only after a successful cancellation. A refused one answers
            // 200 with success false and leaves the repository as it was.
            if (result.success) {
                // Update database local tef status
                val existing = repository.getTefTransactionByNsu(nsu)
                // Matched by NSU only. An existing record just has its status set to CANCELADO,
                // keeping its sale number, amount and receipts.
                if (existing != null) {
                    val cancelledTx = existing.copy(status = "CANCELADO")
                    repository.updateTefTransaction(cancelledTx)
                } else {
                    // Log in database as cancelled independent item
                    val cancelledLog = TefTransactionRecord(
                        saleNumber = 0,
                        timestamp = System.currentTimeMillis(),
                        amount = amount,
                        paymentType = "CANCELAMENTO",
                        installments = 1,
                        installmentType = "À Vista",
                        status = "CANCELADO",
                        authorizationCode = authCode,
                        nsu = nsu,
                        cardBrand = "ESTORNO",
                        acquirerName = "TEF",
                        clientReceipt = result.clientReceipt,
                        merchantReceipt = result.merchantReceipt,
                        confirmed = true,
                        provider = config.tefProvider,
                        operatorName = "Gerente"
                    )
                    // A cancellation for an NSU with no local record is kept as its own entry,
                    // with sale 0 and fixed labels, so it still shows up in
                    // handleGetTefTransactions.
                    repository.insertTefTransaction(cancelledLog)
                }
            }

            val resp = JSONObject()
            resp.put("success", result.success)
            resp.put("status", result.status)
            resp.put("message", result.message)
            // Only the client receipt is returned; the merchant receipt is stored only when a new
            // record is inserted above.
            resp.put("receipt", result.clientReceipt)
            
            sendResponse(output, 200, "application/json; charset=UTF-8", resp.toString())
        } catch (e: Exception) {
            sendResponse(output, 500, "application/json; charset=UTF-8", "{\"success\":false,\"error\":\"${e.message}\"}")
        }
    }

    /**
     * Asks the TEF client for a stored receipt by NSU, or with a null NSU for the last one, and
     * returns its text.
     */
    suspend fun handleReprintTef(output: OutputStream, body: String) {
        val config = repository.getCompanyConfigDirect() ?: CompanyConfig()
        // An empty or blank body is allowed and means no NSU. A non-blank body that is not JSON
        // throws before the try.
        val jsonReq = if (body.isNotBlank()) JSONObject(body) else JSONObject()
        // A blank NSU means "reprint the last receipt"
        val nsu = jsonReq.optString("nsu", "").ifBlank { null }
        
        try {
            val client = TefEngine.getClient(context, config.tefProvider)
            // A null receipt becomes success false with a message, still with status 200.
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

    /**
     * Runs the TEF client's connection check against the stored settings.
     */
    suspend fun handleTestTefConnection(output: OutputStream) {
        // The stored provider, terminal and server settings go back with the result, so the page
        // can show what was tried.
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
            // -1 marks that no latency was measured.
            err.put("latencyMs", -1)
            err.put("message", "Erro ao conectar: ${e.message}")
            // Answered with 200 even on failure; online false is the signal the client reads.
            sendResponse(output, 200, "application/json; charset=UTF-8", err.toString())
        }
    }

    /**
     * Expects the raw query without a leading ?. Pairs are split on & and then on =, and the first
     * pair whose key matches exactly is decoded and returned.
     */
    private fun parseQueryParam(query: String, key: String): String? {
        for (param in query.split("&")) {
            val pair = param.split("=")
            // A pair must split into exactly two parts, so a bare key or a value that contains =
            // is skipped, while "id=" gives an empty string. Keys are compared before decoding.
            if (pair.size == 2 && pair[0] == key) {
                // URLDecoder turns + into a space and %XX sequences into bytes read as UTF-8. A
                // malformed % sequence throws IllegalArgumentException to the caller.
                return URLDecoder.decode(pair[1], "UTF-8")
            }
        }
        // null when the key is absent, and also for an empty query.
        return null
    }

    /**
     * Writes one complete HTTP/1.1 response and does not close output. extraHeaders come after the
     * standard headers and before Connection.
     */
    fun sendResponse(output: OutputStream, status: Int, contentType: String, responseBody: String, extraHeaders: Map<String, String> = emptyMap()) {
        // Encoded first so that Content-Length counts bytes: "ção" is 3 characters but 5 bytes in
        // UTF-8.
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
        // Each header line ends in CRLF, and the empty CRLF line written last separates the
        // headers from the body.
        headerSb.append("HTTP/1.1 $status $statusText\r\n")
        headerSb.append("Content-Type: $contentType\r\n")
        headerSb.append("Content-Length: ${bodyBytes.size}\r\n")
        // Any origin may call these endpoints from a browser. The allowed request headers list
        // only Content-Type.
        headerSb.append("Access-Control-Allow-Origin: *\r\n")
        headerSb.append("Access-Control-Allow-Methods: GET, POST, DELETE, OPTIONS\r\n")
        headerSb.append("Access-Control-Allow-Headers: Content-Type\r\n")
        for ((key, value) in extraHeaders) {
            headerSb.append("$key: $value\r\n")
        }
        // Tells the client the connection will not be reused, so each request needs its own
        // connection.
        headerSb.append("Connection: close\r\n")
        headerSb.append("\r\n")

        output.write(headerSb.toString().toByteArray(StandardCharsets.UTF_8))
        // An empty body writes only the headers, with Content-Length 0.
        if (bodyBytes.isNotEmpty()) {
            output.write(bodyBytes)
        }
        // Flushed so buffered bytes reach the client before the caller closes anything.
        output.flush()
    }

    /**
     * Same layout as sendResponse, for raw bytes and without the Allow-Methods and Allow-Headers
     * lines. handleDownloadFiscalXml uses it for the XML download.
     */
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

    /**
     * Returns the source of a browser service worker that keeps the web client working offline.
     * Install pre-caches the app-shell paths, and activate deletes every cache whose name differs
     * from CACHE_NAME, so changing that name is what retires old caches. Page navigations try the
     * network first and fall back to the cached page, then to /pdv-web or /. Other files are
     * served from cache first and are cached after a successful network fetch.
     */
    fun getServiceWorkerJs(): String {
        // skipWaiting and clients.claim make a new worker take control of open pages at once,
        // instead of after those pages are closed.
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

    /**
     * Returns the web app manifest. Its start_url /pdv-web is one of the paths the service worker
     * pre-caches and falls back to, so an installed app can open from cache.
     */
    fun getManifestJson(): String {
        // display standalone asks the browser to open the installed app in its own window without
        // browser toolbars.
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

    /**
     * The onclick for delete escapes the product name twice, in a fixed order. First it
     * backslash-escapes backslashes and single quotes so the name fits inside a single-quoted JS
     * string. Then escapeHtml encodes it for the double-quoted attribute. The browser decodes the
     * entities first and then runs the JS, so the JS sees the backslash escapes intact. Swapping the
     * two steps would leave an apostrophe in a name ending the JS string early.
     */
    // HTML page served as the back-office dashboard.
    fun getHtmlDashboard(): String = """
            |<!DOCTYPE html>
            |<html lang="pt-BR">
            |<head>
            |    <meta charset="UTF-8">
            |    <meta name="viewport" content="width=device-width, initial-scale=1.0">
            |    <title>Vendora PDV - Painel de Retaguarda</title>
            |    <style>
            |        :root {
            |            --primary: #1976D2;
            |            --primary-hover: #1565C0;
            |            --success: #2E7D32;
            |            --danger: #D32F2F;
            |            --warning: #F57C00;
            |            --bg: #F4F6F9;
            |            --card-bg: #FFFFFF;
            |            --text-main: #1A1A1A;
            |            --text-muted: #666666;
            |            --border: #E0E0E0;
            |        }
            |        * { box-sizing: border-box; margin: 0; padding: 0; font-family: -apple-system, BlinkMacSystemFont, "Segoe UI", Roboto, Helvetica, Arial, sans-serif; }
            |        body { background: var(--bg); color: var(--text-main); line-height: 1.5; padding-bottom: 40px; }
            |        header { background: #0D47A1; color: white; padding: 16px 24px; display: flex; justify-content: space-between; align-items: center; box-shadow: 0 2px 8px rgba(0,0,0,0.15); }
            |        .logo-box h1 { font-size: 20px; font-weight: 800; letter-spacing: -0.5px; display: flex; align-items: center; gap: 8px; }
            |        .logo-box p { font-size: 12px; color: #BBDEFB; }
            |        .status-badge { background: #2E7D32; color: white; padding: 4px 10px; border-radius: 16px; font-size: 12px; font-weight: bold; display: flex; align-items: center; gap: 6px; }
            |        .nav-bar { background: white; border-bottom: 1px solid var(--border); display: flex; padding: 0 24px; gap: 8px; overflow-x: auto; }
            |        .nav-btn { padding: 14px 18px; border: none; background: none; font-size: 14px; font-weight: 600; color: var(--text-muted); cursor: pointer; border-bottom: 3px solid transparent; transition: all 0.2s; white-space: nowrap; }
            |        .nav-btn:hover { color: var(--primary); }
            |        .nav-btn.active { color: var(--primary); border-bottom-color: var(--primary); }
            |        .container { max-width: 1200px; margin: 24px auto; padding: 0 16px; }
            |        .cards-grid { display: grid; grid-template-columns: repeat(auto-fit, minmax(220px, 1fr)); gap: 16px; margin-bottom: 24px; }
            |        .card { background: var(--card-bg); border-radius: 10px; padding: 18px; border: 1px solid var(--border); box-shadow: 0 1px 4px rgba(0,0,0,0.05); }
            |        .card-title { font-size: 12px; font-weight: 700; color: var(--text-muted); text-transform: uppercase; margin-bottom: 6px; }
            |        .card-val { font-size: 24px; font-weight: 800; color: var(--text-main); }
            |        .card-sub { font-size: 12px; color: var(--text-muted); margin-top: 4px; }
            |        .action-bar { display: flex; justify-content: space-between; align-items: center; margin-bottom: 16px; flex-wrap: wrap; gap: 12px; }
            |        .search-box { display: flex; gap: 8px; flex: 1; max-width: 400px; }
            |        .input-text { width: 100%; padding: 10px 14px; border: 1px solid var(--border); border-radius: 8px; font-size: 14px; outline: none; transition: border 0.2s; }
            |        .input-text:focus { border-color: var(--primary); }
            |        .btn { padding: 10px 16px; border-radius: 8px; font-size: 14px; font-weight: 600; cursor: pointer; border: none; display: inline-flex; align-items: center; gap: 6px; transition: all 0.2s; text-decoration: none; }
            |        .btn-primary { background: var(--primary); color: white; }
            |        .btn-primary:hover { background: var(--primary-hover); }
            |        .btn-success { background: var(--success); color: white; }
            |        .btn-success:hover { filter: brightness(0.9); }
            |        .btn-danger { background: #ffebee; color: var(--danger); border: 1px solid #ffcdd2; }
            |        .btn-danger:hover { background: #ffcdd2; }
            |        .btn-sm { padding: 6px 10px; font-size: 12px; border-radius: 6px; }
            |        table { width: 100%; border-collapse: collapse; background: white; border-radius: 8px; overflow: hidden; border: 1px solid var(--border); }
            |        th { background: #F8F9FA; text-align: left; padding: 12px 14px; font-size: 12px; font-weight: 700; color: var(--text-muted); text-transform: uppercase; border-bottom: 1px solid var(--border); }
            |        td { padding: 12px 14px; font-size: 14px; border-bottom: 1px solid #F0F0F0; vertical-align: middle; }
            |        tr:hover { background: #F9FBFF; }
            |        .badge { display: inline-block; padding: 4px 8px; border-radius: 12px; font-size: 11px; font-weight: bold; }
            |        .badge-green { background: #E8F5E9; color: #2E7D32; }
            |        .badge-blue { background: #E3F2FD; color: #1565C0; }
            |        .badge-orange { background: #FFF3E0; color: #E65100; }
            |        .badge-red { background: #FFEBEE; color: #C62828; }
            |        .modal { display: none; position: fixed; inset: 0; background: rgba(0,0,0,0.5); z-index: 999; align-items: center; justify-content: center; padding: 16px; }
            |        .modal.open { display: flex; }
            |        .modal-content { background: white; border-radius: 12px; width: 100%; max-width: 520px; box-shadow: 0 10px 30px rgba(0,0,0,0.2); overflow: hidden; }
            |        .modal-header { padding: 16px 20px; background: #FAFAFA; border-bottom: 1px solid var(--border); display: flex; justify-content: space-between; align-items: center; }
            |        .modal-body { padding: 20px; }
            |        .form-group { margin-bottom: 14px; }
            |        .form-label { display: block; font-size: 12px; font-weight: 700; color: var(--text-muted); margin-bottom: 4px; text-transform: uppercase; }
            |        .modal-footer { padding: 14px 20px; background: #FAFAFA; border-top: 1px solid var(--border); display: flex; justify-content: flex-end; gap: 10px; }
            |        .alert { padding: 12px 16px; border-radius: 8px; margin-bottom: 16px; font-size: 13px; font-weight: 500; display: none; }
            |        .alert-error { background: #FFEBEE; color: #C62828; border: 1px solid #FFCDD2; }
            |        .alert-success { background: #E8F5E9; color: #2E7D32; border: 1px solid #C8E6C9; }
            |    </style>
            |</head>
            |<body>
            |
            |    <header>
            |        <div class="logo-box">
            |            <h1>🛒 Vendora PDV <span style="font-size:12px; font-weight:normal; background:rgba(255,255,255,0.2); padding:2px 8px; border-radius:10px;">Retaguarda v2.4.11</span></h1>
            |            <p id="headerCompany">Conectado diretamente ao Ponto de Venda Android</p>
            |        </div>
            |        <div class="status-badge" id="licenseBadge">
            |            <span style="display:inline-block; width:8px; height:8px; border-radius:50%; background:#76FF03;"></span>
            |            <span id="licenseText">PDV Online</span>
            |        </div>
            |    </header>
            |
            |    <div class="nav-bar">
            |        <button class="nav-btn active" onclick="switchTab('tab-dashboard', this)">📊 Visão Geral</button>
            |        <button class="nav-btn" onclick="switchTab('tab-products', this)">📦 Cadastro de Produtos</button>
            |        <button class="nav-btn" onclick="switchTab('tab-sales', this)">📑 Histórico de Vendas</button>
            |        <button class="nav-btn" onclick="switchTab('tab-losses', this)">📉 Perdas / Avarias</button>
            |        <button class="nav-btn" onclick="switchTab('tab-customers', this)">👥 Clientes & Crediário</button>
            |    </div>
            |
            |    <div class="container">
            |
            |        <div id="globalAlert" class="alert"></div>
            |
            |        <!-- ABA 1: VISÃO GERAL -->
            |        <div id="tab-dashboard" class="tab-pane">
            |            <div class="cards-grid">
            |                <div class="card">
            |                    <div class="card-title">Faturamento Total</div>
            |                    <div class="card-val" id="dashTotalRevenue">R$ 0,00</div>
            |                    <div class="card-sub">Acumulado de todas as vendas</div>
            |                </div>
            |                <div class="card">
            |                    <div class="card-title">Vendas Concluídas</div>
            |                    <div class="card-val" id="dashSalesCount">0</div>
            |                    <div class="card-sub">Cupons emitidos no balcão</div>
            |                </div>
            |                <div class="card">
            |                    <div class="card-title">Ticket Médio</div>
            |                    <div class="card-val" id="dashTicketMedio">R$ 0,00</div>
            |                    <div class="card-sub">Média por cliente atendido</div>
            |                </div>
            |                <div class="card">
            |                    <div class="card-title">Produtos Cadastrados</div>
            |                    <div class="card-val" id="dashProductsCount">0</div>
            |                    <div class="card-sub">Itens no catálogo do PDV</div>
            |                </div>
            |            </div>
            |
            |            <div class="action-bar">
            |                <h3 style="font-size:16px; font-weight:700;">Últimas Vendas Registradas no Balcão</h3>
            |                <button class="btn btn-primary btn-sm" onclick="loadAllData()">🔄 Atualizar Dados</button>
            |            </div>
            |
            |            <table id="dashSalesTable">
            |                <thead>
            |                    <tr>
            |                        <th>Cupom</th>
            |                        <th>Data / Hora</th>
            |                        <th>Operador</th>
            |                        <th>Total</th>
            |                        <th>Pagamento</th>
            |                    </tr>
            |                </thead>
            |                <tbody id="dashSalesBody">
            |                    <tr><td colspan="5" style="text-align:center; color:#999; padding:20px;">Carregando dados do PDV...</td></tr>
            |                </tbody>
            |            </table>
            |        </div>
            |
            |        <!-- ABA 2: PRODUTOS -->
            |        <div id="tab-products" class="tab-pane" style="display:none;">
            |            <div class="action-bar">
            |                <div class="search-box">
            |                    <input type="text" id="productSearch" class="input-text" placeholder="🔍 Buscar por código de barras ou nome..." oninput="filterProducts()">
            |                </div>
            |                <button class="btn btn-success" onclick="openProductModal()">➕ Novo Produto</button>
            |            </div>
            |
            |            <table id="productsTable">
            |                <thead>
            |                    <tr>
            |                        <th>Código EAN</th>
            |                        <th>Descrição do Produto</th>
            |                        <th>Preço Venda</th>
            |                        <th>Preço Custo</th>
            |                        <th>Margem</th>
            |                        <th style="text-align:right;">Ações</th>
            |                    </tr>
            |                </thead>
            |                <tbody id="productsBody">
            |                    <tr><td colspan="6" style="text-align:center; padding:20px;">Carregando produtos...</td></tr>
            |                </tbody>
            |            </table>
            |        </div>
            |
            |        <!-- ABA 3: VENDAS -->
            |        <div id="tab-sales" class="tab-pane" style="display:none;">
            |            <div class="action-bar">
            |                <h3 style="font-size:16px; font-weight:700;">Relatório Completo de Vendas</h3>
            |                <a href="/api/export/sales.csv" class="btn btn-primary" download>📥 Exportar para Excel (CSV)</a>
            |            </div>
            |
            |            <table id="salesTable">
            |                <thead>
            |                    <tr>
            |                        <th>Nº Venda</th>
            |                        <th>Data e Hora</th>
            |                        <th>Operador</th>
            |                        <th>Itens</th>
            |                        <th>Total Pago</th>
            |                        <th>Forma Pagamento</th>
            |                    </tr>
            |                </thead>
            |                <tbody id="salesBody">
            |                    <tr><td colspan="6" style="text-align:center; padding:20px;">Carregando histórico de vendas...</td></tr>
            |                </tbody>
            |            </table>
            |        </div>
            |
            |        <!-- ABA 4: PERDAS -->
            |        <div id="tab-losses" class="tab-pane" style="display:none;">
            |            <div class="action-bar">
            |                <h3 style="font-size:16px; font-weight:700;">Relatório de Descartes e Avarias</h3>
            |            </div>
            |            <table>
            |                <thead>
            |                    <tr>
            |                        <th>Produto</th>
            |                        <th>Quantidade</th>
            |                        <th>Motivo da Perda</th>
            |                        <th>Data Registro</th>
            |                    </tr>
            |                </thead>
            |                <tbody id="lossesBody">
            |                    <tr><td colspan="4" style="text-align:center; padding:20px;">Nenhuma perda registrada.</td></tr>
            |                </tbody>
            |            </table>
            |        </div>
            |
            |        <!-- ABA 5: CLIENTES & CREDIÁRIO -->
            |        <div id="tab-customers" class="tab-pane" style="display:none;">
            |            <div class="action-bar">
            |                <h3 style="font-size:16px; font-weight:700;">Clientes Cadastrados no Crediário</h3>
            |            </div>
            |            <table>
            |                <thead>
            |                    <tr>
            |                        <th>Nome do Cliente</th>
            |                        <th>Telefone / Contato</th>
            |                        <th>Limite de Crédito</th>
            |                        <th>Saldo Devedor Atual</th>
            |                        <th>Status</th>
            |                    </tr>
            |                </thead>
            |                <tbody id="customersBody">
            |                    <tr><td colspan="5" style="text-align:center; padding:20px;">Carregando clientes...</td></tr>
            |                </tbody>
            |            </table>
            |        </div>
            |
            |    </div>
            |
            |    <!-- MODAL CADASTRO / EDICAO DE PRODUTO -->
            |    <div id="productModal" class="modal">
            |        <div class="modal-content">
            |            <div class="modal-header">
            |                <h3 id="modalProductTitle" style="font-size:16px; font-weight:bold;">📦 Cadastrar Produto</h3>
            |                <button onclick="closeProductModal()" style="border:none; background:none; font-size:18px; cursor:pointer;">&times;</button>
            |            </div>
            |            <div class="modal-body">
            |                <div id="modalAlert" class="alert"></div>
            |                <input type="hidden" id="prodId" value="0">
            |                <div class="form-group">
            |                    <label class="form-label">Código de Barras / EAN *</label>
            |                    <input type="text" id="prodCode" class="input-text" placeholder="Ex: 7891234567890">
            |                </div>
            |                <div class="form-group">
            |                    <label class="form-label">Nome do Produto *</label>
            |                    <input type="text" id="prodName" class="input-text" placeholder="Ex: Refrigerante Lata 350ml">
            |                </div>
            |                <div style="display:grid; grid-template-columns:1fr 1fr; gap:12px;">
            |                    <div class="form-group">
            |                        <label class="form-label">Preço de Venda (R$) *</label>
            |                        <input type="number" step="0.01" id="prodPrice" class="input-text" placeholder="0.00" oninput="calculateMargin()">
            |                    </div>
            |                    <div class="form-group">
            |                        <label class="form-label">Preço de Custo (R$)</label>
            |                        <input type="number" step="0.01" id="prodCostPrice" class="input-text" placeholder="0.00" oninput="calculateMargin()">
            |                    </div>
            |                </div>
            |                <div id="marginPreview" style="font-size:12px; color:var(--text-muted); font-weight:600; margin-top:2px;">
            |                    Margem estimada: 0%
            |                </div>
            |            </div>
            |            <div class="modal-footer">
            |                <button class="btn btn-sm" onclick="closeProductModal()">Cancelar</button>
            |                <button class="btn btn-primary" onclick="saveProduct()">💾 Salvar no PDV</button>
            |            </div>
            |        </div>
            |    </div>
            |
            |    <script>
            |        let allProducts = [];
            |        let allSales = [];
            |
            |        function escapeHtml(s) {
            |            return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;').replace(/'/g, '&#39;');
            |        }
            |
            |        function switchTab(tabId, btn) {
            |            document.querySelectorAll('.tab-pane').forEach(el => el.style.display = 'none');
            |            document.querySelectorAll('.nav-btn').forEach(el => el.classList.remove('active'));
            |            document.getElementById(tabId).style.display = 'block';
            |            if (btn) btn.classList.add('active');
            |        }
            |
            |        async function loadStatus() {
            |            try {
            |                const res = await fetch('/api/status');
            |                const data = await res.json();
            |                document.getElementById('headerCompany').textContent = data.companyName + ' | CNPJ: ' + (data.companyDoc || 'Não informado');
            |                const badge = document.getElementById('licenseBadge');
            |                if (data.isLicenseActive) {
            |                    badge.style.background = '#2E7D32';
            |                    document.getElementById('licenseText').textContent = 'Licença Ativa';
            |                } else {
            |                    badge.style.background = '#D32F2F';
            |                    document.getElementById('licenseText').textContent = 'Licença Inativa / Expirada';
            |                }
            |            } catch (e) {
            |                console.error("Erro status:", e);
            |            }
            |        }
            |
            |        async function loadProducts() {
            |            try {
            |                const res = await fetch('/api/products');
            |                allProducts = await res.json();
            |                renderProducts(allProducts);
            |                document.getElementById('dashProductsCount').textContent = allProducts.length;
            |            } catch (e) {
            |                console.error("Erro produtos:", e);
            |            }
            |        }
            |
            |        function renderProducts(list) {
            |            var tbody = document.getElementById('productsBody');
            |            if (list.length === 0) {
            |                tbody.innerHTML = '<tr><td colspan="6" style="text-align:center; padding:20px; color:#999;">Nenhum produto cadastrado.</td></tr>';
            |                return;
            |            }
            |            tbody.innerHTML = list.map(function(p) {
            |                var pr = parseFloat(p.price || 0).toFixed(2);
            |                var cp = parseFloat(p.costPrice || 0).toFixed(2);
            |                var mg = parseFloat(p.margin || 0);
            |                var badgeCls = mg > 0 ? 'badge-green' : 'badge-orange';
            |                var safeName = escapeHtml((p.name || '').replace(/\\/g, '\\\\').replace(/'/g, "\\'"));
            |                return '<tr>' +
            |                    '<td><code>' + escapeHtml(p.code) + '</code></td>' +
            |                    '<td style="font-weight:600;">' + escapeHtml(p.name) + '</td>' +
            |                    '<td style="color:#2E7D32; font-weight:700;">R$ ' + pr + '</td>' +
            |                    '<td style="color:#666;">R$ ' + cp + '</td>' +
            |                    '<td><span class="badge ' + badgeCls + '">' + mg + '%</span></td>' +
            |                    '<td style="text-align:right;">' +
            |                    '<button class="btn btn-sm btn-primary" onclick="editProduct(' + p.id + ')">✏️ Editar</button> ' +
            |                    '<button class="btn btn-sm btn-danger" onclick="deleteProduct(' + p.id + ', \'' + safeName + '\')">🗑️ Excluir</button>' +
            |                    '</td>' +
            |                    '</tr>';
            |            }).join('');
            |        }
            |
            |        function filterProducts() {
            |            var term = document.getElementById('productSearch').value.toLowerCase();
            |            var filtered = allProducts.filter(function(p) {
            |                return p.name.toLowerCase().includes(term) || p.code.toLowerCase().includes(term);
            |            });
            |            renderProducts(filtered);
            |        }
            |
            |        async function loadSales() {
            |            try {
            |                var res = await fetch('/api/sales');
            |                allSales = await res.json();
            |                
            |                var revenue = 0;
            |                allSales.forEach(function(s) { revenue += parseFloat(s.total || 0); });
            |                document.getElementById('dashTotalRevenue').textContent = 'R$ ' + revenue.toFixed(2);
            |                document.getElementById('dashSalesCount').textContent = allSales.length;
            |                var ticketMedio = allSales.length > 0 ? (revenue / allSales.length) : 0;
            |                document.getElementById('dashTicketMedio').textContent = 'R$ ' + ticketMedio.toFixed(2);
            |
            |                var dashTbody = document.getElementById('dashSalesBody');
            |                var salesTbody = document.getElementById('salesBody');
            |
            |                if (allSales.length === 0) {
            |                    dashTbody.innerHTML = '<tr><td colspan="5" style="text-align:center; color:#999; padding:20px;">Nenhuma venda registrada ainda.</td></tr>';
            |                    salesTbody.innerHTML = '<tr><td colspan="6" style="text-align:center; color:#999; padding:20px;">Nenhuma venda registrada ainda.</td></tr>';
            |                    return;
            |                }
            |
            |                dashTbody.innerHTML = allSales.slice(0, 10).map(function(s) {
            |                    var sn = String(s.saleNumber).padStart(4, '0');
            |                    var tot = parseFloat(s.total || 0).toFixed(2);
            |                    return '<tr>' +
            |                        '<td><strong>#' + sn + '</strong></td>' +
            |                        '<td>' + escapeHtml(s.dateFormatted) + '</td>' +
            |                        '<td>' + escapeHtml(s.operatorName) + '</td>' +
            |                        '<td style="font-weight:700; color:#2E7D32;">R$ ' + tot + '</td>' +
            |                        '<td><span class="badge badge-blue">' + escapeHtml(s.paymentMethod) + '</span></td>' +
            |                        '</tr>';
            |                }).join('');
            |
            |                salesTbody.innerHTML = allSales.map(function(s) {
            |                    var sn = String(s.saleNumber).padStart(4, '0');
            |                    var tot = parseFloat(s.total || 0).toFixed(2);
            |                    return '<tr>' +
            |                        '<td><strong>#' + sn + '</strong></td>' +
            |                        '<td>' + escapeHtml(s.dateFormatted) + '</td>' +
            |                        '<td>' + escapeHtml(s.operatorName) + '</td>' +
            |                        '<td style="max-width:300px; font-size:12px; color:#555;">' + escapeHtml(s.itemsSummary) + '</td>' +
            |                        '<td style="font-weight:700; color:#2E7D32;">R$ ' + tot + '</td>' +
            |                        '<td><span class="badge badge-blue">' + escapeHtml(s.paymentMethod) + '</span></td>' +
            |                        '</tr>';
            |                }).join('');
            |            } catch (e) {
            |                console.error("Erro vendas:", e);
            |            }
            |        }
            |
            |        async function loadLosses() {
            |            try {
            |                var res = await fetch('/api/losses');
            |                var losses = await res.json();
            |                var tbody = document.getElementById('lossesBody');
            |                if (losses.length === 0) {
            |                    tbody.innerHTML = '<tr><td colspan="4" style="text-align:center; color:#999; padding:20px;">Nenhuma perda registrada.</td></tr>';
            |                    return;
            |                }
            |                tbody.innerHTML = losses.map(function(l) {
            |                    return '<tr>' +
            |                        '<td style="font-weight:600;">' + escapeHtml(l.productName) + '</td>' +
            |                        '<td><span class="badge badge-red">' + escapeHtml(l.qty) + ' un</span></td>' +
            |                        '<td>' + escapeHtml(l.reason) + '</td>' +
            |                        '<td>' + escapeHtml(l.dateFormatted) + '</td>' +
            |                        '</tr>';
            |                }).join('');
            |            } catch (e) {
            |                console.error("Erro perdas:", e);
            |            }
            |        }
            |
            |        async function loadCustomers() {
            |            try {
            |                var res = await fetch('/api/customers');
            |                var customers = await res.json();
            |                var tbody = document.getElementById('customersBody');
            |                if (customers.length === 0) {
            |                    tbody.innerHTML = '<tr><td colspan="5" style="text-align:center; color:#999; padding:20px;">Nenhum cliente cadastrado no crediário.</td></tr>';
            |                    return;
            |                }
            |                tbody.innerHTML = customers.map(function(c) {
            |                    var debt = parseFloat(c.currentDebt || 0);
            |                    var debtBadge = debt > 0 ? '<span class="badge badge-orange">Com Débito</span>' : '<span class="badge badge-green">Em Dia</span>';
            |                    var debtColor = debt > 0 ? '#C62828' : '#2E7D32';
            |                    return '<tr>' +
            |                        '<td style="font-weight:700;">' + escapeHtml(c.name) + '</td>' +
            |                        '<td>' + escapeHtml(c.phone || '-') + '</td>' +
            |                        '<td>R$ ' + parseFloat(c.creditLimit || 0).toFixed(2) + '</td>' +
            |                        '<td style="color:' + debtColor + '; font-weight:700;">R$ ' + debt.toFixed(2) + '</td>' +
            |                        '<td>' + debtBadge + '</td>' +
            |                        '</tr>';
            |                }).join('');
            |            } catch (e) {
            |                console.error("Erro clientes:", e);
            |            }
            |        }
            |
            |        function calculateMargin() {
            |            var price = parseFloat(document.getElementById('prodPrice').value) || 0;
            |            var cost = parseFloat(document.getElementById('prodCostPrice').value) || 0;
            |            var preview = document.getElementById('marginPreview');
            |            if (cost > 0 && price > 0) {
            |                var margin = ((price - cost) / cost) * 100;
            |                var profit = (price - cost).toFixed(2);
            |                preview.textContent = 'Margem estimada: ' + margin.toFixed(1) + '% (Lucro: R$ ' + profit + ')';
            |                preview.style.color = margin >= 0 ? '#2E7D32' : '#C62828';
            |            } else {
            |                preview.textContent = 'Margem estimada: 0%';
            |                preview.style.color = 'var(--text-muted)';
            |            }
            |        }
            |
            |        function openProductModal(prod = null) {
            |            document.getElementById('modalAlert').style.display = 'none';
            |            if (prod) {
            |                document.getElementById('modalProductTitle').textContent = '✏️ Editar Produto';
            |                document.getElementById('prodId').value = prod.id;
            |                document.getElementById('prodCode').value = prod.code;
            |                document.getElementById('prodName').value = prod.name;
            |                document.getElementById('prodPrice').value = prod.price;
            |                document.getElementById('prodCostPrice').value = prod.costPrice;
            |            } else {
            |                document.getElementById('modalProductTitle').textContent = '📦 Cadastrar Produto';
            |                document.getElementById('prodId').value = '0';
            |                document.getElementById('prodCode').value = '';
            |                document.getElementById('prodName').value = '';
            |                document.getElementById('prodPrice').value = '';
            |                document.getElementById('prodCostPrice').value = '';
            |            }
            |            calculateMargin();
            |            document.getElementById('productModal').classList.add('open');
            |        }
            |
            |        function closeProductModal() {
            |            document.getElementById('productModal').classList.remove('open');
            |        }
            |
            |        function editProduct(id) {
            |            var prod = allProducts.find(function(p) { return p.id === id; });
            |            if (prod) openProductModal(prod);
            |        }
            |
            |        async function saveProduct() {
            |            var id = parseInt(document.getElementById('prodId').value, 10);
            |            var code = document.getElementById('prodCode').value.trim();
            |            var name = document.getElementById('prodName').value.trim();
            |            var price = parseFloat(document.getElementById('prodPrice').value);
            |            var costPrice = parseFloat(document.getElementById('prodCostPrice').value) || 0;
            |
            |            var modalAlert = document.getElementById('modalAlert');
            |            modalAlert.style.display = 'none';
            |
            |            if (!code || !name || isNaN(price) || price <= 0) {
            |                modalAlert.className = 'alert alert-error';
            |                modalAlert.textContent = 'Preencha código, nome e preço de venda válido!';
            |                modalAlert.style.display = 'block';
            |                return;
            |            }
            |
            |            try {
            |                var res = await fetch('/api/products', {
            |                    method: 'POST',
            |                    headers: { 'Content-Type': 'application/json' },
            |                    body: JSON.stringify({ id: id, code: code, name: name, price: price, costPrice: costPrice })
            |                });
            |                var data = await res.json();
            |                if (!res.ok || !data.success) {
            |                    modalAlert.className = 'alert alert-error';
            |                    modalAlert.textContent = data.error || 'Erro ao salvar produto';
            |                    modalAlert.style.display = 'block';
            |                    return;
            |                }
            |                closeProductModal();
            |                showGlobalAlert('success', data.message || 'Produto salvo com sucesso!');
            |                loadProducts();
            |            } catch (e) {
            |                modalAlert.className = 'alert alert-error';
            |                modalAlert.textContent = 'Erro de conexão com o PDV: ' + e.message;
            |                modalAlert.style.display = 'block';
            |            }
            |        }
            |
            |        async function deleteProduct(id, name) {
            |            if (!confirm('Deseja realmente excluir o produto "' + name + '" do PDV?')) return;
            |            try {
            |                // The app deletes only for a logged-in operator: ask for one once per tab.
            |                if (!sessionStorage.getItem('auth_token')) {
            |                    var opName = prompt('Operador:', 'Admin');
            |                    if (opName === null) return;
            |                    var login = await (await fetch('/api/login', {
            |                        method: 'POST',
            |                        headers: { 'Content-Type': 'application/json' },
            |                        body: JSON.stringify({ operatorName: opName, password: prompt('Senha de ' + opName + ':') || '' })
            |                    })).json();
            |                    if (!login.success) return showGlobalAlert('error', login.error || 'Senha incorreta');
            |                    sessionStorage.setItem('auth_token', login.token);
            |                }
            |                var res = await fetch('/api/products?id=' + id, { method: 'DELETE', headers: { 'Authorization': 'Bearer ' + sessionStorage.getItem('auth_token') } });
            |                var data = await res.json();
            |                if (res.status === 401) sessionStorage.removeItem('auth_token');
            |                if (data.success) {
            |                    showGlobalAlert('success', 'Produto excluído com sucesso!');
            |                    loadProducts();
            |                } else {
            |                    showGlobalAlert('error', data.error || 'Erro ao excluir');
            |                }
            |            } catch (e) {
            |                showGlobalAlert('error', 'Erro de conexão: ' + e.message);
            |            }
            |        }
            |
            |        function showGlobalAlert(type, msg) {
            |            var el = document.getElementById('globalAlert');
            |            el.className = 'alert alert-' + type;
            |            el.textContent = msg;
            |            el.style.display = 'block';
            |            setTimeout(function() { el.style.display = 'none'; }, 4000);
            |        }
            |
            |        function loadAllData() {
            |            loadStatus();
            |            loadProducts();
            |            loadSales();
            |            loadLosses();
            |            loadCustomers();
            |        }
            |
            |        window.onload = loadAllData;
            |    </script>
            |</body>
            |</html>
        """.trimMargin()

    /**
     * Delegates to handleClient and suspends until that call returns for this socket.
     */
    private suspend fun handleClientSocket(clientSocket: Socket) {
        handleClient(clientSocket)
    }

    /**
     * Called only from start, inside withContext(Dispatchers.Main), so the callback runs on the
     * main thread.
     */
    private suspend fun reportServerStarted(onStatusChange: (Boolean, String) -> Unit, url: String) {
        // true marks the server as running; the URL is the status text.
        onStatusChange(true, url)
    }

    /**
     * Called only from the outer catch in start, after isRunning has been reset, for example when
     * the port is already in use.
     */
    private suspend fun reportServerStartError(onStatusChange: (Boolean, String) -> Unit, e: Exception) {
        // false marks failure; a null exception message appears as the text "null".
        onStatusChange(false, "Erro ao iniciar: ${e.message}")
    }
}
