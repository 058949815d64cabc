/*
 * Stock list filter choices, each paired with its on-screen label.
 */
package com.example.ui

enum class StockFilterStatus(val label: String) {
    ALL("Todos"), LOW_STOCK("Estoque Baixo ⚠️"), OUT_OF_STOCK("Zerados 🚫"), NORMAL("Normais ✅")
}
