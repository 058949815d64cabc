/*
 * Maps state.activeModal to the screen that draws it. Cases that carry data pass their fields,
 * such as an amount or a receipt, on to the screen. At most one screen is drawn per recomposition.
 * The feedback dialog is composed after that screen, and both its button and an outside tap call
 * vm.dismissFeedback.
 */
package com.example.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Shows the active modal: a when over ModalType with no else branch, one line per case; over an
 * open modal, the feedback message in a dialog of its own (with no modal, MainActivity's Snackbar shows it).
 */
@Composable
fun ModalHost(vm: PdvViewModel, state: PdvUiState) {
    // Binding the value to modal lets the is branches read subclass fields such as modal.amount
    // through smart casts.
    when (val modal = state.activeModal) {
        // With no modal nothing is drawn here, and the check below also skips the feedback dialog.
        ModalType.None -> {}
        ModalType.Login -> LoginScreen(vm, state)
        ModalType.ThemeSelector -> ThemeSelectorDialog(vm, state)
        ModalType.AppGuide -> AppGuideScreen(vm, state)
        ModalType.Support -> SupportScreen(vm, state)
        ModalType.SalesHistory -> SalesHistoryScreen(vm, state)
        ModalType.CustomersManagement -> CustomersManagementScreen(vm, state)
        ModalType.SuppliersManagement -> SuppliersManagementScreen(vm, state)
        // This case is drawn by CreditInfoDialog.
        ModalType.CreditManagement -> CreditInfoDialog(vm, state)
        is ModalType.CrediarioCheckout -> CrediarioCheckoutScreen(vm, state, modal.amount)
        ModalType.CompanySettings -> CompanySettingsScreen(vm, state)
        ModalType.FiscalSettings -> FiscalSettingsScreen(vm, state)
        ModalType.ThermalPrinterSettings -> ThermalPrinterSettingsScreen(vm, state)
        ModalType.FiscalManager -> FiscalManagerScreen(vm, state)
        is ModalType.FiscalDanfe -> FiscalDanfeScreen(vm, state, modal.invoice, modal.receiptItems)
        ModalType.WebBackoffice -> WebBackofficeScreen(vm, state)
        ModalType.LicenseManagement -> LicenseManagementScreen(vm, state)
        ModalType.OperatorManagement -> OperatorManagementScreen(vm, state)
        is ModalType.RegisterLoss -> RegisterLossScreen(vm, state, modal.product)
        ModalType.LossesReport -> LossesReportScreen(vm, state)
        ModalType.LogisticsManagement -> LogisticsManagementScreen(vm, state)
        is ModalType.PixPayment -> PixPaymentScreen(vm, state, modal.amount, modal.receipt)
        is ModalType.Receipt -> ReceiptScreen(vm, state, modal.receipt)
        is ModalType.AddEditProduct -> AddEditProductScreen(vm, state, modal.product)
        ModalType.AdvancedSalesReports -> AdvancedSalesReportsScreen(vm, state)
        ModalType.StockInventoryReport -> StockInventoryReportScreen(vm, state)
        ModalType.TefManager -> TefManagerScreen(vm, state)
        is ModalType.TefCheckout -> TefCheckoutScreen(vm, state, modal.amount, modal.items, modal.saleNumber)
        is ModalType.MasterPassPrompt -> MasterPassPromptScreen(vm, state, modal.action)
    }
    // The dialog is shown only while a modal is open and feedbackMessage is not null.
    if (state.activeModal != ModalType.None) state.feedbackMessage?.let { msg ->
        AlertDialog(
            onDismissRequest = vm::dismissFeedback,
            confirmButton = { TextButton(onClick = vm::dismissFeedback) { Text("OK") } },
            text = { Text(msg) }
        )
    }
}
