package com.example.ui

import com.example.data.CompanyConfig
import com.example.data.SaleRecord
import com.example.fiscal.NfeEngine
import kotlinx.coroutines.CancellationException

internal suspend fun PdvViewModel.finishSale(
    currentCart: List<CartItem>,
    saleNum: Int,
    opName: String,
    payMethod: String,
    total: Double,
    isFiscalRequested: Boolean,
    company: CompanyConfig
) {
    // Register Sale
    val summary = currentCart.joinToString(", ") { "${it.qty}x ${it.product.name}" }
    val sale = SaleRecord(
        saleNumber = saleNum,
        timestamp = System.currentTimeMillis(),
        operatorName = opName,
        paymentMethod = payMethod,
        totalAmount = total,
        itemsSummary = summary
    )
    repository.insertSale(sale)
    
    // Register Fiscal Invoice if fiscal option active
    if (isFiscalRequested) {
        // The sale is already inserted at this point. Any exception from emitting or saving
        // still advances the sale counter, so the next sale never reuses saleNum. Printing runs
        // apart, so its failure cannot undo the advanced invoice number.
        try {
            val fiscalResult = NfeEngine.emitFiscalInvoice(
                company,
                currentCart,
                saleNumber = saleNum,
                paymentMethod = payMethod,
                customerDoc = _customerCpfForNfe.value.trim()
            )
            // The invoice is saved and nfeNumber advanced only when emission reports success and
            // actually returns an invoice. Otherwise only the sale counter moves.
            if (fiscalResult.success && fiscalResult.invoice != null) {
                // nfeNumber becomes the emitted invoice number plus one. For example, invoice 57
                // sets it to 58.
                val fiscalInvoice = fiscalResult.invoice
                // Save invoice
                repository.insertFiscalInvoice(fiscalInvoice)
                // Increment sale counter and nfeNumber inside company config
                repository.saveCompanyConfig(company.copy(nextSaleNumber = saleNum + 1, nextNfeNumber = fiscalInvoice.number + 1))
                // Auto print fiscal receipt if enabled
                if (printerManager.config.autoPrint) {
                    runCatching { printerManager.printFiscalDanfe(company, fiscalInvoice, currentCart) }
                }
            } else {
                // Fall back to pure sale counter update
                repository.saveCompanyConfig(company.copy(nextSaleNumber = saleNum + 1))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // On failure, still advance the sale counter, and tell the operator
            repository.saveCompanyConfig(company.copy(nextSaleNumber = saleNum + 1))
            _feedbackMessage.value = "⚠️ Venda #$saleNum gravada sem NFC-e: ${e.message}"
        }
    } else {
        // Just increment sale counter
        repository.saveCompanyConfig(company.copy(nextSaleNumber = saleNum + 1))
    }
    
    // Deduct stock
    for (item in currentCart) {
        val prod = item.product
        // Stock is clamped at zero. For example, stock 1 with qty 3 saves 0.
        val newStock = (prod.stockQuantity - item.qty).coerceAtLeast(0)
        repository.updateProduct(prod.copy(stockQuantity = newStock))
    }
}
