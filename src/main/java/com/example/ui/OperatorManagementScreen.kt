/*
 * The add form is the first item of the LazyColumn and the operator rows follow it, so the form
 * scrolls away with the list. Saving passes the raw name, role and PIN to saveOperator. It then
 * empties name and PIN but keeps the role, ready for another operator with the same profile. The
 * list is read from state.operators, so it changes only when the view model updates state.
 */
package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/**
 * Operator list with delete (deleteOperator), and name, role and PIN for saveOperator.
 */
@Composable
fun OperatorManagementScreen(vm: PdvViewModel, state: PdvUiState) {
    // The order matters because the role button cycles through this list.
    val roles = listOf("Operador", "Gerente", "Admin")
    val name = remember { mutableStateOf("") }
    val role = remember { mutableStateOf(roles[0]) }
    val pin = remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Operadores") },
        text = {
            LazyColumn(Modifier.testTag("operators_list")) {
                item {
                    Column {
                        OutlinedTextField(name.value, { name.value = it }, label = { Text("Nome") }, modifier = Modifier.testTag("operator_name"))
                        // Cycles Operador → Gerente → Admin → Operador; from index 2 it goes to
                        // (2+1) % 3 = 0. role only ever holds entries of this list, because it
                        // starts at roles[0] and is changed only here.
                        TextButton(onClick = { role.value = roles[(roles.indexOf(role.value) + 1) % roles.size] }) { Text("Perfil: ${role.value}") }
                        // The PIN is passed to saveOperator exactly as typed, with no trimming.
                        OutlinedTextField(pin.value, { pin.value = it }, label = { Text("PIN") }, modifier = Modifier.testTag("operator_pin"))
                        Button(onClick = {
                            vm.saveOperator(name.value, role.value, pin.value)
                            name.value = ""
                            pin.value = ""
                        }, modifier = Modifier.testTag("operator_save")) { Text("Cadastrar") }
                    }
                }
                // No key is given, so operator rows are tracked by their position after the form
                // item.
                items(state.operators) { op ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("${op.name} (${op.role})", Modifier.weight(1f))
                        // The whole Operator object is passed to deleteOperator, not just its id.
                        TextButton(onClick = { vm.deleteOperator(op) }, modifier = Modifier.testTag("operator_delete_${op.id}")) { Text("Excluir") }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
