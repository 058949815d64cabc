/*
 * Immutable record of a fiscal invoice tied to a sale, holding totals, protocol data, stored XML
 * and a QR code URL.
 */
package com.example.data

/**
 * Only accessKey is required; timestamp defaults to construction time in epoch milliseconds, and
 * both cancellation fields default to null.
 */
data class FiscalInvoiceRecord(
    val id: Long = 0,
    val saleId: Long = 0,
    val saleNumber: Int = 0,
    val model: Int = 65,
    val serie: Int = 1,
    val number: Int = 1,
    val accessKey: String,
    val status: String = "AUTORIZADA",
    val protocol: String = "",
    val protocolDate: String = "",
    val customerDoc: String = "",
    val customerName: String = "",
    val totalAmount: Double = 0.0,
    val totalTaxAmount: Double = 0.0,
    val environment: Int = 2,
    val qrCodeUrl: String = "",
    val xmlContent: String = "",
    val cancellationProtocol: String? = null,
    val cancellationJustification: String? = null,
    val timestamp: Long = System.currentTimeMillis()
)
