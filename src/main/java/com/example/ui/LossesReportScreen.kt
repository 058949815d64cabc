/*
 * A read-only report over state.lossesList. Each entry's value is costPrice times quantity, and
 * the same product is used for its own line and summed for the header. Only closing is offered;
 * nothing here changes the list.
 */
package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Stored stock losses with quantity, cost, reason and operator, and their total at cost price.
 */
@Composable
fun LossesReportScreen(vm: PdvViewModel, state: PdvUiState) {
    val losses = state.lossesList
    // Created again on every recomposition. It formats timestamps, taken as epoch milliseconds, in
    // the device's default time zone.
    val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("pt", "BR"))
    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Relatório de Perdas") },
        text = {
            Column {
                // Total example: 3 units at a cost of 2.50 plus 1 unit at 10.00 gives 17.50.
                Text("${losses.size} registros | Prejuízo: ${formatCurrency(losses.sumOf { it.costPrice * it.quantity })}")
                // When the list is empty, this message sits above an empty list and the header
                // still shows 0 registros.
                if (losses.isEmpty()) Text("Nenhuma perda registrada.")
                LazyColumn(Modifier.heightIn(max = 420.dp).testTag("losses_list")) {
                    items(losses) { loss ->
                        Column {
                            Text("${loss.productName} (${loss.productCode}) — ${loss.quantity} un.", fontWeight = FontWeight.Bold)
                            Text("${formatCurrency(loss.costPrice * loss.quantity)} | ${loss.reason}")
                            Text("${dateFormat.format(Date(loss.timestamp))} | ${loss.operatorName}")
                            HorizontalDivider()
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
