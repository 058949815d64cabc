/*
 * Builds the license dialog from three things read on every recomposition: the hardware id from
 * LicenseValidator, the status already held in state.licenseStatus, and details parsed from the
 * stored activation key. The key being typed lives only in local remembered state. It reaches the
 * view model only through the Ativar button, which just hands the text to saveLicenseKey, so any
 * change in status shows up here through state.
 */
package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import com.example.util.LicenseValidator

/**
 * Device id, the status of the stored key and a field for a new key, sent to saveLicenseKey.
 */
@Composable
fun LicenseManagementScreen(vm: PdvViewModel, state: PdvUiState) {
    // This is not wrapped in remember, so it is read again on every recomposition.
    val deviceId = LicenseValidator.getHardwareDeviceId(LocalContext.current)
    // Starts empty each time the dialog enters composition, so the stored key is never prefilled
    // into the field.
    val key = remember { mutableStateOf("") }
    val status = state.licenseStatus
    // When this is null, the client and expiry line below is simply left out.
    val details = LicenseValidator.parseTokenDetails(state.companyConfig.activationKey)

    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Licença") },
        text = {
            Column {
                Text("ID do aparelho: $deviceId")
                // There is no else branch, so this compiles only while Valid and Invalid are the
                // only ValidationResult cases; a new case forces a new branch here.
                Text(
                    when (status) {
                        is LicenseValidator.ValidationResult.Valid -> "Licença ativa"
                        is LicenseValidator.ValidationResult.Invalid -> "Licença inativa: ${status.reason}"
                    }
                )
                details?.let { Text("Cliente: ${it.clientId} | Expira em ${it.expirationDate} (${it.daysRemaining} dias)") }
                // The text is passed to saveLicenseKey exactly as typed, with no trimming.
                OutlinedTextField(key.value, { key.value = it }, label = { Text("Chave de licença") }, modifier = Modifier.testTag("license_key"))
            }
        },
        confirmButton = { Button(onClick = { vm.saveLicenseKey(key.value) }, modifier = Modifier.testTag("license_save")) { Text("Ativar") } },
        dismissButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
