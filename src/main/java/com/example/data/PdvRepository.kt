package com.example.data

/**
 * Thin pass-through over PdvDao. ensureDefaults is the only method that adds logic of its own.
 */
class PdvRepository(private val dao: PdvDao) {
    /**
     * Each Flow is built once here but stays cold. No query runs until it is collected, and every
     * collector runs its own query.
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
     * Seeds operators, products and the company config. Each table is checked on its own, so
     * repeat calls add nothing to tables that already have rows. A table emptied later is refilled
     * on the next call.
     */
    suspend fun ensureDefaults() {
        // Add default operators if none exist
        val opsCount = dao.getOperatorCount()
        // The test is only for zero operators. Deleting every operator makes the next call insert
        // both defaults again.
        if (opsCount == 0) {
            dao.insertOperator(Operator(name = "Admin", role = "Admin", pin = "1234", themeCode = 1))
            dao.insertOperator(Operator(name = "Operador 01", role = "Operador", pin = "1111", themeCode = 1))
        }

        // Add initial products
        val prodCount = dao.getProductCount()
        // Any single existing product blocks all three seed inserts. Seeding happens only into a
        // completely empty table.
        if (prodCount == 0) {
            dao.insertProduct(
                Product(
                    barcode = "789001",
                    name = "Cabo USB Type-C 1m",
                    price = 15.00,
                    cost = 5.00,
                    stock = 2,
                    minStock = 5
                )
            )
            dao.insertProduct(
                Product(
                    barcode = "789002",
                    name = "Carregador Fast 20W",
                    price = 45.00,
                    cost = 18.00,
                    stock = 15,
                    minStock = 3
                )
            )
            dao.insertProduct(
                Product(
                    barcode = "789003",
                    name = "Fone Bluetooth TWS",
                    price = 89.90,
                    cost = 35.00,
                    stock = 8,
                    minStock = 3
                )
            )
        }

        // Add company config if empty
        val configDirect = dao.getCompanyConfigDirect()
        // This is null only when no row with id 1 exists, matching the id = 1 query used for
        // reads.
        if (configDirect == null) {
            // The arguments are positional, so their order must follow the CompanyConfig
            // constructor exactly.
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
}
