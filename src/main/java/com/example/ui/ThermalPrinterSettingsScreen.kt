/*
 * Dialog for editing the thermal printer settings. The stored PrinterConfig is read once into
 * separate state holders; the controls change only those holders, and config() merges them back
 * onto the stored copy. Nothing reaches PrinterManager until Salvar calls saveConfig and closes
 * the modal, while dismissing or Cancelar closes without saving. The test button prints with the
 * unsaved edits, running printTestPageAction in a coroutine tied to this composable and sharing
 * the busy flag and status text with it.
 */
package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.platform.testTag
import com.example.printer.PrinterConnectionType
import kotlinx.coroutines.launch

/**
 * Printer connection (Bluetooth device, USB, network IP/port), paper width, auto print and cut,
 * saved in PrinterManager's preferences; the test page goes through printTestPageAction.
 */
@Composable
fun ThermalPrinterSettingsScreen(vm: PdvViewModel, state: PdvUiState) {
    val printerManager = vm.printerManager
    // Remembered without keys, so getConfig runs when the dialog enters composition and is not
    // read again while it stays composed.
    val saved = remember { printerManager.getConfig() }
    val type = remember { mutableStateOf(saved.connectionType) }
    val btAddress = remember { mutableStateOf(saved.bluetoothAddress) }
    val btName = remember { mutableStateOf(saved.bluetoothName) }
    val ip = remember { mutableStateOf(saved.wifiIp) }
    // The port is kept as text so the field can hold any input; config() turns it back into a
    // number.
    val port = remember { mutableStateOf(saved.wifiPort.toString()) }
    val paperWidth = remember { mutableStateOf(saved.paperWidth) }
    val autoPrint = remember { mutableStateOf(saved.autoPrint) }
    val cutPaper = remember { mutableStateOf(saved.cutPaper) }
    // Both holders are passed to printTestPageAction, which can change them from its coroutine;
    // the flag disables the test button and the text is shown below it.
    val isPrintingTest = remember { mutableStateOf(false) }
    val testStatus = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    // Starting from saved keeps any field this dialog does not edit. A port that is not a whole
    // number falls back to the stored one: "9100" gives 9100, while "91a" or "" gives
    // saved.wifiPort.
    fun config() = saved.copy(
        connectionType = type.value, bluetoothAddress = btAddress.value, bluetoothName = btName.value,
        wifiIp = ip.value, wifiPort = port.value.toIntOrNull() ?: saved.wifiPort, paperWidth = paperWidth.value,
        autoPrint = autoPrint.value, cutPaper = cutPaper.value
    )

    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Impressora Térmica") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                PrinterConnectionType.entries.forEach { t ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Choosing a type only changes local state; the test tag carries the enum
                        // name, for example printer_type_USB.
                        RadioButton(type.value == t, { type.value = t }, Modifier.testTag("printer_type_${t.name}"))
                        Text(t.name)
                    }
                }
                when (type.value) {
                    // Bonded devices are queried each time this branch recomposes; tapping one
                    // stores both its address and its name.
                    PrinterConnectionType.BLUETOOTH -> printerManager.getBondedBluetoothDevices().forEach { d ->
                        TextButton(onClick = { btAddress.value = d.address; btName.value = d.name }) {
                            Text("${if (d.address == btAddress.value) "● " else ""}${d.name} (${d.address})")
                        }
                    }
                    // USB printers are only listed as text; nothing here selects one.
                    PrinterConnectionType.USB -> printerManager.getUsbPrintersList().forEach { Text(it) }
                    PrinterConnectionType.NETWORK_WIFI -> {
                        OutlinedTextField(ip.value, { ip.value = it }, label = { Text("IP") }, modifier = Modifier.testTag("printer_ip"))
                        OutlinedTextField(port.value, { port.value = it }, label = { Text("Porta") }, modifier = Modifier.testTag("printer_port"))
                    }
                    PrinterConnectionType.SMARTPOS_SYSTEM -> {}
                }
                // Toggles between the two widths; any stored width other than 58, such as 76,
                // becomes 58 on the first tap.
                TextButton(onClick = { paperWidth.value = if (paperWidth.value == 58) 80 else 58 }) { Text("Bobina: ${paperWidth.value} mm") }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Impressão automática")
                    Switch(autoPrint.value, { autoPrint.value = it })
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Cortar papel")
                    Switch(cutPaper.value, { cutPaper.value = it })
                }
                // The flag is set before launching, so the button shows as disabled from the next
                // recomposition.
                Button(onClick = {
                    isPrintingTest.value = true
                    scope.launch {
                        printTestPageAction(printerManager, config(), state.companyConfig.name, state.companyConfig.doc, isPrintingTest, testStatus)
                    }
                }, enabled = !isPrintingTest.value, modifier = Modifier.testTag("printer_test")) { Text("Imprimir página de teste") }
                // The status line appears only once some text has been written to it.
                if (testStatus.value.isNotEmpty()) Text(testStatus.value)
            }
        },
        confirmButton = {
            Button(onClick = {
                printerManager.saveConfig(config())
                vm.closeModal()
            }, modifier = Modifier.testTag("printer_save")) { Text("Salvar") }
        },
        dismissButton = { TextButton(onClick = { vm.closeModal() }) { Text("Cancelar") } }
    )
}
