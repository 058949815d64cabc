/*
 * Declares the Room reads and writes for the point-of-sale tables: products, operators, the single
 * company config row, sales, losses, customers, suppliers, crediario records, fiscal invoices and
 * tef transactions. Most tables come in pairs: a Flow query that Room re-runs and re-emits
 * whenever the table changes, for observers, and a suspend query returning one snapshot list, for
 * one-off reads. Every @Insert uses REPLACE, so a row whose primary key already exists is deleted
 * and written anew; those returning Long give the row id. @Update and @Delete match rows by
 * primary key and change nothing when no row matches.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface PdvDao {
    /**
     * Emits the whole table again after every change to products, sorted by name; collecting it
     * does not complete on its own.
     */
    @Query("SELECT * FROM products ORDER BY name ASC")
    fun getAllProducts(): Flow<List<Product>>

    /**
     * Same query as getAllProducts, read once and returned as a plain list.
     */
    @Query("SELECT * FROM products ORDER BY name ASC")
    suspend fun getProductsList(): List<Product>

    /**
     * Returns null when no product has this code; with no ORDER BY, if codes repeat, SQLite
     * decides which matching row comes back.
     */
    @Query("SELECT * FROM products WHERE code = :code LIMIT 1")
    suspend fun getProductByCode(code: String): Product?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProduct(product: Product): Long

    @Update
    suspend fun updateProduct(product: Product)

    @Delete
    suspend fun deleteProduct(product: Product)

    @Query("SELECT * FROM operators ORDER BY name ASC")
    fun getAllOperators(): Flow<List<Operator>>

    @Query("SELECT * FROM operators ORDER BY name ASC")
    suspend fun getOperatorsList(): List<Operator>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOperator(operator: Operator): Long

    @Delete
    suspend fun deleteOperator(operator: Operator)

    /**
     * Reads only the row with id 1, so the config is kept as a single row; this emits null until
     * that row exists.
     */
    @Query("SELECT * FROM company_config WHERE id = 1 LIMIT 1")
    fun getCompanyConfig(): Flow<CompanyConfig?>

    /**
     * One-shot form of the query above; ensureDefaults and updateNextSaleNumber use it to test for
     * and load the row.
     */
    @Query("SELECT * FROM company_config WHERE id = 1 LIMIT 1")
    suspend fun getCompanyConfigDirect(): CompanyConfig?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveCompanyConfig(config: CompanyConfig)

    /**
     * Rows are sorted by their timestamp, newest first.
     */
    @Query("SELECT * FROM sales ORDER BY timestamp DESC")
    suspend fun getSalesList(): List<SaleRecord>

    /**
     * Same newest-first order as getSalesList, so observers and one-off reads list sales alike.
     */
    @Query("SELECT * FROM sales ORDER BY timestamp DESC")
    fun getAllSales(): Flow<List<SaleRecord>>

    /**
     * With REPLACE, a sale carrying a primary key that is already stored overwrites that row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSale(sale: SaleRecord): Long

    @Query("SELECT * FROM losses ORDER BY timestamp DESC")
    suspend fun getLossesList(): List<LossRecord>

    @Query("SELECT * FROM losses ORDER BY timestamp DESC")
    fun getAllLosses(): Flow<List<LossRecord>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLoss(loss: LossRecord): Long

    @Query("SELECT * FROM customers ORDER BY name ASC")
    suspend fun getCustomersList(): List<Customer>

    @Query("SELECT * FROM customers ORDER BY name ASC")
    fun getAllCustomers(): Flow<List<Customer>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCustomer(customer: Customer): Long

    @Update
    suspend fun updateCustomer(customer: Customer)

    @Delete
    suspend fun deleteCustomer(customer: Customer)

    /**
     * Returns null for an id with no customer.
     */
    @Query("SELECT * FROM customers WHERE id = :id LIMIT 1")
    suspend fun getCustomerById(id: Long): Customer?

    @Query("SELECT * FROM suppliers ORDER BY companyName ASC")
    suspend fun getSuppliersList(): List<Supplier>

    @Query("SELECT * FROM suppliers ORDER BY companyName ASC")
    fun getAllSuppliers(): Flow<List<Supplier>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSupplier(supplier: Supplier): Long

    @Update
    suspend fun updateSupplier(supplier: Supplier)

    @Delete
    suspend fun deleteSupplier(supplier: Supplier)

    @Query("SELECT * FROM crediario_records ORDER BY timestamp DESC")
    fun getAllCrediarioRecords(): Flow<List<CrediarioRecord>>

    /**
     * Filters crediario records to one customer; an id with no records emits an empty list rather
     * than null.
     */
    @Query("SELECT * FROM crediario_records WHERE customerId = :customerId ORDER BY timestamp DESC")
    fun getCrediarioRecordsForCustomer(customerId: Long): Flow<List<CrediarioRecord>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCrediarioRecord(record: CrediarioRecord): Long

    /**
     * saleNumber is a second sort key, used only when two invoices share a timestamp.
     */
    @Query("SELECT * FROM fiscal_invoices ORDER BY timestamp DESC, saleNumber DESC")
    suspend fun getFiscalInvoicesList(): List<FiscalInvoiceRecord>

    /**
     * Same two-key ordering as getFiscalInvoicesList.
     */
    @Query("SELECT * FROM fiscal_invoices ORDER BY timestamp DESC, saleNumber DESC")
    fun getAllFiscalInvoices(): Flow<List<FiscalInvoiceRecord>>

    @Query("SELECT * FROM fiscal_invoices WHERE id = :id LIMIT 1")
    suspend fun getFiscalInvoiceById(id: Long): FiscalInvoiceRecord?

    @Query("SELECT * FROM fiscal_invoices WHERE saleNumber = :saleNumber ORDER BY id DESC LIMIT 1")
    suspend fun getFiscalInvoiceBySaleNumber(saleNumber: Int): FiscalInvoiceRecord?

    @Query("SELECT * FROM fiscal_invoices WHERE accessKey = :key ORDER BY id DESC LIMIT 1")
    suspend fun getFiscalInvoiceByAccessKey(key: String): FiscalInvoiceRecord?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFiscalInvoice(invoice: FiscalInvoiceRecord): Long

    @Update
    suspend fun updateFiscalInvoice(invoice: FiscalInvoiceRecord)

    @Delete
    suspend fun deleteFiscalInvoice(invoice: FiscalInvoiceRecord)

    /**
     * ensureDefaults seeds products only when this count is 0.
     */
    @Query("SELECT COUNT(*) FROM products")
    suspend fun getProductCount(): Int

    /**
     * ensureDefaults seeds operators only when this count is 0.
     */
    @Query("SELECT COUNT(*) FROM operators")
    suspend fun getOperatorCount(): Int

    @Query("SELECT * FROM products WHERE id = :id LIMIT 1")
    suspend fun getProductById(id: Long): Product?

    @Query("SELECT * FROM tef_transactions ORDER BY timestamp DESC")
    suspend fun getTefTransactionsList(): List<TefTransactionRecord>

    @Query("SELECT * FROM tef_transactions ORDER BY timestamp DESC")
    fun getAllTefTransactions(): Flow<List<TefTransactionRecord>>

    /**
     * With no ORDER BY, if an nsu repeats, SQLite decides which matching row is returned.
     */
    @Query("SELECT * FROM tef_transactions WHERE nsu = :nsu LIMIT 1")
    suspend fun getTefTransactionByNsu(nsu: String): TefTransactionRecord?

    @Query("SELECT * FROM tef_transactions WHERE saleNumber = :saleNumber ORDER BY id DESC LIMIT 1")
    suspend fun getTefTransactionBySaleNumber(saleNumber: Int): TefTransactionRecord?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTefTransaction(record: TefTransactionRecord): Long

    /**
     * Writes every column of the row matched by primary key, so the record passed in should hold
     * all stored fields.
     */
    @Update
    suspend fun updateTefTransaction(record: TefTransactionRecord)

    @Delete
    suspend fun deleteTefTransaction(record: TefTransactionRecord)
}
