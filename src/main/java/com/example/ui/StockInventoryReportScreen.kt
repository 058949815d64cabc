/*
 * Filters state.products by a chip-selected StockFilterStatus. It totals the product count, the
 * units and the cost value of the visible rows, and lists each product with an editable stock
 * count. "Ajustar" sends the typed number to vm.adjustStock, and "Perda" switches the modal to
 * RegisterLoss for that product. The filter lives only in this dialog and starts at ALL each time
 * it opens.
 */
package com.example.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Products filtered by StockFilterStatus, with the stock value at cost; each row adjusts its
 * stock (adjustStock) or opens RegisterLoss.
 */
@Composable
fun StockInventoryReportScreen(vm: PdvViewModel, state: PdvUiState) {
    val filter = remember { mutableStateOf(StockFilterStatus.ALL) }
    // Recomputed on each recomposition by comparing stockQuantity with minStock. With minStock 5:
    // stock 0 or -2 is OUT_OF_STOCK, 3 or 5 is LOW_STOCK, and 6 is NORMAL. ALL keeps every
    // product.
    val products = state.products.filter {
        when (filter.value) {
            StockFilterStatus.ALL -> true
            StockFilterStatus.LOW_STOCK -> it.stockQuantity > 0 && it.stockQuantity <= it.minStock
            StockFilterStatus.OUT_OF_STOCK -> it.stockQuantity <= 0
            StockFilterStatus.NORMAL -> it.stockQuantity > it.minStock
        }
    }

    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Estoque & Balanço") },
        text = {
            Column {
                Row(Modifier.horizontalScroll(rememberScrollState())) {
                    // One chip per enum value, in declaration order. Tapping a chip sets filter,
                    // which reruns the filter above.
                    StockFilterStatus.values().forEach { f ->
                        FilterChip(selected = filter.value == f, onClick = { filter.value = f }, label = { Text(f.label) })
                    }
                }
                // Totals cover only the filtered products. Cost is the sum of costPrice ×
                // stockQuantity; for example, 3 units at 2.50 plus 4 at 1.00 gives 11.50.
                Text("${products.size} produtos | ${products.sumOf { it.stockQuantity }} un. | Custo: ${formatCurrency(products.sumOf { it.costPrice * it.stockQuantity })}")
                if (products.isEmpty()) Text("Nenhum produto neste filtro.")
                LazyColumn(Modifier.heightIn(max = 420.dp).testTag("stock_list")) {
                    // Keyed by product id, so each row's text field state stays with its product
                    // when the filter changes the list.
                    items(products, key = { it.id }) { p ->
                        val quantity = remember(p.stockQuantity) { mutableStateOf(p.stockQuantity.toString()) }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(p.name, fontWeight = FontWeight.Bold)
                                Text("${p.code} | Estoque: ${p.stockQuantity} (mín. ${p.minStock})")
                            }
                            // The field text is remembered against p.stockQuantity. Once a change
                            // to the stock reaches state, the field resets to the new value;
                            // unsaved typing stays until then.
                            OutlinedTextField(quantity.value, { quantity.value = it }, modifier = Modifier.width(80.dp).testTag("stock_qty_${p.code}"))
                            // Text that is not an integer (empty, "1.5") makes the click do
                            // nothing. A valid number goes to adjustStock with a fixed reason
                            // text.
                            TextButton(onClick = {
                                quantity.value.toIntOrNull()?.let { vm.adjustStock(p, it, "Balanço de estoque") }
                            }, modifier = Modifier.testTag("stock_adjust_${p.code}")) { Text("Ajustar") }
                            // Passes this product to RegisterLoss through openModal.
                            TextButton(onClick = { vm.openModal(ModalType.RegisterLoss(p)) }, modifier = Modifier.testTag("stock_loss_${p.code}")) { Text("Perda") }
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
