/*
 * Stores a complete Supplier, updating when its id is positive and inserting otherwise, then posts
 * a message with the company name and starts a discrete backup.
 */
package com.example.ui

import android.app.Application

internal suspend fun com.example.ui.PdvViewModel.saveSupplierRecord(supplier: com.example.data.Supplier) {
    if (supplier.id > 0L) {
        repository.updateSupplier(supplier)
        _feedbackMessage.value = "Fornecedor '${supplier.companyName}' atualizado!"
    } else {
        repository.insertSupplier(supplier)
        _feedbackMessage.value = "Fornecedor '${supplier.companyName}' cadastrado com sucesso!"
    }
    com.example.util.AutoBackupManager.triggerDiscreteBackup(getApplication<Application>(), repository, "supplier_save")
}
