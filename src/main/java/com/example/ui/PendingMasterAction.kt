/*
 * Lists the actions that need master authorization: requestMasterAction runs one at once or parks
 * it in ModalType.MasterPassPrompt, and executeMasterAction maps each to a modal or, for deletion,
 * a repository call. EditProduct and DeleteProduct carry their Product.
 */
package com.example.ui

import com.example.data.Product

sealed interface PendingMasterAction {
    data class EditProduct(val product: Product) : PendingMasterAction
    data class DeleteProduct(val product: Product) : PendingMasterAction
    data object AddProduct : PendingMasterAction
    data object OpenCompanySettings : PendingMasterAction
    data object OpenOperatorManagement : PendingMasterAction
    data object OpenLicenseManagement : PendingMasterAction
    data object OpenSuppliersManagement : PendingMasterAction
    data object OpenCustomersManagement : PendingMasterAction
    data object OpenFiscalSettings : PendingMasterAction
    data object OpenLossesReport : PendingMasterAction
    data object OpenTefManager : PendingMasterAction
}
