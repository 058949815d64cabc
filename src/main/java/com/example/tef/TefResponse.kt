package com.example.tef

/**
 * Resposta transacional do Gerenciador TEF
 */
data class TefResponse(
    val success: Boolean,
    val status: String,
    val message: String,
    val nsu: String = "",
    val authorizationCode: String = "",
    val cardBrand: String = "",
    val acquirerName: String = "",
    val clientReceipt: String = "",
    val merchantReceipt: String = "",
    val transactionId: String = "",
    val timestamp: Long = System.currentTimeMillis()
)
