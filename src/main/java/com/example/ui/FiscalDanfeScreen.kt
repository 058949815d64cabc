/*
 * Shows one NFC-e as a DANFE preview: the number and series in the title, the formatted access
 * key, the item lines, the totals and the status. Three buttons print on the thermal printer
 * through the view model, print the HTML DANFE or share the XML through PrintHelper. None of the
 * buttons closes the dialog, so the user can run several actions in a row.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import com.example.data.FiscalInvoiceRecord
import com.example.fiscal.NfeEngine

/**
 * DANFE NFC-e preview: number, access key, total and status, with thermal/HTML print and XML share.
 */
@Composable
fun FiscalDanfeScreen(vm: PdvViewModel, state: PdvUiState, invoice: FiscalInvoiceRecord, receiptItems: List<CartItem>) {
    // Read during composition, because PrintHelper needs a Context and the click lambdas cannot
    // read composition locals.
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("DANFE NFC-e #${invoice.number} Série ${invoice.serie}") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Text("Chave de Acesso:")
                // The tag lets tests check the formatted key.
                Text(NfeEngine.formatAccessKey(invoice.accessKey), fontWeight = FontWeight.Bold, modifier = Modifier.testTag("danfeAccessKey"))
                // One line per item as quantity, name and item total, for example "2x Café  R$
                // 8,00" if formatCurrency renders that way.
                receiptItems.forEach { Text("${it.qty}x ${it.product.name}  ${formatCurrency(it.total)}") }
                // Total and taxes come from the invoice record, not from adding up receiptItems.
                Text("Total: ${formatCurrency(invoice.totalAmount)} | Tributos: ${formatCurrency(invoice.totalTaxAmount)}")
                Text("Status: ${invoice.status} | Protocolo: ${invoice.protocol}")
                Button(onClick = { vm.printThermalDanfe(invoice, receiptItems) }) { Text("Imprimir na Térmica") }
                // Also passes the company config, so the printout can carry the company data from
                // state.
                Button(onClick = { PrintHelper.printDanfeHtml(context, state.companyConfig, invoice, receiptItems) }) { Text("Imprimir DANFE") }
                Button(onClick = { PrintHelper.shareNfeXml(context, invoice) }) { Text("Compartilhar XML") }
            }
        },
        confirmButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
