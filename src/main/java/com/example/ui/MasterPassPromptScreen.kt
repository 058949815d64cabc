/*
 * Passes the typed text and the pending action to vm.verifyMasterPassword, which returns whether
 * the password was accepted. On false the dialog stays open and shows an error. On true this
 * screen does nothing itself, so carrying out the action and closing the dialog are left to the
 * view model. Cancel and an outside dismissal call only closeModal.
 */
package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.PasswordVisualTransformation

/**
 * Master password prompt for a protected action: vm.verifyMasterPassword runs it when accepted.
 */
@Composable
fun MasterPassPromptScreen(vm: PdvViewModel, state: PdvUiState, action: PendingMasterAction) {
    // Held in local remembered state, so each time the prompt enters composition the password
    // starts empty.
    var pass by remember { mutableStateOf("") }
    // Cleared on every keystroke, so the error only ever describes the most recent attempt.
    var error by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Autorização Master") },
        text = {
            Column {
                // Which passwords and PINs are accepted is decided inside verifyMasterPassword,
                // not on this screen.
                Text("Senha master ou PIN de Admin/Gerente:")
                OutlinedTextField(
                    value = pass,
                    onValueChange = { pass = it; error = "" },
                    label = { Text("Senha") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    modifier = Modifier.testTag("master_pass")
                )
                if (error.isNotBlank()) Text(error, color = MaterialTheme.colorScheme.error)
            }
        },
        confirmButton = {
            Button(onClick = { if (!vm.verifyMasterPassword(pass, action)) error = "Senha incorreta." }, modifier = Modifier.testTag("master_pass_btn")) { Text("Autorizar") }
        },
        dismissButton = { TextButton(onClick = { vm.closeModal() }) { Text("Cancelar") } }
    )
}
