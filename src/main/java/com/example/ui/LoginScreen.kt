/*
 * Keeps the chosen operator, the PIN and an error message as local state, and calls the view model
 * only when Entrar is pressed. vm.login returns whether the PIN was accepted. On false an error is
 * shown and the dialog stays open. On true this screen does nothing more, so changing the modal is
 * left to the view model. Dismiss requests are ignored and there is no cancel button.
 */
package com.example.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.data.Operator

/**
 * Login modal: pick an operator, type the PIN, vm.login; a refused PIN shows an error.
 */
@Composable
fun LoginScreen(vm: PdvViewModel, state: PdvUiState) {
    // Null until a row is tapped; pressing Entrar in that case shows the "select an operator"
    // message instead of calling login.
    var selected by remember { mutableStateOf<Operator?>(null) }
    var pin by remember { mutableStateOf("") }
    // An empty string means no error. Selecting an operator or editing the PIN clears it, so an
    // old message never sits under new input.
    var error by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = {},
        title = { Text("Acesso ao PDV") },
        text = {
            Column {
                // Capped at 200 dp so a long operator list scrolls inside the dialog instead of
                // pushing the PIN field out of view.
                LazyColumn(Modifier.heightIn(max = 200.dp)) {
                    // Rows are keyed by operator id, so ids in state.operators must be unique;
                    // Compose throws on duplicate keys in a lazy list.
                    items(state.operators, key = { it.id }) { op ->
                        Row(Modifier.fillMaxWidth().clickable { selected = op; error = "" }.testTag("operator_${op.name}"), verticalAlignment = Alignment.CenterVertically) {
                            // onClick is null so taps go to the Row's clickable. Checked state is
                            // matched by id, not by object equality.
                            RadioButton(selected = selected?.id == op.id, onClick = null)
                            Text("${op.name} (${op.role})")
                        }
                    }
                }
                OutlinedTextField(
                    value = pin,
                    onValueChange = { pin = it; error = "" },
                    label = { Text("PIN") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    modifier = Modifier.testTag("login_pin")
                )
                // A refused PIN leaves the typed PIN in the field; it is only cleared by the user
                // editing it.
                if (error.isNotBlank()) Text(error, color = MaterialTheme.colorScheme.error)
            }
        },
        confirmButton = {
            Button(
                onClick = { selected?.let { if (!vm.login(it, pin)) error = "PIN incorreto." } ?: run { error = "Selecione um operador." } },
                modifier = Modifier.testTag("login_btn")
            ) { Text("Entrar") }
        }
    )
}
