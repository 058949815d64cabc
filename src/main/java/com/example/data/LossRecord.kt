/*
 * Immutable entry for a product quantity written off, with its cost price, operator and reason.
 */
package com.example.data

data class LossRecord(
    val id: Long = 0,
    val productName: String,
    val productCode: String,
    val quantity: Int,
    val costPrice: Double,
    val timestamp: Long,
    val operatorName: String,
    val reason: String
)
