/*
 * Updates a Product with a positive id or inserts it otherwise, then posts a feedback message and
 * closes the modal.
 */
package com.example.ui

internal suspend fun com.example.ui.PdvViewModel.saveProductRecord(product: com.example.data.Product) {
    if (product.id > 0L) {
        repository.updateProduct(product)
        _feedbackMessage.value = "Produto atualizado com sucesso!"
    } else {
        repository.insertProduct(product)
        _feedbackMessage.value = "Produto cadastrado com sucesso!"
    }
    closeModal()
}
