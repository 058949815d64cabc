/*
 * One dialog serves as both the editor and the list of suppliers. The form fields are local state:
 * edit(s) loads a supplier into them, and edit(null) clears them back to an empty CNPJ form.
 * editId decides whether Save copies the stored supplier or a fresh Supplier, and the form is
 * reset after every save. Delete acts right away on its row.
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
import com.example.data.Supplier

/**
 * Supplier list with edit and delete, and a form that goes to saveSupplier.
 */
@Composable
fun SuppliersManagementScreen(vm: PdvViewModel, state: PdvUiState) {
    // Null means the form creates a new supplier. A non-null id ties the form to the row in
    // suppliersList with that id.
    val editId = remember { mutableStateOf<Long?>(null) }
    val companyName = remember { mutableStateOf("") }
    val tradeName = remember { mutableStateOf("") }
    // The toggle flips this between "CNPJ" and "CPF". edit(s) may load whatever docType the stored
    // row has.
    val docType = remember { mutableStateOf("CNPJ") }
    val docNumber = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }

    // Sets every form field in one place, and null gives the empty-form defaults. It is used to
    // start an edit, and also to reset the form after a save or after "Novo".
    fun edit(s: Supplier?) {
        editId.value = s?.id
        companyName.value = s?.companyName ?: ""
        tradeName.value = s?.tradeName ?: ""
        docType.value = s?.docType ?: "CNPJ"
        docNumber.value = s?.docNumber ?: ""
        phone.value = s?.phone ?: ""
        email.value = s?.email ?: ""
        address.value = s?.address ?: ""
    }
    // The stored row, so fields the form does not show are kept on save.
    val editing = state.suppliersList.find { it.id == editId.value }

    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Fornecedores") },
        text = {
            LazyColumn(Modifier.testTag("suppliers_list")) {
                // The form is the first lazy item, so it scrolls together with the supplier rows
                // below it.
                item {
                    Column {
                        OutlinedTextField(companyName.value, { companyName.value = it }, label = { Text("Razão social") }, modifier = Modifier.testTag("supplier_name"))
                        OutlinedTextField(tradeName.value, { tradeName.value = it }, label = { Text("Nome fantasia") }, modifier = Modifier.testTag("supplier_trade"))
                        // Switching the type leaves the typed document number unchanged.
                        TextButton(onClick = { docType.value = if (docType.value == "CNPJ") "CPF" else "CNPJ" }) { Text("Tipo: ${docType.value}") }
                        OutlinedTextField(docNumber.value, { docNumber.value = it }, label = { Text("Documento") }, modifier = Modifier.testTag("supplier_doc"))
                        OutlinedTextField(phone.value, { phone.value = it }, label = { Text("Telefone") }, modifier = Modifier.testTag("supplier_phone"))
                        OutlinedTextField(email.value, { email.value = it }, label = { Text("E-mail") }, modifier = Modifier.testTag("supplier_email"))
                        OutlinedTextField(address.value, { address.value = it }, label = { Text("Endereço") }, modifier = Modifier.testTag("supplier_address"))
                        Row {
                            // Every text field is trimmed and copied onto the base, which is the
                            // stored row or a new Supplier with an empty companyName. Fields of
                            // the stored row that the form does not show carry over, and a new
                            // record gets the constructor's default id. If the edited row has left
                            // suppliersList (for example after being deleted), editing is null and
                            // the save creates a new supplier. The form is cleared right after the
                            // call.
                            Button(onClick = {
                                vm.saveSupplier(
                                    (editing ?: Supplier(companyName = "")).copy(
                                        companyName = companyName.value.trim(), tradeName = tradeName.value.trim(), docType = docType.value,
                                        docNumber = docNumber.value.trim(), phone = phone.value.trim(), email = email.value.trim(),
                                        address = address.value.trim()
                                    )
                                )
                                edit(null)
                            }, modifier = Modifier.testTag("supplier_save")) { Text(if (editing == null) "Cadastrar" else "Salvar") }
                            // Shown only while editing. It drops any unsaved changes and returns
                            // to a new-supplier form.
                            if (editing != null) TextButton(onClick = { edit(null) }) { Text("Novo") }
                        }
                    }
                }
                // These items have no key, so Compose tracks the rows by position.
                items(state.suppliersList) { s ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(s.companyName)
                            Text("${s.docType}: ${s.docNumber} | ${s.phone}")
                        }
                        TextButton(onClick = { edit(s) }, modifier = Modifier.testTag("supplier_edit_${s.id}")) { Text("Editar") }
                        // Deletes on the first tap. If this supplier was loaded in the form, the
                        // form keeps its values.
                        TextButton(onClick = { vm.deleteSupplier(s) }, modifier = Modifier.testTag("supplier_delete_${s.id}")) { Text("Excluir") }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
