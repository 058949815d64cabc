package com.example.ui

import com.example.data.Product
import com.example.util.AutoBackupManager

/**
 * Ajusta o estoque do produto para a nova quantidade (entrada de mercadoria ou correção de inventário).
 */
suspend fun PdvViewModel.adjustStockUpdate(product: Product, newQuantity: Int) {
    val diff = newQuantity - product.stockQuantity
    val updated = product.copy(stockQuantity = newQuantity)
    repository.updateProduct(updated)
    
    // Zero counts as an entry: stock 10 set to 10 shows "Entrada de +0"; 10 set to 7 shows "Ajuste
    // de -3".
    val actionText = if (diff >= 0) "Entrada de +" + diff else "Ajuste de " + diff
    _feedbackMessage.value = "Estoque de '${product.name}' atualizado para $newQuantity un. ($actionText)"
    
    AutoBackupManager.triggerDiscreteBackup(getApplication(), repository, "stock_adjustment")
}
