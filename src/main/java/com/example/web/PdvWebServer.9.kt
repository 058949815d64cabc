package com.example.web

import com.example.data.CompanyConfig
import com.example.data.PdvRepository
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

// Request handlers that delete a product, list sales, losses and customers, export sales
// as CSV and return the TEF configuration. parseQueryParam and sendResponse are declared
// elsewhere in this class.
class PdvWebServer(
    private val repository: PdvRepository
) {
    private suspend fun handleDeleteProduct(output: OutputStream, query: String) {
        val idStr = parseQueryParam(query, "id")
        val id = idStr?.toLongOrNull()
        if (id == null || id <= 0) {
            sendResponse(output, 400, "application/json", "{\"error\": \"ID inválido\"}")
            return
        }
        val product = repository.getProductById(id)
        if (product == null) {
            sendResponse(output, 404, "application/json", "{\"error\": \"Produto não encontrado\"}")
        } else {
            repository.deleteProduct(product)
            sendResponse(output, 200, "application/json", "{\"success\": true, \"message\": \"Produto excluído!\"}")
        }
    }

    private suspend fun handleGetSales(output: OutputStream) {
        val salesList = repository.getSalesList()
        val jsonArr = JSONArray()
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR"))
        for (s in salesList) {
            val obj = JSONObject()
            obj.put("id", s.id)
            obj.put("saleNumber", s.saleNumber)
            obj.put("dateFormatted", sdf.format(Date(s.timestamp)))
            obj.put("operatorName", s.operatorName)
            obj.put("total", s.totalAmount)
            obj.put("paymentMethod", s.paymentMethod)
            obj.put("itemsCount", if (s.itemsSummary.isBlank()) 0 else s.itemsSummary.split(",").size)
            obj.put("itemsSummary", s.itemsSummary)
            jsonArr.put(obj)
        }
        sendResponse(output, 200, "application/json; charset=UTF-8", jsonArr.toString())
    }

    private suspend fun handleGetLosses(output: OutputStream) {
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

    private suspend fun handleGetCustomers(output: OutputStream) {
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

    private suspend fun handleExportSalesCsv(output: OutputStream) {
        val salesList = repository.getSalesList()
        // Compile standard CSV file
        val csvBuilder = StringBuilder()
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR"))
        // CSV Headers
        csvBuilder.append("ID;Numero Venda;Data e Hora;Operador;Total (R$);Forma de Pagamento;Qtd Itens;Resumo dos Produtos\n")

        for (s in salesList) {
            val dateFormatted = sdf.format(Date(s.timestamp))
            val itemsCount = if (s.itemsSummary.isBlank()) 0 else s.itemsSummary.split(",").size
            // Text fields are quoted; double quotes in the summary become single quotes
            val line = "${s.id};#${String.format(Locale.US, "%04d", s.saleNumber)};\"$dateFormatted\";\"${s.operatorName}\";${String.format(Locale.US, "%.2f", s.totalAmount)};\"${s.paymentMethod}\";$itemsCount;\"${s.itemsSummary.replace("\"", "'")}\""
            csvBuilder.append("$line\n")
        }

        val headers = mapOf(
            "Content-Disposition" to "attachment; filename=\"relatorio_vendas_pdv.csv\""
        )
        sendResponse(output, 200, "text/csv; charset=UTF-8", csvBuilder.toString(), headers)
    }

    private suspend fun handleGetTefConfig(output: OutputStream) {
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
}
