/*
 * Lists the issued NFC-e invoices, where each row opens its DANFE or starts a cancellation. The
 * cancelling and justification states drive a small inline form: choosing an invoice fills
 * cancelling and clears the justification, and the form then appears under the list. Confirming
 * passes the invoice and the typed text to cancelFiscalInvoice, then hides the form again. Closing
 * the dialog drops any cancellation in progress.
 */
package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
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
import androidx.compose.ui.unit.dp
import com.example.data.FiscalInvoiceRecord

/**
 * Issued NFC-e list: opens an invoice's DANFE, or cancels it with a justification.
 */
@Composable
fun FiscalManagerScreen(vm: PdvViewModel, state: PdvUiState) {
    // Holds the invoice chosen for cancellation. Null hides the justification form.
    var cancelling by remember { mutableStateOf<FiscalInvoiceRecord?>(null) }
    var justification by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Gerenciador Fiscal NFC-e") },
        text = {
            Column {
                // Shown above the list, which stays empty when there are no invoices.
                if (state.fiscalInvoices.isEmpty()) Text("Nenhuma NFC-e emitida.")
                // Caps the list at 300dp so the cancellation form below it stays in view.
                LazyColumn(Modifier.heightIn(max = 300.dp)) {
                    // Keying on id keeps each row's state with its invoice when the list updates.
                    items(state.fiscalInvoices, key = { it.id }) { inv ->
                        Column {
                            Text("NFC-e #${inv.number} | Venda #${inv.saleNumber} | ${formatCurrency(inv.totalAmount)} | ${inv.status}")
                            Row {
                                TextButton(onClick = { vm.openFiscalDanfe(inv) }) { Text("DANFE") }
                                // Choosing another invoice discards any justification typed for
                                // the previous one.
                                TextButton(onClick = { cancelling = inv; justification = "" }) { Text("Cancelar NFC-e #${inv.number}") }
                            }
                        }
                    }
                }
                // The let binds a stable inv, so the confirm click sends the invoice that was
                // chosen even if cancelling changes later.
                cancelling?.let { inv ->
                    OutlinedTextField(
                        value = justification,
                        onValueChange = { justification = it },
                        label = { Text("Justificativa (mín. 15 caracteres)") },
                        modifier = Modifier.testTag("cancelJustification")
                    )
                    // The justification is sent exactly as typed, and the form hides right after
                    // the call.
                    Button(onClick = { vm.cancelFiscalInvoice(inv, justification); cancelling = null }) { Text("Confirmar Cancelamento") }
                }
            }
        },
        confirmButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
