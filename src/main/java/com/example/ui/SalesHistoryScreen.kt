/*
 * Read-only dialog over state.salesHistory. A header gives the sale count and the sum of
 * totalAmount, then a height-capped lazy list shows one row per sale. No action here changes data,
 * and every exit calls closeModal.
 */
package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.SaleRecord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Stored sales, newest as the repository gives them: number, date, operator, payment, total and items.
 */
@Composable
fun SalesHistoryScreen(vm: PdvViewModel, state: PdvUiState) {
    val sales = state.salesHistory
    // A new formatter is created on every recomposition. The pattern gives day/month/year and
    // 24-hour time in the pt-BR locale.
    val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("pt", "BR"))
    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Histórico de Vendas") },
        text = {
            Column {
                // Sums over all sales. For example, totals 10.5 and 4.5 give 15.0 before
                // formatCurrency, and an empty list gives 0.0 with "0 vendas".
                Text("${sales.size} vendas | Total: ${formatCurrency(sales.sumOf { it.totalAmount })}")
                if (sales.isEmpty()) Text("Nenhuma venda registrada.")
                // The 420dp cap makes the list scroll inside the dialog instead of stretching it.
                LazyColumn(Modifier.heightIn(max = 420.dp).testTag("sales_history_list")) {
                    // The LazyColumn key is built from each sale's id. Compose requires item keys
                    // to be unique within one list.
                    items(
                        count = sales.size,
                        key = ItemKeyMapper({ (it as SaleRecord).id }, sales),
                        contentType = ItemContentTypeMapper(DefaultContentType, sales)
                    ) { index ->
                        val sale = sales[index]
                        Column {
                            Text("Venda #${sale.saleNumber} — ${formatCurrency(sale.totalAmount)}", fontWeight = FontWeight.Bold)
                            // timestamp is read as epoch milliseconds, which is what Date(Long)
                            // takes.
                            Text("${dateFormat.format(Date(sale.timestamp))} | ${sale.operatorName} | ${sale.paymentMethod}")
                            Text(sale.itemsSummary)
                            HorizontalDivider()
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
