/*
 * Models a print outcome as either success or an error message.
 */
package com.example.printer

/**
 * Print operation result.
 */
sealed class PrintResult {
    object Success : PrintResult()
    data class Error(val message: String) : PrintResult()
}
