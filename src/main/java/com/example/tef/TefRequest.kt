package com.example.tef

/**
 * Parâmetros de envio para requisição ao gerenciador TEF
 */
data class TefRequest(
    val saleNumber: Int,
    val amount: Double,
    val paymentType: TefPaymentType,
    val installments: Int = 1,
    val operatorName: String = "Operador",
    val documentNumber: String = ""
)
