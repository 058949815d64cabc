/*
 * Shows the company data as an editable dialog and hands the edited values to saveCompanyConfig.
 * Each field has its own state, seeded from state.companyConfig the first time the dialog
 * composes. Every field and the save button carry a test tag, so UI tests can reach them directly.
 * Dismissing the dialog or pressing Cancelar calls closeModal, and the typed values are then
 * dropped.
 */
package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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

/**
 * Company name, document, phone, address, watermark, PIX key and city, saved with
 * saveCompanyConfig.
 */
@Composable
fun CompanySettingsScreen(vm: PdvViewModel, state: PdvUiState) {
    // Read on every recomposition, but only the first read is used as a seed, because the remember
    // calls below have no keys.
    val config = state.companyConfig
    // Each field keeps its own draft, so an edit stays local until Salvar. A change to
    // companyConfig while the dialog is open does not reach these fields.
    val name = remember { mutableStateOf(config.name) }
    val doc = remember { mutableStateOf(config.doc) }
    val phone = remember { mutableStateOf(config.phone) }
    val address = remember { mutableStateOf(config.address) }
    val watermark = remember { mutableStateOf(config.watermark) }
    val pixKey = remember { mutableStateOf(config.pixKey) }
    val pixCity = remember { mutableStateOf(config.pixCity) }

    // The same closeModal call serves a tap outside the dialog, the back gesture and the Cancelar
    // button.
    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Dados da Empresa") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // Each field writes every keystroke straight into its state, so the dialog shows
                // exactly what the user typed.
                OutlinedTextField(name.value, { name.value = it }, label = { Text("Nome da empresa") }, modifier = Modifier.testTag("company_name"))
                OutlinedTextField(doc.value, { doc.value = it }, label = { Text("CNPJ / CPF") }, modifier = Modifier.testTag("company_doc"))
                OutlinedTextField(phone.value, { phone.value = it }, label = { Text("Telefone") }, modifier = Modifier.testTag("company_phone"))
                OutlinedTextField(address.value, { address.value = it }, label = { Text("Endereço") }, modifier = Modifier.testTag("company_address"))
                OutlinedTextField(watermark.value, { watermark.value = it }, label = { Text("Marca d'água") }, modifier = Modifier.testTag("company_watermark"))
                OutlinedTextField(pixKey.value, { pixKey.value = it }, label = { Text("Chave PIX") }, modifier = Modifier.testTag("company_pix_key"))
                OutlinedTextField(pixCity.value, { pixCity.value = it }, label = { Text("Cidade PIX") }, modifier = Modifier.testTag("company_pix_city"))
            }
        },
        confirmButton = {
            Button(onClick = {
                vm.saveCompanyConfig(name.value, doc.value, phone.value, address.value, watermark.value, pixKey.value, pixCity.value)
            }, modifier = Modifier.testTag("company_save")) { Text("Salvar") }
        },
        dismissButton = { TextButton(onClick = { vm.closeModal() }) { Text("Cancelar") } }
    )
}
