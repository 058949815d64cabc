/*
 * Carries the identifiers and the outcome that a client sends to confirm a completed transaction.
 */
package com.example.tef

data class TefConfirmationRequest(
    val transactionId: String,
    val nsu: String,
    val saleNumber: Int,
    val status: String,
    val nfeAccessKey: String? = null
)
