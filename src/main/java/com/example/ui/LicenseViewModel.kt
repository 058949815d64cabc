/*
 * Validates license keys with LicenseValidator against a device id, saves accepted keys through
 * LicenseStorageManager, and publishes progress as a LicenseUiState flow. Each validation runs in
 * viewModelScope, sets Loading first, and then ends in Success or Error. The device id defaults to
 * the hardware id at call time. Checking the saved key yields Idle when nothing is stored, and a
 * saved key that no longer validates is cleared.
 */
package com.example.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.util.LicenseStorageManager
import com.example.util.LicenseValidator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LicenseViewModel(application: Application) : AndroidViewModel(application) {

    private val storageManager = LicenseStorageManager(application)

    private val _uiState = MutableStateFlow<LicenseUiState>(LicenseUiState.Idle)
    /**
     * Read-only view for observers; only this class writes the state.
     */
    val uiState: StateFlow<LicenseUiState> = _uiState

    /**
     * Valida a chave de licença digitada ou colada pelo usuário e, se válida, a salva.
     */
    fun validarESalvarLicenca(
        chaveInput: String,
        targetDeviceId: String = LicenseValidator.getHardwareDeviceId(getApplication())
    ) {
        viewModelScope.launch {
            // Blank input is rejected before Loading, so the state goes straight from its previous
            // value to Error.
            if (chaveInput.isBlank()) {
                _uiState.value = LicenseUiState.Error("Digite ou cole a chave de licença.")
                return@launch
            }

            _uiState.value = LicenseUiState.Loading

            when (val result = LicenseValidator.validateLicense(chaveInput, targetDeviceId)) {
                is LicenseValidator.ValidationResult.Valid -> {
                    // The raw input is saved only after it validates for targetDeviceId, so
                    // storage never gets a rejected key from this path.
                    storageManager.saveLicenseToken(chaveInput)
                    _uiState.value = LicenseUiState.Success
                }
                is LicenseValidator.ValidationResult.Invalid -> {
                    _uiState.value = LicenseUiState.Error(result.reason)
                }
            }
        }
    }

    /**
     * Verifica se há uma licença gravada e se ela ainda é válida; caso contrário, a remove.
     */
    fun verificarLicencaSalva(
        targetDeviceId: String = LicenseValidator.getHardwareDeviceId(getApplication())
    ) {
        viewModelScope.launch {
            val licencaSalva = storageManager.getLicenseToken()
            if (licencaSalva.isNullOrEmpty()) {
                _uiState.value = LicenseUiState.Idle
                return@launch
            }

            _uiState.value = LicenseUiState.Loading
            when (val result = LicenseValidator.validateLicense(licencaSalva, targetDeviceId)) {
                is LicenseValidator.ValidationResult.Valid -> {
                    _uiState.value = LicenseUiState.Success
                }
                is LicenseValidator.ValidationResult.Invalid -> {
                    // Clearing the key here means the next check finds nothing and reports Idle
                    // instead of repeating this error.
                    storageManager.clearLicense()
                    _uiState.value = LicenseUiState.Error("Sua licença expirou: ${result.reason}")
                }
            }
        }
    }

    /**
     * Reads storage directly, without validating the key or touching uiState.
     */
    fun getSavedLicenseToken(): String? = storageManager.getLicenseToken()
}
