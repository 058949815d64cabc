package com.example.data

/**
 * Entidade que representa uma transação TEF realizada e seu status.
 */
data class TefTransactionRecord(
    val id: Long = 0,
    val saleNumber: Int,
    val timestamp: Long = System.currentTimeMillis(),
    val amount: Double,
    val paymentType: String,
    val installments: Int = 1,
    val installmentType: String = "À Vista",
    val status: String,
    val authorizationCode: String = "",
    val nsu: String = "",
    val cardBrand: String = "",
    val acquirerName: String = "",
    val clientReceipt: String = "",
    val merchantReceipt: String = "",
    val confirmed: Boolean = false,
    val provider: String = "SiTef",
    val operatorName: String = "Operador"
)
