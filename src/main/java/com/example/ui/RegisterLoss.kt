/*
 * Stores a loss record for a product, quantity and reason, then posts a success message to the
 * operator.
 */
package com.example.ui

import com.example.data.LossRecord
import com.example.data.Product

internal suspend fun PdvViewModel.registerLoss(product: Product, quantity: Int, reason: String) {
    // When no operator is active, the operator is recorded as "Sistema".
    val loss = LossRecord(
        productName = product.name,
        productCode = product.code,
        quantity = quantity,
        costPrice = product.costPrice,
        timestamp = System.currentTimeMillis(),
        operatorName = _activeOperator.value?.name ?: "Sistema",
        reason = reason
    )
    repository.insertLoss(loss)
    _feedbackMessage.value = "Perda registrada com sucesso!"
}
