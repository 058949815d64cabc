package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.Customer

/**
 * onClick action of the customer's RadioButton: selects [cust] and clears the error message.
 */
internal class SelectCustomerFromRow(val cust: Customer,
val selectedCustomer: MutableState<Customer>,
val errorMsg: MutableState<String?>): () -> Unit {
    override fun invoke() {
        // Same effect as the list click: the chosen customer replaces the selection and the error
        // is cleared.
        selectedCustomer.value = cust; errorMsg.value = null
    }
}
