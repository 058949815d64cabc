/*
 * Declares the Room data layer for the point-of-sale app: one DAO interface whose queries and
 * writes cover settings, products, customers, sales, the crediario ledger, cash sessions, fiscal
 * invoices, loyalty data and system users, plus the database class that exposes it. Methods
 * returning Flow re-emit whenever Room sees their tables change, while suspend methods read or
 * write once. Company settings live in a single row with id 1. Parent-plus-children reads such as
 * sales with items are marked @Transaction so both levels come from one consistent snapshot.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object to abstract all the database reading/writing for the POS ERP system.
 */
@Dao
interface PdvDao {
    // --- 1. COMPANY SETTINGS ---
    @Query("SELECT * FROM company_settings WHERE id = 1 LIMIT 1")
    fun getCompanySettingsFlow(): Flow<CompanySettings?>

    /**
     * Reads only the row with id 1, so saveCompanySettings must pass a record whose id is 1 for it
     * to be found here; REPLACE then overwrites that one row rather than adding another.
     */
    @Query("SELECT * FROM company_settings WHERE id = 1 LIMIT 1")
    suspend fun getCompanySettings(): CompanySettings?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveCompanySettings(settings: CompanySettings)

    // --- 2. PRODUCTS ---
    @Query("SELECT * FROM products ORDER BY id ASC")
    fun getAllProductsFlow(): Flow<List<ProductRecord>>

    /**
     * The same argument is tested against both columns, so scanning "123" finds a product whose
     * barcode or internal code is "123"; with no ORDER BY, which row wins is not defined when both
     * columns match different products.
     */
    @Query("SELECT * FROM products WHERE barcode = :barcode OR internalCode = :barcode LIMIT 1")
    suspend fun getProductByBarcodeOrCode(barcode: String): ProductRecord?

    @Query("SELECT * FROM products WHERE barcode = ? LIMIT 1")
    suspend fun getProductByBarcode(barcode: String): ProductRecord?

    @Query("SELECT * FROM products WHERE internalCode = ? LIMIT 1")
    suspend fun getProductByInternalCode(internalCode: String): ProductRecord?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProduct(product: ProductRecord): Long

    /**
     * Room matches the row by primary key; a product whose id is not yet in the table changes
     * nothing.
     */
    @Update
    suspend fun updateProduct(product: ProductRecord)

    /**
     * Only the primary key of the passed record decides which row is removed.
     */
    @Delete
    suspend fun deleteProduct(product: ProductRecord)

    // --- 3. CUSTOMERS ---
    @Query("SELECT * FROM customers ORDER BY name ASC")
    fun getAllCustomersFlow(): Flow<List<CustomerRecord>>

    /**
     * One-shot read with the same ordering as the Flow above, for callers that need a snapshot
     * instead of updates.
     */
    @Query("SELECT * FROM customers ORDER BY name ASC")
    suspend fun getAllCustomers(): List<CustomerRecord>

    /**
     * With REPLACE, a customer whose key already exists has its old row deleted and a new one
     * inserted; the returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCustomer(customer: CustomerRecord): Long

    /**
     * Updates by primary key; missing rows are ignored.
     */
    @Update
    suspend fun updateCustomer(customer: CustomerRecord)

    /**
     * Deletes by primary key.
     */
    @Delete
    suspend fun deleteCustomer(customer: CustomerRecord)

    // --- 4. SALES & TRANSACTIONS ---
    @Transaction
    @Query("SELECT * FROM sales ORDER BY saleNumber DESC, timestamp DESC")
    fun getAllSalesFlow(): Flow<List<SaleWithItems>>

    @Transaction
    @Query("SELECT * FROM sales ORDER BY saleNumber DESC, timestamp DESC")
    suspend fun getAllSales(): List<SaleWithItems>

    /**
     * Emits null while no sale has this id and emits again after any change to the tables it
     * reads.
     */
    @Transaction
    @Query("SELECT * FROM sales WHERE id = ? LIMIT 1")
    fun getSaleWithItemsByIdFlow(id: Long): Flow<SaleWithItems?>

    /**
     * Single read of one sale with its related rows; null if the id is absent.
     */
    @Transaction
    @Query("SELECT * FROM sales WHERE id = ? LIMIT 1")
    suspend fun getSaleWithItemsById(id: Long): SaleWithItems?

    @Query("SELECT * FROM sales WHERE id = ? LIMIT 1")
    suspend fun getSaleById(id: Long): SaleRecord?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSale(sale: SaleRecord): Long

    /**
     * Writes only the sales row; its items are left untouched.
     */
    @Update
    suspend fun updateSale(sale: SaleRecord)

    /**
     * Items are inserted as one batch; any item whose key already exists replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSaleItems(items: List<SaleItemRecord>)

    // --- 5. CREDIÁRIO (CUSTOMER LEDGER) ---
    @Query("SELECT * FROM crediario WHERE customerId = ? ORDER BY timestamp DESC")
    fun getCrediarioRecordsForCustomer(customerId: Long): Flow<List<CrediarioRecord>>

    /**
     * Returns no id, unlike most other inserts here.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCrediarioRecord(record: CrediarioRecord)

    // --- 6. CASH SESSIONS ---
    @Transaction
    @Query("SELECT * FROM cash_sessions ORDER BY id DESC")
    fun getAllCashSessionsFlow(): Flow<List<CashSessionWithOperations>>

    /**
     * Observes one session together with its related rows; emits null when the id does not exist.
     */
    @Transaction
    @Query("SELECT * FROM cash_sessions WHERE id = ? LIMIT 1")
    fun getCashSessionWithOperationsFlow(id: Long): Flow<CashSessionWithOperations?>

    /**
     * One-shot form of the query above.
     */
    @Transaction
    @Query("SELECT * FROM cash_sessions WHERE id = ? LIMIT 1")
    suspend fun getCashSessionWithOperationsById(id: Long): CashSessionWithOperations?

    @Query("SELECT * FROM cash_sessions WHERE status = 'OPEN' LIMIT 1")
    fun getActiveCashSessionFlow(): Flow<CashSessionRecord?>

    /**
     * Matches the literal status 'OPEN'; with no ORDER BY, if several sessions are open the one
     * returned is not defined.
     */
    @Query("SELECT * FROM cash_sessions WHERE status = 'OPEN' LIMIT 1")
    suspend fun getActiveCashSession(): CashSessionRecord?

    @Query("SELECT * FROM cash_sessions WHERE id = ? LIMIT 1")
    suspend fun getCashSessionById(id: Long): CashSessionRecord?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCashSession(session: CashSessionRecord): Long

    /**
     * Updates by primary key, for example to change a session's status so it no longer matches the
     * OPEN queries.
     */
    @Update
    suspend fun updateCashSession(session: CashSessionRecord)

    /**
     * Newest operations first by timestamp; re-emits as operations are inserted.
     */
    @Query("SELECT * FROM cash_operations WHERE sessionId = ? ORDER BY timestamp DESC")
    fun getCashOperationsForSessionFlow(sessionId: Long): Flow<List<CashOperationRecord>>

    /**
     * Snapshot version of the same ordered query.
     */
    @Query("SELECT * FROM cash_operations WHERE sessionId = ? ORDER BY timestamp DESC")
    suspend fun getCashOperationsForSession(sessionId: Long): List<CashOperationRecord>

    /**
     * REPLACE overwrites an operation sharing the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCashOperation(operation: CashOperationRecord)

    // --- 7. FISCAL INVOICES ---
    @Query("SELECT * FROM fiscal_invoices ORDER BY id DESC")
    fun getAllFiscalInvoices(): Flow<List<FiscalInvoiceRecord>>

    /**
     * Same query as getAllFiscalInvoices, returned once as a list instead of as a Flow.
     */
    @Query("SELECT * FROM fiscal_invoices ORDER BY id DESC")
    suspend fun getFiscalInvoicesList(): List<FiscalInvoiceRecord>

    /**
     * Null if no invoice has this id.
     */
    @Query("SELECT * FROM fiscal_invoices WHERE id = ? LIMIT 1")
    suspend fun getFiscalInvoiceById(id: Long): FiscalInvoiceRecord?

    @Query("SELECT * FROM fiscal_invoices WHERE saleNumber = ? LIMIT 1")
    suspend fun getFiscalInvoiceBySaleNumber(saleNumber: Int): FiscalInvoiceRecord?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFiscalInvoice(invoice: FiscalInvoiceRecord): Long

    /**
     * Updates by primary key; items are stored separately.
     */
    @Update
    suspend fun updateFiscalInvoice(invoice: FiscalInvoiceRecord)

    /**
     * Batch insert; items with an existing key replace the stored rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFiscalInvoiceItems(items: List<FiscalInvoiceItemRecord>)

    /**
     * Items of one invoice in ascending id order, re-emitted on change.
     */
    @Query("SELECT * FROM fiscal_invoice_items WHERE invoiceId = ? ORDER BY id ASC")
    fun getFiscalInvoiceItemsFlow(invoiceId: Long): Flow<List<FiscalInvoiceItemRecord>>

    /**
     * One-shot read with the same filter and order.
     */
    @Query("SELECT * FROM fiscal_invoice_items WHERE invoiceId = ? ORDER BY id ASC")
    suspend fun getFiscalInvoiceItems(invoiceId: Long): List<FiscalInvoiceItemRecord>

    // --- 8. STORE POINTS & PROMOTIONAL REWARDS ---
    @Query("SELECT * FROM loyalty_promotions ORDER BY startDate DESC")
    fun getAllPromotionsFlow(): Flow<List<LoyaltyPromotionRecord>>

    /**
     * Room stores Boolean columns as 0 or 1, so this selects promotions flagged active.
     */
    @Query("SELECT * FROM loyalty_promotions WHERE active = 1")
    suspend fun getActivePromotions(): List<LoyaltyPromotionRecord>

    /**
     * Returns the row id of the inserted or replacing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLoyaltyPromotion(promotion: LoyaltyPromotionRecord): Long

    /**
     * Updates by primary key.
     */
    @Update
    suspend fun updateLoyaltyPromotion(promotion: LoyaltyPromotionRecord)

    /**
     * All redemptions, newest first.
     */
    @Query("SELECT * FROM loyalty_redemptions ORDER BY timestamp DESC")
    fun getAllRedemptionsFlow(): Flow<List<LoyaltyRedemptionRecord>>

    /**
     * Redemptions of one customer, newest first.
     */
    @Query("SELECT * FROM loyalty_redemptions WHERE customerId = ? ORDER BY timestamp DESC")
    fun getCustomerRedemptionsFlow(customerId: Long): Flow<List<LoyaltyRedemptionRecord>>

    /**
     * Returns the row id of the stored redemption.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLoyaltyRedemption(redemption: LoyaltyRedemptionRecord): Long

    /**
     * Updates by primary key.
     */
    @Update
    suspend fun updateLoyaltyRedemption(redemption: LoyaltyRedemptionRecord)

    // --- 9. SYSTEM USERS & ACCESS ---
    @Query("SELECT * FROM system_users ORDER BY name ASC")
    fun getAllSystemUsersFlow(): Flow<List<SystemUserRecord>>

    /**
     * One-shot list ordered by name, matching the Flow above.
     */
    @Query("SELECT * FROM system_users ORDER BY name ASC")
    suspend fun getAllSystemUsers(): List<SystemUserRecord>

    /**
     * All three conditions must hold: a matching username and PIN for a user with isActive 0 still
     * yields null.
     */
    @Query("SELECT * FROM system_users WHERE username = ? AND pinAccess = ? AND isActive = 1 LIMIT 1")
    suspend fun loginSystemUser(username: String, pin: String): SystemUserRecord?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSystemUser(user: SystemUserRecord): Long

    /**
     * Updates by primary key.
     */
    @Update
    suspend fun updateSystemUser(user: SystemUserRecord)

    /**
     * Removes by primary key.
     */
    @Delete
    suspend fun deleteSystemUser(user: SystemUserRecord)
}

/**
 * POS ERP Local SQLite Room database instance.
 */
@Database(
    entities = [
        CompanySettings::class,
        ProductRecord::class,
        CustomerRecord::class,
        SaleRecord::class,
        SaleItemRecord::class,
        CrediarioRecord::class,
        CashSessionRecord::class,
        CashOperationRecord::class,
        FiscalInvoiceRecord::class,
        FiscalInvoiceItemRecord::class,
        LoyaltyPromotionRecord::class,
        LoyaltyRedemptionRecord::class,
        SystemUserRecord::class
    ],
    version = 2,
    exportSchema = false
)
/**
 * Lists every entity the schema holds; version is 2 and any change to these entities needs a new
 * version number.
 */
abstract class PdvDatabase : RoomDatabase() {
    /**
     * Room generates the implementation that returns the DAO.
     */
    abstract fun pdvDao(): PdvDao
}
