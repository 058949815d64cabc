/*
 * Cancels an issued invoice through NfeEngine, saving the returned record and confirming only when
 * the engine succeeds with one; otherwise it shows the engine's message.
 */
package com.example.ui

import com.example.data.FiscalInvoiceRecord
import com.example.fiscal.NfeEngine

/**
 * Cancelamento de nota fiscal emitida.
 */
suspend fun PdvViewModel.cancelFiscalInvoiceUpdate(invoice: FiscalInvoiceRecord, justification: String) {
    val cancelResult = NfeEngine.cancelFiscalInvoice(invoice, justification)
    val updatedInvoice = cancelResult.invoice
    // A success flag with a null invoice still takes the failure branch, so nothing is saved.
    if (cancelResult.success && updatedInvoice != null) {
        repository.updateFiscalInvoice(updatedInvoice)
        _feedbackMessage.value = "NFC-e #${invoice.number} cancelada com sucesso!"
    } else {
        _feedbackMessage.value = "Falha ao cancelar: ${cancelResult.message}"
    }
}
