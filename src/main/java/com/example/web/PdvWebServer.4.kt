package com.example.web

import android.content.Context

import com.example.data.CompanyConfig
import com.example.data.CrediarioRecord
import com.example.data.PdvRepository
import com.example.data.Product
import com.example.data.SaleRecord
import com.example.fiscal.NfeEngine
import com.example.ui.CartItem
import com.example.util.AutoBackupManager

import java.io.OutputStream

import org.json.JSONArray
import org.json.JSONObject

class PdvWebServer(
    private val context: Context,
    private val repository: PdvRepository
) {

    // Stores a batch of sales made offline by the web client: stock, sale record,
    // credit records and optional NFC-e, then answers with the numbers assigned.
    private suspend fun handleBatchSyncSales(output: OutputStream, body: String) {
        var syncedCount = 0
        var nextSaleNumStartVal = 0
        val results = JSONArray()
        try {
            val json = JSONObject(body)
            val salesArr = json.optJSONArray("sales") ?: JSONArray()
            var company = repository.getCompanyConfigDirect() ?: CompanyConfig()
            var nextSaleNum = company.nextSaleNumber
            var nextNfeNum = company.nextNfeNumber
            nextSaleNumStartVal = nextSaleNum

            for (k in 0 until salesArr.length()) {
                val saleObj = salesArr.getJSONObject(k)
                val offlineId = saleObj.optString("offlineSaleId", "OFFLINE-$k")
                val operatorName = saleObj.optString("operatorName", "Operador Web").trim().ifEmpty { "Operador Web" }
                val method = saleObj.optString("paymentMethod", "Dinheiro").trim()
                val totalAmount = saleObj.optDouble("total", 0.0)
                val customerIdNullable = if (saleObj.has("customerId")) saleObj.optLong("customerId", 0L) else null
                val itemsArr = saleObj.optJSONArray("items") ?: JSONArray()
                val emitNfceRequested = saleObj.optBoolean("emitNfce", false) || company.autoEmitNfce
                val customerCpf = saleObj.optString("customerCpf", "").trim()
                val offlineTimestamp = saleObj.optLong("timestamp", System.currentTimeMillis())

                var serverNfeNum: Int? = null
                var serverAccessKey: String? = null

                // Vendas sem total ou sem itens são ignoradas
                if (!(totalAmount <= 0.0) && itemsArr.length() > 0) {
                    val itemsDescList = mutableListOf<String>()
                    val nfceItemsList = mutableListOf<CartItem>()

                    for (m in 0 until itemsArr.length()) {
                        val itemObj = itemsArr.getJSONObject(m)
                        val qty = itemObj.optInt("qty", 1)
                        val name = itemObj.optString("name", "Item")
                        val code = itemObj.optString("code", "").trim()
                        val price = itemObj.optDouble("price", 0.0)

                        itemsDescList.add("${qty}x $name")

                        if (emitNfceRequested) {
                            nfceItemsList.add(
                                CartItem(
                                    product = Product(
                                        code = code.ifBlank { (m + 1).toString() },
                                        name = name,
                                        salePrice = price
                                    ),
                                    quantity = qty
                                )
                            )
                        }

                        // Atualiza estoque do produto
                        if (code.isNotBlank()) {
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
                        date = offlineTimestamp,
                        items = itemsDescList.joinToString(", "),
                        total = totalAmount,
                        paymentMethod = method,
                        operatorName = operatorName
                    )
                    repository.insertSale(record)

                    // 2. Crediário (se aplicável)
                    if (method.contains("Crediário", ignoreCase = true) && customerIdNullable != null && customerIdNullable > 0) {
                        // Verifica se o cliente ainda existe
                        val customerObj = repository.getCustomersList().find { it.id == customerIdNullable }
                        if (customerObj != null) {
                            // Registra entrada do crediário
                            repository.insertCrediarioRecord(
                                CrediarioRecord(
                                    customerId = customerObj.id,
                                    customerName = customerObj.name,
                                    saleNumber = nextSaleNum,
                                    type = "compra",
                                    value = totalAmount,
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
                            val invoiceResult = NfeEngine.emitFiscalInvoice(
                                company = company,
                                items = nfceItemsList,
                                saleNumber = nextSaleNum,
                                paymentMethod = method,
                                customerCpfCnpj = customerCpf
                            )
                            if (invoiceResult.success && invoiceResult.invoice != null) {
                                val inv = invoiceResult.invoice
                                repository.insertFiscalInvoice(inv)
                                serverNfeNum = inv.number
                                serverAccessKey = inv.accessKey
                                nextNfeNum = inv.number + 1
                            }
                        } catch (e: Exception) {
                            // a venda segue sem NFC-e
                        }
                    }

                    // Prepara objeto de resposta de sincronização executada
                    val resObj = JSONObject()
                    resObj.put("offlineSaleId", offlineId)
                    resObj.put("serverSaleNumber", nextSaleNum)
                    resObj.put("total", totalAmount)
                    if (serverNfeNum != null) {
                        resObj.put("nfeNumber", serverNfeNum)
                        resObj.put("accessKey", serverAccessKey)
                    }
                    results.put(resObj)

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
                AutoBackupManager.triggerDiscreteBackup(context, repository, "web_sync")
            } catch (e: Exception) {
                // ignora
            }

            // Envia a resposta final de sucesso (HTTP 200)
            val successRes = JSONObject()
            successRes.put("success", true)
            successRes.put("syncedCount", syncedCount)
            successRes.put("nextSaleNumber", nextSaleNumStartVal + syncedCount)
            successRes.put("results", results)
            successRes.put("message", "$syncedCount venda(s) offline sincronizada(s) e gravadas com sucesso no app!")

            sendResponse(output, 200, "application/json; charset=UTF-8", successRes.toString())
        } catch (e: Exception) {
            val errRes = JSONObject()
            errRes.put("success", false)
            errRes.put("error", "Erro ao processar lote de sincronização: ${e.message}")
            sendResponse(output, 500, "application/json; charset=UTF-8", errRes.toString())
        }
    }

}
