package com.example.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import java.util.Calendar

/**
 * Sales totals for a SalesReportPeriod (count, total, average ticket, total per payment method),
 * printed as text through printSummaryText.
 */
@Composable
fun AdvancedSalesReportsScreen(vm: PdvViewModel, state: PdvUiState) {
    val period = remember { mutableStateOf(SalesReportPeriod.TODAY) }
    val dayMs = 24L * 60 * 60 * 1000
    val startOfToday = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    val now = System.currentTimeMillis()
    val sales = state.salesHistory.filter {
        when (period.value) {
            SalesReportPeriod.TODAY -> it.timestamp >= startOfToday
            SalesReportPeriod.YESTERDAY -> it.timestamp >= startOfToday - dayMs && it.timestamp < startOfToday
            SalesReportPeriod.LAST_7_DAYS -> it.timestamp >= now - 7 * dayMs
            SalesReportPeriod.LAST_30_DAYS -> it.timestamp >= now - 30 * dayMs
            SalesReportPeriod.ALL -> true
        }
    }
    val total = sales.sumOf { it.totalAmount }
    val average = if (sales.isEmpty()) 0.0 else total / sales.size
    val byMethod = sales.groupBy { it.paymentMethod }.mapValues { (_, list) -> list.sumOf { it.totalAmount } }
    val summary = buildString {
        appendLine("RELATORIO DE VENDAS - ${period.value.label}")
        appendLine(state.companyConfig.name)
        appendLine("Vendas: ${sales.size}")
        appendLine("Total: ${formatCurrency(total)}")
        appendLine("Ticket medio: ${formatCurrency(average)}")
        byMethod.forEach { (method, value) -> appendLine("$method: ${formatCurrency(value)}") }
    }

    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Relatórios de Vendas") },
        text = {
            Column {
                Row(Modifier.horizontalScroll(rememberScrollState())) {
                    SalesReportPeriod.values().forEach { p ->
                        FilterChip(selected = period.value == p, onClick = { period.value = p }, label = { Text(p.label) })
                    }
                }
                Text(summary, fontFamily = FontFamily.Monospace, modifier = Modifier.testTag("sales_report_summary"))
            }
        },
        confirmButton = { Button(onClick = { vm.printSummaryText(summary) }) { Text("Imprimir") } },
        dismissButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
