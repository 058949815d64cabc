/*
 * Holds one finished sale's data and turns it into plain receipt text for a thermal printer.
 * toReceiptText fills one StringBuilder from top to bottom: company header, sale header, a block
 * per cart item, then total and footer.
 */
package com.example.ui

import java.util.Locale

/**
 * Dados de uma venda finalizada no PDV, usados para gerar o comprovante.
 */
data class SaleReceipt(
    val saleNumber: Int,
    val dateFormatted: String,
    val companyName: String,
    val companyDoc: String,
    val companyPhone: String,
    val companyAddress: String,
    val operatorName: String,
    val items: List<CartItem>,
    val total: Double,
    val paymentMethod: String
) {
    /**
     * Gera o texto do comprovante formatado para cupom térmico.
     */
    fun toReceiptText(): String {
        val sb = StringBuilder()
        sb.appendLine("================================")
        sb.appendLine(companyName.uppercase())
        // A blank document, address or phone is left out entirely rather than printed with an
        // empty value.
        if (companyDoc.isNotBlank()) sb.appendLine("CNPJ/CPF: $companyDoc")
        if (companyAddress.isNotBlank()) sb.appendLine(companyAddress)
        if (companyPhone.isNotBlank()) sb.appendLine("TEL: $companyPhone")
        sb.appendLine("================================")
        sb.appendLine("COMPROVANTE NÃO FISCAL")
        // Locale.US keeps the digits plain on any device, and %04d zero-pads, so sale 7 prints as
        // 0007 while 12345 stays 12345.
        sb.appendLine("VENDA #${String.format(Locale.US, "%04d", saleNumber)} | $dateFormatted")
        sb.appendLine("OPERADOR: $operatorName")
        sb.appendLine("--------------------------------")
        // Each item takes two lines: the quantity and name, then the unit price and line total
        // indented below.
        items.forEach { item ->
            val linePrice = formatCurrency(item.total)
            sb.appendLine("${item.qty}x ${item.product.name}")
            sb.appendLine("    ${formatCurrency(item.product.price)} un   -> $linePrice")
        }
        sb.appendLine("--------------------------------")
        // The total is printed from the field as passed, not summed from the items.
        sb.appendLine("TOTAL: ${formatCurrency(total)}")
        sb.appendLine("FORMA PGTO: $paymentMethod")
        sb.appendLine("================================")
        sb.appendLine("Obrigado pela preferência!")
        sb.appendLine("SISTEMA EMISSOR: PDV EXEMPLO")
        sb.appendLine("================================")
        return sb.toString()
    }
}
