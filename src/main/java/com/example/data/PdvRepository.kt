/*
 * Wraps PdvDao for the rest of the app: table Flows are exposed as properties built once per
 * instance, plain reads and writes go straight to the DAO, and a few methods chain several DAO
 * calls. ensureDefaults seeds operators, products and the company config row under a Mutex shared
 * by every instance. completeSale stores a sale and then lowers stock one product at a time.
 * updateStockQuantity and updateNextSaleNumber read a row, copy it with one field changed and
 * write the whole row back, issuing their DAO calls one after another in the order written.
 */
package com.example.data

import com.example.ui.CartItem
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Thin pass-through over PdvDao. ensureDefaults, addOrUpdateProduct, updateStockQuantity,
 * completeSale and updateNextSaleNumber add logic of their own.
 */
class PdvRepository(private val dao: PdvDao) {
    /**
     * Each Flow is made once with the repository; Room starts the query only when it is collected,
     * and each collector runs its own query.
     */
    val allProducts = dao.getAllProducts()
    val allOperators = dao.getAllOperators()
    val companyConfig = dao.getCompanyConfig()
    val allSales = dao.getAllSales()
    val allLosses = dao.getAllLosses()
    val allCustomers = dao.getAllCustomers()
    val allSuppliers = dao.getAllSuppliers()
    val allCrediarioRecords = dao.getAllCrediarioRecords()
    val allFiscalInvoices = dao.getAllFiscalInvoices()
    val allTefTransactions = dao.getAllTefTransactions()

    /**
     * Each of the three tables is checked and seeded on its own, so a table that already has rows
     * is left alone even when the others are empty. The whole body holds seedLock, so two callers
     * cannot both see a zero count and insert the defaults twice.
     */
    suspend fun ensureDefaults(): Unit = seedLock.withLock {
        // Add default operators if none exist
        val opsCount = dao.getOperatorCount()
        if (opsCount == 0) {
            dao.insertOperator(Operator(name = "Admin", role = "Admin", pass = "1234"))
            dao.insertOperator(Operator(name = "Operador 01", role = "Operador", pass = "1111"))
        }

        // Add initial products
        val prodCount = dao.getProductCount()
        // Example: a database that already has operators but no products gets only the three
        // products below.
        if (prodCount == 0) {
            dao.insertProduct(
                Product(
                    code = "789001",
                    name = "Cabo USB Type-C 1m",
                    price = 15.00,
                    costPrice = 5.00,
                    stockQuantity = 2,
                    minStock = 5
                )
            )
            dao.insertProduct(
                Product(
                    code = "789002",
                    name = "Carregador Fast 20W",
                    price = 45.00,
                    costPrice = 18.00,
                    stockQuantity = 15,
                    minStock = 3
                )
            )
            dao.insertProduct(
                Product(
                    code = "789003",
                    name = "Fone Bluetooth TWS",
                    price = 89.90,
                    costPrice = 35.00,
                    stockQuantity = 8,
                    minStock = 3
                )
            )
        }

        // Add company config if empty
        val configDirect = dao.getCompanyConfigDirect()
        // getCompanyConfigDirect looks only at id 1, so seeding happens whenever that row is
        // missing.
        if (configDirect == null) {
            dao.saveCompanyConfig(
                CompanyConfig(
                    1,
                    "Loja Exemplo",
                    "00.000.000/0001-00",
                    "(75) 99999-9999",
                    "Feira de Santana - BA",
                    "LOJA EXEMPLO",
                    "1234",
                    1
                )
            )
        }
    }

    suspend fun getProductsList() = dao.getProductsList()
    suspend fun getProductByCode(code: String) = dao.getProductByCode(code)
    suspend fun insertProduct(product: Product) = dao.insertProduct(product)
    suspend fun updateProduct(product: Product) = dao.updateProduct(product)
    suspend fun deleteProduct(product: Product) = dao.deleteProduct(product)
    suspend fun getProductById(id: Long) = dao.getProductById(id)

    suspend fun getOperatorsList() = dao.getOperatorsList()
    suspend fun insertOperator(operator: Operator) = dao.insertOperator(operator)
    suspend fun deleteOperator(operator: Operator) = dao.deleteOperator(operator)

    suspend fun saveCompanyConfig(config: CompanyConfig) = dao.saveCompanyConfig(config)
    suspend fun getCompanyConfigDirect() = dao.getCompanyConfigDirect()

    suspend fun getSalesList() = dao.getSalesList()
    suspend fun insertSale(sale: SaleRecord) = dao.insertSale(sale)

    suspend fun getLossesList() = dao.getLossesList()
    suspend fun insertLoss(loss: LossRecord) = dao.insertLoss(loss)

    suspend fun getCustomersList() = dao.getCustomersList()
    suspend fun insertCustomer(customer: Customer) = dao.insertCustomer(customer)
    suspend fun updateCustomer(customer: Customer) = dao.updateCustomer(customer)
    suspend fun deleteCustomer(customer: Customer) = dao.deleteCustomer(customer)
    suspend fun getCustomerById(id: Long) = dao.getCustomerById(id)

    suspend fun getSuppliersList() = dao.getSuppliersList()
    suspend fun insertSupplier(supplier: Supplier) = dao.insertSupplier(supplier)
    suspend fun updateSupplier(supplier: Supplier) = dao.updateSupplier(supplier)
    suspend fun deleteSupplier(supplier: Supplier) = dao.deleteSupplier(supplier)

    suspend fun insertCrediarioRecord(record: CrediarioRecord) = dao.insertCrediarioRecord(record)

    suspend fun getFiscalInvoicesList() = dao.getFiscalInvoicesList()
    suspend fun getFiscalInvoiceById(id: Long) = dao.getFiscalInvoiceById(id)
    suspend fun getFiscalInvoiceBySaleNumber(saleNumber: Int) = dao.getFiscalInvoiceBySaleNumber(saleNumber)
    suspend fun getFiscalInvoiceByAccessKey(key: String) = dao.getFiscalInvoiceByAccessKey(key)
    suspend fun insertFiscalInvoice(invoice: FiscalInvoiceRecord) = dao.insertFiscalInvoice(invoice)
    suspend fun updateFiscalInvoice(invoice: FiscalInvoiceRecord) = dao.updateFiscalInvoice(invoice)
    suspend fun deleteFiscalInvoice(invoice: FiscalInvoiceRecord) = dao.deleteFiscalInvoice(invoice)

    suspend fun getTefTransactionsList() = dao.getTefTransactionsList()
    suspend fun getTefTransactionByNsu(nsu: String) = dao.getTefTransactionByNsu(nsu)
    suspend fun getTefTransactionBySaleNumber(saleNumber: Int) = dao.getTefTransactionBySaleNumber(saleNumber)
    suspend fun insertTefTransaction(record: TefTransactionRecord) = dao.insertTefTransaction(record)
    suspend fun updateTefTransaction(record: TefTransactionRecord) = dao.updateTefTransaction(record)
    suspend fun deleteTefTransaction(record: TefTransactionRecord) = dao.deleteTefTransaction(record)

    // The Kotlin names of the property getters above; the JVM names differ so they do not clash.
    @JvmName("allProductsFlow") fun getAllProducts() = allProducts
    @JvmName("allOperatorsFlow") fun getAllOperators() = allOperators
    @JvmName("companyConfigFlow") fun getCompanyConfig() = companyConfig
    @JvmName("allSalesFlow") fun getAllSales() = allSales
    @JvmName("allLossesFlow") fun getAllLosses() = allLosses
    @JvmName("allCustomersFlow") fun getAllCustomers() = allCustomers
    @JvmName("allSuppliersFlow") fun getAllSuppliers() = allSuppliers
    @JvmName("allCrediarioRecordsFlow") fun getAllCrediarioRecords() = allCrediarioRecords
    @JvmName("allFiscalInvoicesFlow") fun getAllFiscalInvoices() = allFiscalInvoices
    @JvmName("allTefTransactionsFlow") fun getAllTefTransactions() = allTefTransactions

    /**
     * An id above zero updates the stored product; otherwise a new one is inserted.
     */
    suspend fun addOrUpdateProduct(product: Product) {
        // Example: id 0 goes to insertProduct; id 7 goes to updateProduct, and if no row 7 is
        // stored, nothing is written and nothing is inserted.
        if (product.id > 0L) dao.updateProduct(product) else dao.insertProduct(product)
    }

    /**
     * Sets the stored quantity of the product with this id; an unknown id changes nothing.
     */
    suspend fun updateStockQuantity(productId: Long, quantity: Int) {
        // The copy starts from the stored row, so every other field keeps its stored value, not a
        // value held by the caller.
        val product = dao.getProductById(productId) ?: return
        dao.updateProduct(product.copy(stockQuantity = quantity))
    }

    /**
     * Stores the sale and lowers each sold product's stored stock by its quantity, never below zero.
     */
    suspend fun completeSale(sale: SaleRecord, items: List<CartItem>) {
        // The sale is stored before any stock changes, so it stays stored whatever happens to the
        // product lookups that follow.
        dao.insertSale(sale)
        for (item in items) {
            // Cart items whose product id is no longer stored are skipped without error.
            val product = dao.getProductById(item.product.id) ?: continue
            // Example: stored stock 2, cart quantity 3 gives -1, raised to 0. Each item re-reads
            // the product, so two cart lines for the same product both subtract.
            dao.updateProduct(product.copy(stockQuantity = (product.stockQuantity - item.qty).coerceAtLeast(0)))
        }
    }

    /**
     * Stores the number the next sale takes in the company config (row id 1), if it exists.
     */
    suspend fun updateNextSaleNumber(nextSaleNumber: Int) {
        // With no config row, the number is dropped without error.
        val config = dao.getCompanyConfigDirect() ?: return
        // saveCompanyConfig replaces the whole row, so the copy carries every other field exactly
        // as it was read.
        dao.saveCompanyConfig(config.copy(nextSaleNumber = nextSaleNumber))
    }

    /**
     * The lock lives in the companion object, so there is one for the class, shared by every
     * PdvRepository instance; the guard holds even when several repositories exist.
     */
    companion object {
        /**
         * Keeps ensureDefaults and the database's first-open seeding from running at once, which
         * would add the default rows twice.
         */
        internal val seedLock = Mutex()
    }
}
