/*
 * Describes one delivery order as an immutable data class that ties a sale number, customer
 * contact, address, courier and money totals to a DeliveryStatus.
 */
package com.example.data

/**
 * courierId is nullable, so an order can exist with no courier assigned; deliveredAt defaults to
 * null, and both timestamps are plain strings.
 */
data class DeliveryOrder(
    val id: Long,
    val saleNumber: Int,
    val customerName: String,
    val customerPhone: String,
    val address: String,
    val neighborhood: String,
    val courierId: Long?,
    val courierName: String,
    val deliveryFee: Double,
    val orderTotal: Double,
    val paymentMethod: String,
    val status: DeliveryStatus,
    val createdAt: String,
    val deliveredAt: String? = null,
    val notes: String = ""
)
