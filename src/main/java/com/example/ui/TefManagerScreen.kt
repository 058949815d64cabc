/*
 * TEF settings editor with the list of TEF transactions below it. The fields are seeded once from
 * companyConfig and kept as local state. edited() folds them back into a copy of the config, and
 * both Save and the connection test use it, so a test runs against unsaved values. Each
 * transaction offers estorno through cancelTefTransaction with its nsu, authorization code and
 * amount, and a reprint by nsu.
 */
package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import com.example.tef.TefEngine
import com.example.tef.TefProvider
import kotlinx.coroutines.launch

/**
 * TEF settings saved with saveCompanyConfig, the TEF transactions with estorno and reprint, and a
 * connection test through the provider's client.
 */
@Composable
fun TefManagerScreen(vm: PdvViewModel, state: PdvUiState) {
    val context = LocalContext.current
    val config = state.companyConfig
    // remember has no keys, so later changes to companyConfig, even after Save, do not reseed
    // these fields while the dialog stays open.
    val enabled = remember { mutableStateOf(config.tefEnabled) }
    val provider = remember { mutableStateOf(config.tefProvider) }
    val ip = remember { mutableStateOf(config.tefServerIp) }
    // The port is held as text. edited() keeps the stored port when the text is not an integer, so
    // "" or "80a" gives config.tefServerPort.
    val port = remember { mutableStateOf(config.tefServerPort.toString()) }
    val companyCode = remember { mutableStateOf(config.tefCompanyCode) }
    val terminalId = remember { mutableStateOf(config.tefTerminalId) }
    val testResult = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    // Copies the config, so fields this screen does not edit are kept. IP, company code and
    // terminal id are trimmed, and the provider is stored as its displayName string.
    fun edited() = config.copy(
        tefEnabled = enabled.value, tefProvider = provider.value, tefServerIp = ip.value.trim(),
        tefServerPort = port.value.toIntOrNull() ?: config.tefServerPort,
        tefCompanyCode = companyCode.value.trim(), tefTerminalId = terminalId.value.trim()
    )

    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Gerenciador TEF") },
        text = {
            LazyColumn(Modifier.testTag("tef_list")) {
                item {
                    Column {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("TEF ativo")
                            Switch(enabled.value, { enabled.value = it }, Modifier.testTag("tef_enabled"))
                        }
                        // The provider is matched by displayName, so a stored tefProvider that
                        // matches no entry leaves every radio button unselected.
                        TefProvider.entries.forEach { p ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Choosing a provider overwrites the typed port with that
                                // provider's defaultPort, so a custom port has to be entered after
                                // the provider is chosen.
                                RadioButton(provider.value == p.displayName, {
                                    provider.value = p.displayName
                                    port.value = p.defaultPort.toString()
                                }, Modifier.testTag("tef_provider_${p.name}"))
                                Text(p.displayName)
                            }
                        }
                        OutlinedTextField(ip.value, { ip.value = it }, label = { Text("IP do servidor") }, modifier = Modifier.testTag("tef_ip"))
                        OutlinedTextField(port.value, { port.value = it }, label = { Text("Porta") }, modifier = Modifier.testTag("tef_port"))
                        OutlinedTextField(companyCode.value, { companyCode.value = it }, label = { Text("Código da empresa") }, modifier = Modifier.testTag("tef_company_code"))
                        OutlinedTextField(terminalId.value, { terminalId.value = it }, label = { Text("Terminal") }, modifier = Modifier.testTag("tef_terminal"))
                        Row {
                            // Sends the edited copy. The local fields stay as typed.
                            Button(onClick = { vm.saveCompanyConfig(edited()) }, modifier = Modifier.testTag("tef_save")) { Text("Salvar") }
                            // edited() is taken at click time, so the coroutine tests exactly
                            // those values even if the fields change meanwhile. Only the result's
                            // message is kept, and it replaces any earlier one.
                            TextButton(onClick = {
                                val edited = edited()
                                scope.launch { testResult.value = TefEngine.getClient(context, edited.tefProvider).testConnection(edited).message }
                            }, modifier = Modifier.testTag("tef_test")) { Text("Testar conexão") }
                        }
                        if (testResult.value.isNotEmpty()) Text(testResult.value)
                    }
                }
                // These items have no key, so Compose tracks the rows by position.
                items(state.tefTransactions) { t ->
                    Column {
                        Text("${t.status} ${formatCurrency(t.amount)} ${t.cardBrand} NSU ${t.nsu} Aut ${t.authorizationCode}")
                        Row {
                            // The estorno is sent on the first tap with the stored values. This
                            // dialog shows no status for it.
                            TextButton(onClick = { vm.cancelTefTransaction(t.nsu, t.authorizationCode, t.amount) }, modifier = Modifier.testTag("tef_reverse_${t.id}")) { Text("Estornar") }
                            TextButton(onClick = { vm.reprintTefReceipt(t.nsu) }, modifier = Modifier.testTag("tef_reprint_${t.id}")) { Text("Reimprimir") }
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
