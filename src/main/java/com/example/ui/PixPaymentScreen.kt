/*
 * Shows a PIX charge for one sale: the payload is built from the company config and the amount,
 * then shown both as copyable text and as a QR image URL. Confirming switches the modal to the
 * receipt for the same SaleReceipt. Closing or dismissing only calls closeModal, so nothing about
 * the sale is recorded here.
 */
package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * PIX charge: the EMV payload ("copia e cola") built from the company's PIX key and its QR code URL.
 */
@Composable
fun PixPaymentScreen(vm: PdvViewModel, state: PdvUiState, amount: Double, receipt: SaleReceipt) {
    val config = state.companyConfig
    // Keyed on config and amount, so the payload is rebuilt only when one of them changes, not on
    // every recomposition.
    val payload = remember(config, amount) { PixHelper.generatePixPayload(config.pixKey, config.name, config.pixCity, amount) }
    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Pagamento PIX") },
        text = {
            Column {
                Text(formatCurrency(amount), fontWeight = FontWeight.Bold, fontSize = 20.sp)
                Text("PIX Copia e Cola:")
                Text(payload, fontSize = 11.sp, modifier = Modifier.testTag("pixPayload"))
                // The URL is computed from the same payload string shown above.
                Text("QR Code: ${PixHelper.getQrCodeImageUrl(payload)}", fontSize = 10.sp)
            }
        },
        confirmButton = { Button(onClick = { vm.openModal(ModalType.Receipt(receipt)) }) { Text("Confirmar Pagamento") } },
        dismissButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
