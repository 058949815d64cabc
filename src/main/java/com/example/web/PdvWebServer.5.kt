package com.example.web

import com.example.data.CompanyConfig
import com.example.data.PdvRepository
import com.example.fiscal.NfeEngine
import org.json.JSONArray
import org.json.JSONObject
import java.io.OutputStream

// Handlers for fiscal invoices: listing them, downloading their XML, cancelling one,
// and returning the fiscal config.
class PdvWebServer(
    private val repository: PdvRepository
) {

    suspend fun handleGetFiscalInvoices(output: OutputStream) {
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
            obj.put("hasXml", invoice.xmlContent.isNotBlank())
            jsonArray.put(obj)
        }
        sendResponse(output, 200, "application/json; charset=UTF-8", jsonArray.toString())
    }

    // Finds the invoice by "id" or by access "key" from the query string.
    suspend fun handleDownloadFiscalXml(output: OutputStream, queryString: String) {
        val invoiceId = parseQueryParam(queryString, "id")?.toLongOrNull()
        val accessKey = parseQueryParam(queryString, "key")

        val fiscalInvoice = repository.getFiscalInvoicesList().find {
            (invoiceId != null && it.id == invoiceId) || (accessKey != null && it.accessKey == accessKey)
        }

        if (fiscalInvoice != null && fiscalInvoice.xmlContent.isNotBlank()) {
            val xmlBytes = fiscalInvoice.xmlContent.toByteArray(Charsets.UTF_8)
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
            val invoiceId = json.optLong("invoiceId", 0L)
            val justification = json.optString("justification", "Cancelamento solicitado pelo operador").trim()

            val fiscalInvoice = repository.getFiscalInvoicesList().find { it.id == invoiceId }
            if (fiscalInvoice == null) {
                sendResponse(output, 404, "application/json; charset=UTF-8", """{"success": false, "error": "Nota não encontrada"}""")
                return
            }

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
            sendResponse(output, 500, "application/json; charset=UTF-8", """{"success": false, "error": ${JSONObject.quote(e.message.toString())}}""")
        }
    }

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

}
