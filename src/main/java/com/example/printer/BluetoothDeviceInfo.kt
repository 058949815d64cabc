package com.example.printer

/**
 * Nome e endereço de um dispositivo Bluetooth.
 */
data class BluetoothDeviceInfo(
    val name: String,
    val address: String
)
