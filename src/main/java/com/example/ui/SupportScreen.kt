/*
 * Read-only dialog showing the build version name and code, a device id from LicenseValidator and
 * the last backup time from AutoBackupManager. Its only action closes it.
 */
package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import com.example.BuildConfig
import com.example.util.AutoBackupManager
import com.example.util.LicenseValidator

/**
 * Support info: app version, this device's id and the time of the last automatic backup.
 */
@Composable
fun SupportScreen(vm: PdvViewModel, state: PdvUiState) {
    // Both helper calls below take this context.
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Suporte") },
        text = {
            Column {
                // Both values come from the generated BuildConfig and are fixed at build time.
                Text("Versão: ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})", modifier = Modifier.testTag("support_version"))
                // This value and the backup time are fetched again on each recomposition; nothing
                // is cached here.
                Text("ID do dispositivo: ${LicenseValidator.getHardwareDeviceId(context)}", modifier = Modifier.testTag("support_device_id"))
                Text("Último backup: ${AutoBackupManager.getLastBackupFormatted(context)}", modifier = Modifier.testTag("support_backup"))
            }
        },
        confirmButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
