/*
 * Dialog for a finished sale. It shows receipt.toReceiptText() and offers four actions: a
 * coroutine print to the thermal printer through vm.printerManager, system print/PDF and text
 * sharing through PrintHelper, and NFC-e emission through the view model. Only the thermal print
 * reports back to this dialog, by setting printStatus, which appears under the receipt once it is
 * non-blank.
 */
package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.example.printer.PrintResult
import kotlinx.coroutines.launch

/**
 * Receipt of a finished sale: its text, thermal print, print/share and NFC-e emission.
 */
@Composable
fun ReceiptScreen(vm: PdvViewModel, state: PdvUiState, receipt: SaleReceipt) {
    val context = LocalContext.current
    // This scope is cancelled when the dialog leaves composition, so closing the dialog cancels a
    // thermal print still running.
    val scope = rememberCoroutineScope()
    // Empty until the first thermal print finishes. It lives through recompositions but is lost
    // when the dialog leaves composition.
    var printStatus by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Venda concluída") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Text(receipt.toReceiptText(), fontFamily = FontFamily.Monospace, fontSize = 11.sp, modifier = Modifier.testTag("receiptText"))
                if (printStatus.isNotBlank()) Text(printStatus)
                Button(onClick = {
                    scope.launch {
                        // Each PrintResult case becomes one status line, and an Error shows its
                        // own message. A later print replaces the earlier status.
                        printStatus = when (val result = vm.printerManager.printReceipt(receipt)) {
                            is PrintResult.Success -> "✅ Cupom enviado para a impressora térmica!"
                            is PrintResult.Error -> "❌ ${result.message}"
                        }
                    }
                }) { Text("Imprimir na Térmica") }
                Button(onClick = { PrintHelper.printReceipt(context, receipt) }) { Text("Imprimir / PDF") }
                Button(onClick = { PrintHelper.shareReceiptText(context, receipt) }) { Text("Compartilhar") }
                // Emission is left to the view model. This dialog stays open and shows no status
                // for it.
                Button(onClick = { vm.emitNfceForReceipt(receipt) }) { Text("Emitir NFC-e") }
            }
        },
        confirmButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
