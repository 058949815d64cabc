package com.example.web

import android.content.Context
import android.util.Base64
import com.example.data.CompanyConfig
import com.example.data.PdvRepository
import com.example.fiscal.CertificateManager
import com.example.ui.PixHelper
import java.io.OutputStream
import org.json.JSONArray
import org.json.JSONObject

class PdvWebServer(
    private val context: Context,
    private val repository: PdvRepository
) {

    private suspend fun handleSaveFiscalConfig(output: OutputStream, body: String) {
        try {
            val json = JSONObject(body)
            var config = repository.getCompanyConfigDirect() ?: CompanyConfig()

            // 1. Processar o certificado digital (Base64 para bytes .pfx)
            val certBase64 = json.optString("certBase64", "")
            var certStatus = json.optString("certStatus", config.certStatus)
            var certFileName = json.optString("certFileName", config.certFileName)
            var certValidUntil = json.optString("certValidUntil", config.certValidUntil)
            var certSubject = json.optString("certSubject", config.certSubject)
            var certIssuer = json.optString("certIssuer", config.certIssuer)
            val certPassword = json.optString("certPassword", config.certPassword)

            if (certBase64.isNotBlank()) {
                try {
                    val pfxBytes = Base64.decode(certBase64, Base64.DEFAULT)
                    val fileName = json.optString("certFileName", "certificado_web.pfx")
                    
                    // Validar o certificado
                    val result = CertificateManager.validateAndExtractCert(pfxBytes, certPassword, fileName)
                    if (result.success) {
                        // Salvar binário no armazenamento interno
                        CertificateManager.saveCertToInternalStorage(context, pfxBytes)
                        
                        certFileName = result.fileName
                        certSubject = result.subject
                        certIssuer = result.issuer
                        certValidUntil = result.validUntil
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
            val nfeSerie = json.optInt("nfeSerie", config.nfeSerie).coerceAtLeast(1)
            val nextNfeNumber = json.optInt("nextNfeNumber", config.nextNfeNumber).coerceAtLeast(1)
            val cscId = json.optString("cscId", config.cscId).trim()
            val cscToken = json.optString("cscToken", config.cscToken).trim()
            val stateUf = json.optString("stateUf", config.stateUf).trim().uppercase()
            val ibgeCityCode = json.optString("ibgeCityCode", config.ibgeCityCode).trim()
            val autoEmitNfce = json.optBoolean("autoEmitNfce", config.autoEmitNfce)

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

            repository.saveCompanyConfig(updatedConfig)

            val responseJson = JSONObject().apply {
                put("success", true)
                put("message", "Configurações fiscais salvas com sucesso no banco de dados!")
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

    private suspend fun handleTestSefazConnection(output: OutputStream) {
        try {
            val cfg = repository.getCompanyConfigDirect() ?: CompanyConfig()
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
                put("statusCode", 500)
            }
            sendResponse(output, 500, "application/json; charset=UTF-8", err.toString())
        }
    }

    private suspend fun handleGetPixPayload(output: OutputStream, queryString: String) {
        val config = repository.getCompanyConfigDirect()
        val pixKey = config?.pixKey ?: ""
        val merchantName = config?.name ?: "RECEBEDOR"
        val merchantCity = config?.pixCity ?: "CIDADE"
        
        val amountStr = parseQueryParam(queryString, "amount")
        val amount = amountStr?.toDoubleOrNull() ?: 0.0
        val txid = parseQueryParam(queryString, "txId") ?: "***"

        val payload = PixHelper.generatePixPayload(pixKey, merchantName, merchantCity, amount, txid)
        val qrUrl = PixHelper.getQrCodeImageUrl(payload)

        val json = JSONObject().apply {
            put("pixKey", pixKey)
            put("payload", payload)
            put("qrCodeUrl", qrUrl)
        }
        sendResponse(output, 200, "application/json; charset=UTF-8", json.toString())
    }

}
