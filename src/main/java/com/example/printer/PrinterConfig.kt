package com.example.printer

/**
 * Configuration settings of the printer.
 */
data class PrinterConfig(
    val connectionType: PrinterConnectionType = PrinterConnectionType.BLUETOOTH,

    // Bluetooth config
    val bluetoothAddress: String = "",
    val bluetoothName: String = "",

    // Network Wifi config
    val wifiIp: String = "",
    val wifiPort: Int = 9100,

    // Default or fallback paper widths
    val paperWidth: Int = 58, // 58mm or 80mm

    val autoPrint: Boolean = false,
    val cutPaper: Boolean = true
)
