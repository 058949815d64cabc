/*
 * Read-only dialog that shows whether the app's web server is running and the address to open from
 * another device on the same network, with the back-office at that base plus /backoffice. The URL
 * and the running flag are read when the dialog composes; its only button closes the modal.
 */
package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight

/**
 * Addresses of the built-in web server (browser POS and back-office) and whether it is running.
 */
@Composable
fun WebBackofficeScreen(vm: PdvViewModel, state: PdvUiState) {
    val url = vm.webServer.getWebServerUrl()
    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("PDV Web & Retaguarda") },
        text = {
            Column {
                Text(if (vm.webServer.isServerRunning) "🟢 Servidor ativo" else "🔴 Servidor parado", modifier = Modifier.testTag("web_status"))
                Text("Abra no navegador de um aparelho na mesma rede:")
                Text(url, fontWeight = FontWeight.Bold, modifier = Modifier.testTag("web_url"))
                Text("Retaguarda: $url/backoffice")
            }
        },
        confirmButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
