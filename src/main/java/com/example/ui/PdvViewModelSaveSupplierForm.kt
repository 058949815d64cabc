/*
 * Turns supplier form fields into a Supplier and stores it, updating when the edit id is positive
 * and inserting otherwise, then posts a feedback message and starts a backup tagged supplier_save.
 */
package com.example.ui

import android.app.Application

internal suspend fun com.example.ui.PdvViewModel.saveSupplierForm(
    editId: Long?,
    companyName: String,
    tradeName: String,
    docType: String,
    docNumber: String,
    phone: String,
    email: String,
    address: String
) {
    // A null editId becomes id 0, which the insert branch below receives.
    val supplier = com.example.data.Supplier(
        id = editId ?: 0L,
        companyName = companyName,
        tradeName = tradeName,
        docType = docType,
        docNumber = docNumber,
        phone = phone,
        email = email,
        address = address
    )
    if (editId != null && editId > 0L) {
        repository.updateSupplier(supplier)
        _feedbackMessage.value = "Fornecedor atualizado!"
    } else {
        repository.insertSupplier(supplier)
        _feedbackMessage.value = "Fornecedor cadastrado com sucesso!"
    }
    com.example.util.AutoBackupManager.triggerDiscreteBackup(getApplication<Application>(), repository, "supplier_save")
}
