package com.example.data

/**
 * Sold items are kept only as a text summary, not as linked products.
 */
data class SaleRecord(
    val id: Long = 0,
    val saleNumber: Int,           // N° da venda
    val timestamp: Long,           // Data/Hora completa
    val operatorName: String,      // Nome do operador
    val paymentMethod: String,     // Forma de pagamento
    val totalAmount: Double,       // Valor total da venda
    val itemsSummary: String       // Resumo textual dos produtos vendidos
)
