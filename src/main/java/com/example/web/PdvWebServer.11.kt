package com.example.web

import android.content.Context
import com.example.data.CompanyConfig
import com.example.data.PdvRepository
import com.example.data.TefTransactionRecord
import com.example.tef.TefEngine
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

// This excerpt holds part of the PdvWebServer class: the handlers that answer
// requests to list TEF transactions and to cancel a TEF payment.
// Members used here but declared in other parts of the class:
// fun sendResponse(stream: OutputStream, code: Int, type: String, body: String, headers: Map<String, String>? = null)
class PdvWebServer(
    private val context: Context,
    private val repository: PdvRepository
) {

    private suspend fun handleGetTefTransactions(output: OutputStream) {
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
                put("clientReceipt", tx.clientReceipt)
                put("merchantReceipt", tx.merchantReceipt)
            })
        }
        sendResponse(output, 200, "application/json; charset=UTF-8", jsonArray.toString())
    }

    private suspend fun handleCancelTefTransaction(output: OutputStream, body: String) {
        val config = repository.getCompanyConfigDirect() ?: CompanyConfig()
        val json = JSONObject(body)
        val nsu = json.optString("nsu", "")
        val authCode = json.optString("authorizationCode", "")
        val amount = json.optDouble("amount", 0.0)

        if (nsu.isBlank()) {
            sendResponse(output, 400, "application/json; charset=UTF-8", "{\"success\":false,\"error\":\"NSU obrigatório\"}")
            return
        }

        try {
            val engine = TefEngine.getClient(context, config.tefProvider)
            val result = engine.cancelPayment(config, nsu, authCode, amount)

            if (result.success) {
                // Update database local tef status
                val existing = repository.getTefTransactionByNsu(nsu)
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
                    repository.insertTefTransaction(cancelledLog)
                }
            }

            val resp = JSONObject()
            resp.put("success", result.success)
            resp.put("status", result.status)
            resp.put("message", result.message)
            resp.put("receipt", result.clientReceipt)
            
            sendResponse(output, 200, "application/json; charset=UTF-8", resp.toString())
        } catch (e: Exception) {
            sendResponse(output, 500, "application/json; charset=UTF-8", "{\"success\":false,\"error\":\"${e.message}\"}")
        }
    }

}
