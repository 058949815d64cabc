/*
 * Robolectric tests of PdvRepository over a real AppDatabase. open() rebuilds the database
 * singleton for each use, seeded() also waits for the default rows, sample() fills any entity with
 * values that differ per seed, and roundTrip() drives insert, list, Flow, update and delete of one
 * entity type with those samples. All tests share one IO coroutine scope that the database is
 * built with, and close() shuts the database and cancels that scope after each test.
 */
package com.example.data

import androidx.test.core.app.ApplicationProvider
import com.example.ui.CartItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PdvRepositoryTest {
    /**
     * SupervisorJob keeps one failing child from cancelling the rest; seeded() joins this scope's
     * children to wait for work launched in it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var db: AppDatabase? = null

    /** Opens the database as PdvViewModel does, after dropping the instance a former open left. */
    private fun open(): PdvRepository {
        db?.close()
        // Clearing the private static INSTANCE field by reflection makes getDatabase build a new
        // instance instead of handing back the one just closed.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        db = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext(), scope)
        return PdvRepository(db!!.pdvDao())
    }

    /**
     * All child jobs present in scope after ensureDefaults are joined before returning; a child
     * started after toList() is not awaited.
     */
    private suspend fun seeded() = open().also { it.ensureDefaults(); scope.coroutineContext.job.children.toList().joinAll() }

    /** An entity whose every constructor argument has its own value (seed 1 or 2), id 0. */
    private inline fun <reified T> sample(seed: Int): T {
        // Kotlin adds a synthetic constructor ending in a DefaultConstructorMarker parameter for
        // default arguments; skipping it leaves the constructor that takes each property directly.
        val ctor = T::class.java.constructors.first { c -> c.parameterTypes.none { it.simpleName == "DefaultConstructorMarker" } }
        return ctor.newInstance(*ctor.parameterTypes.mapIndexed<Class<*>, Any> { i, type ->
            val n = if (i == 0) 0 else seed * 100 + i
            // Matching is by simple type name: 103 becomes "v103" for a String, 103 for an int,
            // 103.25 for a double, and any other type receives the Boolean n % 2 == 0, false for
            // 103.
            when (type.simpleName) {
                "String" -> "v$n"
                "int", "Integer" -> n
                "long" -> n.toLong()
                "double" -> n + 0.25
                else -> n % 2 == 0
            }
        }.toTypedArray()) as T
    }

    /** Insert, list (suspend and Flow), update and delete of one entity kind. */
    private suspend fun <T> roundTrip(
        make: (Int, Long) -> T, insert: suspend (T) -> Long, list: suspend () -> List<T>, flow: Flow<List<T>>,
        update: (suspend (T) -> Unit)? = null, delete: (suspend (T) -> Unit)? = null
    ): Long {
        // make(seed, id) rebuilds the sample with the generated id, so equality with the stored
        // row checks every field.
        val id = insert(make(1, 0))
        assertTrue(make(1, id) in list())
        assertTrue(make(1, id) in flow.first())
        if (update != null) {
            update(make(2, id))
            // The seed 2 row is present and the seed 1 row gone, so the update replaced the row
            // under the same id instead of adding one.
            assertEquals(listOf(true, false), listOf(make(2, id) in list(), make(1, id) in list()))
        }
        if (delete != null) {
            // The delete gets whichever version is stored: seed 2 after an update, seed 1
            // otherwise.
            delete(make(if (update != null) 2 else 1, id))
            assertTrue(list().none { it == make(1, id) || it == make(2, id) })
        }
        return id
    }

    @After
    fun close() {
        db?.close()
        scope.cancel()
    }

    @Test
    fun firstOpenSeedsDefaultsOnceAndSecondOpenAddsNothing() = runBlocking<Unit> {
        // The second pass reopens the database and must see exactly the same rows, so defaults are
        // not written twice.
        repeat(2) {
            val repository = seeded()
            assertEquals(listOf("Admin" to "1234", "Operador 01" to "1111"), repository.getOperatorsList().map { it.name to it.pass })
            assertEquals(listOf("789001", "789002", "789003"), repository.getProductsList().map { it.code }.sorted())
            assertEquals(listOf(2, 15, 8), listOf("789001", "789002", "789003").map { repository.getProductByCode(it)!!.stockQuantity })
            assertEquals("Loja Exemplo", repository.getCompanyConfigDirect()!!.name)
        }
    }

    @Test
    fun productsOperatorsCustomersAndSuppliersRoundTrip() = runBlocking<Unit> {
        val repository = open()
        // Products run insert, list, Flow and update through roundTrip; the delete happens outside
        // it so lookups by id and by code can first be checked against the seed 2 version.
        val productId = roundTrip({ s, id -> sample<Product>(s).copy(id = id) }, repository::insertProduct,
            repository::getProductsList, repository.getAllProducts(), repository::updateProduct)
        assertEquals(sample<Product>(2).copy(id = productId), repository.getProductById(productId))
        assertEquals(sample<Product>(2).copy(id = productId), repository.getProductByCode(sample<Product>(2).code))
        repository.deleteProduct(sample<Product>(2).copy(id = productId))
        assertEquals(null, repository.getProductById(productId))
        roundTrip({ s, id -> sample<Operator>(s).copy(id = id) }, repository::insertOperator,
            repository::getOperatorsList, repository.getAllOperators(), delete = repository::deleteOperator)
        val customerId = roundTrip({ s, id -> sample<Customer>(s).copy(id = id) }, repository::insertCustomer,
            repository::getCustomersList, repository.getAllCustomers(), repository::updateCustomer)
        assertEquals(sample<Customer>(2).copy(id = customerId), repository.getCustomerById(customerId))
        repository.deleteCustomer(sample<Customer>(2).copy(id = customerId))
        assertEquals(null, repository.getCustomerById(customerId))
        // Suppliers are the only kind here that run the whole cycle, update and delete included,
        // inside roundTrip.
        roundTrip({ s, id -> sample<Supplier>(s).copy(id = id) }, repository::insertSupplier,
            repository::getSuppliersList, repository.getAllSuppliers(), repository::updateSupplier, repository::deleteSupplier)
    }

    @Test
    fun salesLossesCrediarioFiscalTefAndConfigRoundTrip() = runBlocking<Unit> {
        val repository = open()
        roundTrip({ s, id -> sample<SaleRecord>(s).copy(id = id) }, repository::insertSale, repository::getSalesList, repository.getAllSales())
        roundTrip({ s, id -> sample<LossRecord>(s).copy(id = id) }, repository::insertLoss, repository::getLossesList, repository.getAllLosses())
        // Crediário records are read only through the Flow, so its first emission serves as the
        // list.
        roundTrip({ s, id -> sample<CrediarioRecord>(s).copy(id = id) }, repository::insertCrediarioRecord,
            { repository.getAllCrediarioRecords().first() }, repository.getAllCrediarioRecords())
        val invoice = sample<FiscalInvoiceRecord>(2)
        val invoiceId = roundTrip({ s, id -> sample<FiscalInvoiceRecord>(s).copy(id = id) }, repository::insertFiscalInvoice,
            repository::getFiscalInvoicesList, repository.getAllFiscalInvoices(), repository::updateFiscalInvoice)
        // All three lookups must return the updated seed 2 invoice, which roundTrip left stored.
        for (found in listOf(repository.getFiscalInvoiceById(invoiceId), repository.getFiscalInvoiceBySaleNumber(invoice.saleNumber),
                repository.getFiscalInvoiceByAccessKey(invoice.accessKey))) {
            assertEquals(invoice.copy(id = invoiceId), found)
        }
        repository.deleteFiscalInvoice(invoice.copy(id = invoiceId))
        assertEquals(null, repository.getFiscalInvoiceById(invoiceId))
        val tef = sample<TefTransactionRecord>(2)
        val tefId = roundTrip({ s, id -> sample<TefTransactionRecord>(s).copy(id = id) }, repository::insertTefTransaction,
            repository::getTefTransactionsList, repository.getAllTefTransactions(), repository::updateTefTransaction)
        assertEquals(tef.copy(id = tefId), repository.getTefTransactionByNsu(tef.nsu))
        assertEquals(tef.copy(id = tefId), repository.getTefTransactionBySaleNumber(tef.saleNumber))
        repository.deleteTefTransaction(tef.copy(id = tefId))
        assertEquals(null, repository.getTefTransactionByNsu(tef.nsu))
        // The config gets id 1 instead of the 0 sample gives the first argument, and must come
        // back unchanged from both the direct read and the Flow.
        val config = sample<CompanyConfig>(1).copy(id = 1)
        repository.saveCompanyConfig(config)
        assertEquals(config, repository.getCompanyConfigDirect())
        assertEquals(config, repository.getCompanyConfig().first())
    }

    @Test
    fun productFlowEmitsAgainAfterAWrite() = runBlocking<Unit> {
        val repository = seeded()
        // An unlimited channel lets the collector send without suspending while the test receives
        // emissions in order.
        val emissions = Channel<List<Product>>(Channel.UNLIMITED)
        val collector = scope.launch { repository.getAllProducts().collect { emissions.send(it) } }
        // The first emission holds the three seeded products; the timeout turns a missing emission
        // into a failure instead of a hang.
        assertEquals(3, withTimeout(5_000) { emissions.receive() }.size)
        repository.insertProduct(Product(code = "1", name = "Novo", price = 1.0))
        assertEquals(4, withTimeout(5_000) { emissions.receive() }.size)
        collector.cancel()
    }

    @Test
    fun saleLowersStockNotBelowZeroAndStockAndSaleNumberUpdatesAreStored() = runBlocking<Unit> {
        val repository = seeded()
        val cable = repository.getProductByCode("789001")!!
        val charger = repository.getProductByCode("789002")!!
        val sale = SaleRecord(saleNumber = 1, timestamp = 5L, operatorName = "Admin", paymentMethod = "Dinheiro", totalAmount = 165.0, itemsSummary = "5x Cabo, 2x Carregador")
        repository.completeSale(sale, listOf(CartItem(cable, 5), CartItem(charger, 2)))
        // The cable had stock 2 and five were sold: 2 − 5 would be −3 but is stored as 0, while
        // the charger goes 15 − 2 = 13.
        assertEquals(listOf(0, 13), listOf(cable, charger).map { repository.getProductById(it.id)!!.stockQuantity })
        // The generated id is reset to 0 so the stored sale can equal the record passed in.
        assertEquals(listOf(sale), repository.getSalesList().map { it.copy(id = 0) })
        repository.updateNextSaleNumber(2)
        assertEquals(2, repository.getCompanyConfigDirect()!!.nextSaleNumber)
        // updateStockQuantity sets an absolute value, so the cable goes from 0 to 7.
        repository.updateStockQuantity(cable.id, 7)
        repository.addOrUpdateProduct(charger.copy(name = "Carregador 30W"))
        repository.addOrUpdateProduct(Product(code = "789004", name = "Capa", price = 20.0))
        assertEquals(7, repository.getProductById(cable.id)!!.stockQuantity)
        // Four names, not five, show that the existing charger was renamed in place while code
        // 789004 added a row; the list arrives in name order without the test sorting it.
        assertEquals(listOf("Cabo USB Type-C 1m", "Capa", "Carregador 30W", "Fone Bluetooth TWS"), repository.getProductsList().map { it.name })
    }
}
