package com.example.web

import android.content.Context
import com.example.data.CompanyConfig
import com.example.data.PdvRepository
import java.io.OutputStream
import org.json.JSONObject

class PdvWebServer(
    private val context: Context,
    private val repository: PdvRepository
) {

    private suspend fun handleSaveTefConfig(output: OutputStream, body: String) {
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
        sendResponse(output, 200, "application/json; charset=UTF-8", "{\"success\":true,\"message\":\"Configurações TEF salvas com sucesso!\"}")
    }

    private suspend fun handleTefRequest(output: OutputStream, body: String) {
        val config = repository.getCompanyConfigDirect() ?: CompanyConfig()
        val json = JSONObject(body)
        val saleNumber = json.optInt("saleNumber", config.nextSaleNumber)
        val amount = json.optDouble("amount", 0.0)
        val typeStr = json.optString("paymentType", "DEBITO")
        val installments = json.optInt("installments", 1)
        val operatorName = json.optString("operatorName", "Operador")

        val paymentType = try {
            com.example.tef.TefPaymentType.valueOf(typeStr)
        } catch (e: Exception) {
            if (typeStr.contains("CREDITO", true) && installments > 1) com.example.tef.TefPaymentType.CREDITO_PARCELADO_LOJA
            else if (typeStr.contains("CREDITO", true)) com.example.tef.TefPaymentType.CREDITO_A_VISTA
            else if (typeStr.contains("PIX", true)) com.example.tef.TefPaymentType.PIX_TEF
            else if (typeStr.contains("VOUCHER", true)) com.example.tef.TefPaymentType.VOUCHER
            else com.example.tef.TefPaymentType.DEBITO
        }

        val request = com.example.tef.TefRequest(
            saleNumber = saleNumber,
            amount = amount,
            paymentType = paymentType,
            installments = installments,
            operatorName = operatorName,
            saleDoc = config.doc
        )

        try {
            val client = com.example.tef.TefEngine.getClient(context, config.tefProvider)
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
            sendResponse(output, 200, "application/json; charset=UTF-8", errorObj.toString())
        }
    }

    private suspend fun handleTefConfirm(output: OutputStream, body: String) {
        val config = repository.getCompanyConfigDirect() ?: CompanyConfig()
        val json = JSONObject(body)
        val confReq = com.example.tef.TefConfirmationRequest(
            transactionId = json.optString("transactionId", ""),
            nsu = json.optString("nsu", ""),
            saleNumber = json.optInt("saleNumber", 0),
            status = json.optString("status", "CONFIRMADA"),
            accessKey = json.optString("accessKey", null)
        )
        try {
            val client = com.example.tef.TefEngine.getClient(context, config.tefProvider)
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
}
