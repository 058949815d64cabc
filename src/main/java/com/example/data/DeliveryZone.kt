/*
 * Immutable value pairing a delivery area's fee with its estimated minutes.
 */
package com.example.data

data class DeliveryZone(
    val id: Long,
    val name: String,
    val fee: Double,
    val estimatedMinutes: Int
)
