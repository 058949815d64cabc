/*
 * License screen states: idle, loading, success, or an error carrying its message.
 */
package com.example.ui

sealed class LicenseUiState {
    object Idle : LicenseUiState()
    object Loading : LicenseUiState()
    object Success : LicenseUiState()
    data class Error(val message: String) : LicenseUiState()
}
