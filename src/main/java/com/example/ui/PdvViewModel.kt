/*
 * Holds the point-of-sale screen's state and actions: in-memory MutableStateFlows for session,
 * cart, modal and delivery data are combined with the repository's flows into one uiState via
 * pdvCombineState. Methods either set those flows directly or launch coroutines in viewModelScope
 * that write through PdvRepository, then set a feedback message and often trigger
 * AutoBackupManager. Sensitive screens go through a session model: login stamps timestamps, a
 * polling loop locks the session after SESSION_TIMEOUT_MS, and requestMasterAction either runs a
 * PendingMasterAction at once or parks it in a password prompt until verifyMasterPassword
 * succeeds. Checkout splits by payment method into crediário, TEF, PIX and plain receipt paths.
 */
package com.example.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.AppDatabase
import com.example.data.CompanyConfig
import com.example.data.Courier
import com.example.data.CrediarioRecord
import com.example.data.Customer
import com.example.data.DeliveryOrder
import com.example.data.DeliveryStatus
import com.example.data.DeliveryZone
import com.example.data.FiscalInvoiceRecord
import com.example.data.LossRecord
import com.example.data.Operator
import com.example.data.PdvRepository
import com.example.data.Product
import com.example.data.SaleRecord
import com.example.data.Supplier
import com.example.data.TefTransactionRecord
import com.example.fiscal.NfeEngine
import com.example.printer.PrintResult
import com.example.printer.PrinterManager
import com.example.tef.TefConfirmationRequest
import com.example.tef.TefEngine
import com.example.tef.TefRequest
import com.example.tef.TefResponse
import com.example.ui.theme.AppThemeMode
import com.example.util.AutoBackupManager
import com.example.util.LicenseStorageManager
import com.example.util.LicenseValidator
import com.example.web.PdvWebServer
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Formats with the Brazilian real locale, comma as decimal separator and dot for grouping, so
 * 1234.5 becomes R$ 1.234,50 (the gap after the symbol may be a non-breaking space). A new
 * formatter is built on each call.
 */
fun formatCurrency(amount: Double): String {
    val locale = Locale("pt", "BR")
    val format = NumberFormat.getCurrencyInstance(locale)
    return format.format(amount)
}

class PdvViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The database is opened with viewModelScope, and every data method below goes through this
     * single repository.
     */
    internal val repository = PdvRepository(AppDatabase.getDatabase(application, viewModelScope).pdvDao())
    /**
     * Started in init and stopped in onCleared, so its lifetime matches the ViewModel's.
     */
    val webServer = PdvWebServer(application, repository)
    val printerManager = PrinterManager(application)

    /**
     * Property initializers and init blocks run in textual order, so the flows declared further
     * down do not exist yet while this block runs; the first coroutine calls delay before reading
     * any of them, and that order must be kept.
     */
    init {
        webServer.start()

        // 30-minute session timer polling logic
        viewModelScope.launch {
            // Runs until viewModelScope is cancelled; with a 15-second poll the lock lands up to
            // 15 s after the 30-minute mark.
            while (true) {
                delay(15_000)
                val now = System.currentTimeMillis()
                if (_activeOperator.value != null && !_isSessionLocked.value) {
                    // Only a logged-in, unlocked session with a nonzero login timestamp can
                    // expire; logout and onAppBackgrounded zero the timestamp, so this check then
                    // skips.
                    if (_lastAuthTimestamp.value > 0L && (now - _lastAuthTimestamp.value) >= SESSION_TIMEOUT_MS) {
                        _isSessionLocked.value = true
                        // Dropping the master timestamp as well means a manager must authorize
                        // again after re-login, instead of the old master window keeping
                        // isMasterAuthorized true.
                        _lastMasterAuthTimestamp.value = 0L
                        _activeModal.value = ModalType.Login
                        _feedbackMessage.value = "🔒 Sessão expirada após 30 minutos de permanência. Insira sua senha para continuar."
                    }
                }
            }
        }

        viewModelScope.launch {
            // The stored config is read only after ensureDefaults returns.
            repository.ensureDefaults()
            
            // Sync the device ID and restore the stored license token into the company config
            val context = application
            val deviceId = LicenseValidator.getHardwareDeviceId(context)
            val licenseStorage = LicenseStorageManager(context)
            val secureToken = licenseStorage.getLicenseToken()
            
            // When no config row exists, neither the device ID nor the activation key is synced.
            repository.getCompanyConfigDirect()?.let { config ->
                var updated = config
                var changed = false
                
                // Copy current hardware ID if mismatch
                if (updated.deviceId != deviceId) {
                    updated = updated.copy(deviceId = deviceId)
                    changed = true
                }
                
                // Restore activation key if key is empty in DB but a stored token exists
                if (updated.activationKey.isBlank() && !secureToken.isNullOrBlank()) {
                    updated = updated.copy(activationKey = secureToken)
                    changed = true
                }
                
                // Writes only when at least one field differed, so an unchanged config causes no
                // save on startup.
                if (changed) {
                    repository.saveCompanyConfig(updated)
                }
            }
        }
    }

    fun setFeedback(msg: String) {
        _feedbackMessage.value = msg
    }

    /**
     * Null means no operator is logged in; internal, like _feedbackMessage and _customerCpfForNfe,
     * so code outside this class can set it.
     */
    internal val _activeOperator = MutableStateFlow<Operator?>(null)
    private val _cart = MutableStateFlow<List<CartItem>>(emptyList())
    private val _selectedPaymentMethod = MutableStateFlow<String>("Dinheiro")
    private val _searchQuery = MutableStateFlow<String>("")
    private val _isDarkTheme = MutableStateFlow<Boolean>(false)
    private val _themeMode = MutableStateFlow(AppThemeMode.BLUE)
    /**
     * The app opens on the login prompt.
     */
    private val _activeModal = MutableStateFlow<ModalType>(ModalType.Login)

    fun dismissFeedback() {
        _feedbackMessage.value = null
    }

    /**
     * Null means no message; dismissFeedback resets it, and each action below overwrites it with
     * its own text.
     */
    internal val _feedbackMessage = MutableStateFlow<String?>(null)

    fun toggleTheme(isDark: Boolean) {
        _isDarkTheme.value = isDark
    }

    fun setThemeMode(mode: AppThemeMode) {
        _themeMode.value = mode
    }

    /**
     * Wraps around: with three modes, index 2 gives (2 + 1) % 3 = 0, the first mode.
     */
    fun cycleThemeMode() {
        val modes = AppThemeMode.values()
        val nextIdx = (modes.indexOf(_themeMode.value) + 1) % modes.size
        _themeMode.value = modes[nextIdx]
        _feedbackMessage.value = "Tema alterado: ${_themeMode.value.label}"
    }

    fun openThemeSelector() {
        _activeModal.value = ModalType.ThemeSelector
    }

    // Delivery & Logistics state
    private val _deliveryOrders = MutableStateFlow<List<DeliveryOrder>>(
        listOf(
            DeliveryOrder(
                id = 1,
                saleNumber = 1024,
                customerName = "Laura Mendes Prado",
                customerPhone = "11900000001",
                address = "Rua Exemplo, 100 - Apto 10",
                neighborhood = "Centro",
                courierId = 1,
                courierName = "Diego (Moto 160)",
                deliveryFee = 6.0,
                orderTotal = 52.0,
                paymentMethod = "PIX",
                status = DeliveryStatus.IN_TRANSIT,
                createdAt = "14:20"
            ),
            DeliveryOrder(
                id = 2,
                saleNumber = 1025,
                customerName = "Felipe Arantes",
                customerPhone = "11900000002",
                address = "Av. Exemplo, 200",
                neighborhood = "Jardim América",
                courierId = 2,
                courierName = "Rafael (Bike Elétrica)",
                deliveryFee = 7.0,
                orderTotal = 89.9,
                paymentMethod = "Cartão Débito",
                status = DeliveryStatus.PENDING,
                createdAt = "14:45"
            )
        )
    )

    /**
     * Couriers, like the delivery orders above and the zones below, are seeded here and live only
     * in this ViewModel's memory; nothing in this class writes them to the repository, so changes
     * end when the ViewModel is cleared.
     */
    private val _couriers = MutableStateFlow<List<Courier>>(
        listOf(
            Courier(1, "Diego Ramos", "11900000001", "Moto Honda 160", 6.5),
            Courier(2, "Rafael Nunes", "11900000002", "Bicicleta Elétrica", 5.5),
            Courier(3, "Tiago Lemos", "11900000003", "Moto Yamaha Fazer", 7.0)
        )
    )

    private val _deliveryZones = MutableStateFlow<List<DeliveryZone>>(
        listOf(
            DeliveryZone(1, "Centro", 5.0, 20),
            DeliveryZone(2, "Jardim América", 7.0, 30),
            DeliveryZone(3, "Vila Nova", 8.5, 35),
            DeliveryZone(4, "Zona Industrial", 12.0, 45)
        )
    )

    fun openLogistics() {
        _activeModal.value = ModalType.LogisticsManagement
    }

    fun openAppGuide() {
        _activeModal.value = ModalType.AppGuide
    }

    /**
     * Prepends, so the newest order is first in the list; ids are not checked for duplicates.
     */
    fun addDeliveryOrder(order: DeliveryOrder) {
        _deliveryOrders.update { current -> listOf(order) + current }
        _feedbackMessage.value = "Entrega para ${order.customerName} despachada com sucesso!"
    }

    /**
     * An unknown id leaves the list unchanged, but the feedback message is still shown.
     */
    fun updateDeliveryOrderStatus(orderId: Long, newStatus: DeliveryStatus) {
        _deliveryOrders.update { current ->
            current.map { order ->
                if (order.id == orderId) order.copy(status = newStatus) else order
            }
        }
        _feedbackMessage.value = "Status da entrega atualizado: ${newStatus.label}"
    }

    /**
     * Appends without checking whether the id is already used; deleteCourier then removes every
     * entry with that id.
     */
    fun addCourier(courier: Courier) {
        _couriers.update { it + courier }
        _feedbackMessage.value = "Entregador ${courier.name} cadastrado!"
    }

    fun deleteCourier(courierId: Long) {
        _couriers.update { it.filter { c -> c.id != courierId } }
        _feedbackMessage.value = "Entregador removido."
    }

    fun addDeliveryZone(zone: DeliveryZone) {
        _deliveryZones.update { it + zone }
        _feedbackMessage.value = "Zona ${zone.name} cadastrada!"
    }

    fun deleteDeliveryZone(zoneId: Long) {
        _deliveryZones.update { it.filter { z -> z.id != zoneId } }
        _feedbackMessage.value = "Zona de frete removida."
    }

    fun openModal(modal: ModalType) {
        _activeModal.value = modal
    }

    fun closeModal() {
        _activeModal.value = ModalType.None
    }

    /**
     * The stored pass must equal the trimmed PIN exactly, and a mismatch returns false without any
     * state change or message. Admin and Gerente logins also start the master window, so managers
     * get master authorization for 30 minutes without a second prompt.
     */
    fun login(operator: Operator, pin: String): Boolean {
        if (operator.pass == pin.trim()) {
            val now = System.currentTimeMillis()
            _activeOperator.value = operator
            _lastAuthTimestamp.value = now
            if (operator.role == "Admin" || operator.role == "Gerente") {
                _lastMasterAuthTimestamp.value = now
            }
            _isSessionLocked.value = false
            _activeModal.value = ModalType.None
            _feedbackMessage.value = "Bem-vindo, ${operator.name}! Sessão segura ativa."
            return true
        }
        return false
    }

    /**
     * Zeroing both timestamps makes isMasterAuthorized false and keeps the timeout loop from
     * firing again until the next login.
     */
    fun logout() {
        _lastAuthTimestamp.value = 0L
        _lastMasterAuthTimestamp.value = 0L
        _isSessionLocked.value = true
        _activeOperator.value = null
        _activeModal.value = ModalType.Login
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    /**
     * Matches the whole trimmed input against code or full name, ignoring case, and takes the
     * first hit; partial text never matches here, unlike the search filter in pdvCombineState.
     */
    fun handleBarcodeInput(input: String): Boolean {
        val value = input.trim()
        if (value.isEmpty()) return false

        // uiState uses WhileSubscribed, so its value reflects the repository only while something
        // collects it; otherwise it holds the last snapshot or the empty default, and lookups like
        // this one can miss.
        val product = uiState.value.products.find {
            it.code.equals(value, ignoreCase = true) || it.name.equals(value, ignoreCase = true)
        }
        return if (product != null) {
            addToCart(product)
            // Clearing the query on success restores the full product list for the next scan.
            _searchQuery.value = ""
            _feedbackMessage.value = "${product.name} adicionado ao carrinho!"
            true
        } else {
            _feedbackMessage.value = "Produto não encontrado: $value"
            false
        }
    }

    /**
     * update retries the lambda if the cart changed concurrently. Scanning the same product twice
     * gives one CartItem with qty 2 rather than two lines, matched by product id.
     */
    fun addToCart(product: Product) {
        _cart.update { currentCart ->
            val existingIndex = currentCart.indexOfFirst { it.product.id == product.id }
            if (existingIndex >= 0) {
                val newCart = currentCart.toMutableList()
                val existing = newCart[existingIndex]
                newCart[existingIndex] = existing.copy(qty = existing.qty + 1)
                newCart
            } else {
                currentCart + CartItem(product = product, qty = 1)
            }
        }
    }

    /**
     * Negative deltas decrement; any result at or below zero removes the line, so qty 1 with delta
     * -1 or qty 3 with delta -5 both drop the item. An id not in the cart leaves it unchanged.
     */
    fun updateCartQty(productId: Long, delta: Int) {
        _cart.update { currentCart ->
            val existing = currentCart.find { it.product.id == productId }
            if (existing == null) return@update currentCart
            val newQty = existing.qty + delta
            if (newQty <= 0) {
                currentCart.filter { it.product.id != productId }
            } else {
                currentCart.map {
                    if (it.product.id == productId) it.copy(qty = newQty) else it
                }
            }
        }
    }

    fun clearCart() {
        _cart.value = emptyList()
    }

    fun selectPaymentMethod(method: String) {
        _selectedPaymentMethod.value = method
    }

    // Security & State Flow properties
    private val _lastAuthTimestamp = MutableStateFlow(0L)
    /**
     * 0L means no master window; set by manager login and verifyMasterPassword, cleared by logout,
     * backgrounding and the timeout loop.
     */
    private val _lastMasterAuthTimestamp = MutableStateFlow(0L)
    /**
     * Starts unlocked; with no operator logged in, the Login modal set in _activeModal is what
     * blocks the screen.
     */
    private val _isSessionLocked = MutableStateFlow(false)

    companion object {
        // 30 × 60 × 1000 = 1,800,000 ms, shared by the polling loop, isMasterAuthorized and
        // pdvCombineState.
        const val SESSION_TIMEOUT_MS = 30L * 60L * 1000L // 30 minutes
    }

    /**
     * The master window is dropped even without a logged operator; with one, the session is locked
     * and the login timestamp zeroed, so returning to the app always requires the password.
     */
    fun onAppBackgrounded() {
        _lastMasterAuthTimestamp.value = 0L
        if (_activeOperator.value != null) {
            _isSessionLocked.value = true
            _lastAuthTimestamp.value = 0L
            _activeModal.value = ModalType.Login
        }
    }

    /**
     * Same rule as the isMasterAuthorized flag in pdvCombineState, but computed from the current
     * flows at call time rather than from the uiState snapshot; the two must be changed together.
     */
    fun isMasterAuthorized(): Boolean {
        val now = System.currentTimeMillis()
        if (_isSessionLocked.value) return false
        val op = _activeOperator.value
        val hasRoleAuth = (op?.role == "Admin" || op?.role == "Gerente") &&
                (_lastAuthTimestamp.value > 0L && (now - _lastAuthTimestamp.value < SESSION_TIMEOUT_MS))
        val hasTimeoutAuth = _lastMasterAuthTimestamp.value > 0L && (now - _lastMasterAuthTimestamp.value < SESSION_TIMEOUT_MS)
        return hasRoleAuth || hasTimeoutAuth
    }

    /**
     * The prompt modal carries the action, and verifyMasterPassword runs it after a correct
     * password, so both routes end in executeMasterAction.
     */
    fun requestMasterAction(action: PendingMasterAction) {
        if (isMasterAuthorized()) {
            executeMasterAction(action)
        } else {
            _activeModal.value = ModalType.MasterPassPrompt(action)
        }
    }

    /**
     * Performs no authorization check itself; callers must do so first. The when covers every
     * PendingMasterAction variant, so a new variant needs a branch here. Add and edit re-check the
     * license because they can arrive from the password prompt.
     */
    fun executeMasterAction(action: PendingMasterAction) {
        when (action) {
            PendingMasterAction.OpenCompanySettings -> _activeModal.value = ModalType.CompanySettings
            PendingMasterAction.OpenOperatorManagement -> _activeModal.value = ModalType.OperatorManagement
            PendingMasterAction.AddProduct -> {
                if (!uiState.value.isLicenseActive) {
                    _feedbackMessage.value = "⚠️ Licença obrigatória: Ative uma licença válida para cadastrar produtos."
                    _activeModal.value = ModalType.LicenseManagement
                } else {
                    _activeModal.value = ModalType.AddEditProduct(null)
                }
            }
            is PendingMasterAction.EditProduct -> {
                if (!uiState.value.isLicenseActive) {
                    _feedbackMessage.value = "⚠️ Licença obrigatória: Ative uma licença válida para editar produtos."
                    _activeModal.value = ModalType.LicenseManagement
                } else {
                    _activeModal.value = ModalType.AddEditProduct(action.product)
                }
            }
            is PendingMasterAction.DeleteProduct -> {
                // Closing the modal dismisses the password prompt this action may have come from.
                deleteProduct(action.product)
                closeModal()
            }
            PendingMasterAction.OpenLossesReport -> _activeModal.value = ModalType.LossesReport
            PendingMasterAction.OpenCustomersManagement -> _activeModal.value = ModalType.CustomersManagement
            PendingMasterAction.OpenSuppliersManagement -> _activeModal.value = ModalType.SuppliersManagement
            PendingMasterAction.OpenLicenseManagement -> _activeModal.value = ModalType.LicenseManagement
            PendingMasterAction.OpenFiscalSettings -> _activeModal.value = ModalType.FiscalSettings
            PendingMasterAction.OpenTefManager -> _activeModal.value = ModalType.TefManager
        }
    }

    /**
     * The license is checked before authorization, so without a valid license the password prompt
     * is never shown.
     */
    fun requestAddProduct() {
        if (!uiState.value.isLicenseActive) {
            _feedbackMessage.value = "⚠️ Licença obrigatória: Ative uma licença válida para cadastrar produtos."
            _activeModal.value = ModalType.LicenseManagement
            return
        }

        if (isMasterAuthorized()) {
            _activeModal.value = ModalType.AddEditProduct(null)
        } else {
            _activeModal.value = ModalType.MasterPassPrompt(PendingMasterAction.AddProduct)
        }
    }

    fun requestOpenLossesReport() {
        if (isMasterAuthorized()) {
            _activeModal.value = ModalType.LossesReport
        } else {
            _activeModal.value = ModalType.MasterPassPrompt(PendingMasterAction.OpenLossesReport)
        }
    }

    fun requestEditProduct(product: Product) {
        if (!uiState.value.isLicenseActive) {
            _feedbackMessage.value = "⚠️ Licença obrigatória: Ative uma licença válida para editar produtos."
            _activeModal.value = ModalType.LicenseManagement
            return
        }

        if (isMasterAuthorized()) {
            _activeModal.value = ModalType.AddEditProduct(product)
        } else {
            _activeModal.value = ModalType.MasterPassPrompt(PendingMasterAction.EditProduct(product))
        }
    }

    /**
     * Unlike add and edit, deletion is not gated on the license.
     */
    fun requestDeleteProduct(product: Product) {
        if (isMasterAuthorized()) {
            deleteProduct(product)
        } else {
            _activeModal.value = ModalType.MasterPassPrompt(PendingMasterAction.DeleteProduct(product))
        }
    }

    /**
     * Accepts either the company master password or the password of any Admin or Gerente operator,
     * both compared after trimming. On success it refreshes both timestamps and unlocks, so the
     * session window restarts too, then runs the parked action before setting its own message; a
     * mismatch returns false and changes nothing.
     */
    fun verifyMasterPassword(pass: String, action: PendingMasterAction): Boolean {
        val enteredPass = pass.trim()
        val dbMasterPass = uiState.value.companyConfig.masterPass.trim()
        val matchesOperator = uiState.value.operators.any {
            (it.role == "Admin" || it.role == "Gerente") && it.pass.trim() == enteredPass
        }

        if (enteredPass == dbMasterPass || matchesOperator) {
            val now = System.currentTimeMillis()
            _lastMasterAuthTimestamp.value = now
            _lastAuthTimestamp.value = now
            _isSessionLocked.value = false
            executeMasterAction(action)
            _feedbackMessage.value = "🔓 Autorização concedida (válida por 30 min)."
            return true
        }
        return false
    }

    fun openLicenseModal() {
        _activeModal.value = ModalType.LicenseManagement
    }

    /**
     * Goes through the master check, unlike openLicenseModal, which opens the screen directly.
     */
    fun requestOpenLicense() {
        requestMasterAction(PendingMasterAction.OpenLicenseManagement)
    }

    /**
     * The key is saved to the config before validation, so an invalid key is stored as well; only
     * the stored token follows the result, written for Valid and cleared for Invalid. The modal
     * closes whatever the result.
     */
    fun saveLicenseKey(key: String) {
        viewModelScope.launch {
            val currentConfig = uiState.value.companyConfig
            val trimmedKey = key.trim()
            val updatedConfig = currentConfig.copy(activationKey = trimmedKey)
            repository.saveCompanyConfig(updatedConfig)
            
            // Keep the stored license token in sync with the validation result
            val licenseStorageManager = LicenseStorageManager(getApplication<Application>())
            val validation = LicenseValidator.validateCompanyConfig(updatedConfig)
            if (validation is LicenseValidator.ValidationResult.Valid) {
                licenseStorageManager.saveLicenseToken(trimmedKey)
                _feedbackMessage.value = "🎉 Licença validada e salva com sucesso!"
            } else if (validation is LicenseValidator.ValidationResult.Invalid) {
                licenseStorageManager.clearLicense()
                _feedbackMessage.value = "⚠️ ${validation.reason}"
            }
            
            closeModal()
        }
    }

    /**
     * The license check happens before launching, so a blocked save never reaches the repository;
     * the backup runs only after the write and the modal close.
     */
    fun saveProduct(product: Product) {
        if (!uiState.value.isLicenseActive) {
            _feedbackMessage.value = "⚠️ Operação bloqueada: Cadastre uma licença válida para salvar produtos."
            _activeModal.value = ModalType.LicenseManagement
            return
        }
        viewModelScope.launch {
            repository.addOrUpdateProduct(product)
            _feedbackMessage.value = "Produto salvo com sucesso!"
            closeModal()
            AutoBackupManager.triggerDiscreteBackup(getApplication<Application>(), repository, "product_save")
        }
    }

    /**
     * A null editId becomes id 0L; both cases go through the same addOrUpdateProduct call.
     */
    fun saveProduct(code: String, name: String, price: Double, costPrice: Double, stockQuantity: Int, minStock: Int, imageUri: String?, editId: Long?) {
        val newProduct = Product(
            id = editId ?: 0L,
            code = code.trim(),
            name = name.trim(),
            price = price,
            costPrice = costPrice,
            stockQuantity = stockQuantity,
            minStock = minStock,
            imageUri = imageUri
        )
        saveProduct(newProduct)
    }

    /**
     * Removing the matching line from the cart after the database delete keeps a deleted product
     * from being sold.
     */
    fun deleteProduct(product: Product) {
        viewModelScope.launch {
            repository.deleteProduct(product)
            _cart.update { current -> current.filter { it.product.id != product.id } }
            _feedbackMessage.value = "Produto removido!"
        }
    }

    /**
     * A blank watermark falls back to the trimmed company name; blank PIX key or city keep the
     * current values, so pixKey "" with a stored key keeps that key, and neither field can be
     * cleared through this method.
     */
    fun saveCompanyConfig(name: String, doc: String, phone: String, address: String, watermark: String, pixKey: String = "", pixCity: String = "") {
        viewModelScope.launch {
            val currentConfig = uiState.value.companyConfig
            val updated = currentConfig.copy(
                name = name.trim(),
                doc = doc.trim(),
                phone = phone.trim(),
                address = address.trim(),
                watermark = watermark.trim().ifEmpty { name.trim() },
                pixKey = pixKey.trim().ifEmpty { currentConfig.pixKey },
                pixCity = pixCity.trim().ifEmpty { currentConfig.pixCity }
            )
            repository.saveCompanyConfig(updated)
            _feedbackMessage.value = "Configurações da empresa salvas!"
            closeModal()
        }
    }

    /**
     * Saves the config exactly as given, without trimming, and leaves the current modal open.
     */
    fun saveCompanyConfig(config: CompanyConfig) {
        viewModelScope.launch {
            repository.saveCompanyConfig(config)
            _feedbackMessage.value = "Configurações atualizadas com sucesso!"
        }
    }

    /**
     * The password is trimmed, matching the trim login applies to the entered PIN.
     */
    fun saveOperator(name: String, role: String, pass: String) {
        viewModelScope.launch {
            val operator = Operator(
                name = name.trim(),
                role = role.trim(),
                pass = pass.trim()
            )
            repository.insertOperator(operator)
            _feedbackMessage.value = "Operador cadastrado com sucesso!"
        }
    }

    /**
     * The count comes from the uiState snapshot, so the last remaining operator cannot be deleted;
     * deleting the logged-in operator also logs out.
     */
    fun deleteOperator(operator: Operator) {
        viewModelScope.launch {
            if (uiState.value.operators.size <= 1) {
                _feedbackMessage.value = "Não é possível excluir o único operador cadastrado."
                return@launch
            }
            repository.deleteOperator(operator)
            if (_activeOperator.value?.id == operator.id) {
                logout()
            }
            _feedbackMessage.value = "Operador excluído!"
        }
    }

    /**
     * totalLoss is cost × quantity, so 4 units at cost 2.5 record 10.0. The new stock is computed
     * from the product passed in, not re-read, and no lower bound is applied, so 3 in stock minus
     * a loss of 5 stores -2.
     */
    fun registerLoss(product: Product, quantity: Int, reason: String) {
        viewModelScope.launch {
            val totalLoss = product.costPrice * quantity
            val loss = LossRecord(
                productCode = product.code,
                productName = product.name,
                quantity = quantity,
                costPrice = product.costPrice,
                reason = reason.trim(),
                timestamp = System.currentTimeMillis(),
                operatorName = _activeOperator.value?.name ?: "Sistema"
            )
            repository.insertLoss(loss)

            // Subtract from inventory
            repository.updateStockQuantity(product.id, product.stockQuantity - quantity)
            _feedbackMessage.value = "Perda de ${product.name} registrada over ${formatCurrency(totalLoss)}."
            AutoBackupManager.triggerDiscreteBackup(getApplication<Application>(), repository, "stock_loss_loss")
        }
    }

    // Customer & Supplier management
    fun requestOpenCustomers() {
        // Opens directly, without the master check that
        // PendingMasterAction.OpenCustomersManagement goes through.
        _activeModal.value = ModalType.CustomersManagement
    }

    fun requestOpenSuppliers() {
        _activeModal.value = ModalType.SuppliersManagement
    }

    /**
     * Id 0L means a new customer, anything else an update of the existing row.
     */
    fun saveCustomer(customer: Customer) {
        viewModelScope.launch {
            if (customer.id == 0L) {
                repository.insertCustomer(customer)
                _feedbackMessage.value = "Cliente ${customer.name} cadastrado com sucesso!"
            } else {
                repository.updateCustomer(customer)
                _feedbackMessage.value = "Dados do cliente ${customer.name} atualizados!"
            }
            AutoBackupManager.triggerDiscreteBackup(getApplication<Application>(), repository, "customer_save")
        }
    }

    /**
     * Delegates to saveCustomerForm inside the coroutine.
     */
    fun saveCustomer(name: String, docType: String, docNumber: String, phone: String, email: String, address: String, creditLimit: Double, editId: Long?) {
        viewModelScope.launch {
            saveCustomerForm(editId, name, docType, docNumber, phone, email, address, creditLimit)
        }
    }

    fun deleteCustomer(customer: Customer) {
        viewModelScope.launch {
            repository.deleteCustomer(customer)
            _feedbackMessage.value = "Cliente excluído."
            AutoBackupManager.triggerDiscreteBackup(getApplication<Application>(), repository, "customer_delete")
        }
    }

    fun saveSupplier(supplier: Supplier) {
        viewModelScope.launch {
            if (supplier.id == 0L) {
                repository.insertSupplier(supplier)
                _feedbackMessage.value = "Fornecedor ${supplier.companyName} cadastrado com sucesso!"
            } else {
                repository.updateSupplier(supplier)
                _feedbackMessage.value = "Dados do fornecedor ${supplier.companyName} atualizados!"
            }
            AutoBackupManager.triggerDiscreteBackup(getApplication<Application>(), repository, "supplier_save")
        }
    }

    /**
     * Insert or update is chosen by whether editId is null, not by the id value; docType is stored
     * untrimmed.
     */
    fun saveSupplier(companyName: String, tradeName: String, docType: String, docNumber: String, phone: String, email: String, address: String, editId: Long?) {
        viewModelScope.launch {
            val supplier = Supplier(
                id = editId ?: 0L,
                companyName = companyName.trim(),
                tradeName = tradeName.trim(),
                docType = docType,
                docNumber = docNumber.trim(),
                phone = phone.trim(),
                email = email.trim(),
                address = address.trim()
            )
            if (editId == null) {
                repository.insertSupplier(supplier)
                _feedbackMessage.value = "Fornecedor ${supplier.companyName} cadastrado com sucesso!"
            } else {
                repository.updateSupplier(supplier)
                _feedbackMessage.value = "Fornecedor ${supplier.companyName} atualizado!"
            }
            AutoBackupManager.triggerDiscreteBackup(getApplication<Application>(), repository, "supplier_update")
        }
    }

    fun deleteSupplier(supplier: Supplier) {
        viewModelScope.launch {
            repository.deleteSupplier(supplier)
            _feedbackMessage.value = "Fornecedor excluído."
            AutoBackupManager.triggerDiscreteBackup(getApplication<Application>(), repository, "supplier_delete")
        }
    }

    /**
     * The record keeps the full amount while the debt is clamped at zero: debt 50 with payment 80
     * records 80 and leaves debt 0. The debt is computed from the customer object passed in.
     */
    fun registerCrediarioPayment(customer: Customer, amount: Double, notes: String) {
        viewModelScope.launch {
            val operatorName = _activeOperator.value?.name ?: "Sistema"
            val record = CrediarioRecord(
                customerId = customer.id,
                customerName = customer.name,
                type = "pagamento",
                amount = amount,
                notes = notes,
                operatorName = operatorName
            )
            repository.insertCrediarioRecord(record)

            // Subtract amount from debt
            val updatedDebt = (customer.currentDebt - amount).coerceAtLeast(0.0)
            repository.updateCustomer(customer.copy(currentDebt = updatedDebt))

            _feedbackMessage.value = "Pagamento de ${formatCurrency(amount)} registrado com sucesso!"
            AutoBackupManager.triggerDiscreteBackup(getApplication<Application>(), repository, "crediario_payment")
        }
    }

    /**
     * Sets the stock to the absolute value given, not a delta.
     */
    fun adjustStock(product: Product, newQuantity: Int, reason: String) {
        viewModelScope.launch {
            repository.updateStockQuantity(product.id, newQuantity)
            _feedbackMessage.value = "Estoque de ${product.name} ajustado para $newQuantity unidades."
            AutoBackupManager.triggerDiscreteBackup(getApplication<Application>(), repository, "stock_adjustment")
        }
    }

    internal val _customerCpfForNfe = MutableStateFlow<String>("")
    /**
     * Per-sale NFC-e choice; checkout reads it together with autoEmitNfce and resets it after each
     * completed sale.
     */
    private val _isNfceSelectedForSale = MutableStateFlow<Boolean>(false)

    // Declared after every state flow so that all of them are initialized before combining
    @Suppress("UNCHECKED_CAST")
    val uiState: StateFlow<PdvUiState> = combine(
        repository.getAllProducts(),
        repository.getAllOperators(),
        repository.getCompanyConfig(),
        repository.getAllSales(),
        repository.getAllLosses(),
        repository.getAllCustomers(),
        repository.getAllSuppliers(),
        repository.getAllCrediarioRecords(),
        repository.getAllFiscalInvoices(),
        repository.getAllTefTransactions(),
        _activeOperator,
        _cart,
        _selectedPaymentMethod,
        _searchQuery,
        _isDarkTheme,
        _themeMode,
        _activeModal,
        _feedbackMessage,
        _customerCpfForNfe,
        _isNfceSelectedForSale,
        _isSessionLocked,
        _lastAuthTimestamp,
        _lastMasterAuthTimestamp,
        _deliveryOrders,
        _couriers,
        _deliveryZones
    ) { values ->
        pdvCombineState(values)
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        PdvUiState()
    )

    /**
     * Builds the receipt synchronously from the uiState config, then persists in order: the sale,
     * the customer debt raised by the subtotal (100 + 35.5 = 135.5), a compra_prazo record, and
     * the sale counter advanced to saleNumber + 1.
     */
    fun finishCrediarioSale(customer: Customer) {
        val items = _cart.value
        if (items.isEmpty()) {
            _feedbackMessage.value = "O carrinho está vazio!"
            return
        }

        val company = uiState.value.companyConfig
        val subTotal = items.sumOf { it.total }

        val timestamp = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR")).format(Date())
        val operatorName = _activeOperator.value?.name ?: "Sistema"

        // The number comes from the config snapshot and is written back as saleNumber + 1 only
        // inside the coroutine.
        val saleNumber = company.nextSaleNumber
        val receipt = SaleReceipt(
            saleNumber = saleNumber,
            dateFormatted = timestamp,
            companyName = company.name,
            companyDoc = company.doc,
            companyPhone = company.phone,
            companyAddress = company.address,
            operatorName = operatorName,
            items = items,
            total = subTotal,
            paymentMethod = "Crediário (${customer.name})"
        )

        viewModelScope.launch {
            val sale = SaleRecord(
                saleNumber = saleNumber,
                timestamp = System.currentTimeMillis(),
                totalAmount = subTotal,
                paymentMethod = "Crediário",
                operatorName = operatorName,
                itemsSummary = items.joinToString(", ") { "${it.qty}x ${it.product.name}" }
            )
            repository.completeSale(sale, items)

            // Update Customer debt balance
            val updatedDebt = customer.currentDebt + subTotal
            repository.updateCustomer(customer.copy(currentDebt = updatedDebt))

            // Record Crediario transaction
            val creditRecord = CrediarioRecord(
                customerId = customer.id,
                customerName = customer.name,
                type = "compra_prazo",
                amount = subTotal,
                saleNumber = saleNumber,
                operatorName = operatorName
            )
            repository.insertCrediarioRecord(creditRecord)

            // Update Company Sale Number Counter
            repository.updateNextSaleNumber(saleNumber + 1)

            AutoBackupManager.triggerDiscreteBackup(
                getApplication<Application>(),
                repository,
                "crediario_sale_checkout_finished"
            )
        }

        // items keeps the captured list, so clearing the cart here does not affect the coroutine
        // or the receipt.
        _cart.value = emptyList()

        // Automatically print receipt to printerManager if enabled
        if (printerManager.config.autoPrint) {
            viewModelScope.launch {
                printerManager.printReceipt(receipt)
            }
        }

        // The receipt modal is shown whether or not auto-print is on.
        _activeModal.value = ModalType.Receipt(receipt)
    }

    /**
     * Returns a receipt only when the sale is completed here. An empty cart, crediário (which
     * opens CrediarioCheckout and continues in finishCrediarioSale) and card or TEF with
     * tefEnabled (which opens TefCheckout and continues in finalizeTefSale) all return null.
     */
    fun finishSale(): SaleReceipt? {
        val currentCart = _cart.value
        if (currentCart.isEmpty()) {
            _feedbackMessage.value = "O carrinho está vazio!"
            return null
        }

        val method = _selectedPaymentMethod.value
        if (method.equals("Crediário", ignoreCase = true)) {
            val total = currentCart.sumOf { it.total }
            _activeModal.value = ModalType.CrediarioCheckout(total)
            return null
        }

        val company = uiState.value.companyConfig
        val total = currentCart.sumOf { it.total }

        // Launch TEF checkout if configured & method is card or TEF
        if (company.tefEnabled && (method.contains("Cartão", ignoreCase = true) || method.equals("TEF", ignoreCase = true))) {
            // The reserved sale number travels in the modal, and finalizeTefSale reads it back
            // from tefRequest.saleNumber.
            _activeModal.value = ModalType.TefCheckout(total, currentCart, company.nextSaleNumber)
            return null
        }

        val timestamp = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR")).format(Date())
        val operatorName = _activeOperator.value?.name ?: "Sistema"

        val saleNumber = company.nextSaleNumber
        val receipt = SaleReceipt(
            saleNumber = saleNumber,
            dateFormatted = timestamp,
            companyName = company.name,
            companyDoc = company.doc,
            companyPhone = company.phone,
            companyAddress = company.address,
            operatorName = operatorName,
            items = currentCart,
            total = total,
            paymentMethod = method
        )

        // Emission happens when either the company auto-emits or this sale was marked, and the
        // value is captured before the toggle is reset below.
        val fiscalEnabled = company.autoEmitNfce || _isNfceSelectedForSale.value

        viewModelScope.launch {
            // The overload with these arguments receives the cart, number and config captured
            // above, not the flows, which are reset before it completes.
            finishSale(currentCart, saleNumber, operatorName, method, total, fiscalEnabled, company)
            // Cleared only now: the NFC-e emitted above reads the CPF
            _customerCpfForNfe.value = ""

            // Trigger a discrete backup once the checkout is stored
            AutoBackupManager.triggerDiscreteBackup(
                getApplication<Application>(),
                repository,
                "pos_sale_checkout_finished"
            )
        }

        // Reset synchronously so the next sale starts empty while the coroutine is still
        // persisting this one.
        _cart.value = emptyList()
        _isNfceSelectedForSale.value = false

        // Logic for PIX QR Code if selected
        if (method.equals("PIX", ignoreCase = true)) {
            // PIX skips auto-print and the Receipt modal; PixPayment carries the receipt instead.
            _activeModal.value = ModalType.PixPayment(total, receipt)
        } else {
            // Auto-print the receipt when enabled and no NFC-e emission was requested
            if (printerManager.config.autoPrint && !fiscalEnabled) {
                viewModelScope.launch {
                    printerManager.printReceipt(receipt)
                }
            }
            // Show the receipt for the other payment methods
            _activeModal.value = ModalType.Receipt(receipt)
        }

        // Returned immediately, before the coroutine has finished persisting the sale.
        return receipt
    }

    fun setCustomerCpfForNfe(cpf: String) {
        _customerCpfForNfe.value = cpf
    }

    fun toggleNfceSelected(selected: Boolean) {
        _isNfceSelectedForSale.value = selected
    }

    fun openFiscalManager() {
        _activeModal.value = ModalType.FiscalManager
    }

    fun openFiscalDanfe(invoice: FiscalInvoiceRecord, items: List<CartItem> = emptyList()) {
        _activeModal.value = ModalType.FiscalDanfe(invoice, items)
    }

    fun openFiscalSettings() {
        // The unauthorized branch runs the check again inside requestMasterAction, which then
        // opens the password prompt.
        if (isMasterAuthorized()) {
            _activeModal.value = ModalType.FiscalSettings
        } else {
            requestMasterAction(PendingMasterAction.OpenFiscalSettings)
        }
    }

    fun saveFiscalSettings(config: CompanyConfig) {
        viewModelScope.launch {
            repository.saveCompanyConfig(config)
            _feedbackMessage.value = "Configurações fiscais atualizadas com sucesso!"
        }
    }

    /**
     * A non-blank customerCpf argument wins; otherwise the CPF stored by setCustomerCpfForNfe is
     * used. On success the next number becomes invoice number + 1, so invoice 57 leaves 58,
     * written onto the config snapshot read before emission.
     */
    fun emitNfceForReceipt(receipt: SaleReceipt, customerCpf: String = "") {
        viewModelScope.launch {
            val company = uiState.value.companyConfig
            val result = NfeEngine.emitFiscalInvoice(
                company = company,
                items = receipt.items,
                saleNumber = receipt.saleNumber,
                paymentMethod = receipt.paymentMethod,
                customerDoc = customerCpf.ifBlank { _customerCpfForNfe.value }
            )

            val invoice = result.invoice
            if (result.success && invoice != null) {
                repository.insertFiscalInvoice(invoice)
                // Increment nextNfceNumber in config
                repository.saveCompanyConfig(company.copy(nextNfeNumber = invoice.number + 1))
                _feedbackMessage.value = "✅ NFC-e #${invoice.number} autorizada pela SEFAZ!"
                
                // Open Fiscal Danfe modal to show preview
                _activeModal.value = ModalType.FiscalDanfe(invoice, receipt.items)
            } else {
                // Falls back to a default text when the engine gives no errorMessage.
                _feedbackMessage.value = "❌ Falha na emissão da NFC-e: ${result.errorMessage ?: "Erro ao emitir"}"
            }
        }
    }

    fun cancelFiscalInvoice(invoice: FiscalInvoiceRecord, justification: String) {
        viewModelScope.launch {
            val result = NfeEngine.cancelFiscalInvoice(
                invoice = invoice,
                justification = justification
            )

            // The database row is replaced with the invoice returned by the engine, not with the
            // one passed in.
            if (result.success && result.invoice != null) {
                repository.updateFiscalInvoice(result.invoice)
                _feedbackMessage.value = "🚫 NFC-e #${invoice.number} cancelada com sucesso!"
                AutoBackupManager.triggerDiscreteBackup(
                    getApplication<Application>(),
                    repository,
                    "fiscal_invoice_cancelled"
                )
            } else {
                _feedbackMessage.value = "❌ Falha no cancelamento da NFC-e: ${result.message}"
            }
        }
    }

    fun printThermalDanfe(invoice: FiscalInvoiceRecord, items: List<CartItem> = emptyList()) {
        viewModelScope.launch {
            val company = uiState.value.companyConfig
            // The when handles both Success and Error, so each print attempt ends with a message.
            val result = printerManager.printFiscalDanfe(company, invoice, items)
            when (result) {
                is PrintResult.Success -> {
                    _feedbackMessage.value = "DANFE impresso na impressora térmica!"
                }
                is PrintResult.Error -> {
                    _feedbackMessage.value = "Falha na impressão: ${result.message}"
                }
            }
        }
    }

    fun openThermalPrinterSettings() {
        _activeModal.value = ModalType.ThermalPrinterSettings
    }

    fun openWebBackoffice() {
        _activeModal.value = ModalType.WebBackoffice
    }

    fun openCreditModal() {
        _activeModal.value = ModalType.CreditManagement
    }

    fun openAdvancedSalesReports() {
        _activeModal.value = ModalType.AdvancedSalesReports
    }

    fun openStockInventoryReport() {
        _activeModal.value = ModalType.StockInventoryReport
    }

    // --- TEF Management & Transactions ---

    fun openTefManager() {
        requestMasterAction(PendingMasterAction.OpenTefManager)
    }

    /**
     * Completes an approved TEF sale: the receipt uses the sale number reserved by finishSale, and
     * the method label combines card brand and payment type, for example TEF (brand - type label).
     * Apart from the PIX branch, the rest mirrors finishSale: persist in a coroutine, reset cart
     * and NFC-e flag, optional auto-print, show the receipt.
     */
    fun finalizeTefSale(
        tefResponse: TefResponse,
        tefRequest: TefRequest,
        currentCart: List<CartItem>
    ) {
        val company = uiState.value.companyConfig
        val total = currentCart.sumOf { it.total }

        val timestamp = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR")).format(Date())
        val operatorName = _activeOperator.value?.name ?: "Sistema"

        val saleNumber = tefRequest.saleNumber
        val method = "TEF (${tefResponse.cardBrand} - ${tefRequest.paymentType.label})"

        val receipt = SaleReceipt(
            saleNumber = saleNumber,
            dateFormatted = timestamp,
            companyName = company.name,
            companyDoc = company.doc,
            companyPhone = company.phone,
            companyAddress = company.address,
            operatorName = operatorName,
            items = currentCart,
            total = total,
            paymentMethod = method
        )

        val fiscalEnabled = company.autoEmitNfce || _isNfceSelectedForSale.value

        viewModelScope.launch {
            // The overload with these arguments gets the TEF request and response, so the
            // transaction data can be persisted with the sale.
            finalizeTefSale(currentCart, saleNumber, operatorName, method, total, tefRequest, tefResponse, company, fiscalEnabled)
            // Cleared only now: the NFC-e emitted above reads the CPF
            _customerCpfForNfe.value = ""

            AutoBackupManager.triggerDiscreteBackup(
                getApplication<Application>(),
                repository,
                "tef_sale_approved"
            )
        }

        _cart.value = emptyList()
        _isNfceSelectedForSale.value = false

        // Auto-print the receipt when enabled and no NFC-e emission was requested
        if (printerManager.config.autoPrint && !fiscalEnabled) {
            viewModelScope.launch {
                printerManager.printReceipt(receipt)
            }
        }

        // Show the receipt
        _activeModal.value = ModalType.Receipt(receipt)
        // Set after the modal so the authorization code and NSU are the last message shown.
        _feedbackMessage.value = "Venda TEF finalizada! Aut: ${tefResponse.authorizationCode} | NSU: ${tefResponse.nsu}"
    }

    /**
     * Sends a confirmation with status DESFEITA for the pending transaction, then logs it with
     * amount 0.0 under the current next sale number. The modal closes and the message appears at
     * once, before the coroutine finishes and whatever its outcome.
     */
    fun abortTefTransaction(tefResponse: TefResponse) {
        val company = uiState.value.companyConfig
        viewModelScope.launch {
            try {
                val client = TefEngine.getClient(getApplication<Application>(), company.tefProvider)
                // Send abort signal to drop pending authorization
                client.confirmPayment(
                    config = company,
                    confirmation = TefConfirmationRequest(
                        transactionId = tefResponse.transactionId,
                        nsu = tefResponse.nsu,
                        saleNumber = company.nextSaleNumber,
                        status = "DESFEITA"
                    )
                )

                // Record the undone transaction
                val tefRecord = TefTransactionRecord(
                    saleNumber = company.nextSaleNumber,
                    timestamp = System.currentTimeMillis(),
                    amount = 0.0,
                    cardBrand = tefResponse.cardBrand,
                    acquirerName = tefResponse.acquirerName,
                    nsu = tefResponse.nsu,
                    authorizationCode = tefResponse.authorizationCode,
                    paymentType = "TEF",
                    status = "DESFEITO",
                    provider = company.tefProvider,
                    operatorName = _activeOperator.value?.name ?: "Sistema"
                )
                repository.insertTefTransaction(tefRecord)
            } catch (e: Exception) {
                // Failures while undoing the transaction are ignored
            }
        }
        _activeModal.value = ModalType.None
        _feedbackMessage.value = "Transação TEF cancelada / desfeita."
    }

    /**
     * A reversal record, with sale number 0 and type ESTORNO TEF, is written only when the
     * provider reports success.
     */
    fun cancelTefTransaction(nsu: String, authCode: String, amount: Double) {
        val company = uiState.value.companyConfig
        viewModelScope.launch {
            val client = TefEngine.getClient(getApplication<Application>(), company.tefProvider)
            val resp = client.cancelPayment(company, nsu, authCode, amount)
            if (resp.success) {
                // Log reversal record
                val tefRecord = TefTransactionRecord(
                    saleNumber = 0,
                    timestamp = System.currentTimeMillis(),
                    amount = amount,
                    nsu = nsu,
                    authorizationCode = authCode,
                    paymentType = "ESTORNO TEF",
                    status = "CANCELADO",
                    provider = company.tefProvider,
                    operatorName = _activeOperator.value?.name ?: "Sistema"
                )
                repository.insertTefTransaction(tefRecord)
                _feedbackMessage.value = "Estorno TEF efetuado com sucesso para NSU $nsu!"
            } else {
                _feedbackMessage.value = "Falha no estorno: ${resp.message}"
            }
        }
    }

    fun reprintTefReceipt(nsu: String?) {
        val company = uiState.value.companyConfig
        viewModelScope.launch {
            val client = TefEngine.getClient(getApplication<Application>(), company.tefProvider)
            val txt = client.reprintReceipt(company, nsu)
            // A null or blank text from the client is reported as not found; the print result
            // itself is not checked.
            if (!txt.isNullOrBlank()) {
                printerManager.printRawText(txt)
                _feedbackMessage.value = "Comprovante TEF enviado para impressão!"
            } else {
                _feedbackMessage.value = "Comprovante não encontrado para reimpressão."
            }
        }
    }

    fun printSummaryText(text: String) {
        viewModelScope.launch {
            val result = printerManager.printRawText(text)
            // Any result other than Success shows the second message.
            if (result is PrintResult.Success) {
                _feedbackMessage.value = "Relatório impresso com sucesso!"
            } else {
                _feedbackMessage.value = "Relatório gerado e copiado!"
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the web server started in init.
        webServer.stop()
    }
}
