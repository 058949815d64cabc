/*
 * Turns customer form fields into a Customer and stores it, updating when the edit id is positive
 * and inserting otherwise, then posts a feedback message and starts a discrete backup.
 */
package com.example.ui

import android.app.Application

internal suspend fun com.example.ui.PdvViewModel.saveCustomerForm(
    editId: Long?,
    name: String,
    docType: String,
    docNumber: String,
    phone: String,
    email: String,
    address: String,
    creditLimit: Double
) {
    // An edited customer keeps its current debt
    val customer = com.example.data.Customer(
        id = editId ?: 0L,
        name = name,
        docType = docType,
        docNumber = docNumber,
        phone = phone,
        email = email,
        address = address,
        creditLimit = creditLimit,
        currentDebt = if (editId != null) uiState.value.customersList.find { it.id == editId }?.currentDebt ?: 0.0 else 0.0
    )
    // An editId of zero or less is inserted, not updated, and keeps that id.
    if (editId != null && editId > 0L) {
        repository.updateCustomer(customer)
        _feedbackMessage.value = "Cliente atualizado com sucesso!"
    } else {
        repository.insertCustomer(customer)
        _feedbackMessage.value = "Cliente cadastrado com sucesso!"
    }
    // Reached only if the repository call did not throw.
    com.example.util.AutoBackupManager.triggerDiscreteBackup(getApplication<Application>(), repository, "customer_save")
}
