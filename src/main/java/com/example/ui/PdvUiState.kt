/*
 * Holds one immutable snapshot of the point-of-sale screen: catalog, operators, cart, history and
 * delivery lists, fiscal choices, the open modal and session-lock flags. Every field has a
 * default, so a fresh state opens the Login modal with an empty cart. Totals, the sale title, the
 * product-management permission and the license status are getters recomputed from stored fields
 * on each read, so updating the state means producing a new copy.
 */
package com.example.ui

import com.example.data.CompanyConfig
import com.example.data.Courier
import com.example.data.CrediarioRecord
import com.example.data.Customer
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
import com.example.util.LicenseValidator
import java.util.Locale

/**
 * As a data class, equals, hashCode and copy use only the constructor fields; the computed getters
 * below are excluded.
 */
data class PdvUiState(
    val products: List<Product> = emptyList(),
    val filteredProducts: List<Product> = emptyList(),
    val operators: List<Operator> = emptyList(),
    val companyConfig: CompanyConfig = CompanyConfig(),
    val activeOperator: Operator? = null,
    val cart: List<CartItem> = emptyList(),
    val selectedPaymentMethod: String = "Dinheiro",
    val searchQuery: String = "",
    val isDarkTheme: Boolean = false,
    val themeMode: AppThemeMode = AppThemeMode.BLUE,
    val activeModal: ModalType = ModalType.Login,
    val lastReceipt: SaleReceipt? = null,
    val salesHistory: List<SaleRecord> = emptyList(),
    val lossesHistory: LossRecord? = null,
    val lossesList: List<LossRecord> = emptyList(),
    val customersList: List<Customer> = emptyList(),
    val suppliersList: List<Supplier> = emptyList(),
    val crediarioRecords: List<CrediarioRecord> = emptyList(),
    val fiscalInvoices: List<FiscalInvoiceRecord> = emptyList(),
    val tefTransactions: List<TefTransactionRecord> = emptyList(),
    val deliveryOrders: List<DeliveryOrder> = emptyList(),
    val couriers: List<Courier> = emptyList(),
    val deliveryZones: List<DeliveryZone> = emptyList(),
    
    // Configurações Fiscais dinâmicas para a venda atual
    val customerCpfForNfe: String = "",
    val isNfceSelectedForSale: Boolean = false,
    
    val feedbackMessage: String? = null,
    
    // Estado de segurança da sessão
    val isSessionLocked: Boolean = false,
    val isMasterAuthorized: Boolean = false,
    val sessionRemainingMinutes: Int = 30
) {
    /**
     * Adds each item's total; an empty cart gives 0.0, and items totalling 10.5 and 4.5 give 15.0.
     */
    val cartSubtotal: Double get() = cart.sumOf { it.total }
    /**
     * Counts units rather than lines, so two lines with qty 3 and 2 give 5.
     */
    val cartItemCount: Int get() = cart.sumOf { it.qty }
    /**
     * Pads to four digits with Locale.US: nextSaleNumber 7 yields "CUPOM DA VENDA #0007", while
     * 12345 prints in full.
     */
    val currentSaleTitle: String get() = "CUPOM DA VENDA #${String.format(Locale.US, "%04d", companyConfig.nextSaleNumber)}"
    
    // Permissões estendidas do perfil ativo
    val canManageProducts: Boolean get() = (activeOperator?.role == "Admin" || activeOperator?.role == "Gerente" || isMasterAuthorized) && !isSessionLocked
    
    // Status Dinâmico da Chave
    val licenseStatus: LicenseValidator.ValidationResult get() = LicenseValidator.validateCompanyConfig(companyConfig)
    /**
     * Reads licenseStatus, which reruns validation on every access; only a Valid result counts as
     * active.
     */
    val isLicenseActive: Boolean get() = licenseStatus is LicenseValidator.ValidationResult.Valid
}
