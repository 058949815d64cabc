/*
 * Defines the SQLite schema of a point-of-sale database with ten tables (products, operators,
 * company settings, sales, losses, customers, suppliers, crediario records, fiscal invoices and
 * TEF transactions) and connects it to the Room library. The delegate built in createOpenDelegate
 * creates the tables in a fresh file and can drop them all. After creating or migrating, it
 * compares each live table with an expected column list and reports the first table that differs.
 * The same ten table names are repeated in createAllTables, dropAllTables, onValidateSchema, the
 * invalidation tracker and clearAllTables, so adding, renaming or removing a table means editing
 * all five places together and raising the schema version. Data access goes through one PdvDao
 * instance, created on first request and reused afterwards.
 */
package com.example.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

/**
 * Concrete database class that supplies the open delegate, the invalidation tracker, table
 * clearing, the DAO's converter requirements and the single PdvDao instance. The annotation
 * silences the compiler warning for casts it judges can never succeed.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Holds the one PdvDao for this database. It is built on first access through pdvDao() and is
   * given this instance, so its queries run against this database. Kotlin's default lazy is
   * synchronized, so two threads asking at the same moment still get the same object, and later
   * calls return the cached value without building another.
   */
  private val _pdvDao: Lazy<PdvDao> = lazy {
    PdvDao_Impl(this)
  }

  /**
   * Builds the object the library calls while opening the database file. It creates tables in a
   * new file, drops them when the schema is rebuilt, hooks into migrations and compares the live
   * schema with the expected one. The first argument, 10, is the schema version. The two strings
   * are identity hashes that the library compares with the hash stored in room_master_table, so a
   * file written under a different schema is noticed even at the same version number.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash must equal the literal written into room_master_table at the end of
    // createAllTables. If one of them changes without the other, a newly created file could fail
    // the identity check when it is opened again.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(10,
        "7891dc65bc9efd59d3762da2463a6dc5", "f77397b2ec94df9dcadaf80a219eb51f") {
      // Runs on a file that has no schema yet, and again when the library rebuilds the schema
      // after dropAllTables. Each statement uses IF NOT EXISTS, so a table that already exists is
      // left untouched instead of raising an error. The column lists here must stay identical to
      // those described in onValidateSchema, because validation runs against exactly what these
      // statements produce.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Only imageUri may hold NULL; every other product column needs a value on insert.
        // AUTOINCREMENT makes SQLite hand out ids above the largest one ever used, so an id freed
        // by deleting a product is not given to a new product.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `products` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `price` REAL NOT NULL, `costPrice` REAL NOT NULL, `stockQuantity` INTEGER NOT NULL, `minStock` INTEGER NOT NULL, `imageUri` TEXT, `isFiscalEnabled` INTEGER NOT NULL, `ncm` TEXT NOT NULL, `cest` TEXT NOT NULL, `origem` INTEGER NOT NULL, `cBenef` TEXT NOT NULL, `cfop` TEXT NOT NULL, `csosn` TEXT NOT NULL, `cstIcms` TEXT NOT NULL, `icmsAliquot` REAL NOT NULL, `icmsReducaoBase` REAL NOT NULL, `cstPis` TEXT NOT NULL, `pisAliquot` REAL NOT NULL, `cstCofins` TEXT NOT NULL, `cofinsAliquot` REAL NOT NULL, `eanGtin` TEXT NOT NULL, `eanGtinTrib` TEXT NOT NULL, `unit` TEXT NOT NULL, `uCom` TEXT NOT NULL, `uTrib` TEXT NOT NULL, `fatorConversao` REAL NOT NULL, `infoAdicional` TEXT NOT NULL)")
        // Operators have a name, role and pass, all required. There is no unique constraint, so
        // two rows with the same name can coexist, and any query by name can return more than one
        // row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `operators` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `role` TEXT NOT NULL, `pass` TEXT NOT NULL)")
        // Settings table. Unlike the other tables, its id is declared through a table-level
        // PRIMARY KEY without AUTOINCREMENT, so an id freed by a delete may be handed out again.
        // It keeps the nextSaleNumber and nextNfeNumber counters alongside the settings. All 39
        // columns are NOT NULL, so an insert must fill every one of them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `company_config` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `doc` TEXT NOT NULL, `phone` TEXT NOT NULL, `address` TEXT NOT NULL, `watermark` TEXT NOT NULL, `masterPass` TEXT NOT NULL, `nextSaleNumber` INTEGER NOT NULL, `pixKey` TEXT NOT NULL, `pixCity` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `activationKey` TEXT NOT NULL, `ie` TEXT NOT NULL, `im` TEXT NOT NULL, `crt` INTEGER NOT NULL, `nfeEnvironment` INTEGER NOT NULL, `nfeSerie` INTEGER NOT NULL, `nextNfeNumber` INTEGER NOT NULL, `cscId` TEXT NOT NULL, `cscToken` TEXT NOT NULL, `stateUf` TEXT NOT NULL, `ibgeCityCode` TEXT NOT NULL, `autoEmitNfce` INTEGER NOT NULL, `certFileName` TEXT NOT NULL, `certPassword` TEXT NOT NULL, `certValidUntil` TEXT NOT NULL, `certSubject` TEXT NOT NULL, `certIssuer` TEXT NOT NULL, `certStatus` TEXT NOT NULL, `tefEnabled` INTEGER NOT NULL, `tefProvider` TEXT NOT NULL, `tefServerIp` TEXT NOT NULL, `tefServerPort` INTEGER NOT NULL, `tefCompanyCode` TEXT NOT NULL, `tefTerminalId` TEXT NOT NULL, `tefCnpj` TEXT NOT NULL, `tefAutoConfirmOnNfce` INTEGER NOT NULL, `tefPrintClientReceipt` INTEGER NOT NULL, `tefPrintMerchantReceipt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Sales keep operatorName and itemsSummary as plain text rather than as references to
        // other rows. No foreign key links them to operators or products, so later edits or
        // deletes in those tables leave past sales unchanged.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sales` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `saleNumber` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `operatorName` TEXT NOT NULL, `paymentMethod` TEXT NOT NULL, `totalAmount` REAL NOT NULL, `itemsSummary` TEXT NOT NULL)")
        // Each loss copies productName, productCode and costPrice into its own row. With no
        // foreign key to products, a loss row survives the deletion or repricing of the product it
        // names.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `losses` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `productName` TEXT NOT NULL, `productCode` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `costPrice` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `operatorName` TEXT NOT NULL, `reason` TEXT NOT NULL)")
        // creditLimit and currentDebt are separate REAL columns, and the schema itself places no
        // check between them. Every other customer column is also required, so empty strings
        // rather than NULL stand for blank fields.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `customers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `docType` TEXT NOT NULL, `docNumber` TEXT NOT NULL, `rgIe` TEXT NOT NULL, `ieIndicator` TEXT NOT NULL, `phone` TEXT NOT NULL, `whatsapp` TEXT NOT NULL, `email` TEXT NOT NULL, `cep` TEXT NOT NULL, `address` TEXT NOT NULL, `number` TEXT NOT NULL, `complement` TEXT NOT NULL, `neighborhood` TEXT NOT NULL, `city` TEXT NOT NULL, `uf` TEXT NOT NULL, `creditLimit` REAL NOT NULL, `currentDebt` REAL NOT NULL, `status` TEXT NOT NULL, `notes` TEXT NOT NULL)")
        // Suppliers keep registeredInvoices in a single TEXT column rather than in a table of
        // their own, so its inner format is whatever the writing code stores there. Unlike
        // customers, this table has no complement column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `suppliers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `companyName` TEXT NOT NULL, `tradeName` TEXT NOT NULL, `docType` TEXT NOT NULL, `docNumber` TEXT NOT NULL, `ie` TEXT NOT NULL, `im` TEXT NOT NULL, `contactPerson` TEXT NOT NULL, `phone` TEXT NOT NULL, `whatsapp` TEXT NOT NULL, `email` TEXT NOT NULL, `cep` TEXT NOT NULL, `address` TEXT NOT NULL, `number` TEXT NOT NULL, `neighborhood` TEXT NOT NULL, `city` TEXT NOT NULL, `uf` TEXT NOT NULL, `pixKey` TEXT NOT NULL, `paymentTerms` TEXT NOT NULL, `category` TEXT NOT NULL, `registeredInvoices` TEXT NOT NULL, `notes` TEXT NOT NULL)")
        // saleNumber is the only nullable column here, so a record can exist without a sale.
        // customerId is a plain INTEGER with no foreign key, so removing a customer leaves their
        // records in place. customerName is copied into each row and stays readable after such a
        // removal.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `crediario_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customerId` INTEGER NOT NULL, `customerName` TEXT NOT NULL, `saleNumber` INTEGER, `type` TEXT NOT NULL, `amount` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `notes` TEXT NOT NULL, `operatorName` TEXT NOT NULL)")
        // cancellationProtocol and cancellationJustification are the only nullable columns, so an
        // invoice row can be written without them. saleId and saleNumber point to a sale only by
        // value, with no foreign key enforcing the link.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `fiscal_invoices` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `saleId` INTEGER NOT NULL, `saleNumber` INTEGER NOT NULL, `model` INTEGER NOT NULL, `serie` INTEGER NOT NULL, `number` INTEGER NOT NULL, `accessKey` TEXT NOT NULL, `status` TEXT NOT NULL, `protocol` TEXT NOT NULL, `protocolDate` TEXT NOT NULL, `customerDoc` TEXT NOT NULL, `customerName` TEXT NOT NULL, `totalAmount` REAL NOT NULL, `totalTaxAmount` REAL NOT NULL, `environment` INTEGER NOT NULL, `qrCodeUrl` TEXT NOT NULL, `xmlContent` TEXT NOT NULL, `cancellationProtocol` TEXT, `cancellationJustification` TEXT, `timestamp` INTEGER NOT NULL)")
        // Both receipt texts are stored in the transaction row itself. saleNumber ties a
        // transaction to a sale only by value, and since there is no unique constraint, several
        // rows may share one saleNumber.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tef_transactions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `saleNumber` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `amount` REAL NOT NULL, `paymentType` TEXT NOT NULL, `installments` INTEGER NOT NULL, `installmentType` TEXT NOT NULL, `status` TEXT NOT NULL, `authorizationCode` TEXT NOT NULL, `nsu` TEXT NOT NULL, `cardBrand` TEXT NOT NULL, `acquirerName` TEXT NOT NULL, `clientReceipt` TEXT NOT NULL, `merchantReceipt` TEXT NOT NULL, `confirmed` INTEGER NOT NULL, `provider` TEXT NOT NULL, `operatorName` TEXT NOT NULL)")
        // Bookkeeping table the library reads to learn which schema a file was created with. It is
        // not an entity table, so it appears in none of the drop, validate, track or clear lists.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row with id 42, so running createAllTables again
        // overwrites the stored hash instead of adding a second row. The literal must match the
        // first hash passed to the delegate.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7891dc65bc9efd59d3762da2463a6dc5')")
      }

      // Drops the ten entity tables but leaves room_master_table, whose row the next
      // createAllTables overwrites. IF EXISTS lets this run on a file where some tables were never
      // created. A table added to createAllTables but not here would survive a rebuild with its
      // old columns, because IF NOT EXISTS then skips it, and validation would then fail.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `products`")
        connection.execSQL("DROP TABLE IF EXISTS `operators`")
        connection.execSQL("DROP TABLE IF EXISTS `company_config`")
        connection.execSQL("DROP TABLE IF EXISTS `sales`")
        connection.execSQL("DROP TABLE IF EXISTS `losses`")
        connection.execSQL("DROP TABLE IF EXISTS `customers`")
        connection.execSQL("DROP TABLE IF EXISTS `suppliers`")
        connection.execSQL("DROP TABLE IF EXISTS `crediario_records`")
        connection.execSQL("DROP TABLE IF EXISTS `fiscal_invoices`")
        connection.execSQL("DROP TABLE IF EXISTS `tef_transactions`")
      }

      // Left empty, so a new database starts with every table empty, company_config included.
      // Reads of the settings find no row until one is inserted.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts the invalidation tracker on the connection each time the file is opened, so writes
      // to the tracked tables can be reported to observers. Without this call, queries that watch
      // these tables would not be told about changes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Before migrations run, removes the triggers the library uses to keep full-text-search
      // tables in sync, so statements that alter or drop tables are not blocked by them. The
      // shadow-table map in createInvalidationTracker is empty, because no table in this schema
      // uses full-text search.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // No extra work after migrations; checking the resulting schema happens in onValidateSchema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the ten tables one by one in a fixed order, products first and tef_transactions
      // last. For each table it builds the expected TableInfo from a column map plus empty
      // foreign-key and index sets, reads the live description with read, and compares the two
      // with equals. The first difference returns an invalid result naming that table, and later
      // tables are not examined. Each TableInfo.Column gives the name, declared type, not-null
      // flag, primary-key position (0 for none), default value and origin.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // The map is keyed by column name, so the order of the puts below does not affect the
        // comparison. The keys must match the column names in the CREATE TABLE for products
        // exactly, including case.
        val _columnsProducts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // id is INTEGER, not null, and position 1 of the primary key. Every table here describes
        // its id this way, and no column anywhere has a default value (null in the fifth
        // argument).
        _columnsProducts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("code", TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("price", TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("costPrice", TableInfo.Column("costPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("stockQuantity", TableInfo.Column("stockQuantity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("minStock", TableInfo.Column("minStock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // imageUri is the only products column with false as its not-null flag, matching its
        // declaration without NOT NULL. If the flag and the CREATE TABLE disagreed, validation of
        // products would fail.
        _columnsProducts.put("imageUri", TableInfo.Column("imageUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("isFiscalEnabled", TableInfo.Column("isFiscalEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("ncm", TableInfo.Column("ncm", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("cest", TableInfo.Column("cest", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("origem", TableInfo.Column("origem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("cBenef", TableInfo.Column("cBenef", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("cfop", TableInfo.Column("cfop", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("csosn", TableInfo.Column("csosn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("cstIcms", TableInfo.Column("cstIcms", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("icmsAliquot", TableInfo.Column("icmsAliquot", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("icmsReducaoBase", TableInfo.Column("icmsReducaoBase", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("cstPis", TableInfo.Column("cstPis", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("pisAliquot", TableInfo.Column("pisAliquot", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("cstCofins", TableInfo.Column("cstCofins", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("cofinsAliquot", TableInfo.Column("cofinsAliquot", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("eanGtin", TableInfo.Column("eanGtin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("eanGtinTrib", TableInfo.Column("eanGtinTrib", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("unit", TableInfo.Column("unit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("uCom", TableInfo.Column("uCom", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("uTrib", TableInfo.Column("uTrib", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("fatorConversao", TableInfo.Column("fatorConversao", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("infoAdicional", TableInfo.Column("infoAdicional", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys and no indices are expected. Because equality includes these sets, an
        // index created on products by any other means would make the live table differ and fail
        // validation.
        val _foreignKeysProducts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProducts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProducts: TableInfo = TableInfo("products", _columnsProducts, _foreignKeysProducts, _indicesProducts)
        // Reads the live columns, foreign keys and indices of products from the open connection.
        // If the table does not exist, the result has no columns and cannot equal the expected
        // description.
        val _existingProducts: TableInfo = read(connection, "products")
        // A mismatch returns at once, so only the first differing table is ever reported.
        if (!_infoProducts.equals(_existingProducts)) {
          // Builds the failure message from the table and entity name, the expected description
          // and the found one. trimMargin strips everything up to each '|', so the text reads
          // "products(com.example.data.Product)." then " Expected:" with the expected info, a
          // blank line, " Found:" and the live info.
          return RoomOpenDelegate.ValidationResult(false, """
              |products(com.example.data.Product).
              | Expected:
              |""".trimMargin() + _infoProducts + """
              |
              | Found:
              |""".trimMargin() + _existingProducts)
        }
        // Operators have four required columns, id as the sole primary key, and no foreign keys or
        // indices. This table is checked only after products has matched.
        val _columnsOperators: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOperators.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOperators.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOperators.put("role", TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOperators.put("pass", TableInfo.Column("pass", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOperators: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOperators: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOperators: TableInfo = TableInfo("operators", _columnsOperators, _foreignKeysOperators, _indicesOperators)
        val _existingOperators: TableInfo = read(connection, "operators")
        // A mismatch here stops validation, and no table after operators is read.
        if (!_infoOperators.equals(_existingOperators)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |operators(com.example.data.Operator).
              | Expected:
              |""".trimMargin() + _infoOperators + """
              |
              | Found:
              |""".trimMargin() + _existingOperators)
        }
        // company_config describes id at primary-key position 1, like the other tables. Column
        // descriptions carry no AUTOINCREMENT flag, so the missing AUTOINCREMENT in this table's
        // CREATE TABLE does not show up as a difference.
        val _columnsCompanyConfig: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCompanyConfig.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("doc", TableInfo.Column("doc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("watermark", TableInfo.Column("watermark", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("masterPass", TableInfo.Column("masterPass", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("nextSaleNumber", TableInfo.Column("nextSaleNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("pixKey", TableInfo.Column("pixKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("pixCity", TableInfo.Column("pixCity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("deviceId", TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("activationKey", TableInfo.Column("activationKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("ie", TableInfo.Column("ie", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("im", TableInfo.Column("im", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("crt", TableInfo.Column("crt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("nfeEnvironment", TableInfo.Column("nfeEnvironment", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("nfeSerie", TableInfo.Column("nfeSerie", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("nextNfeNumber", TableInfo.Column("nextNfeNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("cscId", TableInfo.Column("cscId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("cscToken", TableInfo.Column("cscToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("stateUf", TableInfo.Column("stateUf", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("ibgeCityCode", TableInfo.Column("ibgeCityCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("autoEmitNfce", TableInfo.Column("autoEmitNfce", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("certFileName", TableInfo.Column("certFileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("certPassword", TableInfo.Column("certPassword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("certValidUntil", TableInfo.Column("certValidUntil", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("certSubject", TableInfo.Column("certSubject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("certIssuer", TableInfo.Column("certIssuer", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("certStatus", TableInfo.Column("certStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("tefEnabled", TableInfo.Column("tefEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("tefProvider", TableInfo.Column("tefProvider", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("tefServerIp", TableInfo.Column("tefServerIp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("tefServerPort", TableInfo.Column("tefServerPort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("tefCompanyCode", TableInfo.Column("tefCompanyCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("tefTerminalId", TableInfo.Column("tefTerminalId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("tefCnpj", TableInfo.Column("tefCnpj", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("tefAutoConfirmOnNfce", TableInfo.Column("tefAutoConfirmOnNfce", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCompanyConfig.put("tefPrintClientReceipt", TableInfo.Column("tefPrintClientReceipt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // These 39 entries must match the 39 columns in the CREATE TABLE for company_config one
        // for one. An extra or missing column on either side fails validation for this table.
        _columnsCompanyConfig.put("tefPrintMerchantReceipt", TableInfo.Column("tefPrintMerchantReceipt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCompanyConfig: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCompanyConfig: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCompanyConfig: TableInfo = TableInfo("company_config", _columnsCompanyConfig, _foreignKeysCompanyConfig, _indicesCompanyConfig)
        val _existingCompanyConfig: TableInfo = read(connection, "company_config")
        if (!_infoCompanyConfig.equals(_existingCompanyConfig)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |company_config(com.example.data.CompanyConfig).
              | Expected:
              |""".trimMargin() + _infoCompanyConfig + """
              |
              | Found:
              |""".trimMargin() + _existingCompanyConfig)
        }
        // sales has seven required columns. totalAmount is described as REAL and timestamp as
        // INTEGER, so changing a declared type in only one of the two places makes the
        // descriptions differ.
        val _columnsSales: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSales.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSales.put("saleNumber", TableInfo.Column("saleNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSales.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSales.put("operatorName", TableInfo.Column("operatorName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSales.put("paymentMethod", TableInfo.Column("paymentMethod", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSales.put("totalAmount", TableInfo.Column("totalAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSales.put("itemsSummary", TableInfo.Column("itemsSummary", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSales: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSales: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSales: TableInfo = TableInfo("sales", _columnsSales, _foreignKeysSales, _indicesSales)
        val _existingSales: TableInfo = read(connection, "sales")
        if (!_infoSales.equals(_existingSales)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sales(com.example.data.SaleRecord).
              | Expected:
              |""".trimMargin() + _infoSales + """
              |
              | Found:
              |""".trimMargin() + _existingSales)
        }
        // losses has eight columns, all required, with no foreign key back to products.
        val _columnsLosses: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLosses.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLosses.put("productName", TableInfo.Column("productName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLosses.put("productCode", TableInfo.Column("productCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLosses.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLosses.put("costPrice", TableInfo.Column("costPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLosses.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLosses.put("operatorName", TableInfo.Column("operatorName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLosses.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLosses: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLosses: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLosses: TableInfo = TableInfo("losses", _columnsLosses, _foreignKeysLosses, _indicesLosses)
        val _existingLosses: TableInfo = read(connection, "losses")
        if (!_infoLosses.equals(_existingLosses)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |losses(com.example.data.LossRecord).
              | Expected:
              |""".trimMargin() + _infoLosses + """
              |
              | Found:
              |""".trimMargin() + _existingLosses)
        }
        // customers has twenty required columns, including complement, which suppliers lack.
        // creditLimit and currentDebt are described as REAL, like their declarations.
        val _columnsCustomers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCustomers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("docType", TableInfo.Column("docType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("docNumber", TableInfo.Column("docNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("rgIe", TableInfo.Column("rgIe", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("ieIndicator", TableInfo.Column("ieIndicator", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("whatsapp", TableInfo.Column("whatsapp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("email", TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("cep", TableInfo.Column("cep", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("number", TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("complement", TableInfo.Column("complement", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("neighborhood", TableInfo.Column("neighborhood", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("city", TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("uf", TableInfo.Column("uf", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("creditLimit", TableInfo.Column("creditLimit", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("currentDebt", TableInfo.Column("currentDebt", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCustomers: TableInfo = TableInfo("customers", _columnsCustomers, _foreignKeysCustomers, _indicesCustomers)
        val _existingCustomers: TableInfo = read(connection, "customers")
        if (!_infoCustomers.equals(_existingCustomers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |customers(com.example.data.Customer).
              | Expected:
              |""".trimMargin() + _infoCustomers + """
              |
              | Found:
              |""".trimMargin() + _existingCustomers)
        }
        // suppliers has twenty-two required columns. Its address fields differ from those of
        // customers, since there is no complement column here.
        val _columnsSuppliers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSuppliers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("companyName", TableInfo.Column("companyName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("tradeName", TableInfo.Column("tradeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("docType", TableInfo.Column("docType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("docNumber", TableInfo.Column("docNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("ie", TableInfo.Column("ie", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("im", TableInfo.Column("im", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("contactPerson", TableInfo.Column("contactPerson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("whatsapp", TableInfo.Column("whatsapp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("email", TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("cep", TableInfo.Column("cep", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("number", TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("neighborhood", TableInfo.Column("neighborhood", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("city", TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("uf", TableInfo.Column("uf", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("pixKey", TableInfo.Column("pixKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("paymentTerms", TableInfo.Column("paymentTerms", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("registeredInvoices", TableInfo.Column("registeredInvoices", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSuppliers.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSuppliers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSuppliers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSuppliers: TableInfo = TableInfo("suppliers", _columnsSuppliers, _foreignKeysSuppliers, _indicesSuppliers)
        val _existingSuppliers: TableInfo = read(connection, "suppliers")
        if (!_infoSuppliers.equals(_existingSuppliers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |suppliers(com.example.data.Supplier).
              | Expected:
              |""".trimMargin() + _infoSuppliers + """
              |
              | Found:
              |""".trimMargin() + _existingSuppliers)
        }
        // crediario_records has nine columns, and customerId is a plain INTEGER with no
        // foreign-key entry in the set below.
        val _columnsCrediarioRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCrediarioRecords.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCrediarioRecords.put("customerId", TableInfo.Column("customerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCrediarioRecords.put("customerName", TableInfo.Column("customerName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // saleNumber carries false as its not-null flag, the only such column in this table,
        // matching the nullable saleNumber in the CREATE TABLE.
        _columnsCrediarioRecords.put("saleNumber", TableInfo.Column("saleNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCrediarioRecords.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCrediarioRecords.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCrediarioRecords.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCrediarioRecords.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCrediarioRecords.put("operatorName", TableInfo.Column("operatorName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCrediarioRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCrediarioRecords: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCrediarioRecords: TableInfo = TableInfo("crediario_records", _columnsCrediarioRecords, _foreignKeysCrediarioRecords, _indicesCrediarioRecords)
        val _existingCrediarioRecords: TableInfo = read(connection, "crediario_records")
        if (!_infoCrediarioRecords.equals(_existingCrediarioRecords)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |crediario_records(com.example.data.CrediarioRecord).
              | Expected:
              |""".trimMargin() + _infoCrediarioRecords + """
              |
              | Found:
              |""".trimMargin() + _existingCrediarioRecords)
        }
        // fiscal_invoices has twenty columns, with saleId and saleNumber kept as plain INTEGERs
        // and no foreign keys.
        val _columnsFiscalInvoices: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFiscalInvoices.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("saleId", TableInfo.Column("saleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("saleNumber", TableInfo.Column("saleNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("model", TableInfo.Column("model", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("serie", TableInfo.Column("serie", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("number", TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("accessKey", TableInfo.Column("accessKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("protocol", TableInfo.Column("protocol", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("protocolDate", TableInfo.Column("protocolDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("customerDoc", TableInfo.Column("customerDoc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("customerName", TableInfo.Column("customerName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("totalAmount", TableInfo.Column("totalAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("totalTaxAmount", TableInfo.Column("totalTaxAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("environment", TableInfo.Column("environment", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("qrCodeUrl", TableInfo.Column("qrCodeUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("xmlContent", TableInfo.Column("xmlContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The two cancellation columns are the only nullable ones in fiscal_invoices. Changing
        // either flag without changing the CREATE TABLE fails validation.
        _columnsFiscalInvoices.put("cancellationProtocol", TableInfo.Column("cancellationProtocol", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("cancellationJustification", TableInfo.Column("cancellationJustification", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalInvoices.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFiscalInvoices: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFiscalInvoices: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFiscalInvoices: TableInfo = TableInfo("fiscal_invoices", _columnsFiscalInvoices, _foreignKeysFiscalInvoices, _indicesFiscalInvoices)
        val _existingFiscalInvoices: TableInfo = read(connection, "fiscal_invoices")
        if (!_infoFiscalInvoices.equals(_existingFiscalInvoices)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |fiscal_invoices(com.example.data.FiscalInvoiceRecord).
              | Expected:
              |""".trimMargin() + _infoFiscalInvoices + """
              |
              | Found:
              |""".trimMargin() + _existingFiscalInvoices)
        }
        // tef_transactions has seventeen required columns; confirmed and installments are
        // described as INTEGER.
        val _columnsTefTransactions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTefTransactions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTefTransactions.put("saleNumber", TableInfo.Column("saleNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTefTransactions.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTefTransactions.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTefTransactions.put("paymentType", TableInfo.Column("paymentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTefTransactions.put("installments", TableInfo.Column("installments", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTefTransactions.put("installmentType", TableInfo.Column("installmentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTefTransactions.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTefTransactions.put("authorizationCode", TableInfo.Column("authorizationCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTefTransactions.put("nsu", TableInfo.Column("nsu", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTefTransactions.put("cardBrand", TableInfo.Column("cardBrand", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTefTransactions.put("acquirerName", TableInfo.Column("acquirerName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTefTransactions.put("clientReceipt", TableInfo.Column("clientReceipt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTefTransactions.put("merchantReceipt", TableInfo.Column("merchantReceipt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTefTransactions.put("confirmed", TableInfo.Column("confirmed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTefTransactions.put("provider", TableInfo.Column("provider", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTefTransactions.put("operatorName", TableInfo.Column("operatorName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTefTransactions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTefTransactions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTefTransactions: TableInfo = TableInfo("tef_transactions", _columnsTefTransactions, _foreignKeysTefTransactions, _indicesTefTransactions)
        val _existingTefTransactions: TableInfo = read(connection, "tef_transactions")
        // tef_transactions is checked last, so a mismatch here is reported only after the other
        // nine tables have all matched.
        if (!_infoTefTransactions.equals(_existingTefTransactions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |tef_transactions(com.example.data.TefTransactionRecord).
              | Expected:
              |""".trimMargin() + _infoTefTransactions + """
              |
              | Found:
              |""".trimMargin() + _existingTefTransactions)
        }
        // Reached only when all ten tables equal their expected descriptions; a valid result
        // carries no message.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Lists the ten tables whose writes are tracked, so observers can be told which tables changed.
   * The shadow-table map is empty because no table uses full-text search, and the view map is
   * empty because there are no views. A table created in createAllTables but left out of this list
   * would change without notifying anything watching it.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "products", "operators",
        "company_config", "sales", "losses", "customers", "suppliers", "crediario_records",
        "fiscal_invoices", "tef_transactions")
  }

  /**
   * Deletes every row from the ten tables while keeping the tables and room_master_table. The
   * false argument states that no table has foreign keys, matching the empty foreign-key sets in
   * onValidateSchema. Deleting rows does not reset SQLite's AUTOINCREMENT counters, so ids handed
   * out after a clear continue above the old maximum.
   */
  public override fun clearAllTables() {
    super.performClear(false, "products", "operators", "company_config", "sales", "losses",
        "customers", "suppliers", "crediario_records", "fiscal_invoices", "tef_transactions")
  }

  /**
   * Tells the library which type converter classes PdvDao needs, keyed by the DAO class, so they
   * can be matched against the converters given to the database builder.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // The list comes from PdvDao_Impl itself, so the DAO's converter needs are defined in one
    // place.
    _typeConvertersMap.put(PdvDao::class, PdvDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration uses a spec class, so the set is empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No auto-migrations are defined, so the list is empty. Moving an older file to version 10
   * relies on migrations given to the database builder, or on a rebuild through dropAllTables and
   * createAllTables.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the single DAO. The first call constructs PdvDao_Impl, and every later call returns
   * that same instance.
   */
  public override fun pdvDao(): PdvDao = _pdvDao.value
}
