/*
 * Lists the four delivery states, each paired with a display label and a badge color.
 */
package com.example.data

/**
 * Each badgeColorHex packs an opaque color as 0xFF followed by six hex digits.
 */
enum class DeliveryStatus(val label: String, val badgeColorHex: Long) {
    PENDING("Pendente / Cozinha", 0xFFF59E0B),    // Amber
    IN_TRANSIT("Em Rota / Motoboy", 0xFF3B82F6), // Blue
    DELIVERED("Entregue", 0xFF10B981),           // Green
    CANCELLED("Cancelado", 0xFFEF4444)            // Red
}
