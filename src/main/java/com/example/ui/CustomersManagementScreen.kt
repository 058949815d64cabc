/*
 * Runs customer management in one dialog: a form at the top, then a row for each customer with
 * edit and delete. editId chooses the mode. Null means the form creates a customer, and an id
 * means it edits the matching entry in state.customersList. The local edit function loads a
 * customer into the form, or clears the form when given null. Saving builds a Customer and passes
 * it to saveCustomer, then resets the form. While a customer is being edited, a payment field
 * passes an amount to registerCrediarioPayment.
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
import com.example.data.Customer

/**
 * Customer list with edit and delete, a form that goes to saveCustomer, and a crediário payment
 * for the customer being edited.
 */
@Composable
fun CustomersManagementScreen(vm: PdvViewModel, state: PdvUiState) {
    // The lookup that follows runs on every recomposition. If the edited customer leaves the list,
    // editing becomes null and the form falls back to Cadastrar while keeping the typed values.
    val editId = remember { mutableStateOf<Long?>(null) }
    val name = remember { mutableStateOf("") }
    val docType = remember { mutableStateOf("CPF") }
    val docNumber = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }
    val creditLimit = remember { mutableStateOf("") }
    val payment = remember { mutableStateOf("") }

    // Always clears payment, so an amount typed for one customer never carries over to another.
    fun edit(c: Customer?) {
        editId.value = c?.id
        name.value = c?.name ?: ""
        docType.value = c?.docType ?: "CPF"
        docNumber.value = c?.docNumber ?: ""
        phone.value = c?.phone ?: ""
        email.value = c?.email ?: ""
        address.value = c?.address ?: ""
        // The limit becomes its Double text, so 500.0 shows as "500.0". A customer with no value
        // gets an empty field.
        creditLimit.value = c?.creditLimit?.toString() ?: ""
        payment.value = ""
    }
    // The stored row, so fields the form does not show (such as the debt) are kept on save.
    val editing = state.customersList.find { it.id == editId.value }

    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Clientes") },
        text = {
            LazyColumn(Modifier.testTag("customers_list")) {
                // The form is the first lazy item, so it scrolls away together with the customer
                // rows.
                item {
                    Column {
                        OutlinedTextField(name.value, { name.value = it }, label = { Text("Nome") }, modifier = Modifier.testTag("customer_name"))
                        // Each tap flips the document type between CPF and CNPJ. No other value
                        // can be reached here.
                        TextButton(onClick = { docType.value = if (docType.value == "CPF") "CNPJ" else "CPF" }) { Text("Tipo: ${docType.value}") }
                        OutlinedTextField(docNumber.value, { docNumber.value = it }, label = { Text("Documento") }, modifier = Modifier.testTag("customer_doc"))
                        OutlinedTextField(phone.value, { phone.value = it }, label = { Text("Telefone") }, modifier = Modifier.testTag("customer_phone"))
                        OutlinedTextField(email.value, { email.value = it }, label = { Text("E-mail") }, modifier = Modifier.testTag("customer_email"))
                        OutlinedTextField(address.value, { address.value = it }, label = { Text("Endereço") }, modifier = Modifier.testTag("customer_address"))
                        OutlinedTextField(creditLimit.value, { creditLimit.value = it }, label = { Text("Limite de crédito") }, modifier = Modifier.testTag("customer_limit"))
                        Row {
                            // Text fields are trimmed and the limit is parsed after turning a
                            // comma into a dot. "150,5" gives 150.5, but "1.234,56" becomes
                            // "1.234.56", which fails to parse and saves 0.0. Copying from editing
                            // keeps fields the form does not show. After the call, edit(null)
                            // resets the form whatever the outcome.
                            Button(onClick = {
                                vm.saveCustomer(
                                    (editing ?: Customer(name = "")).copy(
                                        name = name.value.trim(), docType = docType.value, docNumber = docNumber.value.trim(),
                                        phone = phone.value.trim(), email = email.value.trim(), address = address.value.trim(),
                                        creditLimit = creditLimit.value.replace(',', '.').toDoubleOrNull() ?: 0.0
                                    )
                                )
                                edit(null)
                            }, modifier = Modifier.testTag("customer_save")) { Text(if (editing == null) "Cadastrar" else "Salvar") }
                            // Novo only clears the form back to create mode. It leaves the stored
                            // customer unchanged.
                            if (editing != null) TextButton(onClick = { edit(null) }) { Text("Novo") }
                        }
                        // Debt and payment controls appear only when editId matches a listed
                        // customer.
                        if (editing != null) {
                            Text("Dívida: ${formatCurrency(editing.currentDebt)}")
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                OutlinedTextField(payment.value, { payment.value = it }, label = { Text("Pagamento") }, modifier = Modifier.weight(1f).testTag("customer_payment"))
                                // The amount is parsed the same way as the limit, so empty or
                                // invalid text sends 0.0. The third argument is always an empty
                                // string.
                                Button(onClick = {
                                    vm.registerCrediarioPayment(editing, payment.value.replace(',', '.').toDoubleOrNull() ?: 0.0, "")
                                    payment.value = ""
                                }) { Text("Receber") }
                            }
                        }
                    }
                }
                // Rows have no key, so Compose tracks them by position.
                items(state.customersList) { c ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(c.name)
                            Text("${c.docType}: ${c.docNumber} | Dívida: ${formatCurrency(c.currentDebt)}")
                        }
                        // Loads this customer into the form above, which switches the save button
                        // to Salvar.
                        TextButton(onClick = { edit(c) }, modifier = Modifier.testTag("customer_edit_${c.id}")) { Text("Editar") }
                        // Calls deleteCustomer straight away, with no confirmation step in this
                        // screen.
                        TextButton(onClick = { vm.deleteCustomer(c) }, modifier = Modifier.testTag("customer_delete_${c.id}")) { Text("Excluir") }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
