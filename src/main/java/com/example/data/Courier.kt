/*
 * Room row for a courier; id has no default, so callers must pass one, and 0 lets Room generate
 * it.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "couriers")
data class Courier(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val name: String,
    val phone: String,
    val vehicleType: String = "Moto",
    val feePerDelivery: Double = 6.0, // Valor de repasse por corrida
    val isActive: Boolean = true
)
