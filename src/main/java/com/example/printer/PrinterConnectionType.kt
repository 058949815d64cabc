package com.example.printer

/**
 * Represents the connection method of the printer.
 */
enum class PrinterConnectionType {
    BLUETOOTH, NETWORK_WIFI, USB, SMARTPOS_SYSTEM
}
