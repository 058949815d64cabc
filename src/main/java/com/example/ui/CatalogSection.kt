package com.example.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.Product

/**
 * Catalogue of the POS screen: barcode/search field (ENTER adds by code or name), product cards
 * (tap adds to the cart; Editar/Excluir ask for authorisation through the VM) and "Novo".
 */
@Composable
fun CatalogSection(vm: PdvViewModel, state: PdvUiState, modifier: Modifier = Modifier) {
    var productToDelete by remember { mutableStateOf<Product?>(null) }
    Column(modifier.padding(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = state.searchQuery,
                onValueChange = { vm.setSearchQuery(it) },
                modifier = Modifier.weight(1f).testTag("search_field"),
                placeholder = CatalogSectionContent.searchPlaceholder,
                leadingIcon = CatalogSectionContent.scannerIcon,
                trailingIcon = CatalogSectionContent.searchIcon,
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { vm.handleBarcodeInput(state.searchQuery) })
            )
            Button(
                onClick = { vm.requestAddProduct() },
                modifier = Modifier.testTag("new_product_btn"),
                content = if (state.canManageProducts) CatalogSectionContent.newProductLabel else CatalogSectionContent.lockedNewProductLabel
            )
        }
        if (state.filteredProducts.isEmpty()) {
            CatalogSectionContent.emptyCatalogMessage()
        } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.padding(top = 8.dp)) {
                items(state.filteredProducts, key = { it.id }) { product ->
                    Card(Modifier.fillMaxWidth().clickable { vm.addToCart(product) }.testTag("product_${product.code}")) {
                        Column(Modifier.padding(horizontal = 8.dp, vertical = 4.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(product.name, Modifier.weight(1f), fontWeight = FontWeight.Bold, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                if (product.stockQuantity <= 0) {
                                    Surface(shape = RoundedCornerShape(4.dp), color = Color(0xFFD32F2F).copy(alpha = 0.12f), content = CatalogSectionContent.soldOutBadge)
                                } else if (product.stockQuantity <= product.minStock) {
                                    Surface(shape = RoundedCornerShape(4.dp), color = Color(0xFFE65100).copy(alpha = 0.12f), content = CatalogSectionContent.lowStockBadge)
                                }
                            }
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text("${product.code} · ${formatCurrency(product.price)} · Estoque: ${product.stockQuantity}", Modifier.weight(1f), fontSize = 12.sp)
                                TextButton(onClick = { vm.requestEditProduct(product) }, content = CatalogSectionContent.editButtonLabel)
                                TextButton(onClick = { productToDelete = product }, content = CatalogSectionContent.deleteButtonLabel)
                            }
                        }
                    }
                }
            }
        }
    }
    productToDelete?.let { product ->
        AlertDialog(
            onDismissRequest = { productToDelete = null },
            title = CatalogSectionContent.deleteDialogTitle,
            text = { Text("Excluir \"${product.name}\" do catálogo?") },
            confirmButton = { TextButton(onClick = { productToDelete = null; vm.requestDeleteProduct(product) }, content = CatalogSectionContent.confirmDeleteLabel) },
            dismissButton = { TextButton(onClick = { productToDelete = null }, content = CatalogSectionContent.cancelDeleteLabel) }
        )
    }
}
