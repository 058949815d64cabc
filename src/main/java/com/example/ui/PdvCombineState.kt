/*
 * Builds one PdvUiState from a positional array of 26 values, the latest emission of each flow
 * passed to combine in PdvViewModel.uiState, so the index of every cast below must match that
 * flow's position there. Besides copying values through, it derives three things: whether master
 * authorization is currently in force, how many whole session minutes remain, and the product list
 * filtered by the search text. The time checks read the clock on each call, so a snapshot computed
 * earlier can go stale.
 */
package com.example.ui

import com.example.data.CompanyConfig
import com.example.data.Courier
import com.example.data.Customer
import com.example.data.CrediarioRecord
import com.example.data.DeliveryOrder
import com.example.data.DeliveryZone
import com.example.data.FiscalInvoiceRecord
import com.example.data.LossRecord
import com.example.data.Operator
import com.example.data.Product
import com.example.data.SaleRecord
import com.example.data.Supplier
import com.example.data.TefTransactionRecord
import com.example.ui.theme.AppThemeMode

/**
 * Casts to List are unchecked and do not inspect element types, so a misordered list only fails
 * later where an element is used. Only indices 2, 9, 10 and 17 use safe casts: a missing config
 * falls back to CompanyConfig(), missing TEF records to an empty list, and operator or feedback
 * become null.
 */
internal fun pdvCombineState(values: Array<Any?>): PdvUiState {
    val products = values[0] as List<Product>
    val operators = values[1] as List<Operator>
    val config = (values[2] as? CompanyConfig) ?: CompanyConfig()
    val sales = values[3] as List<SaleRecord>
    val losses = values[4] as List<LossRecord>
    val customers = values[5] as List<Customer>
    val suppliers = values[6] as List<Supplier>
    val crediarios = values[7] as List<CrediarioRecord>
    val fiscalInvoices = values[8] as List<FiscalInvoiceRecord>
    val tefTransactions = (values[9] as? List<TefTransactionRecord>) ?: emptyList()
    val loggedOp = values[10] as? Operator
    val currentCart = values[11] as List<CartItem>
    val selectedPaymentMethod = values[12] as String
    val searchQuery = values[13] as String
    val isDarkTheme = values[14] as Boolean
    val themeMode = values[15] as AppThemeMode
    val activeModal = values[16] as ModalType
    val feedbackMessage = values[17] as? String
    val customerCpfForNfe = values[18] as String
    val isNfceSelectedForSale = values[19] as Boolean
    val isSessionLocked = values[20] as Boolean
    val lastAuthTimestamp = values[21] as Long
    val lastMasterAuthTimestamp = values[22] as Long
    val deliveryOrders = values[23] as List<DeliveryOrder>
    val couriers = values[24] as List<Courier>
    val deliveryZones = values[25] as List<DeliveryZone>

    val now = System.currentTimeMillis()
    // With no logged operator the role is null, and null is not in the list, so the flag is false.
    val hasManagerRole = loggedOp?.role in listOf("Admin", "Gerente")
    
    // Both timestamps only count while they are less than 30 minutes old.
    val authIsRecent = lastAuthTimestamp > 0 && (now - lastAuthTimestamp) < PdvViewModel.SESSION_TIMEOUT_MS
    val masterAuthIsRecent = lastMasterAuthTimestamp > 0 && (now - lastMasterAuthTimestamp) < PdvViewModel.SESSION_TIMEOUT_MS
    // && binds tighter than ||, so this reads (hasManagerRole && authIsRecent) ||
    // masterAuthIsRecent. The whole expression is blocked while isSessionLocked is set.
    val isMasterAuthorized = !isSessionLocked && (hasManagerRole && authIsRecent || masterAuthIsRecent)
    
    // Remaining time in the 30-minute window. It is zero when no login timestamp is set or the
    // session is locked, and never negative.
    val timeToClose = if (lastAuthTimestamp > 0 && !isSessionLocked) {
        (PdvViewModel.SESSION_TIMEOUT_MS - (now - lastAuthTimestamp)).coerceAtLeast(0L)
    } else {
        0L
    }
    // Whole minutes, truncated: 1,794,000 ms left (29.9 min) gives 29. The clamp also caps the
    // value at 30 when the stored timestamp lies ahead of the clock, which makes timeToClose
    // exceed the timeout.
    val minsLeft = (timeToClose / 60000).toInt().coerceIn(0, 30)

    // A blank query returns the unfiltered list itself; otherwise the trimmed query is matched
    // case-insensitively as a substring of name or code, so " coca " matches a product named
    // "Coca-Cola".
    val filteredProducts = if (searchQuery.isBlank()) products else products.filter {
        it.name.lowercase().contains(searchQuery.trim().lowercase()) ||
        it.code.lowercase().contains(searchQuery.trim().lowercase())
    }

    return PdvUiState(
        products = products,
        filteredProducts = filteredProducts,
        operators = operators,
        companyConfig = config,
        activeOperator = loggedOp,
        cart = currentCart,
        selectedPaymentMethod = selectedPaymentMethod,
        searchQuery = searchQuery,
        isDarkTheme = isDarkTheme,
        themeMode = themeMode,
        activeModal = activeModal,
        salesHistory = sales,
        lossesList = losses,
        customersList = customers,
        suppliersList = suppliers,
        crediarioRecords = crediarios,
        fiscalInvoices = fiscalInvoices,
        tefTransactions = tefTransactions,
        deliveryOrders = deliveryOrders,
        couriers = couriers,
        deliveryZones = deliveryZones,
        feedbackMessage = feedbackMessage,
        customerCpfForNfe = customerCpfForNfe,
        isNfceSelectedForSale = isNfceSelectedForSale,
        isSessionLocked = isSessionLocked,
        isMasterAuthorized = isMasterAuthorized,
        sessionRemainingMinutes = minsLeft
    )
}
