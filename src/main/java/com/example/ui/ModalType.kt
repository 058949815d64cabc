/*
 * Lists every modal the UI can show as one sealed set of cases. Object cases carry no data, while
 * data-class cases carry what their modal needs, such as an amount, a receipt or a product.
 * Because the interface is sealed, a `when` over it can be exhaustive, so a new case must be
 * handled in every exhaustive match.
 */
package com.example.ui

import com.example.data.FiscalInvoiceRecord
import com.example.data.Product

// Modal management
sealed interface ModalType {
    data object None : ModalType
    data object Login : ModalType
    data object ThemeSelector : ModalType
    data object AppGuide : ModalType
    data object Support : ModalType
    data object SalesHistory : ModalType
    data object CustomersManagement : ModalType
    data object SuppliersManagement : ModalType
    data object CreditManagement : ModalType
    data class CrediarioCheckout(val amount: Double) : ModalType
    data object CompanySettings : ModalType
    data object FiscalSettings : ModalType
    data object ThermalPrinterSettings : ModalType
    data object FiscalManager : ModalType
    /**
     * Omitting receiptItems opens this case with only the invoice and an empty item list.
     */
    data class FiscalDanfe(val invoice: FiscalInvoiceRecord, val receiptItems: List<CartItem> = emptyList()) : ModalType
    data object WebBackoffice : ModalType
    data object LicenseManagement : ModalType

    data object OperatorManagement : ModalType
    data class RegisterLoss(val product: Product) : ModalType
    data object LossesReport : ModalType
    data object LogisticsManagement : ModalType
    data class PixPayment(val amount: Double, val receipt: SaleReceipt) : ModalType
    data class Receipt(val receipt: SaleReceipt) : ModalType
    /**
     * The product defaults to null, so this case can be built without a product.
     */
    data class AddEditProduct(val product: Product? = null) : ModalType
    data object AdvancedSalesReports : ModalType
    data object StockInventoryReport : ModalType
    data object TefManager : ModalType
    /**
     * Equal amount, items and sale number make two instances compare equal.
     */
    data class TefCheckout(val amount: Double, val items: List<CartItem>, val saleNumber: Int) : ModalType
    data class MasterPassPrompt(val action: PendingMasterAction) : ModalType
}
