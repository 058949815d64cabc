/*
 * Records a sale paid on store credit. It first inserts the sale, then adds a "compra" entry to
 * the customer's credit statement. It then raises that customer's stored debt, advances the
 * company's next sale number and lowers stock for each cart item. The repository writes run one
 * after another in this order.
 */
package com.example.ui

import com.example.data.CompanyConfig
import com.example.data.CrediarioRecord
import com.example.data.Customer
import com.example.data.SaleRecord

internal suspend fun PdvViewModel.finishCrediarioSale(
    currentCart: List<CartItem>,
    saleNum: Int,
    opName: String,
    customer: Customer,
    total: Double,
    company: CompanyConfig
) {
    // Register Sale
    val summary = currentCart.joinToString(", ") { "${it.qty}x ${it.product.name}" }
    val sale = SaleRecord(
        saleNumber = saleNum,
        timestamp = System.currentTimeMillis(),
        operatorName = opName,
        paymentMethod = "Crediário (${customer.name})",
        totalAmount = total,
        itemsSummary = summary
    )
    repository.insertSale(sale)
    
    // Register Crediario statement and update customer debt
    val cred = CrediarioRecord(
        customerId = customer.id,
        customerName = customer.name,
        saleNumber = saleNum,
        type = "compra",
        amount = total,
        operatorName = opName
    )
    repository.insertCrediarioRecord(cred)
    // The new debt is built from the passed-in customer copy: a debt of 50.0 plus a total of 30.0
    // saves 80.0.
    repository.updateCustomer(customer.copy(currentDebt = customer.currentDebt + total))
    
    // Increment sale counter
    repository.saveCompanyConfig(company.copy(nextSaleNumber = saleNum + 1))
    
    // Deduct stock
    for (item in currentCart) {
        val prod = item.product
        // Stock is clamped at zero, so a stock of 3 with qty 5 saves 0 rather than -2.
        val newStock = (prod.stockQuantity - item.qty).coerceAtLeast(0)
        repository.updateProduct(prod.copy(stockQuantity = newStock))
    }
}
