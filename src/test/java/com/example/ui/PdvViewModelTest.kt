/*
 * Drives PdvViewModel through a real MainActivity under Robolectric. Each test builds the activity
 * and waits for the seeded operators, products and device id. It then calls view-model methods and
 * polls uiState until the expected state appears. Work launched in viewModelScope only runs when
 * the test moves the main looper, so every check after an action goes through waitFor rather than
 * reading state once. forgetStatics runs before the activity is built and again after it is
 * destroyed, so each test starts from the same point.
 */
package com.example.ui

import android.os.Looper.getMainLooper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.MainActivity
import com.example.data.Courier
import com.example.data.Customer
import com.example.data.DeliveryStatus
import com.example.data.DeliveryZone
import com.example.printer.PrinterConfig
import com.example.printer.PrinterConnectionType
import com.example.tef.TefEngine
import com.example.tef.TefPaymentType
import com.example.tef.TefRequest
import com.example.tef.TefResponse
import com.example.ui.theme.AppThemeMode
import com.example.util.AutoBackupManager
import com.example.util.LicenseStorageManager
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.example.ui.screens.forgetStatics
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL
import java.time.Duration
import java.util.concurrent.CompletableFuture

/** The VM as MainActivity creates it, over a fresh database each test. */
@RunWith(RobolectricTestRunner::class)
class PdvViewModelTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var vm: PdvViewModel
    /**
     * state and feedback are getters, so each read sees the latest uiState value. feedback turns a
     * missing message into an empty string so it can be compared with ==.
     */
    private val state get() = vm.uiState.value
    private val feedback get() = state.feedbackMessage ?: ""

    @Before
    fun start() {
        // Runs before the activity exists, so anything it resets is reset before MainActivity
        // creates the view model.
        forgetStatics()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        vm = controller.get().viewModel
        // Setup finishes only once the seed has arrived: two operators, three products and a
        // non-empty deviceId. Tests can then read these lists without waiting.
        waitFor { state.operators.size == 2 && state.products.size == 3 && state.companyConfig.deviceId.isNotEmpty() }
    }

    @After
    fun stop() {
        // Walks the activity through pause, stop and destroy, then idles the looper so tasks
        // posted during teardown run before forgetStatics.
        controller.pause().stop().destroy()
        shadowOf(getMainLooper()).idle()
        forgetStatics()
    }

    /** Moves viewModelScope (main looper) on until cond holds; Room answers from its own threads. */
    private fun waitFor(cond: () -> Boolean) {
        // Gives up after 15 seconds of wall time, putting the last state into the failure message.
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            assertTrue("timed out: $state", System.currentTimeMillis() < end)
            // Each round advances the main looper's clock by 100 ms, running any posted tasks that
            // fall due. It then sleeps 5 ms of real time so background threads can deliver.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    /**
     * Picks the operator by name from the loaded list; first throws if no operator has that name.
     */
    private fun login(name: String = "Admin", pin: String = "1234") = vm.login(state.operators.first { it.name == name }, pin)
    private fun product(code: String) = state.products.first { it.code == code }
    /**
     * Scans one unit of the code, sets the payment method and finishes. It returns null whenever
     * finishSale defers the sale, as the crediário and TEF tests expect.
     */
    private fun sellOne(code: String, method: String): SaleReceipt? {
        vm.handleBarcodeInput(code)
        vm.selectPaymentMethod(method)
        return vm.finishSale()
    }

    @Test
    fun startSeedsDatabaseServesWebAndShowsLogin() {
        // The seed is fixed in order and PINs: Admin with 1234 and Operador 01 with 1111. login()
        // and the master-password tests depend on these.
        assertEquals(listOf("Admin" to "1234", "Operador 01" to "1111"), state.operators.map { it.name to it.pass })
        assertEquals(listOf("789001", "789002", "789003"), state.products.map { it.code })
        assertEquals(1, state.companyConfig.id)
        assertEquals(ModalType.Login, state.activeModal)
        // The embedded web server starts in the background. Once it is running it must answer 200
        // at /api/ping on port 8888.
        waitFor { vm.webServer.isServerRunning }
        val c = URL("http://127.0.0.1:8888/api/ping").openConnection() as HttpURLConnection
        assertEquals(200, c.responseCode)
    }

    @Test
    fun loginChecksPinAndBackgroundingLocks() {
        // A wrong PIN returns false at once and leaves the login modal in place.
        assertFalse(login(pin = "9999"))
        shadowOf(getMainLooper()).idle()
        assertEquals(ModalType.Login, state.activeModal)
        assertTrue(login())
        waitFor { state.activeOperator?.name == "Admin" && state.activeModal == ModalType.None && !state.isSessionLocked }
        controller.pause().stop() // ON_STOP -> onAppBackgrounded through MainActivity's observer
        // Backgrounding locks the session and brings the login modal back. After resuming, the
        // same operator must log in again before logout is tried.
        waitFor { state.isSessionLocked && state.activeModal == ModalType.Login }
        controller.start().resume()
        assertTrue(login())
        vm.logout()
        waitFor { state.activeOperator == null && state.activeModal == ModalType.Login }
    }

    @Test
    fun masterActionAsksPasswordThenRuns() {
        assertTrue(login("Operador 01", "1111"))
        // For Operador 01 the action does not run. It waits inside a MasterPassPrompt that carries
        // it. 0000 is refused, and 1234, the Admin PIN, then opens the settings with master
        // authorization set.
        vm.requestMasterAction(PendingMasterAction.OpenCompanySettings)
        waitFor { state.activeModal == ModalType.MasterPassPrompt(PendingMasterAction.OpenCompanySettings) }
        assertFalse(vm.verifyMasterPassword("0000", PendingMasterAction.OpenCompanySettings))
        assertTrue(vm.verifyMasterPassword("1234", PendingMasterAction.OpenCompanySettings))
        waitFor { state.activeModal == ModalType.CompanySettings && state.isMasterAuthorized }
    }

    @Test
    fun catalogueFiltersAndBarcodeAddsToCart() {
        // Surrounding spaces are ignored, so " fone " matches only 789003, while the prefix 78900
        // matches all three products.
        vm.setSearchQuery(" fone ")
        waitFor { state.filteredProducts.map { it.code } == listOf("789003") }
        vm.setSearchQuery("78900")
        waitFor { state.filteredProducts.size == 3 }
        assertTrue(vm.handleBarcodeInput("789002"))
        // An unknown code returns false and sets a not-found message. Blank input also returns
        // false but leaves that message untouched, as the last assertion checks.
        assertFalse(vm.handleBarcodeInput("000"))
        waitFor { state.cart.map { it.product.code } == listOf("789002") && feedback == "Produto não encontrado: 000" }
        assertFalse(vm.handleBarcodeInput("   "))
        assertEquals("Produto não encontrado: 000", vm.uiState.value.feedbackMessage)
    }

    @Test
    fun cartQuantitiesAndPaymentMethod() {
        // Adding the same product twice raises one line rather than adding a second. With the +1
        // step the quantity is 3, so the subtotal is 3 × 15.0 + 89.9 = 134.9.
        val p = product("789001")
        vm.addToCart(p)
        vm.addToCart(p)
        vm.addToCart(product("789003"))
        vm.updateCartQty(p.id, +1)
        waitFor { state.cart.first().qty == 3 && state.cartSubtotal == 3 * 15.0 + 89.9 }
        // A change of -3 takes the quantity from 3 to 0, which removes the line instead of keeping
        // a zero-quantity item.
        vm.updateCartQty(p.id, -3)
        waitFor { state.cart.map { it.product.code } == listOf("789003") }
        vm.clearCart()
        vm.selectPaymentMethod("PIX")
        waitFor { state.cart.isEmpty() && state.selectedPaymentMethod == "PIX" }
    }

    @Test
    fun cashSaleStoresSaleLowersStockAndAdvancesNumber() {
        // With an empty cart finishSale returns null and only sets feedback; this runs before
        // login, so it needs no operator.
        assertNull(vm.finishSale())
        waitFor { feedback == "O carrinho está vazio!" }
        login()
        // The first sale takes number 1 and lowers 789002 from 15 to 14. It also opens the receipt
        // modal and advances nextSaleNumber to 2.
        val receipt = sellOne("789002", "Dinheiro")!!
        assertEquals(1, receipt.saleNumber)
        waitFor { state.activeModal == ModalType.Receipt(receipt) && state.salesHistory.size == 1 && product("789002").stockQuantity == 14 && state.companyConfig.nextSaleNumber == 2 }
        val sale = state.salesHistory.single()
        // The stored sale copies the total, a "qty x name" summary, the method and the logged-in
        // operator's name.
        assertEquals(listOf(1, 45.0, "1x Carregador Fast 20W", "Dinheiro", "Admin"), listOf(sale.saleNumber, sale.totalAmount, sale.itemsSummary, sale.paymentMethod, sale.operatorName))
        assertTrue(state.cart.isEmpty())
    }

    @Test
    fun saleWithNfceSelectedEmitsInvoiceForTypedCpf() {
        // With NFC-e selected, finishing the sale also emits an invoice for the typed CPF and
        // advances both counters. Afterwards the CPF field and the NFC-e flag are reset for the
        // next sale.
        vm.toggleNfceSelected(true)
        vm.setCustomerCpfForNfe("123.456.789-09")
        sellOne("789001", "Dinheiro")
        waitFor { state.fiscalInvoices.size == 1 && state.companyConfig.nextNfeNumber == 2 && state.companyConfig.nextSaleNumber == 2 }
        assertEquals(listOf(1, "123.456.789-09", 15.0), state.fiscalInvoices.single().let { listOf(it.saleNumber, it.customerDoc, it.totalAmount) })
        assertEquals(listOf("", false), listOf(state.customerCpfForNfe, state.isNfceSelectedForSale))
    }

    @Test
    fun pixSaleOpensPixPayment() {
        // A PIX sale returns its receipt at once and opens the PIX modal with the total, 89.9 for
        // one 789003.
        val receipt = sellOne("789003", "PIX")!!
        waitFor { state.activeModal == ModalType.PixPayment(89.9, receipt) && state.salesHistory.size == 1 }
    }

    @Test
    fun crediarioSaleRaisesDebt() {
        // The form overload with a null id creates a customer with a 500.0 limit.
        vm.saveCustomer("Maria", "CPF", "123", "", "", "", 500.0, null)
        waitFor { state.customersList.size == 1 }
        // Crediário defers the sale: finishSale returns null and opens a checkout for 45.0. Only
        // finishCrediarioSale then stores the sale, raises the debt, writes a compra_prazo record
        // and lowers stock.
        assertNull(sellOne("789002", "Crediário"))
        waitFor { state.activeModal == ModalType.CrediarioCheckout(45.0) }
        vm.finishCrediarioSale(state.customersList.single())
        waitFor { state.customersList.single().currentDebt == 45.0 && state.crediarioRecords.size == 1 && state.salesHistory.size == 1 && state.companyConfig.nextSaleNumber == 2 }
        assertEquals(listOf("compra_prazo", 45.0, 1), state.crediarioRecords.single().let { listOf(it.type, it.amount, it.saleNumber) })
        assertEquals(14, product("789002").stockQuantity)
        assertTrue(state.activeModal is ModalType.Receipt)
    }

    @Test
    fun crediarioPaymentLowersDebtNotBelowZero() {
        vm.saveCustomer(Customer(name = "João", creditLimit = 300.0, currentDebt = 30.0))
        waitFor { state.customersList.size == 1 }
        // Paying 50.0 against a 30.0 debt stops the debt at 0.0 instead of -20.0, and still writes
        // one pagamento record.
        vm.registerCrediarioPayment(state.customersList.single(), 50.0, "quitação")
        waitFor { state.customersList.single().currentDebt == 0.0 && state.crediarioRecords.size == 1 }
        assertEquals("pagamento", state.crediarioRecords.single().type)
    }

    @Test
    fun tefSaleIsStoredAndCanBeReversedOrUndone() {
        // With TEF enabled on the simulator, a card sale is not stored by finishSale. It opens a
        // TefCheckout carrying the amount, sale number and items.
        vm.saveCompanyConfig(state.companyConfig.copy(tefEnabled = true, tefProvider = "Simulador"))
        waitFor { state.companyConfig.tefEnabled }
        assertNull(sellOne("789002", "Cartão Débito"))
        waitFor { state.activeModal is ModalType.TefCheckout }
        val checkout = state.activeModal as ModalType.TefCheckout
        assertEquals(listOf(45.0, 1), listOf(checkout.amount, checkout.saleNumber))
        val request = TefRequest(checkout.saleNumber, checkout.amount, TefPaymentType.DEBITO)
        var response: TefResponse? = null
        // requestPayment is a suspend call, so it runs in viewModelScope on the main looper that
        // waitFor advances.
        vm.viewModelScope.launch { response = TefEngine.getClient(controller.get(), "Simulador").requestPayment(state.companyConfig, request) }
        waitFor { response != null }
        // finalizeTefSale stores the sale and a CONFIRMADO transaction with the response NSU. It
        // also lowers stock and advances the sale number.
        vm.finalizeTefSale(response!!, request, checkout.items)
        waitFor { state.activeModal is ModalType.Receipt && state.salesHistory.size == 1 && state.tefTransactions.size == 1 && product("789002").stockQuantity == 14 && state.companyConfig.nextSaleNumber == 2 }
        val tx = state.tefTransactions.single()
        assertEquals(listOf(response!!.nsu, "CONFIRMADO", 45.0, 1), listOf(tx.nsu, tx.status, tx.amount, tx.saleNumber))
        // Reversal must leave a CANCELADO entry with the same NSU. Aborting the response then
        // records a DESFEITO entry and closes the modal.
        vm.cancelTefTransaction(tx.nsu, tx.authorizationCode, tx.amount)
        waitFor { state.tefTransactions.any { it.status == "CANCELADO" && it.nsu == tx.nsu } }
        assertEquals("Estorno TEF efetuado com sucesso para NSU ${tx.nsu}!", feedback)
        vm.abortTefTransaction(response!!)
        waitFor { state.tefTransactions.any { it.status == "DESFEITO" } && state.activeModal == ModalType.None }
    }

    @Test
    fun nfceEmitThenCancel() {
        val receipt = sellOne("789002", "Dinheiro")!!
        waitFor { state.companyConfig.nextSaleNumber == 2 }
        // Emission needs the stored sale, so the test first waits for nextSaleNumber. The access
        // key has 44 characters.
        vm.emitNfceForReceipt(receipt)
        waitFor { state.fiscalInvoices.size == 1 && state.activeModal is ModalType.FiscalDanfe && state.companyConfig.nextNfeNumber == 2 }
        val invoice = state.fiscalInvoices.single()
        assertEquals(44, invoice.accessKey.length)
        // A reason as short as "curta" is refused, a full sentence cancels, and cancelling the
        // same invoice again fails with the already-cancelled message.
        vm.cancelFiscalInvoice(invoice, "curta")
        waitFor { feedback.startsWith("❌ Falha no cancelamento") }
        vm.cancelFiscalInvoice(invoice, "Cliente desistiu da compra")
        waitFor { state.fiscalInvoices.single().status == "CANCELADA" }
        vm.cancelFiscalInvoice(state.fiscalInvoices.single(), "Cliente desistiu da compra")
        waitFor { feedback == "❌ Falha no cancelamento da NFC-e: Esta nota fiscal já se encontra cancelada." }
        // With the IE cleared, a new emission stops on "Pendências fiscais" and no second invoice
        // is created.
        vm.saveFiscalSettings(state.companyConfig.copy(ie = ""))
        waitFor { state.companyConfig.ie == "" }
        vm.emitNfceForReceipt(receipt)
        waitFor { feedback.contains("Pendências fiscais") }
        assertEquals(1, state.fiscalInvoices.size)
    }

    @Test
    fun productEditNeedsLicenceAndDeleteDropsFromCart() {
        login()
        // Without an active licence, adding a product opens licence management and saveProduct is
        // blocked. Deleting still works and also drops the product from the cart.
        vm.requestAddProduct()
        waitFor { state.activeModal == ModalType.LicenseManagement && feedback.startsWith("⚠️ Licença obrigatória") }
        vm.saveProduct("999", "Novo", 1.0, 0.5, 1, 1, null, null)
        waitFor { feedback.startsWith("⚠️ Operação bloqueada") }
        val p = product("789001")
        vm.addToCart(p)
        vm.requestDeleteProduct(p)
        waitFor { state.products.size == 2 && state.cart.isEmpty() }
    }

    @Test
    fun stockAdjustAndLoss() {
        // adjustStock sets the quantity to 20. registerLoss subtracts, 20 - 2 = 18, and records
        // the loss at the product's cost price, 35.0.
        vm.adjustStock(product("789003"), 20, "inventário")
        waitFor { product("789003").stockQuantity == 20 }
        vm.registerLoss(product("789003"), 2, "quebra")
        waitFor { product("789003").stockQuantity == 18 && state.lossesList.size == 1 }
        val loss = state.lossesList.single()
        assertEquals(listOf("789003", 2, 35.0, "quebra"), listOf(loss.productCode, loss.quantity, loss.costPrice, loss.reason))
    }

    @Test
    fun customerCreateEditKeepsDebtDelete() {
        vm.saveCustomer(Customer(name = "Ana", currentDebt = 12.5))
        waitFor { state.customersList.size == 1 }
        val id = state.customersList.single().id
        // The edit passes an id and no debt, yet the stored 12.5 debt must survive the save.
        vm.saveCustomer("Ana Souza", "CPF", "1", "", "", "", 100.0, id)
        waitFor { state.customersList.single().name == "Ana Souza" }
        assertEquals(12.5, state.customersList.single().currentDebt, 0.0)
        vm.deleteCustomer(state.customersList.single())
        waitFor { state.customersList.isEmpty() }
    }

    @Test
    fun supplierCreateEditDelete() {
        // Created through the form overload, renamed through the Supplier overload with copy, then
        // deleted.
        vm.saveSupplier("Distribuidora", "Dist", "CNPJ", "1", "", "", "", null)
        waitFor { state.suppliersList.size == 1 }
        vm.saveSupplier(state.suppliersList.single().copy(tradeName = "Dist BA"))
        waitFor { state.suppliersList.single().tradeName == "Dist BA" }
        vm.deleteSupplier(state.suppliersList.single())
        waitFor { state.suppliersList.isEmpty() }
    }

    @Test
    fun operatorsDeleteActiveLogsOutLastOneStays() {
        // Deleting the logged-in operator logs out and shows login. Deleting the only remaining
        // operator is refused with a feedback message.
        vm.saveOperator("Caixa 2", "Operador", "2222")
        waitFor { state.operators.size == 3 }
        assertTrue(login("Operador 01", "1111"))
        vm.deleteOperator(state.operators.first { it.name == "Operador 01" })
        waitFor { state.operators.size == 2 && state.activeOperator == null && state.activeModal == ModalType.Login }
        vm.deleteOperator(state.operators.first { it.name == "Caixa 2" })
        waitFor { state.operators.size == 1 }
        vm.deleteOperator(state.operators.single())
        waitFor { feedback == "Não é possível excluir o único operador cadastrado." }
        assertEquals(1, state.operators.size)
    }

    @Test
    fun companySettingsBlankWatermarkTakesName() {
        // A watermark of a single space counts as blank and is replaced by the company name.
        vm.saveCompanyConfig("Loja Nova", "11.222.333/0001-81", "1", "Rua 1", " ", "chave@pix", "SALVADOR")
        waitFor { state.companyConfig.name == "Loja Nova" }
        val c = state.companyConfig
        assertEquals(listOf("Loja Nova", "chave@pix", "SALVADOR", "Rua 1"), listOf(c.watermark, c.pixKey, c.pixCity, c.address))
    }

    @Test
    fun fiscalSettingsSaved() {
        vm.saveFiscalSettings(state.companyConfig.copy(nfeSerie = 3, cscToken = "TOKEN"))
        waitFor { state.companyConfig.nfeSerie == 3 && state.companyConfig.cscToken == "TOKEN" }
    }

    @Test
    fun wrongLicenceKeyGivesReasonAndClearsStoredToken() {
        // Saving a wrong key still writes it to activationKey, but clears the stored token and
        // leaves the licence inactive.
        val storage = LicenseStorageManager(controller.get())
        storage.saveLicenseToken("antiga")
        vm.saveLicenseKey("chave-errada")
        waitFor { state.companyConfig.activationKey == "chave-errada" && feedback.startsWith("⚠️ ") }
        assertNull(storage.getLicenseToken())
        assertFalse(state.isLicenseActive)
        // LicenseViewModel comes from the activity's ViewModelProvider. A wrong key gives an Error
        // state, and checking a saved bad token reports expiry and clears it.
        val license = ViewModelProvider(controller.get())[LicenseViewModel::class.java]
        license.validarESalvarLicenca("chave-errada")
        waitFor { license.uiState.value is LicenseUiState.Error }
        storage.saveLicenseToken("chave-errada")
        license.verificarLicencaSalva()
        waitFor { (license.uiState.value as? LicenseUiState.Error)?.message?.startsWith("Sua licença expirou") == true }
        assertNull(storage.getLicenseToken())
    }

    @Test
    fun summaryPrintsToNetworkPrinter() {
        // Port 0 lets the system pick a free port on loopback. The future accepts one connection
        // and reads until the printer side closes it.
        val server = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        vm.printerManager.saveConfig(PrinterConfig(connectionType = PrinterConnectionType.NETWORK_WIFI, wifiIp = "127.0.0.1", wifiPort = server.localPort))
        val received = CompletableFuture.supplyAsync { server.use { s -> s.accept().use { it.getInputStream().readBytes() } } }
        vm.printSummaryText("RESUMO DO DIA")
        waitFor { received.isDone && feedback == "Relatório impresso com sucesso!" }
        // ISO-8859-1 maps every byte to one character, so the ASCII title can be searched in the
        // raw printer bytes.
        assertTrue(String(received.get(), Charsets.ISO_8859_1).contains("RESUMO DO DIA"))
    }

    @Test
    fun tefManagerBehindMasterAndReprint() {
        // Before any login the TEF manager sits behind the master prompt; after Admin logs in it
        // opens directly.
        vm.openTefManager()
        waitFor { state.activeModal == ModalType.MasterPassPrompt(PendingMasterAction.OpenTefManager) }
        login()
        vm.openTefManager()
        waitFor { state.activeModal == ModalType.TefManager }
        vm.saveCompanyConfig(state.companyConfig.copy(tefProvider = "Simulador", tefServerPort = 5000))
        waitFor { state.companyConfig.tefServerPort == 5000 && feedback == "Configurações atualizadas com sucesso!" }
        // With the simulator, a reprint for any NSU reports the receipt as sent to printing.
        vm.reprintTefReceipt("123")
        waitFor { feedback == "Comprovante TEF enviado para impressão!" }
    }

    @Test
    fun logisticsListsChangeInMemory() {
        // Delivery data come pre-filled with couriers 1 to 3 and three named zones. Deleting
        // courier 1 and adding 4 leaves ids 2, 3 and 4, and Porto is appended after the remaining
        // zones.
        val order = state.deliveryOrders.first { it.status == DeliveryStatus.PENDING }
        vm.updateDeliveryOrderStatus(order.id, DeliveryStatus.DELIVERED)
        vm.addDeliveryOrder(order.copy(id = 9, customerName = "Bia"))
        vm.addCourier(Courier(4, "Caio", "1"))
        vm.deleteCourier(1)
        vm.addDeliveryZone(DeliveryZone(5, "Porto", 9.0, 40))
        vm.deleteDeliveryZone(1)
        waitFor { state.deliveryOrders.size == 3 && state.couriers.map { it.id } == listOf(2L, 3L, 4L) }
        assertEquals(DeliveryStatus.DELIVERED, state.deliveryOrders.first { it.id == order.id }.status)
        assertEquals(listOf("Jardim América", "Vila Nova", "Zona Industrial", "Porto"), state.deliveryZones.map { it.name })
    }

    @Test
    fun themesToggleSetAndCycle() {
        // CONFECTIONERY cycles on to BLUE, whose name, Clássico Azul, appears in the feedback.
        vm.toggleTheme(true)
        vm.setThemeMode(AppThemeMode.CONFECTIONERY)
        vm.cycleThemeMode()
        vm.openThemeSelector()
        waitFor { state.isDarkTheme && state.themeMode == AppThemeMode.BLUE && state.activeModal == ModalType.ThemeSelector }
        assertEquals("Tema alterado: Clássico Azul", feedback)
    }

    @Test
    fun savingWritesBackupFile() {
        // setLong with a null target only works on a static field. lastBackupTimestamp is set to 0
        // before the save so a backup file is expected from that save.
        AutoBackupManager::class.java.getDeclaredField("lastBackupTimestamp").apply { isAccessible = true }.setLong(null, 0L)
        vm.saveSupplier("Fornecedor Backup", "", "CNPJ", "", "", "", "", null)
        // Backups are written under filesDir/secure_backups as backup_ files whose text includes
        // the saved supplier.
        val dir = File(controller.get().filesDir, "secure_backups")
        waitFor { dir.listFiles()?.any { it.name.startsWith("backup_") && it.readText().contains("Fornecedor Backup") } == true }
    }
}
