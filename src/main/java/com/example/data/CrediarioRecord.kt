/*
 * One customer credit entry in Room; the customer name is stored beside the id, and timestamp
 * defaults to construction time in milliseconds.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "crediario_records")
data class CrediarioRecord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val customerId: Long,
    val customerName: String,
    val saleNumber: Int? = null,
    val type: String,
    val amount: Double,
    val timestamp: Long = System.currentTimeMillis(),
    val notes: String = "",
    val operatorName: String = ""
)
