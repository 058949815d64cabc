package com.example.web

import android.content.Context
import com.example.data.CompanyConfig
import com.example.data.CrediarioRecord
import com.example.data.PdvRepository
import com.example.data.Product
import com.example.data.SaleRecord
import com.example.data.TefTransactionRecord
import com.example.fiscal.NfeEngine
import com.example.tef.TefConfirmationRequest
import com.example.tef.TefEngine
import com.example.ui.CartItem
import org.json.JSONObject
import java.io.OutputStream

class PdvWebServer(
    private val context: Context,
    private val repository: PdvRepository
) {

    private suspend fun handleSaveSale(out: OutputStream, body: String) {
        try {
            val config = repository.getCompanyConfigDirect() ?: CompanyConfig()
            val jsonBody = JSONObject(body)
            val operatorName = jsonBody.optString("operatorName", "Operador Web").trim().ifEmpty { "Operador Web" }
            val paymentMethod = jsonBody.optString("paymentMethod", "Dinheiro").trim()
            val total = jsonBody.optDouble("total", 0.0)
            val customerId = if (jsonBody.has("customerId")) jsonBody.optLong("customerId", 0L) else null
            val itemsJsonArray = jsonBody.optJSONArray("items") ?: org.json.JSONArray()
            val autoEmitNfce = jsonBody.optBoolean("emitNfce", false) || config.autoEmitNfce
            val clientCpfOrCnpj = jsonBody.optString("customerCpf", "").trim()

            if (total <= 0.0 || itemsJsonArray.length() == 0) {
                val resp = JSONObject().apply {
                    put("success", false)
                    put("error", "Venda inválida: nenhum item ou valor zerado.")
                }
                sendResponse(out, 400, "application/json; charset=UTF-8", resp.toString())
                return
            }

            val parsedItems = mutableListOf<String>()
            val cartItems = mutableListOf<CartItem>()

            for (i in 0 until itemsJsonArray.length()) {
                val obj = itemsJsonArray.getJSONObject(i)
                val qty = obj.optInt("qty", 1)
                val name = obj.optString("name", "Item")
                val code = obj.optString("code", "").trim()
                val price = obj.optDouble("price", 0.0)

                parsedItems.add("${qty}x $name")

                if (autoEmitNfce) {
                    val dummyProduct = Product(
                        code = if (code.isBlank()) (i + 1).toString() else code,
                        name = name,
                        salePrice = price
                    )
                    cartItems.add(CartItem(dummyProduct, qty))
                }

                if (code.isNotBlank()) {
                    val dbProduct = repository.getProductByCode(code)
                    if (dbProduct != null) {
                        val newStock = (dbProduct.stockQuantity - qty).coerceAtLeast(0)
                        repository.updateProduct(dbProduct.copy(stockQuantity = newStock))
                    }
                }
            }

            val itemsStr = parsedItems.joinToString(", ")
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

            val finalPaymentMethod = if (tefNsu.isNotEmpty()) {
                val brandName = if (tefCardBrand.isEmpty()) "CARTÃO" else tefCardBrand
                "TEF ($brandName - $tefPayType)"
            } else {
                paymentMethod
            }

            val saleRecord = SaleRecord(
                saleNumber = saleNum,
                dateTime = System.currentTimeMillis(),
                operator = operatorName,
                paymentMethod = finalPaymentMethod,
                totalAmount = total,
                itemsList = itemsStr
            )
            repository.insertSale(saleRecord)

            if (tefAuthCode.isNotEmpty() || tefNsu.isNotEmpty()) {
                val paymentStatus = if (tefInstallments > 1) "Parcelado" else "À Vista"
                val brand = if (tefCardBrand.isEmpty()) "CARTÃO" else tefCardBrand
                val txRecord = TefTransactionRecord(
                    saleNumber = saleNum,
                    dateTime = System.currentTimeMillis(),
                    amount = total,
                    paymentType = tefPayType,
                    installments = tefInstallments,
                    paymentStatus = paymentStatus,
                    transactionStatus = "CONFIRMADO",
                    authCode = tefAuthCode,
                    nsu = tefNsu,
                    cardBrand = brand,
                    acquirer = tefAcquirer,
                    clientReceiptText = tefClientReceipt,
                    merchantReceiptText = tefMerchantReceipt,
                    isDemo = true,
                    providerUsed = config.tefProvider,
                    operator = operatorName
                )
                repository.insertTefTransaction(txRecord)
            }

            // Registra no Crediário se aplicável
            if (paymentMethod.contains("Crediário", ignoreCase = true) && customerId != null && customerId > 0) {
                val customerList = repository.getCustomersList()
                val customer = customerList.find { it.id == customerId }
                if (customer != null) {
                    val crediarioRecord = CrediarioRecord(
                        customerId = customer.id,
                        customerName = customer.name,
                        saleNumber = saleNum,
                        type = "compra",
                        amount = total,
                        operator = operatorName
                    )
                    repository.insertCrediarioRecord(crediarioRecord)
                    // Atualiza a dívida do cliente no banco
                    repository.updateCustomer(customer.copy(currentDebt = customer.currentDebt + total))
                }
            }

            var nfNumber: Int? = null
            var nfAccessKey: String? = null
            if (autoEmitNfce) {
                try {
                    val emitResult = NfeEngine.emitFiscalInvoice(
                        config = config,
                        cartItems = cartItems,
                        saleNumber = saleNum,
                        paymentMethod = paymentMethod,
                        clientCpfOrCnpj = clientCpfOrCnpj
                    )
                    if (emitResult.success && emitResult.invoice != null) {
                        repository.insertFiscalInvoice(emitResult.invoice)
                        val updatedConfig = config.copy(
                            nextSaleNumber = saleNum + 1,
                            nextNfceNumber = emitResult.invoice.number + 1
                        )
                        repository.saveCompanyConfig(updatedConfig)
                        nfAccessKey = emitResult.invoice.accessKey
                        nfNumber = emitResult.invoice.number
                    } else {
                        val updatedConfig = config.copy(nextSaleNumber = saleNum + 1)
                        repository.saveCompanyConfig(updatedConfig)
                    }
                } catch (e: Exception) {
                    // Falha na emissão fiscal não impede o registro da venda
                    val updatedConfig = config.copy(nextSaleNumber = saleNum + 1)
                    repository.saveCompanyConfig(updatedConfig)
                }
            } else {
                val updatedConfig = config.copy(nextSaleNumber = saleNum + 1)
                repository.saveCompanyConfig(updatedConfig)
            }

            // Envia confirmação para o gateway TEF; falhas são ignoradas
            if (tefNsu.isNotEmpty()) {
                try {
                    val client = TefEngine.getClient(context, config.tefProvider)
                    client.confirmPayment(
                        config = config,
                        request = TefConfirmationRequest(
                            transactionId = tefTransId,
                            nsu = tefNsu,
                            saleNumber = saleNum,
                            confirmationStatus = "CONFIRMADA",
                            accessKey = nfAccessKey
                        )
                    )
                } catch (e: Exception) {
                    Unit
                }
            }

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
            sendResponse(
                out, 500,
                "application/json; charset=UTF-8",
                JSONObject().apply { put("success", false); put("error", "Erro ao gravar venda no banco do app: ${e.message}") }.toString()
            )
        }
    }

}
