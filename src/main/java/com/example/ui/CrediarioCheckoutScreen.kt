/*
 * Lets the user pick a customer to take the current sale on credit, then confirms it through
 * finishCrediarioSale. The list shows every customer, and each row is told whether that customer's
 * remaining limit covers amount. The choice is held in selectedCustomer, where id -1 means nothing
 * is picked yet. Confirming checks the limit again, and a shortfall sets errorMsg instead of
 * finishing the sale.
 */
package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.Customer

/**
 * Crediário checkout: picks the customer who takes the sale on credit. A customer with a credit
 * limit must have at least [amount] of it left.
 */
@Composable
fun CrediarioCheckoutScreen(vm: PdvViewModel, state: PdvUiState, amount: Double) {
    // id -1 stands for "no customer chosen yet"
    val selectedCustomer = remember { mutableStateOf(Customer(id = -1L, name = "")) }
    // Null hides the error line. A non-null value is shown in the error colour under the list.
    val errorMsg = remember { mutableStateOf<String?>(null) }
    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Venda no Crediário - ${formatCurrency(amount)}") },
        text = {
            Column {
                // The empty-list message sits above the LazyColumn, which still composes but shows
                // no rows.
                if (state.customersList.isEmpty()) Text("Nenhum cliente cadastrado.")
                // Caps the list at 360dp so a long customer list scrolls inside the dialog instead
                // of growing it.
                LazyColumn(Modifier.heightIn(max = 360.dp)) {
                    // Keying on id keeps each row's remembered click handler tied to its customer
                    // when the list changes order.
                    items(state.customersList, key = { it.id }) { cust ->
                        val remainingLimit = cust.creditLimit - cust.currentDebt
                        // A limit of zero or less means the customer has no cap. For example, a
                        // limit of 500 with a debt of 420 leaves 80, so an amount of 100 gives
                        // false.
                        val hasLimit = cust.creditLimit <= 0.0 || remainingLimit >= amount
                        // Remembered with cust as the key, so the same handler object is reused
                        // until that row's customer changes.
                        Card(onClick = remember(cust) { SelectCustomerFromList(cust, selectedCustomer, errorMsg) }) {
                            CustomerOption(selectedCustomer.value.id == cust.id, cust, remainingLimit, hasLimit, selectedCustomer, errorMsg)
                        }
                    }
                }
                errorMsg.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = {
            Button(enabled = selectedCustomer.value.id != -1L, onClick = {
                val cust = selectedCustomer.value
                val remainingLimit = cust.creditLimit - cust.currentDebt
                if (cust.creditLimit > 0.0 && remainingLimit < amount) {
                    errorMsg.value = "Limite de crédito insuficiente! Disponível: ${formatCurrency(remainingLimit)}"
                } else {
                    vm.finishCrediarioSale(cust)
                }
            }) { Text("Confirmar Venda") }
        },
        dismissButton = { TextButton(onClick = { vm.closeModal() }) { Text("Cancelar") } }
    )
}
