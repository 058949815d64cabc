package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.example.ui.CartPanel
import com.example.ui.CatalogSection
import com.example.ui.ModalHost
import com.example.ui.ModalType
import com.example.ui.PdvHeader
import com.example.ui.PdvViewModel
import com.example.ui.PendingMasterAction
import com.example.ui.WatermarkBackground
import com.example.ui.theme.MyApplicationTheme

class MainActivity : ComponentActivity() {
    val viewModel: PdvViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val vm = viewModel
            val state by vm.uiState.collectAsState()
            val lifecycleOwner = LocalLifecycleOwner.current
            DisposableEffect(lifecycleOwner) {
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_STOP) vm.onAppBackgrounded()
                }
                lifecycleOwner.lifecycle.addObserver(observer)
                ObserverRemovalDisposable(lifecycleOwner, observer)
            }
            MyApplicationTheme(darkTheme = state.isDarkTheme, themeMode = state.themeMode) {
                Surface(color = MaterialTheme.colorScheme.background) {
                    WatermarkBackground(watermarkText = state.companyConfig.watermark, isDark = state.isDarkTheme)
                    Column {
                        PdvHeader(
                            companyName = state.companyConfig.name,
                            themeMode = state.themeMode,
                            onOpenCompany = { vm.requestMasterAction(PendingMasterAction.OpenCompanySettings) },
                            onOpenOperators = { vm.requestMasterAction(PendingMasterAction.OpenOperatorManagement) },
                            onOpenHistory = { vm.openModal(ModalType.SalesHistory) },
                            onOpenLosses = vm::requestOpenLossesReport,
                            onOpenCustomers = vm::requestOpenCustomers,
                            onOpenSuppliers = vm::requestOpenSuppliers,
                            onOpenCredit = vm::openCreditModal,
                            onOpenAdvancedSales = vm::openAdvancedSalesReports,
                            onOpenStockInventory = vm::openStockInventoryReport,
                            onOpenSupport = { vm.openModal(ModalType.Support) },
                            onOpenLicense = vm::requestOpenLicense,
                            isLicenseActive = state.isLicenseActive,
                            onOpenFiscal = vm::openFiscalManager,
                            onOpenFiscalSettings = vm::openFiscalSettings,
                            onOpenTef = vm::openTefManager,
                            onOpenPrinter = vm::openThermalPrinterSettings,
                            onOpenWebBackoffice = vm::openWebBackoffice,
                            onOpenLogistics = vm::openLogistics,
                            onOpenAppGuide = vm::openAppGuide,
                            onOpenThemeSelector = vm::openThemeSelector,
                            onLockScreen = vm::logout,
                            onCycleTheme = vm::cycleThemeMode
                        )
                        state.feedbackMessage?.takeIf { state.activeModal == ModalType.None }?.let { msg ->
                            Snackbar(
                                modifier = Modifier.padding(8.dp),
                                action = { TextButton(onClick = vm::dismissFeedback) { Text("OK") } }
                            ) { Text(msg) }
                        }
                        CatalogSection(vm, state, Modifier.weight(1f))
                        CartPanel(vm, state, Modifier.weight(1f))
                    }
                    ModalHost(vm, state)
                }
            }
        }
    }
}
