package com.example.ui

import com.example.data.CompanyConfig
import com.example.data.SaleRecord
import com.example.data.TefTransactionRecord
import com.example.fiscal.NfeEngine
import com.example.tef.TefConfirmationRequest
import com.example.tef.TefEngine
import com.example.tef.TefRequest
import com.example.tef.TefResponse

/**
 * Finaliza a venda via TEF:
 * 1. Registra a venda local
 * 2. Registra a transação TEF local
 * 3. Emite NF-e (se requestada) e atualiza a numeração
 * 4. Chama confirmPayment no sistema TEF com os dados da transação e a chave da NF-e
 * 5. Imprime os cupons do cliente e do lojista conforme configuração
 * 6. Atualiza o estoque dos produtos
 */
internal suspend fun PdvViewModel.finalizeTefSale(
    currentCart: List<CartItem>,
    saleNum: Int,
    opName: String,
    payMethod: String,
    total: Double,
    tefRequest: TefRequest,
    tefResponse: TefResponse,
    company: CompanyConfig,
    isFiscalRequested: Boolean,
) {
    // 1. Registra a venda local
    val itemsSummary = currentCart.joinToString(", ") { "${it.qty}x ${it.product.name}" }
    repository.insertSale(SaleRecord(saleNumber = saleNum, timestamp = System.currentTimeMillis(), operatorName = opName, paymentMethod = payMethod, totalAmount = total, itemsSummary = itemsSummary))

    // 2. Registra a transação TEF local
    repository.insertTefTransaction(
        TefTransactionRecord(
            saleNumber = saleNum,
            timestamp = System.currentTimeMillis(),
            amount = total,
            paymentType = tefRequest.paymentType.label,
            installments = tefRequest.installments,
            installmentType = if (tefRequest.installments > 1) "Parcelado" else "À Vista",
            status = "CONFIRMADO",
            authorizationCode = tefResponse.authorizationCode,
            nsu = tefResponse.nsu,
            cardBrand = tefResponse.cardBrand,
            acquirerName = tefResponse.acquirerName,
            clientReceipt = tefResponse.clientReceipt,
            merchantReceipt = tefResponse.merchantReceipt,
            confirmed = true,
            provider = company.tefProvider,
            operatorName = opName
        )
    )

    // 3. Emite NF-e (se requestada) ou apenas incrementa número da venda
    var nfeKeyForConfirm: String? = null
    if (!isFiscalRequested) {
        // Without a fiscal request, only the sale number advances and the NF-e numbering is left
        // unchanged.
        repository.saveCompanyConfig(company.copy(nextSaleNumber = saleNum + 1))
    } else {
        try {
            val invAttempt = NfeEngine.emitFiscalInvoice(
                company,
                currentCart,
                saleNumber = saleNum,
                paymentMethod = payMethod,
                customerDoc = _customerCpfForNfe.value.trim()
            )
            if (invAttempt.success && invAttempt.invoice != null) {
                val inv = invAttempt.invoice
                nfeKeyForConfirm = inv.accessKey
                repository.insertFiscalInvoice(inv)
                // Both counters advance only after a successful invoice. The next NF-e number
                // comes from the issued one, so invoice 120 sets it to 121.
                repository.saveCompanyConfig(company.copy(nextSaleNumber = saleNum + 1, nextNfeNumber = inv.number + 1))
                if (printerManager.config.autoPrint) {
                    // Printing runs apart, so its failure cannot undo the advanced invoice number.
                    runCatching { printerManager.printFiscalDanfe(company, inv, currentCart) }
                }
            } else {
                // If emission fails or returns no invoice, only the sale number advances. The NF-e
                // number stays unchanged and the key stays null.
                repository.saveCompanyConfig(company.copy(nextSaleNumber = saleNum + 1))
            }
        } catch (e: Exception) {
            // Any exception during emission still advances the sale number, so the number is not
            // reused, and the TEF confirmation goes out without an NF-e key.
            repository.saveCompanyConfig(company.copy(nextSaleNumber = saleNum + 1))
        }
    }

    // 4. Confirma pagamento no sistema TEF
    val confirmed = try {
        val client = TefEngine.getClient(getApplication(), company.tefProvider)
        val confirmReq = TefConfirmationRequest(
            transactionId = tefResponse.transactionId,
            nsu = tefResponse.nsu,
            saleNumber = saleNum,
            status = "CONFIRMADA",
            nfeAccessKey = nfeKeyForConfirm
        )
        // The local sale and TEF records were already saved as confirmed. A failure here marks
        // the TEF record pending and tells the operator; printing and stock updates still run.
        client.confirmPayment(company, confirmReq)
    } catch (_: Exception) { false }
    if (!confirmed) {
        repository.getTefTransactionBySaleNumber(saleNum)?.let { repository.updateTefTransaction(it.copy(status = "PENDENTE", confirmed = false)) }
        _feedbackMessage.value = "⚠️ A confirmação TEF da venda #$saleNum (NSU ${tefResponse.nsu}) falhou: confira a transação no Gerenciador TEF."
    }

    // 5. Imprime cupons TEF conforme configuração
    // A blank receipt is skipped even when printing it is enabled.
    if (company.tefPrintClientReceipt && tefResponse.clientReceipt.isNotBlank()) {
        printerManager.printRawText(tefResponse.clientReceipt)
    }
    if (company.tefPrintMerchantReceipt && tefResponse.merchantReceipt.isNotBlank()) {
        printerManager.printRawText(tefResponse.merchantReceipt)
    }

    // 6. Atualiza estoque dos produtos
    for (item in currentCart) {
        // Stock never goes below zero. For example, 2 in stock with 5 sold gives 0, not -3.
        val newQty = (item.product.stockQuantity - item.qty).coerceAtLeast(0)
        repository.updateProduct(item.product.copy(stockQuantity = newQty))
    }
}
