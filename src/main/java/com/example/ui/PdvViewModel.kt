package com.example.ui

import java.text.NumberFormat
import java.util.Locale

/**
 * The pt-BR locale is used regardless of device settings, so 1234.5 yields R$ 1.234,50.
 */
fun formatCurrency(amount: Double): String {
    val locale = Locale("pt", "BR")
    val format = NumberFormat.getCurrencyInstance(locale)
    return format.format(amount)
}
