/*
 * Stores a complete Customer, updating when its id is positive and inserting otherwise, then posts
 * a message with the customer's name and starts a discrete backup.
 */
package com.example.ui

import android.app.Application

internal suspend fun com.example.ui.PdvViewModel.saveCustomerRecord(customer: com.example.data.Customer) {
    if (customer.id > 0L) {
        repository.updateCustomer(customer)
        _feedbackMessage.value = "Cliente '${customer.name}' atualizado com sucesso!"
    } else {
        repository.insertCustomer(customer)
        _feedbackMessage.value = "Cliente '${customer.name}' cadastrado com sucesso!"
    }
    com.example.util.AutoBackupManager.triggerDiscreteBackup(getApplication<Application>(), repository, "customer_save")
}
