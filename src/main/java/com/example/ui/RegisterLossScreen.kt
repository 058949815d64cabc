/*
 * Collects a loss quantity and a reason for one product, passes them to vm.registerLoss and then
 * closes. Both fields start fresh each time the dialog enters composition, with quantity "1" and
 * an empty reason.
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
import androidx.compose.ui.platform.testTag
import com.example.data.Product

/**
 * Quantity and reason of a stock loss for one product, sent to registerLoss.
 */
@Composable
fun RegisterLossScreen(vm: PdvViewModel, state: PdvUiState, product: Product) {
    // Held as text so the field can show partial or non-numeric input while the user types.
    val quantity = remember { mutableStateOf("1") }
    val reason = remember { mutableStateOf("") }

    // On confirm, text that is not an integer (for example "" or "2,5") is sent as 0. The modal is
    // closed right after the call, whatever registerLoss does with the value.
    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Registrar Perda") },
        text = {
            Column {
                // The stock shown comes from the product argument, not from state.
                Text("${product.name} (estoque: ${product.stockQuantity})")
                OutlinedTextField(quantity.value, { quantity.value = it }, label = { Text("Quantidade") }, modifier = Modifier.testTag("loss_qty"))
                OutlinedTextField(reason.value, { reason.value = it }, label = { Text("Motivo") }, modifier = Modifier.testTag("loss_reason"))
            }
        },
        confirmButton = {
            Button(onClick = {
                vm.registerLoss(product, quantity.value.toIntOrNull() ?: 0, reason.value)
                vm.closeModal()
            }, modifier = Modifier.testTag("loss_save")) { Text("Registrar") }
        },
        dismissButton = { TextButton(onClick = { vm.closeModal() }) { Text("Cancelar") } }
    )
}
