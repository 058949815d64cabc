package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.Customer

/**
 * Click action that selects [cust] and clears the current error message.
 */
internal class SelectCustomerFromList(
    val cust: Customer,
    val selectedCustomer: MutableState<Customer>,
    val errorMsg: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Selecting a customer also clears any shown error, so an old message does not stay
        // visible.
        selectedCustomer.value = cust; errorMsg.value = null
    }
}
