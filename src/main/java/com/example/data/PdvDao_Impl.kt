/*
 * Stores and reads ten kinds of records in SQLite through Room's connection-based API: products,
 * operators, one company_config row, sales, losses, customers, suppliers, crediario records,
 * fiscal invoices and TEF transactions. The constructor builds twenty-one adapter objects once.
 * Each adapter pairs fixed SQL with a binder that copies entity fields into numbered parameters,
 * and every suspend write hands one adapter a writable connection inside its own transaction.
 * Reads come in two shapes over the same SQL: suspend methods that run once on a read-only
 * connection, and Flow methods that rerun whenever a named table changes. Every reader finds
 * columns by name and builds each entity from positional constructor arguments, and every prepared
 * statement is closed in a finally block.
 */
package com.example.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
public class PdvDao_Impl(
  __db: RoomDatabase,
) : PdvDao {
  /**
   * The database every method runs against. Writes and Flow queries go through this same instance,
   * so Room's invalidation tracking sees each committed write made here and reruns the Flow
   * methods that list the written table.
   */
  private val __db: RoomDatabase

  /**
   * The insert adapters, one per entity, all write with INSERT OR REPLACE. These ten are the only
   * way this class creates rows, and saveCompanyConfig is the one caller that does not ask for the
   * new rowid back.
   */
  private val __insertAdapterOfProduct: EntityInsertAdapter<Product>

  private val __insertAdapterOfOperator: EntityInsertAdapter<Operator>

  private val __insertAdapterOfCompanyConfig: EntityInsertAdapter<CompanyConfig>

  private val __insertAdapterOfSaleRecord: EntityInsertAdapter<SaleRecord>

  private val __insertAdapterOfLossRecord: EntityInsertAdapter<LossRecord>

  private val __insertAdapterOfCustomer: EntityInsertAdapter<Customer>

  private val __insertAdapterOfSupplier: EntityInsertAdapter<Supplier>

  private val __insertAdapterOfCrediarioRecord: EntityInsertAdapter<CrediarioRecord>

  private val __insertAdapterOfFiscalInvoiceRecord: EntityInsertAdapter<FiscalInvoiceRecord>

  private val __insertAdapterOfTefTransactionRecord: EntityInsertAdapter<TefTransactionRecord>

  /**
   * Delete adapters exist for six entities only. Sales, losses, crediario records and the company
   * configuration have no delete path in this class. Each delete binder reads just the id, so
   * every other field of the passed object is ignored.
   */
  private val __deleteAdapterOfProduct: EntityDeleteOrUpdateAdapter<Product>

  private val __deleteAdapterOfOperator: EntityDeleteOrUpdateAdapter<Operator>

  private val __deleteAdapterOfCustomer: EntityDeleteOrUpdateAdapter<Customer>

  private val __deleteAdapterOfSupplier: EntityDeleteOrUpdateAdapter<Supplier>

  private val __deleteAdapterOfFiscalInvoiceRecord: EntityDeleteOrUpdateAdapter<FiscalInvoiceRecord>

  private val __deleteAdapterOfTefTransactionRecord: EntityDeleteOrUpdateAdapter<TefTransactionRecord>

  /**
   * Update adapters exist for five entities. Operators can be deleted but not updated here, and
   * the insert-only tables have neither. Each update binder repeats its entity's insert binder and
   * then binds the id a second time for the WHERE clause.
   */
  private val __updateAdapterOfProduct: EntityDeleteOrUpdateAdapter<Product>

  private val __updateAdapterOfCustomer: EntityDeleteOrUpdateAdapter<Customer>

  private val __updateAdapterOfSupplier: EntityDeleteOrUpdateAdapter<Supplier>

  private val __updateAdapterOfFiscalInvoiceRecord: EntityDeleteOrUpdateAdapter<FiscalInvoiceRecord>

  private val __updateAdapterOfTefTransactionRecord: EntityDeleteOrUpdateAdapter<TefTransactionRecord>

  /**
   * Runs once per instance and creates every adapter as an anonymous object. The objects do no
   * database work until a write method calls them, so building them here opens nothing. Their SQL
   * text and binding order stay fixed for the life of the instance.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfProduct = object : EntityInsertAdapter<Product>() {
      // The nullif(?, 0) wrapper is the "id 0 rule" that later comments refer to. A Product with
      // id 0 binds NULL, which leaves the choice of key to the database, while any other id is
      // stored as given. OR REPLACE resolves a clash with an existing row by deleting that row
      // first. Inserting id 7 twice therefore leaves one row holding the second call's values, and
      // raises no constraint error.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `products` (`id`,`code`,`name`,`price`,`costPrice`,`stockQuantity`,`minStock`,`imageUri`,`isFiscalEnabled`,`ncm`,`cest`,`origem`,`cBenef`,`cfop`,`csosn`,`cstIcms`,`icmsAliquot`,`icmsReducaoBase`,`cstPis`,`pisAliquot`,`cstCofins`,`cofinsAliquot`,`eanGtin`,`eanGtinTrib`,`unit`,`uCom`,`uTrib`,`fatorConversao`,`infoAdicional`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Product) {
        // Parameters are 1-based and positional. Index n must match the n-th column named in
        // createQuery, so adding or reordering a column means renumbering every bind below. Int
        // fields are widened to Long with no loss.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.code)
        statement.bindText(3, entity.name)
        statement.bindDouble(4, entity.price)
        statement.bindDouble(5, entity.costPrice)
        statement.bindLong(6, entity.stockQuantity.toLong())
        statement.bindLong(7, entity.minStock.toLong())
        // imageUri is the only nullable Product field. bindText takes a non-null String, so a null
        // value has to go through bindNull. The readers reverse this with an isNull check before
        // calling getText.
        val _tmpImageUri: String? = entity.imageUri
        if (_tmpImageUri == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpImageUri)
        }
        // Booleans are stored as integers, with true as 1 and false as 0. The readers compare the
        // stored value with zero, so any nonzero number, not only 1, reads back as true.
        val _tmp: Int = if (entity.isFiscalEnabled) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindText(10, entity.ncm)
        statement.bindText(11, entity.cest)
        statement.bindLong(12, entity.origem.toLong())
        statement.bindText(13, entity.cBenef)
        statement.bindText(14, entity.cfop)
        statement.bindText(15, entity.csosn)
        statement.bindText(16, entity.cstIcms)
        // Tax rates and the conversion factor below are bound as Double exactly as held. Nothing
        // here rounds or validates them, so a rate is stored in whatever scale the caller uses,
        // and the readers return that same number.
        statement.bindDouble(17, entity.icmsAliquot)
        statement.bindDouble(18, entity.icmsReducaoBase)
        statement.bindText(19, entity.cstPis)
        statement.bindDouble(20, entity.pisAliquot)
        statement.bindText(21, entity.cstCofins)
        statement.bindDouble(22, entity.cofinsAliquot)
        statement.bindText(23, entity.eanGtin)
        statement.bindText(24, entity.eanGtinTrib)
        statement.bindText(25, entity.unit)
        statement.bindText(26, entity.uCom)
        statement.bindText(27, entity.uTrib)
        statement.bindDouble(28, entity.fatorConversao)
        statement.bindText(29, entity.infoAdicional)
      }
    }
    this.__insertAdapterOfOperator = object : EntityInsertAdapter<Operator>() {
      // Operator rows use the same id 0 rule as the other tables. Text fields are non-null and
      // always bound.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `operators` (`id`,`name`,`role`,`pass`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Operator) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.role)
        statement.bindText(4, entity.pass)
      }
    }
    // The config row goes through the same nullif rule, but both config readers select only id 1.
    // A config saved with id 1 replaces that row. A config saved with 0 gets whatever key the
    // database picks, which is not necessarily 1, and a config with any other id lands beside it.
    // In those cases the readers keep returning the id 1 row, or null if there is none.
    this.__insertAdapterOfCompanyConfig = object : EntityInsertAdapter<CompanyConfig>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `company_config` (`id`,`name`,`doc`,`phone`,`address`,`watermark`,`masterPass`,`nextSaleNumber`,`pixKey`,`pixCity`,`deviceId`,`activationKey`,`ie`,`im`,`crt`,`nfeEnvironment`,`nfeSerie`,`nextNfeNumber`,`cscId`,`cscToken`,`stateUf`,`ibgeCityCode`,`autoEmitNfce`,`certFileName`,`certPassword`,`certValidUntil`,`certSubject`,`certIssuer`,`certStatus`,`tefEnabled`,`tefProvider`,`tefServerIp`,`tefServerPort`,`tefCompanyCode`,`tefTerminalId`,`tefCnpj`,`tefAutoConfirmOnNfce`,`tefPrintClientReceipt`,`tefPrintMerchantReceipt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CompanyConfig) {
        // CompanyConfig.id is an Int and is widened here, whereas the other entities carry Long
        // ids and bind them directly. Reading it back narrows it again with toInt.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.doc)
        statement.bindText(4, entity.phone)
        statement.bindText(5, entity.address)
        statement.bindText(6, entity.watermark)
        statement.bindText(7, entity.masterPass)
        // nextSaleNumber and nextNfeNumber are plain columns. This class never increments them, so
        // the only way they change here is a saveCompanyConfig call that writes the whole row with
        // new values.
        statement.bindLong(8, entity.nextSaleNumber.toLong())
        statement.bindText(9, entity.pixKey)
        statement.bindText(10, entity.pixCity)
        statement.bindText(11, entity.deviceId)
        statement.bindText(12, entity.activationKey)
        statement.bindText(13, entity.ie)
        statement.bindText(14, entity.im)
        statement.bindLong(15, entity.crt.toLong())
        statement.bindLong(16, entity.nfeEnvironment.toLong())
        statement.bindLong(17, entity.nfeSerie.toLong())
        statement.bindLong(18, entity.nextNfeNumber.toLong())
        statement.bindText(19, entity.cscId)
        statement.bindText(20, entity.cscToken)
        statement.bindText(21, entity.stateUf)
        statement.bindText(22, entity.ibgeCityCode)
        // Five Boolean fields in the config use the 1/0 encoding, each through its own temporary
        // from _tmp to _tmp_4. The config readers decode them at positions 23, 30, 37, 38 and 39
        // of the same constructor order.
        val _tmp: Int = if (entity.autoEmitNfce) 1 else 0
        statement.bindLong(23, _tmp.toLong())
        statement.bindText(24, entity.certFileName)
        statement.bindText(25, entity.certPassword)
        statement.bindText(26, entity.certValidUntil)
        statement.bindText(27, entity.certSubject)
        statement.bindText(28, entity.certIssuer)
        statement.bindText(29, entity.certStatus)
        val _tmp_1: Int = if (entity.tefEnabled) 1 else 0
        statement.bindLong(30, _tmp_1.toLong())
        statement.bindText(31, entity.tefProvider)
        statement.bindText(32, entity.tefServerIp)
        // tefServerPort is an Int widened to Long, so a port such as 8080 is stored as the integer
        // 8080 rather than as text. The readers narrow it back with toInt.
        statement.bindLong(33, entity.tefServerPort.toLong())
        statement.bindText(34, entity.tefCompanyCode)
        statement.bindText(35, entity.tefTerminalId)
        statement.bindText(36, entity.tefCnpj)
        val _tmp_2: Int = if (entity.tefAutoConfirmOnNfce) 1 else 0
        statement.bindLong(37, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.tefPrintClientReceipt) 1 else 0
        statement.bindLong(38, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.tefPrintMerchantReceipt) 1 else 0
        statement.bindLong(39, _tmp_4.toLong())
      }
    }
    // Sales have only this insert adapter, with no update or delete in this class. A sale row
    // therefore changes only when another insert arrives with the same non-zero id, and OR REPLACE
    // turns that insert into a full replacement.
    this.__insertAdapterOfSaleRecord = object : EntityInsertAdapter<SaleRecord>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `sales` (`id`,`saleNumber`,`timestamp`,`operatorName`,`paymentMethod`,`totalAmount`,`itemsSummary`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SaleRecord) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.saleNumber.toLong())
        // timestamp is a Long and binds without conversion. getAllSales and getSalesList order by
        // it, so newest-first only holds when every sale uses the same time unit.
        statement.bindLong(3, entity.timestamp)
        statement.bindText(4, entity.operatorName)
        statement.bindText(5, entity.paymentMethod)
        statement.bindDouble(6, entity.totalAmount)
        statement.bindText(7, entity.itemsSummary)
      }
    }
    // Losses are insert-only as well. productName, productCode and costPrice are stored in the
    // losses row itself, so a later edit to the product row does not alter a loss already written.
    this.__insertAdapterOfLossRecord = object : EntityInsertAdapter<LossRecord>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `losses` (`id`,`productName`,`productCode`,`quantity`,`costPrice`,`timestamp`,`operatorName`,`reason`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LossRecord) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.productName)
        statement.bindText(3, entity.productCode)
        // quantity is an Int widened to Long. Nothing here checks its sign or range, so whatever
        // the record holds is written as is.
        statement.bindLong(4, entity.quantity.toLong())
        statement.bindDouble(5, entity.costPrice)
        statement.bindLong(6, entity.timestamp)
        statement.bindText(7, entity.operatorName)
        statement.bindText(8, entity.reason)
      }
    }
    this.__insertAdapterOfCustomer = object : EntityInsertAdapter<Customer>() {
      // Customers follow the id 0 rule.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `customers` (`id`,`name`,`docType`,`docNumber`,`rgIe`,`ieIndicator`,`phone`,`whatsapp`,`email`,`cep`,`address`,`number`,`complement`,`neighborhood`,`city`,`uf`,`creditLimit`,`currentDebt`,`status`,`notes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Every Customer field is non-null, so each text column is bound with bindText, and this
      // adapter never writes NULL into any customers column.
      protected override fun bind(statement: SQLiteStatement, entity: Customer) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.docType)
        statement.bindText(4, entity.docNumber)
        statement.bindText(5, entity.rgIe)
        statement.bindText(6, entity.ieIndicator)
        statement.bindText(7, entity.phone)
        statement.bindText(8, entity.whatsapp)
        statement.bindText(9, entity.email)
        statement.bindText(10, entity.cep)
        statement.bindText(11, entity.address)
        statement.bindText(12, entity.number)
        statement.bindText(13, entity.complement)
        statement.bindText(14, entity.neighborhood)
        statement.bindText(15, entity.city)
        statement.bindText(16, entity.uf)
        // creditLimit and currentDebt are bound as Double exactly as held. Nothing here rounds to
        // cents or compares the debt with the limit, so a debt above its limit is written like any
        // other value.
        statement.bindDouble(17, entity.creditLimit)
        statement.bindDouble(18, entity.currentDebt)
        statement.bindText(19, entity.status)
        statement.bindText(20, entity.notes)
      }
    }
    this.__insertAdapterOfSupplier = object : EntityInsertAdapter<Supplier>() {
      // Suppliers follow the id 0 rule.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `suppliers` (`id`,`companyName`,`tradeName`,`docType`,`docNumber`,`ie`,`im`,`contactPerson`,`phone`,`whatsapp`,`email`,`cep`,`address`,`number`,`neighborhood`,`city`,`uf`,`pixKey`,`paymentTerms`,`category`,`registeredInvoices`,`notes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // The Supplier binder mirrors the column list one to one across twenty-two parameters, none
      // of them nullable, so this adapter never writes NULL into a suppliers column.
      protected override fun bind(statement: SQLiteStatement, entity: Supplier) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.companyName)
        statement.bindText(3, entity.tradeName)
        statement.bindText(4, entity.docType)
        statement.bindText(5, entity.docNumber)
        statement.bindText(6, entity.ie)
        statement.bindText(7, entity.im)
        statement.bindText(8, entity.contactPerson)
        statement.bindText(9, entity.phone)
        statement.bindText(10, entity.whatsapp)
        statement.bindText(11, entity.email)
        statement.bindText(12, entity.cep)
        statement.bindText(13, entity.address)
        statement.bindText(14, entity.number)
        statement.bindText(15, entity.neighborhood)
        statement.bindText(16, entity.city)
        statement.bindText(17, entity.uf)
        statement.bindText(18, entity.pixKey)
        statement.bindText(19, entity.paymentTerms)
        statement.bindText(20, entity.category)
        // registeredInvoices is a single text column. Any structure inside it is built and
        // interpreted elsewhere, and this class stores and returns the string unchanged.
        statement.bindText(21, entity.registeredInvoices)
        statement.bindText(22, entity.notes)
      }
    }
    this.__insertAdapterOfCrediarioRecord = object : EntityInsertAdapter<CrediarioRecord>() {
      // Nine columns are bound in the listed order. customerId is required and always bound as an
      // integer; a null saleNumber is stored as NULL.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `crediario_records` (`id`,`customerId`,`customerName`,`saleNumber`,`type`,`amount`,`timestamp`,`notes`,`operatorName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CrediarioRecord) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.customerId)
        statement.bindText(3, entity.customerName)
        val _tmpSaleNumber: Int? = entity.saleNumber
        if (_tmpSaleNumber == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpSaleNumber.toLong())
        }
        statement.bindText(5, entity.type)
        statement.bindDouble(6, entity.amount)
        statement.bindLong(7, entity.timestamp)
        statement.bindText(8, entity.notes)
        statement.bindText(9, entity.operatorName)
      }
    }
    this.__insertAdapterOfFiscalInvoiceRecord = object : EntityInsertAdapter<FiscalInvoiceRecord>() {
      // Only cancellationProtocol and cancellationJustification may be NULL.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `fiscal_invoices` (`id`,`saleId`,`saleNumber`,`model`,`serie`,`number`,`accessKey`,`status`,`protocol`,`protocolDate`,`customerDoc`,`customerName`,`totalAmount`,`totalTaxAmount`,`environment`,`qrCodeUrl`,`xmlContent`,`cancellationProtocol`,`cancellationJustification`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FiscalInvoiceRecord) {
        statement.bindLong(1, entity.id)
        // saleId is a Long and saleNumber is an Int widened to Long, so both land in integer
        // columns. getFiscalInvoiceBySaleNumber searches by saleNumber, and no query in this class
        // uses saleId as a search key.
        statement.bindLong(2, entity.saleId)
        statement.bindLong(3, entity.saleNumber.toLong())
        statement.bindLong(4, entity.model.toLong())
        statement.bindLong(5, entity.serie.toLong())
        statement.bindLong(6, entity.number.toLong())
        statement.bindText(7, entity.accessKey)
        statement.bindText(8, entity.status)
        statement.bindText(9, entity.protocol)
        statement.bindText(10, entity.protocolDate)
        statement.bindText(11, entity.customerDoc)
        statement.bindText(12, entity.customerName)
        statement.bindDouble(13, entity.totalAmount)
        statement.bindDouble(14, entity.totalTaxAmount)
        // environment, model and serie are Ints stored as integers. Which values they may take is
        // decided by the callers and is not checked here.
        statement.bindLong(15, entity.environment.toLong())
        statement.bindText(16, entity.qrCodeUrl)
        statement.bindText(17, entity.xmlContent)
        val _tmpCancellationProtocol: String? = entity.cancellationProtocol
        if (_tmpCancellationProtocol == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpCancellationProtocol)
        }
        val _tmpCancellationJustification: String? = entity.cancellationJustification
        if (_tmpCancellationJustification == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpCancellationJustification)
        }
        statement.bindLong(20, entity.timestamp)
      }
    }
    this.__insertAdapterOfTefTransactionRecord = object : EntityInsertAdapter<TefTransactionRecord>() {
      // Seventeen columns are bound in order; none of them is nullable.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `tef_transactions` (`id`,`saleNumber`,`timestamp`,`amount`,`paymentType`,`installments`,`installmentType`,`status`,`authorizationCode`,`nsu`,`cardBrand`,`acquirerName`,`clientReceipt`,`merchantReceipt`,`confirmed`,`provider`,`operatorName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TefTransactionRecord) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.saleNumber.toLong())
        statement.bindLong(3, entity.timestamp)
        statement.bindDouble(4, entity.amount)
        statement.bindText(5, entity.paymentType)
        statement.bindLong(6, entity.installments.toLong())
        statement.bindText(7, entity.installmentType)
        statement.bindText(8, entity.status)
        statement.bindText(9, entity.authorizationCode)
        statement.bindText(10, entity.nsu)
        statement.bindText(11, entity.cardBrand)
        statement.bindText(12, entity.acquirerName)
        statement.bindText(13, entity.clientReceipt)
        statement.bindText(14, entity.merchantReceipt)
        // confirmed uses the 1/0 encoding. No update in this class touches a single column, so
        // changing this flag means calling updateTefTransaction with the whole record, which
        // rewrites every other column too.
        val _tmp: Int = if (entity.confirmed) 1 else 0
        statement.bindLong(15, _tmp.toLong())
        statement.bindText(16, entity.provider)
        statement.bindText(17, entity.operatorName)
      }
    }
    // Deletes match on id alone. A Product whose id matches no row, such as one still carrying id
    // 0 from before it was inserted, deletes nothing, and handle reports zero affected rows.
    this.__deleteAdapterOfProduct = object : EntityDeleteOrUpdateAdapter<Product>() {
      protected override fun createQuery(): String = "DELETE FROM `products` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Product) {
        statement.bindLong(1, entity.id)
      }
    }
    // Operators can be removed but have no update adapter. Changing an operator's name, role or
    // pass therefore means inserting the operator again with its existing id, and OR REPLACE turns
    // that into a replacement of the row.
    this.__deleteAdapterOfOperator = object : EntityDeleteOrUpdateAdapter<Operator>() {
      protected override fun createQuery(): String = "DELETE FROM `operators` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Operator) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfCustomer = object : EntityDeleteOrUpdateAdapter<Customer>() {
      protected override fun createQuery(): String = "DELETE FROM `customers` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Customer) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfSupplier = object : EntityDeleteOrUpdateAdapter<Supplier>() {
      protected override fun createQuery(): String = "DELETE FROM `suppliers` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Supplier) {
        statement.bindLong(1, entity.id)
      }
    }
    // Deleting an invoice binds only its id. Two invoices for the same sale are separate rows, so
    // each has to be deleted by its own call.
    this.__deleteAdapterOfFiscalInvoiceRecord = object : EntityDeleteOrUpdateAdapter<FiscalInvoiceRecord>() {
      protected override fun createQuery(): String = "DELETE FROM `fiscal_invoices` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FiscalInvoiceRecord) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfTefTransactionRecord = object : EntityDeleteOrUpdateAdapter<TefTransactionRecord>() {
      protected override fun createQuery(): String = "DELETE FROM `tef_transactions` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TefTransactionRecord) {
        statement.bindLong(1, entity.id)
      }
    }
    // UPDATE OR REPLACE rewrites every column of the row whose id matches. If no row has that id,
    // nothing is written and nothing is inserted. OR REPLACE only matters when the new values
    // collide with a unique constraint held by another row; that other row is then deleted so the
    // update can complete.
    this.__updateAdapterOfProduct = object : EntityDeleteOrUpdateAdapter<Product>() {
      protected override fun createQuery(): String = "UPDATE OR REPLACE `products` SET `id` = ?,`code` = ?,`name` = ?,`price` = ?,`costPrice` = ?,`stockQuantity` = ?,`minStock` = ?,`imageUri` = ?,`isFiscalEnabled` = ?,`ncm` = ?,`cest` = ?,`origem` = ?,`cBenef` = ?,`cfop` = ?,`csosn` = ?,`cstIcms` = ?,`icmsAliquot` = ?,`icmsReducaoBase` = ?,`cstPis` = ?,`pisAliquot` = ?,`cstCofins` = ?,`cofinsAliquot` = ?,`eanGtin` = ?,`eanGtinTrib` = ?,`unit` = ?,`uCom` = ?,`uTrib` = ?,`fatorConversao` = ?,`infoAdicional` = ? WHERE `id` = ?"

      // Parameters 1 to 29 repeat the insert binder in the same order and parameter 30 feeds the
      // WHERE clause. Reordering a column therefore means changing both binders and all four
      // Product readers together.
      protected override fun bind(statement: SQLiteStatement, entity: Product) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.code)
        statement.bindText(3, entity.name)
        statement.bindDouble(4, entity.price)
        statement.bindDouble(5, entity.costPrice)
        statement.bindLong(6, entity.stockQuantity.toLong())
        statement.bindLong(7, entity.minStock.toLong())
        val _tmpImageUri: String? = entity.imageUri
        if (_tmpImageUri == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpImageUri)
        }
        val _tmp: Int = if (entity.isFiscalEnabled) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindText(10, entity.ncm)
        statement.bindText(11, entity.cest)
        statement.bindLong(12, entity.origem.toLong())
        statement.bindText(13, entity.cBenef)
        statement.bindText(14, entity.cfop)
        statement.bindText(15, entity.csosn)
        statement.bindText(16, entity.cstIcms)
        statement.bindDouble(17, entity.icmsAliquot)
        statement.bindDouble(18, entity.icmsReducaoBase)
        statement.bindText(19, entity.cstPis)
        statement.bindDouble(20, entity.pisAliquot)
        statement.bindText(21, entity.cstCofins)
        statement.bindDouble(22, entity.cofinsAliquot)
        statement.bindText(23, entity.eanGtin)
        statement.bindText(24, entity.eanGtinTrib)
        statement.bindText(25, entity.unit)
        statement.bindText(26, entity.uCom)
        statement.bindText(27, entity.uTrib)
        statement.bindDouble(28, entity.fatorConversao)
        statement.bindText(29, entity.infoAdicional)
        // The id is bound both as the SET value and as the WHERE key, which keeps the row in
        // place. For a Product with id 12, parameters 1 and 30 are both 12, and the statement sets
        // id to the value it already has.
        statement.bindLong(30, entity.id)
      }
    }
    this.__updateAdapterOfCustomer = object : EntityDeleteOrUpdateAdapter<Customer>() {
      // Twenty-one parameters are used: twenty SET values and then the id again for the WHERE clause.
      protected override fun createQuery(): String = "UPDATE OR REPLACE `customers` SET `id` = ?,`name` = ?,`docType` = ?,`docNumber` = ?,`rgIe` = ?,`ieIndicator` = ?,`phone` = ?,`whatsapp` = ?,`email` = ?,`cep` = ?,`address` = ?,`number` = ?,`complement` = ?,`neighborhood` = ?,`city` = ?,`uf` = ?,`creditLimit` = ?,`currentDebt` = ?,`status` = ?,`notes` = ? WHERE `id` = ?"

      // Every column is overwritten from the passed Customer. A field the caller did not mean to
      // change, such as currentDebt, takes whatever value that copy holds, so an older copy writes
      // older values back.
      protected override fun bind(statement: SQLiteStatement, entity: Customer) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.docType)
        statement.bindText(4, entity.docNumber)
        statement.bindText(5, entity.rgIe)
        statement.bindText(6, entity.ieIndicator)
        statement.bindText(7, entity.phone)
        statement.bindText(8, entity.whatsapp)
        statement.bindText(9, entity.email)
        statement.bindText(10, entity.cep)
        statement.bindText(11, entity.address)
        statement.bindText(12, entity.number)
        statement.bindText(13, entity.complement)
        statement.bindText(14, entity.neighborhood)
        statement.bindText(15, entity.city)
        statement.bindText(16, entity.uf)
        statement.bindDouble(17, entity.creditLimit)
        statement.bindDouble(18, entity.currentDebt)
        statement.bindText(19, entity.status)
        statement.bindText(20, entity.notes)
        statement.bindLong(21, entity.id)
      }
    }
    // Twenty-three parameters: the twenty-two columns in table order, then the id again at 23 for
    // the WHERE clause.
    this.__updateAdapterOfSupplier = object : EntityDeleteOrUpdateAdapter<Supplier>() {
      protected override fun createQuery(): String = "UPDATE OR REPLACE `suppliers` SET `id` = ?,`companyName` = ?,`tradeName` = ?,`docType` = ?,`docNumber` = ?,`ie` = ?,`im` = ?,`contactPerson` = ?,`phone` = ?,`whatsapp` = ?,`email` = ?,`cep` = ?,`address` = ?,`number` = ?,`neighborhood` = ?,`city` = ?,`uf` = ?,`pixKey` = ?,`paymentTerms` = ?,`category` = ?,`registeredInvoices` = ?,`notes` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Supplier) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.companyName)
        statement.bindText(3, entity.tradeName)
        statement.bindText(4, entity.docType)
        statement.bindText(5, entity.docNumber)
        statement.bindText(6, entity.ie)
        statement.bindText(7, entity.im)
        statement.bindText(8, entity.contactPerson)
        statement.bindText(9, entity.phone)
        statement.bindText(10, entity.whatsapp)
        statement.bindText(11, entity.email)
        statement.bindText(12, entity.cep)
        statement.bindText(13, entity.address)
        statement.bindText(14, entity.number)
        statement.bindText(15, entity.neighborhood)
        statement.bindText(16, entity.city)
        statement.bindText(17, entity.uf)
        statement.bindText(18, entity.pixKey)
        statement.bindText(19, entity.paymentTerms)
        statement.bindText(20, entity.category)
        statement.bindText(21, entity.registeredInvoices)
        statement.bindText(22, entity.notes)
        statement.bindLong(23, entity.id)
      }
    }
    // Twenty-one parameters: the twenty columns, then the id. The two cancellation fields accept
    // null here too, so passing a record whose cancellation fields are null clears any values
    // stored for them earlier.
    this.__updateAdapterOfFiscalInvoiceRecord = object : EntityDeleteOrUpdateAdapter<FiscalInvoiceRecord>() {
      protected override fun createQuery(): String = "UPDATE OR REPLACE `fiscal_invoices` SET `id` = ?,`saleId` = ?,`saleNumber` = ?,`model` = ?,`serie` = ?,`number` = ?,`accessKey` = ?,`status` = ?,`protocol` = ?,`protocolDate` = ?,`customerDoc` = ?,`customerName` = ?,`totalAmount` = ?,`totalTaxAmount` = ?,`environment` = ?,`qrCodeUrl` = ?,`xmlContent` = ?,`cancellationProtocol` = ?,`cancellationJustification` = ?,`timestamp` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FiscalInvoiceRecord) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.saleId)
        statement.bindLong(3, entity.saleNumber.toLong())
        statement.bindLong(4, entity.model.toLong())
        statement.bindLong(5, entity.serie.toLong())
        statement.bindLong(6, entity.number.toLong())
        statement.bindText(7, entity.accessKey)
        statement.bindText(8, entity.status)
        statement.bindText(9, entity.protocol)
        statement.bindText(10, entity.protocolDate)
        statement.bindText(11, entity.customerDoc)
        statement.bindText(12, entity.customerName)
        statement.bindDouble(13, entity.totalAmount)
        statement.bindDouble(14, entity.totalTaxAmount)
        statement.bindLong(15, entity.environment.toLong())
        statement.bindText(16, entity.qrCodeUrl)
        statement.bindText(17, entity.xmlContent)
        val _tmpCancellationProtocol: String? = entity.cancellationProtocol
        if (_tmpCancellationProtocol == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpCancellationProtocol)
        }
        val _tmpCancellationJustification: String? = entity.cancellationJustification
        if (_tmpCancellationJustification == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpCancellationJustification)
        }
        statement.bindLong(20, entity.timestamp)
        statement.bindLong(21, entity.id)
      }
    }
    // Eighteen parameters: the seventeen columns, then the id at 18. An update whose id matches no
    // transaction writes nothing and reports no error.
    this.__updateAdapterOfTefTransactionRecord = object : EntityDeleteOrUpdateAdapter<TefTransactionRecord>() {
      protected override fun createQuery(): String = "UPDATE OR REPLACE `tef_transactions` SET `id` = ?,`saleNumber` = ?,`timestamp` = ?,`amount` = ?,`paymentType` = ?,`installments` = ?,`installmentType` = ?,`status` = ?,`authorizationCode` = ?,`nsu` = ?,`cardBrand` = ?,`acquirerName` = ?,`clientReceipt` = ?,`merchantReceipt` = ?,`confirmed` = ?,`provider` = ?,`operatorName` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TefTransactionRecord) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.saleNumber.toLong())
        statement.bindLong(3, entity.timestamp)
        statement.bindDouble(4, entity.amount)
        statement.bindText(5, entity.paymentType)
        statement.bindLong(6, entity.installments.toLong())
        statement.bindText(7, entity.installmentType)
        statement.bindText(8, entity.status)
        statement.bindText(9, entity.authorizationCode)
        statement.bindText(10, entity.nsu)
        statement.bindText(11, entity.cardBrand)
        statement.bindText(12, entity.acquirerName)
        statement.bindText(13, entity.clientReceipt)
        statement.bindText(14, entity.merchantReceipt)
        val _tmp: Int = if (entity.confirmed) 1 else 0
        statement.bindLong(15, _tmp.toLong())
        statement.bindText(16, entity.provider)
        statement.bindText(17, entity.operatorName)
        statement.bindLong(18, entity.id)
      }
    }
  }

  /**
   * Runs with isReadOnly false and inTransaction true, so the insert takes a writable connection
   * and commits on its own. The result is the rowid of the written row. For a product passed with
   * id 0, that is the key the database just chose, and the caller needs it to update or delete
   * this product later.
   */
  public override suspend fun insertProduct(product: Product): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfProduct.insertAndReturnId(_connection, product)
    _result
  }

  /**
   * Each write method commits separately. Inserting an operator and then a product are two
   * transactions, and a failure in the second leaves the first already committed.
   */
  public override suspend fun insertOperator(operator: Operator): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfOperator.insertAndReturnId(_connection, operator)
    _result
  }

  /**
   * Uses insert instead of insertAndReturnId, so no key comes back. With config.id equal to 1,
   * each call replaces the single row that getCompanyConfig and getCompanyConfigDirect read, and
   * that Flow then emits the new values.
   */
  public override suspend fun saveCompanyConfig(config: CompanyConfig): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCompanyConfig.insert(_connection, config)
  }

  /**
   * Returns the rowid of the sale, which is its id column and is separate from saleNumber.
   * saleNumber arrives in the record as given, and this method neither assigns it nor checks it.
   */
  public override suspend fun insertSale(sale: SaleRecord): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfSaleRecord.insertAndReturnId(_connection, sale)
    _result
  }

  /**
   * Writes only the losses table and leaves the product's stockQuantity unchanged. Stock and
   * recorded losses match only if the caller also updates the product.
   */
  public override suspend fun insertLoss(loss: LossRecord): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfLossRecord.insertAndReturnId(_connection, loss)
    _result
  }

  /**
   * Returns the customer's rowid. An insert whose id matches an existing customer replaces that
   * customer whole, including its currentDebt, instead of failing.
   */
  public override suspend fun insertCustomer(customer: Customer): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfCustomer.insertAndReturnId(_connection, customer)
    _result
  }

  /**
   * Follows the same rule as insertCustomer. A non-zero id that already exists is replaced whole
   * by OR REPLACE, so this call also serves as an overwrite.
   */
  public override suspend fun insertSupplier(supplier: Supplier): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfSupplier.insertAndReturnId(_connection, supplier)
    _result
  }

  /**
   * Adds one crediario row and nothing else; customers.currentDebt is not changed here. The two
   * stay in step only through separate calls, each committed on its own.
   */
  public override suspend fun insertCrediarioRecord(record: CrediarioRecord): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfCrediarioRecord.insertAndReturnId(_connection, record)
    _result
  }

  /**
   * Returns the invoice's rowid. getFiscalInvoiceBySaleNumber later takes the row with the largest
   * id among the invoices of one sale, so the key assigned here decides which invoice that lookup
   * returns.
   */
  public override suspend fun insertFiscalInvoice(invoice: FiscalInvoiceRecord): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfFiscalInvoiceRecord.insertAndReturnId(_connection, invoice)
    _result
  }

  /**
   * Returns the transaction's rowid. A record with id 0 is written as a new row even if its nsu is
   * already stored, unless a unique constraint in the table covers nsu.
   */
  public override suspend fun insertTefTransaction(record: TefTransactionRecord): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfTefTransactionRecord.insertAndReturnId(_connection, record)
    _result
  }

  /**
   * The row count from handle is dropped because the method returns Unit. Deleting a product that
   * is already gone completes normally, and the caller cannot tell it apart from a real delete.
   */
  public override suspend fun deleteProduct(product: Product): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfProduct.handle(_connection, product)
  }

  public override suspend fun deleteOperator(operator: Operator): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfOperator.handle(_connection, operator)
  }

  public override suspend fun deleteCustomer(customer: Customer): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfCustomer.handle(_connection, customer)
  }

  public override suspend fun deleteSupplier(supplier: Supplier): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSupplier.handle(_connection, supplier)
  }

  /**
   * Like the other deletes, this runs in its own transaction on a writable connection and reports
   * nothing back about how many rows matched.
   */
  public override suspend fun deleteFiscalInvoice(invoice: FiscalInvoiceRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfFiscalInvoiceRecord.handle(_connection, invoice)
  }

  public override suspend fun deleteTefTransaction(record: TefTransactionRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTefTransactionRecord.handle(_connection, record)
  }

  /**
   * Also returns Unit, so an update whose id matches no row finishes silently without inserting
   * anything; only the insert methods create rows.
   */
  public override suspend fun updateProduct(product: Product): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfProduct.handle(_connection, product)
  }

  public override suspend fun updateCustomer(customer: Customer): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfCustomer.handle(_connection, customer)
  }

  public override suspend fun updateSupplier(supplier: Supplier): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSupplier.handle(_connection, supplier)
  }

  /**
   * The whole invoice row is rewritten, so a status or cancellation change is stored by passing a
   * complete record with the same id and the new values. Every field not meant to change must
   * carry its current value.
   */
  public override suspend fun updateFiscalInvoice(invoice: FiscalInvoiceRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFiscalInvoiceRecord.handle(_connection, invoice)
  }

  public override suspend fun updateTefTransaction(record: TefTransactionRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTefTransactionRecord.handle(_connection, record)
  }

  /**
   * Returns a cold Flow: nothing runs until collection starts. The query then runs once, and again
   * after each committed write to products tracked by Room. The false passed to createFlow means
   * the query itself runs outside a transaction.
   */
  public override fun getAllProducts(): Flow<List<Product>> {
    // Names compare under the column's collation, which by default is byte-wise. Under that
    // default, "Zebra" sorts before "apple", and names starting with an accented letter come after
    // those starting with plain letters.
    val _sql: String = "SELECT * FROM products ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("products")) { _connection ->
      readProducts(_sql, _connection)
    }
  }

  // Runs the product queries against the database connection.
  private fun readProducts(sql: String, connection: SQLiteConnection): List<Product> {
    // Each Flow emission prepares a new statement on the connection that createFlow lends. The
    // finally block below closes it before the list is returned, so no statement stays open
    // between emissions.
    val stmt = connection.prepare(sql)
    try {
      // Column positions are resolved by name once per run, so SELECT * may return the columns in
      // any order. A column missing from the table makes getColumnIndexOrThrow throw before any
      // row is read.
      val _columnIndexOfId = getColumnIndexOrThrow(stmt, "id")
      val _columnIndexOfCode = getColumnIndexOrThrow(stmt, "code")
      val _columnIndexOfName = getColumnIndexOrThrow(stmt, "name")
      val _columnIndexOfPrice = getColumnIndexOrThrow(stmt, "price")
      val _columnIndexOfCostPrice = getColumnIndexOrThrow(stmt, "costPrice")
      val _columnIndexOfStockQuantity = getColumnIndexOrThrow(stmt, "stockQuantity")
      val _columnIndexOfMinStock = getColumnIndexOrThrow(stmt, "minStock")
      val _columnIndexOfImageUri = getColumnIndexOrThrow(stmt, "imageUri")
      val _columnIndexOfIsFiscalEnabled = getColumnIndexOrThrow(stmt, "isFiscalEnabled")
      val _columnIndexOfNcm = getColumnIndexOrThrow(stmt, "ncm")
      val _columnIndexOfCest = getColumnIndexOrThrow(stmt, "cest")
      val _columnIndexOfOrigem = getColumnIndexOrThrow(stmt, "origem")
      val _columnIndexOfCBenef = getColumnIndexOrThrow(stmt, "cBenef")
      val _columnIndexOfCfop = getColumnIndexOrThrow(stmt, "cfop")
      val _columnIndexOfCsosn = getColumnIndexOrThrow(stmt, "csosn")
      val _columnIndexOfCstIcms = getColumnIndexOrThrow(stmt, "cstIcms")
      val _columnIndexOfIcmsAliquot = getColumnIndexOrThrow(stmt, "icmsAliquot")
      val _columnIndexOfIcmsReducaoBase = getColumnIndexOrThrow(stmt, "icmsReducaoBase")
      val _columnIndexOfCstPis = getColumnIndexOrThrow(stmt, "cstPis")
      val _columnIndexOfPisAliquot = getColumnIndexOrThrow(stmt, "pisAliquot")
      val _columnIndexOfCstCofins = getColumnIndexOrThrow(stmt, "cstCofins")
      val _columnIndexOfCofinsAliquot = getColumnIndexOrThrow(stmt, "cofinsAliquot")
      val _columnIndexOfEanGtin = getColumnIndexOrThrow(stmt, "eanGtin")
      val _columnIndexOfEanGtinTrib = getColumnIndexOrThrow(stmt, "eanGtinTrib")
      val _columnIndexOfUnit = getColumnIndexOrThrow(stmt, "unit")
      val _columnIndexOfUCom = getColumnIndexOrThrow(stmt, "uCom")
      val _columnIndexOfUTrib = getColumnIndexOrThrow(stmt, "uTrib")
      val _columnIndexOfFatorConversao = getColumnIndexOrThrow(stmt, "fatorConversao")
      val _columnIndexOfInfoAdicional = getColumnIndexOrThrow(stmt, "infoAdicional")
      // An empty table leaves this list empty. The method never returns null, so collectors see an
      // empty list rather than no value.
      val _result = mutableListOf<Product>()
      while (stmt.step()) {
        val _item: Product
        val _tmpId: Long
        _tmpId = stmt.getLong(_columnIndexOfId)
        val _tmpCode: String
        _tmpCode = stmt.getText(_columnIndexOfCode)
        val _tmpName: String
        _tmpName = stmt.getText(_columnIndexOfName)
        val _tmpPrice: Double
        _tmpPrice = stmt.getDouble(_columnIndexOfPrice)
        val _tmpCostPrice: Double
        _tmpCostPrice = stmt.getDouble(_columnIndexOfCostPrice)
        val _tmpStockQuantity: Int
        // SQLite integers are 64-bit while stockQuantity is an Int, so toInt keeps only the low 32
        // bits. A stored 2147483648 reads back as -2147483648.
        _tmpStockQuantity = stmt.getLong(_columnIndexOfStockQuantity).toInt()
        val _tmpMinStock: Int
        _tmpMinStock = stmt.getLong(_columnIndexOfMinStock).toInt()
        val _tmpImageUri: String?
        if (stmt.isNull(_columnIndexOfImageUri)) {
          _tmpImageUri = null
        } else {
          _tmpImageUri = stmt.getText(_columnIndexOfImageUri)
        }
        val _tmp: Int
        // The stored flag is read as a Long, narrowed, and compared with zero. A stored 1 gives
        // true, 0 gives false, and a stray 2 also gives true.
        _tmp = stmt.getLong(_columnIndexOfIsFiscalEnabled).toInt()
        val _tmpIsFiscalEnabled: Boolean
        _tmpIsFiscalEnabled = _tmp != 0
        val _tmpNcm: String
        _tmpNcm = stmt.getText(_columnIndexOfNcm)
        val _tmpCest: String
        _tmpCest = stmt.getText(_columnIndexOfCest)
        val _tmpOrigem: Int
        _tmpOrigem = stmt.getLong(_columnIndexOfOrigem).toInt()
        val _tmpCBenef: String
        _tmpCBenef = stmt.getText(_columnIndexOfCBenef)
        val _tmpCfop: String
        _tmpCfop = stmt.getText(_columnIndexOfCfop)
        val _tmpCsosn: String
        _tmpCsosn = stmt.getText(_columnIndexOfCsosn)
        val _tmpCstIcms: String
        _tmpCstIcms = stmt.getText(_columnIndexOfCstIcms)
        val _tmpIcmsAliquot: Double
        _tmpIcmsAliquot = stmt.getDouble(_columnIndexOfIcmsAliquot)
        val _tmpIcmsReducaoBase: Double
        _tmpIcmsReducaoBase = stmt.getDouble(_columnIndexOfIcmsReducaoBase)
        val _tmpCstPis: String
        _tmpCstPis = stmt.getText(_columnIndexOfCstPis)
        val _tmpPisAliquot: Double
        _tmpPisAliquot = stmt.getDouble(_columnIndexOfPisAliquot)
        val _tmpCstCofins: String
        _tmpCstCofins = stmt.getText(_columnIndexOfCstCofins)
        val _tmpCofinsAliquot: Double
        _tmpCofinsAliquot = stmt.getDouble(_columnIndexOfCofinsAliquot)
        val _tmpEanGtin: String
        _tmpEanGtin = stmt.getText(_columnIndexOfEanGtin)
        val _tmpEanGtinTrib: String
        _tmpEanGtinTrib = stmt.getText(_columnIndexOfEanGtinTrib)
        val _tmpUnit: String
        _tmpUnit = stmt.getText(_columnIndexOfUnit)
        val _tmpUCom: String
        _tmpUCom = stmt.getText(_columnIndexOfUCom)
        val _tmpUTrib: String
        _tmpUTrib = stmt.getText(_columnIndexOfUTrib)
        val _tmpFatorConversao: Double
        _tmpFatorConversao = stmt.getDouble(_columnIndexOfFatorConversao)
        val _tmpInfoAdicional: String
        _tmpInfoAdicional = stmt.getText(_columnIndexOfInfoAdicional)
        // The arguments are positional and follow the Product constructor, which matches the
        // insert column order. Swapping two String locals such as ncm and cest would still compile
        // but would hand each value to the wrong field.
        _item = Product(_tmpId,_tmpCode,_tmpName,_tmpPrice,_tmpCostPrice,_tmpStockQuantity,_tmpMinStock,_tmpImageUri,_tmpIsFiscalEnabled,_tmpNcm,_tmpCest,_tmpOrigem,_tmpCBenef,_tmpCfop,_tmpCsosn,_tmpCstIcms,_tmpIcmsAliquot,_tmpIcmsReducaoBase,_tmpCstPis,_tmpPisAliquot,_tmpCstCofins,_tmpCofinsAliquot,_tmpEanGtin,_tmpEanGtinTrib,_tmpUnit,_tmpUCom,_tmpUTrib,_tmpFatorConversao,_tmpInfoAdicional)
        _result.add(_item)
      }
      return _result
    } finally {
      // Closing in finally releases the statement on a normal return and also when a column lookup
      // or a getter throws.
      stmt.close()
    }
  }

  /**
   * Runs once on a read-only connection with no transaction (isReadOnly true, inTransaction false)
   * and returns a snapshot. Unlike getAllProducts, it does not watch the table afterwards.
   */
  public override suspend fun getProductsList(): List<Product> {
    val _sql: String = "SELECT * FROM products ORDER BY name ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt = _connection.prepare(_sql)
      try {
        val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCode = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfName = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPrice = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfCostPrice = getColumnIndexOrThrow(_stmt, "costPrice")
        val _columnIndexOfStockQuantity = getColumnIndexOrThrow(_stmt, "stockQuantity")
        val _columnIndexOfMinStock = getColumnIndexOrThrow(_stmt, "minStock")
        val _columnIndexOfImageUri = getColumnIndexOrThrow(_stmt, "imageUri")
        val _columnIndexOfIsFiscalEnabled = getColumnIndexOrThrow(_stmt, "isFiscalEnabled")
        val _columnIndexOfNcm = getColumnIndexOrThrow(_stmt, "ncm")
        val _columnIndexOfCest = getColumnIndexOrThrow(_stmt, "cest")
        val _columnIndexOfOrigem = getColumnIndexOrThrow(_stmt, "origem")
        val _columnIndexOfCBenef = getColumnIndexOrThrow(_stmt, "cBenef")
        val _columnIndexOfCfop = getColumnIndexOrThrow(_stmt, "cfop")
        val _columnIndexOfCsosn = getColumnIndexOrThrow(_stmt, "csosn")
        val _columnIndexOfCstIcms = getColumnIndexOrThrow(_stmt, "cstIcms")
        val _columnIndexOfIcmsAliquot = getColumnIndexOrThrow(_stmt, "icmsAliquot")
        val _columnIndexOfIcmsReducaoBase = getColumnIndexOrThrow(_stmt, "icmsReducaoBase")
        val _columnIndexOfCstPis = getColumnIndexOrThrow(_stmt, "cstPis")
        val _columnIndexOfPisAliquot = getColumnIndexOrThrow(_stmt, "pisAliquot")
        val _columnIndexOfCstCofins = getColumnIndexOrThrow(_stmt, "cstCofins")
        val _columnIndexOfCofinsAliquot = getColumnIndexOrThrow(_stmt, "cofinsAliquot")
        val _columnIndexOfEanGtin = getColumnIndexOrThrow(_stmt, "eanGtin")
        val _columnIndexOfEanGtinTrib = getColumnIndexOrThrow(_stmt, "eanGtinTrib")
        val _columnIndexOfUnit = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfUCom = getColumnIndexOrThrow(_stmt, "uCom")
        val _columnIndexOfUTrib = getColumnIndexOrThrow(_stmt, "uTrib")
        val _columnIndexOfFatorConversao = getColumnIndexOrThrow(_stmt, "fatorConversao")
        val _columnIndexOfInfoAdicional = getColumnIndexOrThrow(_stmt, "infoAdicional")
        val _result = mutableListOf<Product>()
        // Rows are mapped the same way as in readProducts, so a change to the Product
        // columns must be made in both places.
        while (_stmt.step()) {
          val _item: Product
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpCostPrice: Double
          _tmpCostPrice = _stmt.getDouble(_columnIndexOfCostPrice)
          val _tmpStockQuantity: Int
          _tmpStockQuantity = _stmt.getLong(_columnIndexOfStockQuantity).toInt()
          val _tmpMinStock: Int
          _tmpMinStock = _stmt.getLong(_columnIndexOfMinStock).toInt()
          val _tmpImageUri: String?
          if (_stmt.isNull(_columnIndexOfImageUri)) {
            _tmpImageUri = null
          } else {
            _tmpImageUri = _stmt.getText(_columnIndexOfImageUri)
          }
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFiscalEnabled).toInt()
          val _tmpIsFiscalEnabled: Boolean
          _tmpIsFiscalEnabled = _tmp != 0
          val _tmpNcm: String
          _tmpNcm = _stmt.getText(_columnIndexOfNcm)
          val _tmpCest: String
          _tmpCest = _stmt.getText(_columnIndexOfCest)
          val _tmpOrigem: Int
          _tmpOrigem = _stmt.getLong(_columnIndexOfOrigem).toInt()
          val _tmpCBenef: String
          _tmpCBenef = _stmt.getText(_columnIndexOfCBenef)
          val _tmpCfop: String
          _tmpCfop = _stmt.getText(_columnIndexOfCfop)
          val _tmpCsosn: String
          _tmpCsosn = _stmt.getText(_columnIndexOfCsosn)
          val _tmpCstIcms: String
          _tmpCstIcms = _stmt.getText(_columnIndexOfCstIcms)
          val _tmpIcmsAliquot: Double
          _tmpIcmsAliquot = _stmt.getDouble(_columnIndexOfIcmsAliquot)
          val _tmpIcmsReducaoBase: Double
          _tmpIcmsReducaoBase = _stmt.getDouble(_columnIndexOfIcmsReducaoBase)
          val _tmpCstPis: String
          _tmpCstPis = _stmt.getText(_columnIndexOfCstPis)
          val _tmpPisAliquot: Double
          _tmpPisAliquot = _stmt.getDouble(_columnIndexOfPisAliquot)
          val _tmpCstCofins: String
          _tmpCstCofins = _stmt.getText(_columnIndexOfCstCofins)
          val _tmpCofinsAliquot: Double
          _tmpCofinsAliquot = _stmt.getDouble(_columnIndexOfCofinsAliquot)
          val _tmpEanGtin: String
          _tmpEanGtin = _stmt.getText(_columnIndexOfEanGtin)
          val _tmpEanGtinTrib: String
          _tmpEanGtinTrib = _stmt.getText(_columnIndexOfEanGtinTrib)
          val _tmpUnit: String
          _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          val _tmpUCom: String
          _tmpUCom = _stmt.getText(_columnIndexOfUCom)
          val _tmpUTrib: String
          _tmpUTrib = _stmt.getText(_columnIndexOfUTrib)
          val _tmpFatorConversao: Double
          _tmpFatorConversao = _stmt.getDouble(_columnIndexOfFatorConversao)
          val _tmpInfoAdicional: String
          _tmpInfoAdicional = _stmt.getText(_columnIndexOfInfoAdicional)
          _item = Product(_tmpId,_tmpCode,_tmpName,_tmpPrice,_tmpCostPrice,_tmpStockQuantity,_tmpMinStock,_tmpImageUri,_tmpIsFiscalEnabled,_tmpNcm,_tmpCest,_tmpOrigem,_tmpCBenef,_tmpCfop,_tmpCsosn,_tmpCstIcms,_tmpIcmsAliquot,_tmpIcmsReducaoBase,_tmpCstPis,_tmpPisAliquot,_tmpCstCofins,_tmpCofinsAliquot,_tmpEanGtin,_tmpEanGtinTrib,_tmpUnit,_tmpUCom,_tmpUTrib,_tmpFatorConversao,_tmpInfoAdicional)
          _result.add(_item)
        }
        // The lambda's last expression is its result, and performSuspending returns it to the
        // caller once the statement is closed.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Delegates to queryProductByCode with the borrowed connection. A code that matches no row gives
   * null rather than an exception.
   */
  public override suspend fun getProductByCode(code: String): Product? {
    val _sql: String = "SELECT * FROM products WHERE code = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      queryProductByCode(_sql, code, _connection)
    }
  }

  /**
   * If several products share a code, LIMIT 1 keeps one of them, and the query names no order
   * among them, so which one comes back depends on the order in which SQLite scans the rows.
   */
  private fun queryProductByCode(query: String, code: String, connection: SQLiteConnection):
      Product? {
    val _stmt: SQLiteStatement = connection.prepare(query)
    // _argIndex starts at 1 because SQLite parameters are 1-based, and it names the single
    // placeholder in the WHERE clause.
    var _argIndex: Int = 1
    try {
      // The code is compared with = under the column's collation. By default, "abc" does not match
      // "ABC", and a trailing space makes a different code.
      _stmt.bindText(_argIndex, code)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
      val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "costPrice")
      val _columnIndexOfStockQuantity: Int = getColumnIndexOrThrow(_stmt, "stockQuantity")
      val _columnIndexOfMinStock: Int = getColumnIndexOrThrow(_stmt, "minStock")
      val _columnIndexOfImageUri: Int = getColumnIndexOrThrow(_stmt, "imageUri")
      val _columnIndexOfIsFiscalEnabled: Int = getColumnIndexOrThrow(_stmt, "isFiscalEnabled")
      val _columnIndexOfNcm: Int = getColumnIndexOrThrow(_stmt, "ncm")
      val _columnIndexOfCest: Int = getColumnIndexOrThrow(_stmt, "cest")
      val _columnIndexOfOrigem: Int = getColumnIndexOrThrow(_stmt, "origem")
      val _columnIndexOfCBenef: Int = getColumnIndexOrThrow(_stmt, "cBenef")
      val _columnIndexOfCfop: Int = getColumnIndexOrThrow(_stmt, "cfop")
      val _columnIndexOfCsosn: Int = getColumnIndexOrThrow(_stmt, "csosn")
      val _columnIndexOfCstIcms: Int = getColumnIndexOrThrow(_stmt, "cstIcms")
      val _columnIndexOfIcmsAliquot: Int = getColumnIndexOrThrow(_stmt, "icmsAliquot")
      val _columnIndexOfIcmsReducaoBase: Int = getColumnIndexOrThrow(_stmt, "icmsReducaoBase")
      val _columnIndexOfCstPis: Int = getColumnIndexOrThrow(_stmt, "cstPis")
      val _columnIndexOfPisAliquot: Int = getColumnIndexOrThrow(_stmt, "pisAliquot")
      val _columnIndexOfCstCofins: Int = getColumnIndexOrThrow(_stmt, "cstCofins")
      val _columnIndexOfCofinsAliquot: Int = getColumnIndexOrThrow(_stmt, "cofinsAliquot")
      val _columnIndexOfEanGtin: Int = getColumnIndexOrThrow(_stmt, "eanGtin")
      val _columnIndexOfEanGtinTrib: Int = getColumnIndexOrThrow(_stmt, "eanGtinTrib")
      val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
      val _columnIndexOfUCom: Int = getColumnIndexOrThrow(_stmt, "uCom")
      val _columnIndexOfUTrib: Int = getColumnIndexOrThrow(_stmt, "uTrib")
      val _columnIndexOfFatorConversao: Int = getColumnIndexOrThrow(_stmt, "fatorConversao")
      val _columnIndexOfInfoAdicional: Int = getColumnIndexOrThrow(_stmt, "infoAdicional")
      val _result: Product?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpCode: String
        _tmpCode = _stmt.getText(_columnIndexOfCode)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpPrice: Double
        _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
        val _tmpCostPrice: Double
        _tmpCostPrice = _stmt.getDouble(_columnIndexOfCostPrice)
        val _tmpStockQuantity: Int
        _tmpStockQuantity = _stmt.getLong(_columnIndexOfStockQuantity).toInt()
        val _tmpMinStock: Int
        _tmpMinStock = _stmt.getLong(_columnIndexOfMinStock).toInt()
        val _tmpImageUri: String?
        if (_stmt.isNull(_columnIndexOfImageUri)) {
          _tmpImageUri = null
        } else {
          _tmpImageUri = _stmt.getText(_columnIndexOfImageUri)
        }
        val _tmpIsFiscalEnabled: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsFiscalEnabled).toInt()
        _tmpIsFiscalEnabled = _tmp != 0
        val _tmpNcm: String
        _tmpNcm = _stmt.getText(_columnIndexOfNcm)
        val _tmpCest: String
        _tmpCest = _stmt.getText(_columnIndexOfCest)
        val _tmpOrigem: Int
        _tmpOrigem = _stmt.getLong(_columnIndexOfOrigem).toInt()
        val _tmpCBenef: String
        _tmpCBenef = _stmt.getText(_columnIndexOfCBenef)
        val _tmpCfop: String
        _tmpCfop = _stmt.getText(_columnIndexOfCfop)
        val _tmpCsosn: String
        _tmpCsosn = _stmt.getText(_columnIndexOfCsosn)
        val _tmpCstIcms: String
        _tmpCstIcms = _stmt.getText(_columnIndexOfCstIcms)
        val _tmpIcmsAliquot: Double
        _tmpIcmsAliquot = _stmt.getDouble(_columnIndexOfIcmsAliquot)
        val _tmpIcmsReducaoBase: Double
        _tmpIcmsReducaoBase = _stmt.getDouble(_columnIndexOfIcmsReducaoBase)
        val _tmpCstPis: String
        _tmpCstPis = _stmt.getText(_columnIndexOfCstPis)
        val _tmpPisAliquot: Double
        _tmpPisAliquot = _stmt.getDouble(_columnIndexOfPisAliquot)
        val _tmpCstCofins: String
        _tmpCstCofins = _stmt.getText(_columnIndexOfCstCofins)
        val _tmpCofinsAliquot: Double
        _tmpCofinsAliquot = _stmt.getDouble(_columnIndexOfCofinsAliquot)
        val _tmpEanGtin: String
        _tmpEanGtin = _stmt.getText(_columnIndexOfEanGtin)
        val _tmpEanGtinTrib: String
        _tmpEanGtinTrib = _stmt.getText(_columnIndexOfEanGtinTrib)
        val _tmpUnit: String
        _tmpUnit = _stmt.getText(_columnIndexOfUnit)
        val _tmpUCom: String
        _tmpUCom = _stmt.getText(_columnIndexOfUCom)
        val _tmpUTrib: String
        _tmpUTrib = _stmt.getText(_columnIndexOfUTrib)
        val _tmpFatorConversao: Double
        _tmpFatorConversao = _stmt.getDouble(_columnIndexOfFatorConversao)
        val _tmpInfoAdicional: String
        _tmpInfoAdicional = _stmt.getText(_columnIndexOfInfoAdicional)
        _result = Product(_tmpId,_tmpCode,_tmpName,_tmpPrice,_tmpCostPrice,_tmpStockQuantity,_tmpMinStock,_tmpImageUri,_tmpIsFiscalEnabled,_tmpNcm,_tmpCest,_tmpOrigem,_tmpCBenef,_tmpCfop,_tmpCsosn,_tmpCstIcms,_tmpIcmsAliquot,_tmpIcmsReducaoBase,_tmpCstPis,_tmpPisAliquot,_tmpCstCofins,_tmpCofinsAliquot,_tmpEanGtin,_tmpEanGtinTrib,_tmpUnit,_tmpUCom,_tmpUTrib,_tmpFatorConversao,_tmpInfoAdicional)
      } else {
        _result = null
      }
      // The return happens inside try, so the finally block still closes the statement before the
      // value leaves the method.
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Looks a product up by its key. The insert adapters never store id 0, because nullif turns it
   * into NULL, so getProductById(0) returns null.
   */
  public override suspend fun getProductById(id: Long): Product? {
    val _sql: String = "SELECT * FROM products WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // The id is bound before the column lookups. Binding and lookup by name do not depend on
        // each other, since column names are fixed once the statement is prepared.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "costPrice")
        val _columnIndexOfStockQuantity: Int = getColumnIndexOrThrow(_stmt, "stockQuantity")
        val _columnIndexOfMinStock: Int = getColumnIndexOrThrow(_stmt, "minStock")
        val _columnIndexOfImageUri: Int = getColumnIndexOrThrow(_stmt, "imageUri")
        val _columnIndexOfIsFiscalEnabled: Int = getColumnIndexOrThrow(_stmt, "isFiscalEnabled")
        val _columnIndexOfNcm: Int = getColumnIndexOrThrow(_stmt, "ncm")
        val _columnIndexOfCest: Int = getColumnIndexOrThrow(_stmt, "cest")
        val _columnIndexOfOrigem: Int = getColumnIndexOrThrow(_stmt, "origem")
        val _columnIndexOfCBenef: Int = getColumnIndexOrThrow(_stmt, "cBenef")
        val _columnIndexOfCfop: Int = getColumnIndexOrThrow(_stmt, "cfop")
        val _columnIndexOfCsosn: Int = getColumnIndexOrThrow(_stmt, "csosn")
        val _columnIndexOfCstIcms: Int = getColumnIndexOrThrow(_stmt, "cstIcms")
        val _columnIndexOfIcmsAliquot: Int = getColumnIndexOrThrow(_stmt, "icmsAliquot")
        val _columnIndexOfIcmsReducaoBase: Int = getColumnIndexOrThrow(_stmt, "icmsReducaoBase")
        val _columnIndexOfCstPis: Int = getColumnIndexOrThrow(_stmt, "cstPis")
        val _columnIndexOfPisAliquot: Int = getColumnIndexOrThrow(_stmt, "pisAliquot")
        val _columnIndexOfCstCofins: Int = getColumnIndexOrThrow(_stmt, "cstCofins")
        val _columnIndexOfCofinsAliquot: Int = getColumnIndexOrThrow(_stmt, "cofinsAliquot")
        val _columnIndexOfEanGtin: Int = getColumnIndexOrThrow(_stmt, "eanGtin")
        val _columnIndexOfEanGtinTrib: Int = getColumnIndexOrThrow(_stmt, "eanGtinTrib")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfUCom: Int = getColumnIndexOrThrow(_stmt, "uCom")
        val _columnIndexOfUTrib: Int = getColumnIndexOrThrow(_stmt, "uTrib")
        val _columnIndexOfFatorConversao: Int = getColumnIndexOrThrow(_stmt, "fatorConversao")
        val _columnIndexOfInfoAdicional: Int = getColumnIndexOrThrow(_stmt, "infoAdicional")
        val _result: Product?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpCostPrice: Double
          _tmpCostPrice = _stmt.getDouble(_columnIndexOfCostPrice)
          val _tmpStockQuantity: Int
          // minStock narrows to Int the same way as stockQuantity. Nothing here compares the two,
          // so a product below its minimum is returned like any other.
          _tmpStockQuantity = _stmt.getLong(_columnIndexOfStockQuantity).toInt()
          val _tmpMinStock: Int
          _tmpMinStock = _stmt.getLong(_columnIndexOfMinStock).toInt()
          val _tmpImageUri: String?
          if (_stmt.isNull(_columnIndexOfImageUri)) {
            _tmpImageUri = null
          } else {
            _tmpImageUri = _stmt.getText(_columnIndexOfImageUri)
          }
          val _tmpIsFiscalEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFiscalEnabled).toInt()
          _tmpIsFiscalEnabled = _tmp != 0
          val _tmpNcm: String
          _tmpNcm = _stmt.getText(_columnIndexOfNcm)
          val _tmpCest: String
          _tmpCest = _stmt.getText(_columnIndexOfCest)
          val _tmpOrigem: Int
          _tmpOrigem = _stmt.getLong(_columnIndexOfOrigem).toInt()
          val _tmpCBenef: String
          _tmpCBenef = _stmt.getText(_columnIndexOfCBenef)
          val _tmpCfop: String
          _tmpCfop = _stmt.getText(_columnIndexOfCfop)
          val _tmpCsosn: String
          _tmpCsosn = _stmt.getText(_columnIndexOfCsosn)
          val _tmpCstIcms: String
          _tmpCstIcms = _stmt.getText(_columnIndexOfCstIcms)
          val _tmpIcmsAliquot: Double
          _tmpIcmsAliquot = _stmt.getDouble(_columnIndexOfIcmsAliquot)
          val _tmpIcmsReducaoBase: Double
          _tmpIcmsReducaoBase = _stmt.getDouble(_columnIndexOfIcmsReducaoBase)
          val _tmpCstPis: String
          _tmpCstPis = _stmt.getText(_columnIndexOfCstPis)
          val _tmpPisAliquot: Double
          _tmpPisAliquot = _stmt.getDouble(_columnIndexOfPisAliquot)
          val _tmpCstCofins: String
          _tmpCstCofins = _stmt.getText(_columnIndexOfCstCofins)
          val _tmpCofinsAliquot: Double
          _tmpCofinsAliquot = _stmt.getDouble(_columnIndexOfCofinsAliquot)
          val _tmpEanGtin: String
          _tmpEanGtin = _stmt.getText(_columnIndexOfEanGtin)
          val _tmpEanGtinTrib: String
          _tmpEanGtinTrib = _stmt.getText(_columnIndexOfEanGtinTrib)
          val _tmpUnit: String
          _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          val _tmpUCom: String
          _tmpUCom = _stmt.getText(_columnIndexOfUCom)
          val _tmpUTrib: String
          _tmpUTrib = _stmt.getText(_columnIndexOfUTrib)
          val _tmpFatorConversao: Double
          _tmpFatorConversao = _stmt.getDouble(_columnIndexOfFatorConversao)
          val _tmpInfoAdicional: String
          _tmpInfoAdicional = _stmt.getText(_columnIndexOfInfoAdicional)
          _result = Product(_tmpId,_tmpCode,_tmpName,_tmpPrice,_tmpCostPrice,_tmpStockQuantity,_tmpMinStock,_tmpImageUri,_tmpIsFiscalEnabled,_tmpNcm,_tmpCest,_tmpOrigem,_tmpCBenef,_tmpCfop,_tmpCsosn,_tmpCstIcms,_tmpIcmsAliquot,_tmpIcmsReducaoBase,_tmpCstPis,_tmpPisAliquot,_tmpCstCofins,_tmpCofinsAliquot,_tmpEanGtin,_tmpEanGtinTrib,_tmpUnit,_tmpUCom,_tmpUTrib,_tmpFatorConversao,_tmpInfoAdicional)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) always yields exactly one row, holding 0 for an empty table. The else branch only
   * covers a statement that yields no row at all.
   */
  public override suspend fun getProductCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM products"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is read by position because the result has a single unnamed column. A count
          // above 2147483647 would wrap when narrowed to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Ordered by id, so operators appear in key order rather than by name. Each committed write to
   * operators makes collectors receive the full list again.
   */
  public override fun getAllOperators(): Flow<List<Operator>> {
    val _sql: String = "SELECT * FROM operators ORDER BY id ASC"
    return createFlow(__db, false, arrayOf("operators")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfPass: Int = getColumnIndexOrThrow(_stmt, "pass")
        val _result: MutableList<Operator> = mutableListOf()
        // Each operator takes four columns: the Long id and three non-null text fields. An empty
        // operators table emits an empty list.
        while (_stmt.step()) {
          val _item: Operator
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpPass: String
          _tmpPass = _stmt.getText(_columnIndexOfPass)
          _item = Operator(_tmpId,_tmpName,_tmpRole,_tmpPass)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot version of getAllOperators with the same SQL and mapping, run on a read-only
   * connection outside any transaction.
   */
  public override suspend fun getOperatorsList(): List<Operator> {
    val _sql: String = "SELECT * FROM operators ORDER BY id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfPass: Int = getColumnIndexOrThrow(_stmt, "pass")
        val _result: MutableList<Operator> = mutableListOf()
        while (_stmt.step()) {
          val _item: Operator
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpPass: String
          _tmpPass = _stmt.getText(_columnIndexOfPass)
          _item = Operator(_tmpId,_tmpName,_tmpRole,_tmpPass)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same single-row COUNT pattern as getProductCount. A result of 0 means the operators table
   * holds no rows.
   */
  public override suspend fun getOperatorCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM operators"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits null while no row with id 1 exists, and the mapped config after each committed change to
   * company_config. Saving a row with another id also reruns the query, but the query still reads
   * id 1, so the emitted config never reflects that other row.
   */
  override fun getCompanyConfig(): Flow<CompanyConfig?> {
    // The filter is the literal 1 rather than a parameter, so this reader and
    // getCompanyConfigDirect always target the same fixed row and need no binding step.
    val _sql: String = "SELECT * FROM company_config WHERE id = 1 LIMIT 1"
    return createFlow(__db, false, arrayOf("company_config")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDoc: Int = getColumnIndexOrThrow(_stmt, "doc")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfWatermark: Int = getColumnIndexOrThrow(_stmt, "watermark")
        val _columnIndexOfMasterPass: Int = getColumnIndexOrThrow(_stmt, "masterPass")
        val _columnIndexOfNextSaleNumber: Int = getColumnIndexOrThrow(_stmt, "nextSaleNumber")
        val _columnIndexOfPixKey: Int = getColumnIndexOrThrow(_stmt, "pixKey")
        val _columnIndexOfPixCity: Int = getColumnIndexOrThrow(_stmt, "pixCity")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfActivationKey: Int = getColumnIndexOrThrow(_stmt, "activationKey")
        val _columnIndexOfIe: Int = getColumnIndexOrThrow(_stmt, "ie")
        val _columnIndexOfIm: Int = getColumnIndexOrThrow(_stmt, "im")
        val _columnIndexOfCrt: Int = getColumnIndexOrThrow(_stmt, "crt")
        val _columnIndexOfNfeEnvironment: Int = getColumnIndexOrThrow(_stmt, "nfeEnvironment")
        val _columnIndexOfNfeSerie: Int = getColumnIndexOrThrow(_stmt, "nfeSerie")
        val _columnIndexOfNextNfeNumber: Int = getColumnIndexOrThrow(_stmt, "nextNfeNumber")
        val _columnIndexOfCscId: Int = getColumnIndexOrThrow(_stmt, "cscId")
        val _columnIndexOfCscToken: Int = getColumnIndexOrThrow(_stmt, "cscToken")
        val _columnIndexOfStateUf: Int = getColumnIndexOrThrow(_stmt, "stateUf")
        val _columnIndexOfIbgeCityCode: Int = getColumnIndexOrThrow(_stmt, "ibgeCityCode")
        val _columnIndexOfAutoEmitNfce: Int = getColumnIndexOrThrow(_stmt, "autoEmitNfce")
        val _columnIndexOfCertFileName: Int = getColumnIndexOrThrow(_stmt, "certFileName")
        val _columnIndexOfCertPassword: Int = getColumnIndexOrThrow(_stmt, "certPassword")
        val _columnIndexOfCertValidUntil: Int = getColumnIndexOrThrow(_stmt, "certValidUntil")
        val _columnIndexOfCertSubject: Int = getColumnIndexOrThrow(_stmt, "certSubject")
        val _columnIndexOfCertIssuer: Int = getColumnIndexOrThrow(_stmt, "certIssuer")
        val _columnIndexOfCertStatus: Int = getColumnIndexOrThrow(_stmt, "certStatus")
        val _columnIndexOfTefEnabled: Int = getColumnIndexOrThrow(_stmt, "tefEnabled")
        val _columnIndexOfTefProvider: Int = getColumnIndexOrThrow(_stmt, "tefProvider")
        val _columnIndexOfTefServerIp: Int = getColumnIndexOrThrow(_stmt, "tefServerIp")
        val _columnIndexOfTefServerPort: Int = getColumnIndexOrThrow(_stmt, "tefServerPort")
        val _columnIndexOfTefCompanyCode: Int = getColumnIndexOrThrow(_stmt, "tefCompanyCode")
        val _columnIndexOfTefTerminalId: Int = getColumnIndexOrThrow(_stmt, "tefTerminalId")
        val _columnIndexOfTefCnpj: Int = getColumnIndexOrThrow(_stmt, "tefCnpj")
        val _columnIndexOfTefAutoConfirmOnNfce: Int = getColumnIndexOrThrow(_stmt, "tefAutoConfirmOnNfce")
        val _columnIndexOfTefPrintClientReceipt: Int = getColumnIndexOrThrow(_stmt, "tefPrintClientReceipt")
        val _columnIndexOfTefPrintMerchantReceipt: Int = getColumnIndexOrThrow(_stmt, "tefPrintMerchantReceipt")
        val _result: CompanyConfig?
        if (_stmt.step()) {
          val _tmpId: Int
          // id comes back as an Int because CompanyConfig.id is an Int; the other tables read Long
          // ids without narrowing.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDoc: String
          _tmpDoc = _stmt.getText(_columnIndexOfDoc)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpWatermark: String
          _tmpWatermark = _stmt.getText(_columnIndexOfWatermark)
          val _tmpMasterPass: String
          _tmpMasterPass = _stmt.getText(_columnIndexOfMasterPass)
          val _tmpNextSaleNumber: Int
          // nextSaleNumber is narrowed to Int, like every counter in this row, and values within
          // Int range read back unchanged.
          _tmpNextSaleNumber = _stmt.getLong(_columnIndexOfNextSaleNumber).toInt()
          val _tmpPixKey: String
          _tmpPixKey = _stmt.getText(_columnIndexOfPixKey)
          val _tmpPixCity: String
          _tmpPixCity = _stmt.getText(_columnIndexOfPixCity)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpActivationKey: String
          _tmpActivationKey = _stmt.getText(_columnIndexOfActivationKey)
          val _tmpIe: String
          _tmpIe = _stmt.getText(_columnIndexOfIe)
          val _tmpIm: String
          _tmpIm = _stmt.getText(_columnIndexOfIm)
          val _tmpCrt: Int
          _tmpCrt = _stmt.getLong(_columnIndexOfCrt).toInt()
          val _tmpNfeEnvironment: Int
          _tmpNfeEnvironment = _stmt.getLong(_columnIndexOfNfeEnvironment).toInt()
          val _tmpNfeSerie: Int
          _tmpNfeSerie = _stmt.getLong(_columnIndexOfNfeSerie).toInt()
          val _tmpNextNfeNumber: Int
          _tmpNextNfeNumber = _stmt.getLong(_columnIndexOfNextNfeNumber).toInt()
          val _tmpCscId: String
          _tmpCscId = _stmt.getText(_columnIndexOfCscId)
          val _tmpCscToken: String
          _tmpCscToken = _stmt.getText(_columnIndexOfCscToken)
          val _tmpStateUf: String
          _tmpStateUf = _stmt.getText(_columnIndexOfStateUf)
          val _tmpIbgeCityCode: String
          _tmpIbgeCityCode = _stmt.getText(_columnIndexOfIbgeCityCode)
          val _tmpAutoEmitNfce: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAutoEmitNfce).toInt()
          // autoEmitNfce and the four TEF flags below are decoded with the same nonzero-means-true
          // test. Each uses its own temporary, so no value carries over from one flag to the next.
          _tmpAutoEmitNfce = _tmp != 0
          val _tmpCertFileName: String
          _tmpCertFileName = _stmt.getText(_columnIndexOfCertFileName)
          val _tmpCertPassword: String
          _tmpCertPassword = _stmt.getText(_columnIndexOfCertPassword)
          val _tmpCertValidUntil: String
          _tmpCertValidUntil = _stmt.getText(_columnIndexOfCertValidUntil)
          val _tmpCertSubject: String
          _tmpCertSubject = _stmt.getText(_columnIndexOfCertSubject)
          val _tmpCertIssuer: String
          _tmpCertIssuer = _stmt.getText(_columnIndexOfCertIssuer)
          val _tmpCertStatus: String
          _tmpCertStatus = _stmt.getText(_columnIndexOfCertStatus)
          val _tmpTefEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTefEnabled).toInt()
          _tmpTefEnabled = _tmp_1 != 0
          val _tmpTefProvider: String
          _tmpTefProvider = _stmt.getText(_columnIndexOfTefProvider)
          val _tmpTefServerIp: String
          _tmpTefServerIp = _stmt.getText(_columnIndexOfTefServerIp)
          val _tmpTefServerPort: Int
          _tmpTefServerPort = _stmt.getLong(_columnIndexOfTefServerPort).toInt()
          val _tmpTefCompanyCode: String
          _tmpTefCompanyCode = _stmt.getText(_columnIndexOfTefCompanyCode)
          val _tmpTefTerminalId: String
          _tmpTefTerminalId = _stmt.getText(_columnIndexOfTefTerminalId)
          val _tmpTefCnpj: String
          _tmpTefCnpj = _stmt.getText(_columnIndexOfTefCnpj)
          val _tmpTefAutoConfirmOnNfce: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfTefAutoConfirmOnNfce).toInt()
          _tmpTefAutoConfirmOnNfce = _tmp_2 != 0
          val _tmpTefPrintClientReceipt: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfTefPrintClientReceipt).toInt()
          _tmpTefPrintClientReceipt = _tmp_3 != 0
          val _tmpTefPrintMerchantReceipt: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfTefPrintMerchantReceipt).toInt()
          _tmpTefPrintMerchantReceipt = _tmp_4 != 0
          // Thirty-nine arguments in the insert binder's order. Moving a field in CompanyConfig
          // means changing this call, the matching call in getCompanyConfigDirect and the insert
          // adapter together.
          _result = CompanyConfig(_tmpId,_tmpName,_tmpDoc,_tmpPhone,_tmpAddress,_tmpWatermark,_tmpMasterPass,_tmpNextSaleNumber,_tmpPixKey,_tmpPixCity,_tmpDeviceId,_tmpActivationKey,_tmpIe,_tmpIm,_tmpCrt,_tmpNfeEnvironment,_tmpNfeSerie,_tmpNextNfeNumber,_tmpCscId,_tmpCscToken,_tmpStateUf,_tmpIbgeCityCode,_tmpAutoEmitNfce,_tmpCertFileName,_tmpCertPassword,_tmpCertValidUntil,_tmpCertSubject,_tmpCertIssuer,_tmpCertStatus,_tmpTefEnabled,_tmpTefProvider,_tmpTefServerIp,_tmpTefServerPort,_tmpTefCompanyCode,_tmpTefTerminalId,_tmpTefCnpj,_tmpTefAutoConfirmOnNfce,_tmpTefPrintClientReceipt,_tmpTefPrintMerchantReceipt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads the same row once instead of streaming it, for suspend callers that need the current
   * values at one point in time. Returns null when no row with id 1 exists yet.
   */
  override suspend fun getCompanyConfigDirect(): CompanyConfig? {
    val _sql: String = "SELECT * FROM company_config WHERE id = 1 LIMIT 1"
    // Read-only and outside a transaction, so the result reflects the row as it stood when this
    // query ran; a save that commits right afterwards is not included.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDoc: Int = getColumnIndexOrThrow(_stmt, "doc")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfWatermark: Int = getColumnIndexOrThrow(_stmt, "watermark")
        val _columnIndexOfMasterPass: Int = getColumnIndexOrThrow(_stmt, "masterPass")
        val _columnIndexOfNextSaleNumber: Int = getColumnIndexOrThrow(_stmt, "nextSaleNumber")
        val _columnIndexOfPixKey: Int = getColumnIndexOrThrow(_stmt, "pixKey")
        val _columnIndexOfPixCity: Int = getColumnIndexOrThrow(_stmt, "pixCity")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfActivationKey: Int = getColumnIndexOrThrow(_stmt, "activationKey")
        val _columnIndexOfIe: Int = getColumnIndexOrThrow(_stmt, "ie")
        val _columnIndexOfIm: Int = getColumnIndexOrThrow(_stmt, "im")
        val _columnIndexOfCrt: Int = getColumnIndexOrThrow(_stmt, "crt")
        val _columnIndexOfNfeEnvironment: Int = getColumnIndexOrThrow(_stmt, "nfeEnvironment")
        val _columnIndexOfNfeSerie: Int = getColumnIndexOrThrow(_stmt, "nfeSerie")
        val _columnIndexOfNextNfeNumber: Int = getColumnIndexOrThrow(_stmt, "nextNfeNumber")
        val _columnIndexOfCscId: Int = getColumnIndexOrThrow(_stmt, "cscId")
        val _columnIndexOfCscToken: Int = getColumnIndexOrThrow(_stmt, "cscToken")
        val _columnIndexOfStateUf: Int = getColumnIndexOrThrow(_stmt, "stateUf")
        val _columnIndexOfIbgeCityCode: Int = getColumnIndexOrThrow(_stmt, "ibgeCityCode")
        val _columnIndexOfAutoEmitNfce: Int = getColumnIndexOrThrow(_stmt, "autoEmitNfce")
        val _columnIndexOfCertFileName: Int = getColumnIndexOrThrow(_stmt, "certFileName")
        val _columnIndexOfCertPassword: Int = getColumnIndexOrThrow(_stmt, "certPassword")
        val _columnIndexOfCertValidUntil: Int = getColumnIndexOrThrow(_stmt, "certValidUntil")
        val _columnIndexOfCertSubject: Int = getColumnIndexOrThrow(_stmt, "certSubject")
        val _columnIndexOfCertIssuer: Int = getColumnIndexOrThrow(_stmt, "certIssuer")
        val _columnIndexOfCertStatus: Int = getColumnIndexOrThrow(_stmt, "certStatus")
        val _columnIndexOfTefEnabled: Int = getColumnIndexOrThrow(_stmt, "tefEnabled")
        val _columnIndexOfTefProvider: Int = getColumnIndexOrThrow(_stmt, "tefProvider")
        val _columnIndexOfTefServerIp: Int = getColumnIndexOrThrow(_stmt, "tefServerIp")
        val _columnIndexOfTefServerPort: Int = getColumnIndexOrThrow(_stmt, "tefServerPort")
        val _columnIndexOfTefCompanyCode: Int = getColumnIndexOrThrow(_stmt, "tefCompanyCode")
        val _columnIndexOfTefTerminalId: Int = getColumnIndexOrThrow(_stmt, "tefTerminalId")
        val _columnIndexOfTefCnpj: Int = getColumnIndexOrThrow(_stmt, "tefCnpj")
        val _columnIndexOfTefAutoConfirmOnNfce: Int = getColumnIndexOrThrow(_stmt, "tefAutoConfirmOnNfce")
        val _columnIndexOfTefPrintClientReceipt: Int = getColumnIndexOrThrow(_stmt, "tefPrintClientReceipt")
        val _columnIndexOfTefPrintMerchantReceipt: Int = getColumnIndexOrThrow(_stmt, "tefPrintMerchantReceipt")
        val _result: CompanyConfig?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDoc: String
          _tmpDoc = _stmt.getText(_columnIndexOfDoc)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpWatermark: String
          _tmpWatermark = _stmt.getText(_columnIndexOfWatermark)
          val _tmpMasterPass: String
          _tmpMasterPass = _stmt.getText(_columnIndexOfMasterPass)
          val _tmpNextSaleNumber: Int
          _tmpNextSaleNumber = _stmt.getLong(_columnIndexOfNextSaleNumber).toInt()
          val _tmpPixKey: String
          _tmpPixKey = _stmt.getText(_columnIndexOfPixKey)
          val _tmpPixCity: String
          _tmpPixCity = _stmt.getText(_columnIndexOfPixCity)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpActivationKey: String
          _tmpActivationKey = _stmt.getText(_columnIndexOfActivationKey)
          val _tmpIe: String
          _tmpIe = _stmt.getText(_columnIndexOfIe)
          val _tmpIm: String
          _tmpIm = _stmt.getText(_columnIndexOfIm)
          val _tmpCrt: Int
          _tmpCrt = _stmt.getLong(_columnIndexOfCrt).toInt()
          val _tmpNfeEnvironment: Int
          _tmpNfeEnvironment = _stmt.getLong(_columnIndexOfNfeEnvironment).toInt()
          val _tmpNfeSerie: Int
          _tmpNfeSerie = _stmt.getLong(_columnIndexOfNfeSerie).toInt()
          val _tmpNextNfeNumber: Int
          _tmpNextNfeNumber = _stmt.getLong(_columnIndexOfNextNfeNumber).toInt()
          val _tmpCscId: String
          _tmpCscId = _stmt.getText(_columnIndexOfCscId)
          val _tmpCscToken: String
          _tmpCscToken = _stmt.getText(_columnIndexOfCscToken)
          val _tmpStateUf: String
          _tmpStateUf = _stmt.getText(_columnIndexOfStateUf)
          val _tmpIbgeCityCode: String
          _tmpIbgeCityCode = _stmt.getText(_columnIndexOfIbgeCityCode)
          val _tmpAutoEmitNfce: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAutoEmitNfce).toInt()
          _tmpAutoEmitNfce = _tmp != 0
          val _tmpCertFileName: String
          _tmpCertFileName = _stmt.getText(_columnIndexOfCertFileName)
          val _tmpCertPassword: String
          _tmpCertPassword = _stmt.getText(_columnIndexOfCertPassword)
          val _tmpCertValidUntil: String
          _tmpCertValidUntil = _stmt.getText(_columnIndexOfCertValidUntil)
          val _tmpCertSubject: String
          _tmpCertSubject = _stmt.getText(_columnIndexOfCertSubject)
          val _tmpCertIssuer: String
          _tmpCertIssuer = _stmt.getText(_columnIndexOfCertIssuer)
          val _tmpCertStatus: String
          _tmpCertStatus = _stmt.getText(_columnIndexOfCertStatus)
          val _tmpTefEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTefEnabled).toInt()
          _tmpTefEnabled = _tmp_1 != 0
          val _tmpTefProvider: String
          _tmpTefProvider = _stmt.getText(_columnIndexOfTefProvider)
          val _tmpTefServerIp: String
          _tmpTefServerIp = _stmt.getText(_columnIndexOfTefServerIp)
          val _tmpTefServerPort: Int
          _tmpTefServerPort = _stmt.getLong(_columnIndexOfTefServerPort).toInt()
          val _tmpTefCompanyCode: String
          _tmpTefCompanyCode = _stmt.getText(_columnIndexOfTefCompanyCode)
          val _tmpTefTerminalId: String
          _tmpTefTerminalId = _stmt.getText(_columnIndexOfTefTerminalId)
          val _tmpTefCnpj: String
          _tmpTefCnpj = _stmt.getText(_columnIndexOfTefCnpj)
          val _tmpTefAutoConfirmOnNfce: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfTefAutoConfirmOnNfce).toInt()
          _tmpTefAutoConfirmOnNfce = _tmp_2 != 0
          val _tmpTefPrintClientReceipt: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfTefPrintClientReceipt).toInt()
          _tmpTefPrintClientReceipt = _tmp_3 != 0
          val _tmpTefPrintMerchantReceipt: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfTefPrintMerchantReceipt).toInt()
          _tmpTefPrintMerchantReceipt = _tmp_4 != 0
          // Same constructor order as in getCompanyConfig. The two readers share no helper, so
          // they have to be kept identical by hand.
          _result = CompanyConfig(_tmpId,_tmpName,_tmpDoc,_tmpPhone,_tmpAddress,_tmpWatermark,_tmpMasterPass,_tmpNextSaleNumber,_tmpPixKey,_tmpPixCity,_tmpDeviceId,_tmpActivationKey,_tmpIe,_tmpIm,_tmpCrt,_tmpNfeEnvironment,_tmpNfeSerie,_tmpNextNfeNumber,_tmpCscId,_tmpCscToken,_tmpStateUf,_tmpIbgeCityCode,_tmpAutoEmitNfce,_tmpCertFileName,_tmpCertPassword,_tmpCertValidUntil,_tmpCertSubject,_tmpCertIssuer,_tmpCertStatus,_tmpTefEnabled,_tmpTefProvider,_tmpTefServerIp,_tmpTefServerPort,_tmpTefCompanyCode,_tmpTefTerminalId,_tmpTefCnpj,_tmpTefAutoConfirmOnNfce,_tmpTefPrintClientReceipt,_tmpTefPrintMerchantReceipt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This Flow re-emits the whole sales table, newest timestamp first. Collectors receive a new list on
   * each change, not a diff.
   */
  public override fun getAllSales(): Flow<List<SaleRecord>> {
    // The newest timestamp comes first.
    val _sql: String = "SELECT * FROM sales ORDER BY timestamp DESC"
    // The table list names only sales, so writes to fiscal_invoices, tef_transactions or any other
    // table never make this Flow emit.
    return createFlow(__db, false, arrayOf("sales")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSaleNumber: Int = getColumnIndexOrThrow(_stmt, "saleNumber")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfOperatorName: Int = getColumnIndexOrThrow(_stmt, "operatorName")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _columnIndexOfItemsSummary: Int = getColumnIndexOrThrow(_stmt, "itemsSummary")
        val _result: MutableList<SaleRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: SaleRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSaleNumber: Int
          // saleNumber narrows to Int while id stays a Long. The two are separate columns, and the
          // ordering here never looks at saleNumber.
          _tmpSaleNumber = _stmt.getLong(_columnIndexOfSaleNumber).toInt()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpOperatorName: String
          _tmpOperatorName = _stmt.getText(_columnIndexOfOperatorName)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_columnIndexOfTotalAmount)
          val _tmpItemsSummary: String
          _tmpItemsSummary = _stmt.getText(_columnIndexOfItemsSummary)
          // Constructor order follows the insert adapter's seven columns.
          _item = SaleRecord(_tmpId,_tmpSaleNumber,_tmpTimestamp,_tmpOperatorName,_tmpPaymentMethod,_tmpTotalAmount,_tmpItemsSummary)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Snapshot of the same query. Sales with equal timestamps come out in an order the SQL does not
   * fix, and the Flow version behaves the same way.
   */
  public override suspend fun getSalesList(): List<SaleRecord> {
    val _sql: String = "SELECT * FROM sales ORDER BY timestamp DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSaleNumber: Int = getColumnIndexOrThrow(_stmt, "saleNumber")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfOperatorName: Int = getColumnIndexOrThrow(_stmt, "operatorName")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _columnIndexOfItemsSummary: Int = getColumnIndexOrThrow(_stmt, "itemsSummary")
        val _result: MutableList<SaleRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: SaleRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSaleNumber: Int
          _tmpSaleNumber = _stmt.getLong(_columnIndexOfSaleNumber).toInt()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpOperatorName: String
          _tmpOperatorName = _stmt.getText(_columnIndexOfOperatorName)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_columnIndexOfTotalAmount)
          val _tmpItemsSummary: String
          _tmpItemsSummary = _stmt.getText(_columnIndexOfItemsSummary)
          _item = SaleRecord(_tmpId,_tmpSaleNumber,_tmpTimestamp,_tmpOperatorName,_tmpPaymentMethod,_tmpTotalAmount,_tmpItemsSummary)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This Flow re-emits the whole losses table, newest timestamp first, after each committed change to
   * "losses".
   */
  public override fun getAllLosses(): Flow<List<LossRecord>> {
    // The newest timestamp comes first, as with sales.
    val _sql: String = "SELECT * FROM losses ORDER BY timestamp DESC"
    // Watches only losses, so in this class a commit from insertLoss is the write that makes it
    // emit.
    return createFlow(__db, false, arrayOf("losses")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProductName: Int = getColumnIndexOrThrow(_stmt, "productName")
        val _columnIndexOfProductCode: Int = getColumnIndexOrThrow(_stmt, "productCode")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "costPrice")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfOperatorName: Int = getColumnIndexOrThrow(_stmt, "operatorName")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _result: MutableList<LossRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: LossRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpProductName: String
          _tmpProductName = _stmt.getText(_columnIndexOfProductName)
          val _tmpProductCode: String
          _tmpProductCode = _stmt.getText(_columnIndexOfProductCode)
          val _tmpQuantity: Int
          // quantity narrows to Int. costPrice is the value stored with the loss and is not looked
          // up again in products, so later price changes do not alter it.
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpCostPrice: Double
          _tmpCostPrice = _stmt.getDouble(_columnIndexOfCostPrice)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpOperatorName: String
          _tmpOperatorName = _stmt.getText(_columnIndexOfOperatorName)
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          // Eight arguments, in the insert adapter's column order.
          _item = LossRecord(_tmpId,_tmpProductName,_tmpProductCode,_tmpQuantity,_tmpCostPrice,_tmpTimestamp,_tmpOperatorName,_tmpReason)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of the losses table, newest first. Returns an empty list when no losses are
   * stored.
   */
  public override suspend fun getLossesList(): List<LossRecord> {
    val _sql: String = "SELECT * FROM losses ORDER BY timestamp DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProductName: Int = getColumnIndexOrThrow(_stmt, "productName")
        val _columnIndexOfProductCode: Int = getColumnIndexOrThrow(_stmt, "productCode")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "costPrice")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfOperatorName: Int = getColumnIndexOrThrow(_stmt, "operatorName")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _result: MutableList<LossRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: LossRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpProductName: String
          _tmpProductName = _stmt.getText(_columnIndexOfProductName)
          val _tmpProductCode: String
          _tmpProductCode = _stmt.getText(_columnIndexOfProductCode)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpCostPrice: Double
          _tmpCostPrice = _stmt.getDouble(_columnIndexOfCostPrice)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpOperatorName: String
          _tmpOperatorName = _stmt.getText(_columnIndexOfOperatorName)
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          _item = LossRecord(_tmpId,_tmpProductName,_tmpProductCode,_tmpQuantity,_tmpCostPrice,_tmpTimestamp,_tmpOperatorName,_tmpReason)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Ordered by name, and customers with equal names have no guaranteed relative order. Every
   * committed write to customers, including a change to one customer's currentDebt, makes
   * collectors receive the whole list again.
   */
  public override fun getAllCustomers(): Flow<List<Customer>> {
    val _sql: String = "SELECT * FROM customers ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("customers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDocType: Int = getColumnIndexOrThrow(_stmt, "docType")
        val _columnIndexOfDocNumber: Int = getColumnIndexOrThrow(_stmt, "docNumber")
        val _columnIndexOfRgIe: Int = getColumnIndexOrThrow(_stmt, "rgIe")
        val _columnIndexOfIeIndicator: Int = getColumnIndexOrThrow(_stmt, "ieIndicator")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfWhatsapp: Int = getColumnIndexOrThrow(_stmt, "whatsapp")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfCep: Int = getColumnIndexOrThrow(_stmt, "cep")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfComplement: Int = getColumnIndexOrThrow(_stmt, "complement")
        val _columnIndexOfNeighborhood: Int = getColumnIndexOrThrow(_stmt, "neighborhood")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfUf: Int = getColumnIndexOrThrow(_stmt, "uf")
        val _columnIndexOfCreditLimit: Int = getColumnIndexOrThrow(_stmt, "creditLimit")
        val _columnIndexOfCurrentDebt: Int = getColumnIndexOrThrow(_stmt, "currentDebt")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MutableList<Customer> = mutableListOf()
        while (_stmt.step()) {
          val _item: Customer
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDocType: String
          _tmpDocType = _stmt.getText(_columnIndexOfDocType)
          val _tmpDocNumber: String
          _tmpDocNumber = _stmt.getText(_columnIndexOfDocNumber)
          val _tmpRgIe: String
          _tmpRgIe = _stmt.getText(_columnIndexOfRgIe)
          val _tmpIeIndicator: String
          _tmpIeIndicator = _stmt.getText(_columnIndexOfIeIndicator)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpWhatsapp: String
          _tmpWhatsapp = _stmt.getText(_columnIndexOfWhatsapp)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpCep: String
          _tmpCep = _stmt.getText(_columnIndexOfCep)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpNumber: String
          _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          val _tmpComplement: String
          _tmpComplement = _stmt.getText(_columnIndexOfComplement)
          val _tmpNeighborhood: String
          _tmpNeighborhood = _stmt.getText(_columnIndexOfNeighborhood)
          val _tmpCity: String
          _tmpCity = _stmt.getText(_columnIndexOfCity)
          val _tmpUf: String
          _tmpUf = _stmt.getText(_columnIndexOfUf)
          val _tmpCreditLimit: Double
          // creditLimit and currentDebt come back as the exact Doubles stored. Nothing here
          // derives the debt from crediario_records.
          _tmpCreditLimit = _stmt.getDouble(_columnIndexOfCreditLimit)
          val _tmpCurrentDebt: Double
          _tmpCurrentDebt = _stmt.getDouble(_columnIndexOfCurrentDebt)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          // Twenty arguments in insert order. docNumber, cep and the other document fields are
          // text, so a value such as "0012" keeps its leading zeros through the round trip.
          _item = Customer(_tmpId,_tmpName,_tmpDocType,_tmpDocNumber,_tmpRgIe,_tmpIeIndicator,_tmpPhone,_tmpWhatsapp,_tmpEmail,_tmpCep,_tmpAddress,_tmpNumber,_tmpComplement,_tmpNeighborhood,_tmpCity,_tmpUf,_tmpCreditLimit,_tmpCurrentDebt,_tmpStatus,_tmpNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Snapshot of the same query and mapping as getAllCustomers, taken once on a read-only
   * connection.
   */
  public override suspend fun getCustomersList(): List<Customer> {
    val _sql: String = "SELECT * FROM customers ORDER BY name ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDocType: Int = getColumnIndexOrThrow(_stmt, "docType")
        val _columnIndexOfDocNumber: Int = getColumnIndexOrThrow(_stmt, "docNumber")
        val _columnIndexOfRgIe: Int = getColumnIndexOrThrow(_stmt, "rgIe")
        val _columnIndexOfIeIndicator: Int = getColumnIndexOrThrow(_stmt, "ieIndicator")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfWhatsapp: Int = getColumnIndexOrThrow(_stmt, "whatsapp")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfCep: Int = getColumnIndexOrThrow(_stmt, "cep")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfComplement: Int = getColumnIndexOrThrow(_stmt, "complement")
        val _columnIndexOfNeighborhood: Int = getColumnIndexOrThrow(_stmt, "neighborhood")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfUf: Int = getColumnIndexOrThrow(_stmt, "uf")
        val _columnIndexOfCreditLimit: Int = getColumnIndexOrThrow(_stmt, "creditLimit")
        val _columnIndexOfCurrentDebt: Int = getColumnIndexOrThrow(_stmt, "currentDebt")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MutableList<Customer> = mutableListOf()
        while (_stmt.step()) {
          val _item: Customer
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDocType: String
          _tmpDocType = _stmt.getText(_columnIndexOfDocType)
          val _tmpDocNumber: String
          _tmpDocNumber = _stmt.getText(_columnIndexOfDocNumber)
          val _tmpRgIe: String
          _tmpRgIe = _stmt.getText(_columnIndexOfRgIe)
          val _tmpIeIndicator: String
          _tmpIeIndicator = _stmt.getText(_columnIndexOfIeIndicator)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpWhatsapp: String
          _tmpWhatsapp = _stmt.getText(_columnIndexOfWhatsapp)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpCep: String
          _tmpCep = _stmt.getText(_columnIndexOfCep)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpNumber: String
          _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          val _tmpComplement: String
          _tmpComplement = _stmt.getText(_columnIndexOfComplement)
          val _tmpNeighborhood: String
          _tmpNeighborhood = _stmt.getText(_columnIndexOfNeighborhood)
          val _tmpCity: String
          _tmpCity = _stmt.getText(_columnIndexOfCity)
          val _tmpUf: String
          _tmpUf = _stmt.getText(_columnIndexOfUf)
          val _tmpCreditLimit: Double
          _tmpCreditLimit = _stmt.getDouble(_columnIndexOfCreditLimit)
          val _tmpCurrentDebt: Double
          _tmpCurrentDebt = _stmt.getDouble(_columnIndexOfCurrentDebt)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          _item = Customer(_tmpId,_tmpName,_tmpDocType,_tmpDocNumber,_tmpRgIe,_tmpIeIndicator,_tmpPhone,_tmpWhatsapp,_tmpEmail,_tmpCep,_tmpAddress,_tmpNumber,_tmpComplement,_tmpNeighborhood,_tmpCity,_tmpUf,_tmpCreditLimit,_tmpCurrentDebt,_tmpStatus,_tmpNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null for an id with no row, including 0, which the insert adapters never store.
   */
  public override suspend fun getCustomerById(id: Long): Customer? {
    val _sql: String = "SELECT * FROM customers WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Here the id is bound inside try, unlike in getProductById, so the finally block closes
        // the statement even if binding throws.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDocType: Int = getColumnIndexOrThrow(_stmt, "docType")
        val _columnIndexOfDocNumber: Int = getColumnIndexOrThrow(_stmt, "docNumber")
        val _columnIndexOfRgIe: Int = getColumnIndexOrThrow(_stmt, "rgIe")
        val _columnIndexOfIeIndicator: Int = getColumnIndexOrThrow(_stmt, "ieIndicator")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfWhatsapp: Int = getColumnIndexOrThrow(_stmt, "whatsapp")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfCep: Int = getColumnIndexOrThrow(_stmt, "cep")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfComplement: Int = getColumnIndexOrThrow(_stmt, "complement")
        val _columnIndexOfNeighborhood: Int = getColumnIndexOrThrow(_stmt, "neighborhood")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfUf: Int = getColumnIndexOrThrow(_stmt, "uf")
        val _columnIndexOfCreditLimit: Int = getColumnIndexOrThrow(_stmt, "creditLimit")
        val _columnIndexOfCurrentDebt: Int = getColumnIndexOrThrow(_stmt, "currentDebt")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: Customer?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDocType: String
          _tmpDocType = _stmt.getText(_columnIndexOfDocType)
          val _tmpDocNumber: String
          _tmpDocNumber = _stmt.getText(_columnIndexOfDocNumber)
          val _tmpRgIe: String
          _tmpRgIe = _stmt.getText(_columnIndexOfRgIe)
          val _tmpIeIndicator: String
          _tmpIeIndicator = _stmt.getText(_columnIndexOfIeIndicator)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpWhatsapp: String
          _tmpWhatsapp = _stmt.getText(_columnIndexOfWhatsapp)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpCep: String
          _tmpCep = _stmt.getText(_columnIndexOfCep)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpNumber: String
          _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          val _tmpComplement: String
          _tmpComplement = _stmt.getText(_columnIndexOfComplement)
          val _tmpNeighborhood: String
          _tmpNeighborhood = _stmt.getText(_columnIndexOfNeighborhood)
          val _tmpCity: String
          _tmpCity = _stmt.getText(_columnIndexOfCity)
          val _tmpUf: String
          _tmpUf = _stmt.getText(_columnIndexOfUf)
          val _tmpCreditLimit: Double
          _tmpCreditLimit = _stmt.getDouble(_columnIndexOfCreditLimit)
          val _tmpCurrentDebt: Double
          _tmpCurrentDebt = _stmt.getDouble(_columnIndexOfCurrentDebt)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          _result = Customer(_tmpId,_tmpName,_tmpDocType,_tmpDocNumber,_tmpRgIe,_tmpIeIndicator,_tmpPhone,_tmpWhatsapp,_tmpEmail,_tmpCep,_tmpAddress,_tmpNumber,_tmpComplement,_tmpNeighborhood,_tmpCity,_tmpUf,_tmpCreditLimit,_tmpCurrentDebt,_tmpStatus,_tmpNotes)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  // Reads the customer with the given id from the getCustomerById query, or null when none matches.
  private fun readCustomerById(_sql: String, id: Long, _connection: SQLiteConnection): Customer? {
    // Carries out the same lookup as getCustomerById, but as a plain function that takes the SQL
    // and a connection. The caller owns the connection and has to supply SQL with one id
    // placeholder that selects every customer column.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfDocType: Int = getColumnIndexOrThrow(_stmt, "docType")
      val _columnIndexOfDocNumber: Int = getColumnIndexOrThrow(_stmt, "docNumber")
      val _columnIndexOfRgIe: Int = getColumnIndexOrThrow(_stmt, "rgIe")
      val _columnIndexOfIeIndicator: Int = getColumnIndexOrThrow(_stmt, "ieIndicator")
      val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
      val _columnIndexOfWhatsapp: Int = getColumnIndexOrThrow(_stmt, "whatsapp")
      val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
      val _columnIndexOfCep: Int = getColumnIndexOrThrow(_stmt, "cep")
      val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
      val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
      val _columnIndexOfComplement: Int = getColumnIndexOrThrow(_stmt, "complement")
      val _columnIndexOfNeighborhood: Int = getColumnIndexOrThrow(_stmt, "neighborhood")
      val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
      val _columnIndexOfUf: Int = getColumnIndexOrThrow(_stmt, "uf")
      val _columnIndexOfCreditLimit: Int = getColumnIndexOrThrow(_stmt, "creditLimit")
      val _columnIndexOfCurrentDebt: Int = getColumnIndexOrThrow(_stmt, "currentDebt")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
      val _result: Customer?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpDocType: String
        _tmpDocType = _stmt.getText(_columnIndexOfDocType)
        val _tmpDocNumber: String
        _tmpDocNumber = _stmt.getText(_columnIndexOfDocNumber)
        val _tmpRgIe: String
        _tmpRgIe = _stmt.getText(_columnIndexOfRgIe)
        val _tmpIeIndicator: String
        _tmpIeIndicator = _stmt.getText(_columnIndexOfIeIndicator)
        val _tmpPhone: String
        _tmpPhone = _stmt.getText(_columnIndexOfPhone)
        val _tmpWhatsapp: String
        _tmpWhatsapp = _stmt.getText(_columnIndexOfWhatsapp)
        val _tmpEmail: String
        _tmpEmail = _stmt.getText(_columnIndexOfEmail)
        val _tmpCep: String
        _tmpCep = _stmt.getText(_columnIndexOfCep)
        val _tmpAddress: String
        _tmpAddress = _stmt.getText(_columnIndexOfAddress)
        val _tmpNumber: String
        _tmpNumber = _stmt.getText(_columnIndexOfNumber)
        val _tmpComplement: String
        _tmpComplement = _stmt.getText(_columnIndexOfComplement)
        val _tmpNeighborhood: String
        _tmpNeighborhood = _stmt.getText(_columnIndexOfNeighborhood)
        val _tmpCity: String
        _tmpCity = _stmt.getText(_columnIndexOfCity)
        val _tmpUf: String
        _tmpUf = _stmt.getText(_columnIndexOfUf)
        val _tmpCreditLimit: Double
        _tmpCreditLimit = _stmt.getDouble(_columnIndexOfCreditLimit)
        val _tmpCurrentDebt: Double
        _tmpCurrentDebt = _stmt.getDouble(_columnIndexOfCurrentDebt)
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpNotes: String
        _tmpNotes = _stmt.getText(_columnIndexOfNotes)
        _result =
            Customer(_tmpId,_tmpName,_tmpDocType,_tmpDocNumber,_tmpRgIe,_tmpIeIndicator,_tmpPhone,_tmpWhatsapp,_tmpEmail,_tmpCep,_tmpAddress,_tmpNumber,_tmpComplement,_tmpNeighborhood,_tmpCity,_tmpUf,_tmpCreditLimit,_tmpCurrentDebt,_tmpStatus,_tmpNotes)
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Ordered by companyName; tradeName plays no part in the order. Each committed write to
   * suppliers reruns the query.
   */
  override fun getAllSuppliers(): Flow<List<Supplier>> {
    val _sql: String = "SELECT * FROM suppliers ORDER BY companyName ASC"
    return createFlow(__db, false, arrayOf("suppliers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCompanyName: Int = getColumnIndexOrThrow(_stmt, "companyName")
        val _columnIndexOfTradeName: Int = getColumnIndexOrThrow(_stmt, "tradeName")
        val _columnIndexOfDocType: Int = getColumnIndexOrThrow(_stmt, "docType")
        val _columnIndexOfDocNumber: Int = getColumnIndexOrThrow(_stmt, "docNumber")
        val _columnIndexOfIe: Int = getColumnIndexOrThrow(_stmt, "ie")
        val _columnIndexOfIm: Int = getColumnIndexOrThrow(_stmt, "im")
        val _columnIndexOfContactPerson: Int = getColumnIndexOrThrow(_stmt, "contactPerson")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfWhatsapp: Int = getColumnIndexOrThrow(_stmt, "whatsapp")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfCep: Int = getColumnIndexOrThrow(_stmt, "cep")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfNeighborhood: Int = getColumnIndexOrThrow(_stmt, "neighborhood")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfUf: Int = getColumnIndexOrThrow(_stmt, "uf")
        val _columnIndexOfPixKey: Int = getColumnIndexOrThrow(_stmt, "pixKey")
        val _columnIndexOfPaymentTerms: Int = getColumnIndexOrThrow(_stmt, "paymentTerms")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfRegisteredInvoices: Int = getColumnIndexOrThrow(_stmt,
            "registeredInvoices")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MutableList<Supplier> = mutableListOf()
        while (_stmt.step()) {
          val _item: Supplier
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCompanyName: String
          _tmpCompanyName = _stmt.getText(_columnIndexOfCompanyName)
          val _tmpTradeName: String
          _tmpTradeName = _stmt.getText(_columnIndexOfTradeName)
          val _tmpDocType: String
          _tmpDocType = _stmt.getText(_columnIndexOfDocType)
          val _tmpDocNumber: String
          _tmpDocNumber = _stmt.getText(_columnIndexOfDocNumber)
          val _tmpIe: String
          _tmpIe = _stmt.getText(_columnIndexOfIe)
          val _tmpIm: String
          _tmpIm = _stmt.getText(_columnIndexOfIm)
          val _tmpContactPerson: String
          _tmpContactPerson = _stmt.getText(_columnIndexOfContactPerson)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpWhatsapp: String
          _tmpWhatsapp = _stmt.getText(_columnIndexOfWhatsapp)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpCep: String
          _tmpCep = _stmt.getText(_columnIndexOfCep)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpNumber: String
          _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          val _tmpNeighborhood: String
          _tmpNeighborhood = _stmt.getText(_columnIndexOfNeighborhood)
          val _tmpCity: String
          _tmpCity = _stmt.getText(_columnIndexOfCity)
          val _tmpUf: String
          _tmpUf = _stmt.getText(_columnIndexOfUf)
          val _tmpPixKey: String
          _tmpPixKey = _stmt.getText(_columnIndexOfPixKey)
          val _tmpPaymentTerms: String
          _tmpPaymentTerms = _stmt.getText(_columnIndexOfPaymentTerms)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpRegisteredInvoices: String
          // registeredInvoices is read back as exactly the string that was stored.
          _tmpRegisteredInvoices = _stmt.getText(_columnIndexOfRegisteredInvoices)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          _item =
              Supplier(_tmpId,_tmpCompanyName,_tmpTradeName,_tmpDocType,_tmpDocNumber,_tmpIe,_tmpIm,_tmpContactPerson,_tmpPhone,_tmpWhatsapp,_tmpEmail,_tmpCep,_tmpAddress,_tmpNumber,_tmpNeighborhood,_tmpCity,_tmpUf,_tmpPixKey,_tmpPaymentTerms,_tmpCategory,_tmpRegisteredInvoices,_tmpNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read ordered by companyName, run on a read-only connection outside any transaction.
   */
  override suspend fun getSuppliersList(): List<Supplier> {
    val _sql: String = "SELECT * FROM suppliers ORDER BY companyName ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCompanyName: Int = getColumnIndexOrThrow(_stmt, "companyName")
        val _columnIndexOfTradeName: Int = getColumnIndexOrThrow(_stmt, "tradeName")
        val _columnIndexOfDocType: Int = getColumnIndexOrThrow(_stmt, "docType")
        val _columnIndexOfDocNumber: Int = getColumnIndexOrThrow(_stmt, "docNumber")
        val _columnIndexOfIe: Int = getColumnIndexOrThrow(_stmt, "ie")
        val _columnIndexOfIm: Int = getColumnIndexOrThrow(_stmt, "im")
        val _columnIndexOfContactPerson: Int = getColumnIndexOrThrow(_stmt, "contactPerson")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfWhatsapp: Int = getColumnIndexOrThrow(_stmt, "whatsapp")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfCep: Int = getColumnIndexOrThrow(_stmt, "cep")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfNeighborhood: Int = getColumnIndexOrThrow(_stmt, "neighborhood")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfUf: Int = getColumnIndexOrThrow(_stmt, "uf")
        val _columnIndexOfPixKey: Int = getColumnIndexOrThrow(_stmt, "pixKey")
        val _columnIndexOfPaymentTerms: Int = getColumnIndexOrThrow(_stmt, "paymentTerms")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfRegisteredInvoices: Int = getColumnIndexOrThrow(_stmt,
            "registeredInvoices")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MutableList<Supplier> = mutableListOf()
        while (_stmt.step()) {
          val _item: Supplier
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCompanyName: String
          _tmpCompanyName = _stmt.getText(_columnIndexOfCompanyName)
          val _tmpTradeName: String
          _tmpTradeName = _stmt.getText(_columnIndexOfTradeName)
          val _tmpDocType: String
          _tmpDocType = _stmt.getText(_columnIndexOfDocType)
          val _tmpDocNumber: String
          _tmpDocNumber = _stmt.getText(_columnIndexOfDocNumber)
          val _tmpIe: String
          _tmpIe = _stmt.getText(_columnIndexOfIe)
          val _tmpIm: String
          _tmpIm = _stmt.getText(_columnIndexOfIm)
          val _tmpContactPerson: String
          _tmpContactPerson = _stmt.getText(_columnIndexOfContactPerson)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpWhatsapp: String
          _tmpWhatsapp = _stmt.getText(_columnIndexOfWhatsapp)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpCep: String
          _tmpCep = _stmt.getText(_columnIndexOfCep)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpNumber: String
          _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          val _tmpNeighborhood: String
          _tmpNeighborhood = _stmt.getText(_columnIndexOfNeighborhood)
          val _tmpCity: String
          _tmpCity = _stmt.getText(_columnIndexOfCity)
          val _tmpUf: String
          _tmpUf = _stmt.getText(_columnIndexOfUf)
          val _tmpPixKey: String
          _tmpPixKey = _stmt.getText(_columnIndexOfPixKey)
          val _tmpPaymentTerms: String
          _tmpPaymentTerms = _stmt.getText(_columnIndexOfPaymentTerms)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpRegisteredInvoices: String
          _tmpRegisteredInvoices = _stmt.getText(_columnIndexOfRegisteredInvoices)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          _item =
              Supplier(_tmpId,_tmpCompanyName,_tmpTradeName,_tmpDocType,_tmpDocNumber,_tmpIe,_tmpIm,_tmpContactPerson,_tmpPhone,_tmpWhatsapp,_tmpEmail,_tmpCep,_tmpAddress,_tmpNumber,_tmpNeighborhood,_tmpCity,_tmpUf,_tmpPixKey,_tmpPaymentTerms,_tmpCategory,_tmpRegisteredInvoices,_tmpNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun getAllCrediarioRecords(): Flow<List<CrediarioRecord>> {
    // Rows are ordered by timestamp, newest first.
    val _sql: String = "SELECT * FROM crediario_records ORDER BY timestamp DESC"
    // Watches crediario_records only. A change to a customer's currentDebt in customers does not
    // make this Flow emit.
    return createFlow(__db, false, arrayOf("crediario_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCustomerId: Int = getColumnIndexOrThrow(_stmt, "customerId")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfSaleNumber: Int = getColumnIndexOrThrow(_stmt, "saleNumber")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfOperatorName: Int = getColumnIndexOrThrow(_stmt, "operatorName")
        val _result: MutableList<CrediarioRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: CrediarioRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCustomerId: Long
          _tmpCustomerId = _stmt.getLong(_columnIndexOfCustomerId)
          val _tmpCustomerName: String
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpSaleNumber: Int?
          if (_stmt.isNull(_columnIndexOfSaleNumber)) {
            _tmpSaleNumber = null
          } else {
            _tmpSaleNumber = _stmt.getLong(_columnIndexOfSaleNumber).toInt()
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpOperatorName: String
          _tmpOperatorName = _stmt.getText(_columnIndexOfOperatorName)
          _item =
              CrediarioRecord(_tmpId,_tmpCustomerId,_tmpCustomerName,_tmpSaleNumber,_tmpType,_tmpAmount,_tmpTimestamp,_tmpNotes,_tmpOperatorName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The query filters by customer, but the Flow watches the whole crediario_records table. A write
   * for another customer therefore also reruns it, even though this customer's rows did not
   * change.
   */
  override fun getCrediarioRecordsForCustomer(customerId: Long): Flow<List<CrediarioRecord>> {
    val _sql: String = "SELECT * FROM crediario_records WHERE customerId = ? ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("crediario_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // customerId is bound each time a run prepares its statement, and the Flow keeps the same
        // id for its whole life. Watching another customer needs another call.
        _stmt.bindLong(_argIndex, customerId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCustomerId: Int = getColumnIndexOrThrow(_stmt, "customerId")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfSaleNumber: Int = getColumnIndexOrThrow(_stmt, "saleNumber")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfOperatorName: Int = getColumnIndexOrThrow(_stmt, "operatorName")
        val _result: MutableList<CrediarioRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: CrediarioRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCustomerId: Long
          _tmpCustomerId = _stmt.getLong(_columnIndexOfCustomerId)
          val _tmpCustomerName: String
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpSaleNumber: Int?
          if (_stmt.isNull(_columnIndexOfSaleNumber)) {
            _tmpSaleNumber = null
          } else {
            _tmpSaleNumber = _stmt.getLong(_columnIndexOfSaleNumber).toInt()
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpOperatorName: String
          _tmpOperatorName = _stmt.getText(_columnIndexOfOperatorName)
          _item =
              CrediarioRecord(_tmpId,_tmpCustomerId,_tmpCustomerName,_tmpSaleNumber,_tmpType,_tmpAmount,_tmpTimestamp,_tmpNotes,_tmpOperatorName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Binds the sale number as the single parameter and maps at most one row. The SQL passed in
   * decides which row comes first; here that is the ORDER BY id DESC from
   * getFiscalInvoiceBySaleNumber.
   */
  private fun readFiscalInvoiceBySaleNumber(
    _sql: String,
    saleNumber: Int,
    _connection: SQLiteConnection,
  ): FiscalInvoiceRecord? {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // saleNumber is an Int widened to Long for binding, so sale 17 matches a stored integer 17.
      _stmt.bindLong(_argIndex, saleNumber.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfSaleId: Int = getColumnIndexOrThrow(_stmt, "saleId")
      val _columnIndexOfSaleNumber: Int = getColumnIndexOrThrow(_stmt, "saleNumber")
      val _columnIndexOfModel: Int = getColumnIndexOrThrow(_stmt, "model")
      val _columnIndexOfSerie: Int = getColumnIndexOrThrow(_stmt, "serie")
      val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
      val _columnIndexOfAccessKey: Int = getColumnIndexOrThrow(_stmt, "accessKey")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfProtocol: Int = getColumnIndexOrThrow(_stmt, "protocol")
      val _columnIndexOfProtocolDate: Int = getColumnIndexOrThrow(_stmt, "protocolDate")
      val _columnIndexOfCustomerDoc: Int = getColumnIndexOrThrow(_stmt, "customerDoc")
      val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
      val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
      val _columnIndexOfTotalTaxAmount: Int = getColumnIndexOrThrow(_stmt, "totalTaxAmount")
      val _columnIndexOfEnvironment: Int = getColumnIndexOrThrow(_stmt, "environment")
      val _columnIndexOfQrCodeUrl: Int = getColumnIndexOrThrow(_stmt, "qrCodeUrl")
      val _columnIndexOfXmlContent: Int = getColumnIndexOrThrow(_stmt, "xmlContent")
      val _columnIndexOfCancellationProtocol: Int = getColumnIndexOrThrow(_stmt, "cancellationProtocol")
      val _columnIndexOfCancellationJustification: Int = getColumnIndexOrThrow(_stmt, "cancellationJustification")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _result: FiscalInvoiceRecord?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpSaleId: Long
        _tmpSaleId = _stmt.getLong(_columnIndexOfSaleId)
        val _tmpSaleNumber: Int
        _tmpSaleNumber = _stmt.getLong(_columnIndexOfSaleNumber).toInt()
        val _tmpModel: Int
        _tmpModel = _stmt.getLong(_columnIndexOfModel).toInt()
        val _tmpSerie: Int
        _tmpSerie = _stmt.getLong(_columnIndexOfSerie).toInt()
        val _tmpNumber: Int
        _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
        val _tmpAccessKey: String
        _tmpAccessKey = _stmt.getText(_columnIndexOfAccessKey)
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpProtocol: String
        _tmpProtocol = _stmt.getText(_columnIndexOfProtocol)
        val _tmpProtocolDate: String
        _tmpProtocolDate = _stmt.getText(_columnIndexOfProtocolDate)
        val _tmpCustomerDoc: String
        _tmpCustomerDoc = _stmt.getText(_columnIndexOfCustomerDoc)
        val _tmpCustomerName: String
        _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
        val _tmpTotalAmount: Double
        _tmpTotalAmount = _stmt.getDouble(_columnIndexOfTotalAmount)
        val _tmpTotalTaxAmount: Double
        _tmpTotalTaxAmount = _stmt.getDouble(_columnIndexOfTotalTaxAmount)
        val _tmpEnvironment: Int
        _tmpEnvironment = _stmt.getLong(_columnIndexOfEnvironment).toInt()
        val _tmpQrCodeUrl: String
        _tmpQrCodeUrl = _stmt.getText(_columnIndexOfQrCodeUrl)
        val _tmpXmlContent: String
        _tmpXmlContent = _stmt.getText(_columnIndexOfXmlContent)
        val _tmpCancellationProtocol: String?
        if (_stmt.isNull(_columnIndexOfCancellationProtocol)) {
          _tmpCancellationProtocol = null
        } else {
          _tmpCancellationProtocol = _stmt.getText(_columnIndexOfCancellationProtocol)
        }
        val _tmpCancellationJustification: String?
        if (_stmt.isNull(_columnIndexOfCancellationJustification)) {
          _tmpCancellationJustification = null
        } else {
          _tmpCancellationJustification = _stmt.getText(_columnIndexOfCancellationJustification)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        // Twenty arguments in insert order. readFiscalInvoices builds the same object inline, so
        // both mappings have to change together.
        _result = FiscalInvoiceRecord(_tmpId,_tmpSaleId,_tmpSaleNumber,_tmpModel,_tmpSerie,_tmpNumber,_tmpAccessKey,_tmpStatus,_tmpProtocol,_tmpProtocolDate,_tmpCustomerDoc,_tmpCustomerName,_tmpTotalAmount,_tmpTotalTaxAmount,_tmpEnvironment,_tmpQrCodeUrl,_tmpXmlContent,_tmpCancellationProtocol,_tmpCancellationJustification,_tmpTimestamp)
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps every row of a prepared fiscal_invoices statement, in the order the query gives them. The
   * caller binds the arguments and closes the statement.
   */
  private fun readFiscalInvoices(_stmt: SQLiteStatement): MutableList<FiscalInvoiceRecord> {
    // The lookups need only the prepared statement, not a row, so they run before the first step.
    // They also fail at once if the caller's SQL does not select these columns.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfSaleId: Int = getColumnIndexOrThrow(_stmt, "saleId")
    val _columnIndexOfSaleNumber: Int = getColumnIndexOrThrow(_stmt, "saleNumber")
    val _columnIndexOfModel: Int = getColumnIndexOrThrow(_stmt, "model")
    val _columnIndexOfSerie: Int = getColumnIndexOrThrow(_stmt, "serie")
    val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
    val _columnIndexOfAccessKey: Int = getColumnIndexOrThrow(_stmt, "accessKey")
    val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
    val _columnIndexOfProtocol: Int = getColumnIndexOrThrow(_stmt, "protocol")
    val _columnIndexOfProtocolDate: Int = getColumnIndexOrThrow(_stmt, "protocolDate")
    val _columnIndexOfCustomerDoc: Int = getColumnIndexOrThrow(_stmt, "customerDoc")
    val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
    val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
    val _columnIndexOfTotalTaxAmount: Int = getColumnIndexOrThrow(_stmt, "totalTaxAmount")
    val _columnIndexOfEnvironment: Int = getColumnIndexOrThrow(_stmt, "environment")
    val _columnIndexOfQrCodeUrl: Int = getColumnIndexOrThrow(_stmt, "qrCodeUrl")
    val _columnIndexOfXmlContent: Int = getColumnIndexOrThrow(_stmt, "xmlContent")
    val _columnIndexOfCancellationProtocol: Int = getColumnIndexOrThrow(_stmt, "cancellationProtocol")
    val _columnIndexOfCancellationJustification: Int = getColumnIndexOrThrow(_stmt, "cancellationJustification")
    val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
    val _result: MutableList<FiscalInvoiceRecord> = mutableListOf()
    // Each step yields one record built inline in constructor order, with the same null tests on
    // the cancellation fields as the longer readers.
    while (_stmt.step()) {
      _result.add(
        FiscalInvoiceRecord(
          _stmt.getLong(_columnIndexOfId),
          _stmt.getLong(_columnIndexOfSaleId),
          _stmt.getLong(_columnIndexOfSaleNumber).toInt(),
          _stmt.getLong(_columnIndexOfModel).toInt(),
          _stmt.getLong(_columnIndexOfSerie).toInt(),
          _stmt.getLong(_columnIndexOfNumber).toInt(),
          _stmt.getText(_columnIndexOfAccessKey),
          _stmt.getText(_columnIndexOfStatus),
          _stmt.getText(_columnIndexOfProtocol),
          _stmt.getText(_columnIndexOfProtocolDate),
          _stmt.getText(_columnIndexOfCustomerDoc),
          _stmt.getText(_columnIndexOfCustomerName),
          _stmt.getDouble(_columnIndexOfTotalAmount),
          _stmt.getDouble(_columnIndexOfTotalTaxAmount),
          _stmt.getLong(_columnIndexOfEnvironment).toInt(),
          _stmt.getText(_columnIndexOfQrCodeUrl),
          _stmt.getText(_columnIndexOfXmlContent),
          if (_stmt.isNull(_columnIndexOfCancellationProtocol)) null else _stmt.getText(_columnIndexOfCancellationProtocol),
          if (_stmt.isNull(_columnIndexOfCancellationJustification)) null else _stmt.getText(_columnIndexOfCancellationJustification),
          _stmt.getLong(_columnIndexOfTimestamp)
        )
      )
    }
    // The list keeps the query's order. For a LIMIT 1 statement it has at most one element, which
    // getFiscalInvoiceById takes with firstOrNull.
    return _result
  }

  /**
   * saleNumber DESC breaks ties between invoices that share a timestamp. Two invoices at timestamp
   * 1000 for sales 12 and 11 come out with 12 first.
   */
  override fun getAllFiscalInvoices(): Flow<List<FiscalInvoiceRecord>> {
    val _sql: String = "SELECT * FROM fiscal_invoices ORDER BY timestamp DESC, saleNumber DESC"
    return createFlow(__db, false, arrayOf("fiscal_invoices")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // readFiscalInvoices neither binds nor closes. This query has no parameter, and the
        // finally block here closes the statement.
        readFiscalInvoices(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same SQL and mapper as getAllFiscalInvoices, run once on a read-only connection.
   */
  override suspend fun getFiscalInvoicesList(): List<FiscalInvoiceRecord> {
    val _sql: String = "SELECT * FROM fiscal_invoices ORDER BY timestamp DESC, saleNumber DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readFiscalInvoices(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the shared mapper and keeps the first element, so an unknown id yields an empty list and
   * then null.
   */
  override suspend fun getFiscalInvoiceById(id: Long): FiscalInvoiceRecord? {
    val _sql: String = "SELECT * FROM fiscal_invoices WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The id has to be bound before readFiscalInvoices steps the statement, because the mapper
        // starts reading rows at once.
        _stmt.bindLong(1, id)
        readFiscalInvoices(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The newest invoice of the sale comes back when a sale has several.
   */
  override suspend fun getFiscalInvoiceBySaleNumber(saleNumber: Int): FiscalInvoiceRecord? {
    // With ORDER BY id DESC, if sale 17 has invoices with id 4 and id 9, id 9 is returned; the
    // invoices' timestamps play no part in the choice.
    val _sql: String = "SELECT * FROM fiscal_invoices WHERE saleNumber = ? ORDER BY id DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      readFiscalInvoiceBySaleNumber(_sql, saleNumber, _connection)
    }
  }

  /**
   * Exact text match on accessKey under the column's collation. A key that differs by case or by a
   * single character gives null.
   */
  override suspend fun getFiscalInvoiceByAccessKey(key: String): FiscalInvoiceRecord? {
    val _sql: String = "SELECT * FROM fiscal_invoices WHERE accessKey = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSaleId: Int = getColumnIndexOrThrow(_stmt, "saleId")
        val _columnIndexOfSaleNumber: Int = getColumnIndexOrThrow(_stmt, "saleNumber")
        val _columnIndexOfModel: Int = getColumnIndexOrThrow(_stmt, "model")
        val _columnIndexOfSerie: Int = getColumnIndexOrThrow(_stmt, "serie")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfAccessKey: Int = getColumnIndexOrThrow(_stmt, "accessKey")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfProtocol: Int = getColumnIndexOrThrow(_stmt, "protocol")
        val _columnIndexOfProtocolDate: Int = getColumnIndexOrThrow(_stmt, "protocolDate")
        val _columnIndexOfCustomerDoc: Int = getColumnIndexOrThrow(_stmt, "customerDoc")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _columnIndexOfTotalTaxAmount: Int = getColumnIndexOrThrow(_stmt, "totalTaxAmount")
        val _columnIndexOfEnvironment: Int = getColumnIndexOrThrow(_stmt, "environment")
        val _columnIndexOfQrCodeUrl: Int = getColumnIndexOrThrow(_stmt, "qrCodeUrl")
        val _columnIndexOfXmlContent: Int = getColumnIndexOrThrow(_stmt, "xmlContent")
        val _columnIndexOfCancellationProtocol: Int = getColumnIndexOrThrow(_stmt, "cancellationProtocol")
        val _columnIndexOfCancellationJustification: Int = getColumnIndexOrThrow(_stmt, "cancellationJustification")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: FiscalInvoiceRecord?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSaleId: Long
          _tmpSaleId = _stmt.getLong(_columnIndexOfSaleId)
          val _tmpSaleNumber: Int
          _tmpSaleNumber = _stmt.getLong(_columnIndexOfSaleNumber).toInt()
          val _tmpModel: Int
          _tmpModel = _stmt.getLong(_columnIndexOfModel).toInt()
          val _tmpSerie: Int
          _tmpSerie = _stmt.getLong(_columnIndexOfSerie).toInt()
          val _tmpNumber: Int
          _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
          val _tmpAccessKey: String
          _tmpAccessKey = _stmt.getText(_columnIndexOfAccessKey)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpProtocol: String
          _tmpProtocol = _stmt.getText(_columnIndexOfProtocol)
          val _tmpProtocolDate: String
          _tmpProtocolDate = _stmt.getText(_columnIndexOfProtocolDate)
          val _tmpCustomerDoc: String
          _tmpCustomerDoc = _stmt.getText(_columnIndexOfCustomerDoc)
          val _tmpCustomerName: String
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_columnIndexOfTotalAmount)
          val _tmpTotalTaxAmount: Double
          _tmpTotalTaxAmount = _stmt.getDouble(_columnIndexOfTotalTaxAmount)
          val _tmpEnvironment: Int
          _tmpEnvironment = _stmt.getLong(_columnIndexOfEnvironment).toInt()
          val _tmpQrCodeUrl: String
          _tmpQrCodeUrl = _stmt.getText(_columnIndexOfQrCodeUrl)
          val _tmpXmlContent: String
          _tmpXmlContent = _stmt.getText(_columnIndexOfXmlContent)
          val _tmpCancellationProtocol: String?
          if (_stmt.isNull(_columnIndexOfCancellationProtocol)) {
            _tmpCancellationProtocol = null
          } else {
            _tmpCancellationProtocol = _stmt.getText(_columnIndexOfCancellationProtocol)
          }
          val _tmpCancellationJustification: String?
          if (_stmt.isNull(_columnIndexOfCancellationJustification)) {
            _tmpCancellationJustification = null
          } else {
            _tmpCancellationJustification = _stmt.getText(_columnIndexOfCancellationJustification)
          }
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _result = FiscalInvoiceRecord(_tmpId,_tmpSaleId,_tmpSaleNumber,_tmpModel,_tmpSerie,_tmpNumber,_tmpAccessKey,_tmpStatus,_tmpProtocol,_tmpProtocolDate,_tmpCustomerDoc,_tmpCustomerName,_tmpTotalAmount,_tmpTotalTaxAmount,_tmpEnvironment,_tmpQrCodeUrl,_tmpXmlContent,_tmpCancellationProtocol,_tmpCancellationJustification,_tmpTimestamp)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun getAllTefTransactions(): Flow<List<TefTransactionRecord>> {
    // ORDER BY timestamp DESC puts the newest first. An empty table yields an empty list, not null.
    val _sql: String = "SELECT * FROM tef_transactions ORDER BY timestamp DESC"
    // Watches only tef_transactions. A commit from insertTefTransaction, updateTefTransaction or
    // deleteTefTransaction makes collectors receive the full list again.
    return createFlow(__db, false, arrayOf("tef_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSaleNumber: Int = getColumnIndexOrThrow(_stmt, "saleNumber")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfPaymentType: Int = getColumnIndexOrThrow(_stmt, "paymentType")
        val _columnIndexOfInstallments: Int = getColumnIndexOrThrow(_stmt, "installments")
        val _columnIndexOfInstallmentType: Int = getColumnIndexOrThrow(_stmt, "installmentType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfAuthorizationCode: Int = getColumnIndexOrThrow(_stmt, "authorizationCode")
        val _columnIndexOfNsu: Int = getColumnIndexOrThrow(_stmt, "nsu")
        val _columnIndexOfCardBrand: Int = getColumnIndexOrThrow(_stmt, "cardBrand")
        val _columnIndexOfAcquirerName: Int = getColumnIndexOrThrow(_stmt, "acquirerName")
        val _columnIndexOfClientReceipt: Int = getColumnIndexOrThrow(_stmt, "clientReceipt")
        val _columnIndexOfMerchantReceipt: Int = getColumnIndexOrThrow(_stmt, "merchantReceipt")
        val _columnIndexOfConfirmed: Int = getColumnIndexOrThrow(_stmt, "confirmed")
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfOperatorName: Int = getColumnIndexOrThrow(_stmt, "operatorName")
        val _result: MutableList<TefTransactionRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: TefTransactionRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSaleNumber: Int
          _tmpSaleNumber = _stmt.getLong(_columnIndexOfSaleNumber).toInt()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentType: String
          _tmpPaymentType = _stmt.getText(_columnIndexOfPaymentType)
          val _tmpInstallments: Int
          _tmpInstallments = _stmt.getLong(_columnIndexOfInstallments).toInt()
          val _tmpInstallmentType: String
          _tmpInstallmentType = _stmt.getText(_columnIndexOfInstallmentType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpAuthorizationCode: String
          _tmpAuthorizationCode = _stmt.getText(_columnIndexOfAuthorizationCode)
          val _tmpNsu: String
          _tmpNsu = _stmt.getText(_columnIndexOfNsu)
          val _tmpCardBrand: String
          _tmpCardBrand = _stmt.getText(_columnIndexOfCardBrand)
          val _tmpAcquirerName: String
          _tmpAcquirerName = _stmt.getText(_columnIndexOfAcquirerName)
          val _tmpClientReceipt: String
          _tmpClientReceipt = _stmt.getText(_columnIndexOfClientReceipt)
          val _tmpMerchantReceipt: String
          _tmpMerchantReceipt = _stmt.getText(_columnIndexOfMerchantReceipt)
          val _tmpConfirmed: Boolean
          val _tmp: Int
          // confirmed is decoded with the nonzero test, so any stored value other than 0 reads as
          // true.
          _tmp = _stmt.getLong(_columnIndexOfConfirmed).toInt()
          _tmpConfirmed = _tmp != 0
          val _tmpProvider: String
          _tmpProvider = _stmt.getText(_columnIndexOfProvider)
          val _tmpOperatorName: String
          _tmpOperatorName = _stmt.getText(_columnIndexOfOperatorName)
          _item = TefTransactionRecord(_tmpId,_tmpSaleNumber,_tmpTimestamp,_tmpAmount,_tmpPaymentType,_tmpInstallments,_tmpInstallmentType,_tmpStatus,_tmpAuthorizationCode,_tmpNsu,_tmpCardBrand,_tmpAcquirerName,_tmpClientReceipt,_tmpMerchantReceipt,_tmpConfirmed,_tmpProvider,_tmpOperatorName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of the same newest-first list, run on a read-only connection outside a
   * transaction.
   */
  override suspend fun getTefTransactionsList(): List<TefTransactionRecord> {
    val _sql: String = "SELECT * FROM tef_transactions ORDER BY timestamp DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSaleNumber: Int = getColumnIndexOrThrow(_stmt, "saleNumber")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfPaymentType: Int = getColumnIndexOrThrow(_stmt, "paymentType")
        val _columnIndexOfInstallments: Int = getColumnIndexOrThrow(_stmt, "installments")
        val _columnIndexOfInstallmentType: Int = getColumnIndexOrThrow(_stmt, "installmentType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfAuthorizationCode: Int = getColumnIndexOrThrow(_stmt, "authorizationCode")
        val _columnIndexOfNsu: Int = getColumnIndexOrThrow(_stmt, "nsu")
        val _columnIndexOfCardBrand: Int = getColumnIndexOrThrow(_stmt, "cardBrand")
        val _columnIndexOfAcquirerName: Int = getColumnIndexOrThrow(_stmt, "acquirerName")
        val _columnIndexOfClientReceipt: Int = getColumnIndexOrThrow(_stmt, "clientReceipt")
        val _columnIndexOfMerchantReceipt: Int = getColumnIndexOrThrow(_stmt, "merchantReceipt")
        val _columnIndexOfConfirmed: Int = getColumnIndexOrThrow(_stmt, "confirmed")
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfOperatorName: Int = getColumnIndexOrThrow(_stmt, "operatorName")
        val _result: MutableList<TefTransactionRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: TefTransactionRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSaleNumber: Int
          _tmpSaleNumber = _stmt.getLong(_columnIndexOfSaleNumber).toInt()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentType: String
          _tmpPaymentType = _stmt.getText(_columnIndexOfPaymentType)
          val _tmpInstallments: Int
          _tmpInstallments = _stmt.getLong(_columnIndexOfInstallments).toInt()
          val _tmpInstallmentType: String
          _tmpInstallmentType = _stmt.getText(_columnIndexOfInstallmentType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpAuthorizationCode: String
          _tmpAuthorizationCode = _stmt.getText(_columnIndexOfAuthorizationCode)
          val _tmpNsu: String
          _tmpNsu = _stmt.getText(_columnIndexOfNsu)
          val _tmpCardBrand: String
          _tmpCardBrand = _stmt.getText(_columnIndexOfCardBrand)
          val _tmpAcquirerName: String
          _tmpAcquirerName = _stmt.getText(_columnIndexOfAcquirerName)
          val _tmpClientReceipt: String
          _tmpClientReceipt = _stmt.getText(_columnIndexOfClientReceipt)
          val _tmpMerchantReceipt: String
          _tmpMerchantReceipt = _stmt.getText(_columnIndexOfMerchantReceipt)
          val _tmpConfirmed: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfConfirmed).toInt()
          _tmpConfirmed = _tmp != 0
          val _tmpProvider: String
          _tmpProvider = _stmt.getText(_columnIndexOfProvider)
          val _tmpOperatorName: String
          _tmpOperatorName = _stmt.getText(_columnIndexOfOperatorName)
          _item = TefTransactionRecord(_tmpId,_tmpSaleNumber,_tmpTimestamp,_tmpAmount,_tmpPaymentType,_tmpInstallments,_tmpInstallmentType,_tmpStatus,_tmpAuthorizationCode,_tmpNsu,_tmpCardBrand,_tmpAcquirerName,_tmpClientReceipt,_tmpMerchantReceipt,_tmpConfirmed,_tmpProvider,_tmpOperatorName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  // Reads every row returned by the given query into TEF transaction records.
  private fun readTefTransactionsList(_sql: String, _connection: SQLiteConnection): MutableList<TefTransactionRecord> {
    // Unlike readFiscalInvoices, this helper prepares and closes its own statement, so it takes
    // SQL text rather than a statement. It binds nothing, so it fits only SQL without
    // placeholders.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfSaleNumber: Int = getColumnIndexOrThrow(_stmt, "saleNumber")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
      val _columnIndexOfPaymentType: Int = getColumnIndexOrThrow(_stmt, "paymentType")
      val _columnIndexOfInstallments: Int = getColumnIndexOrThrow(_stmt, "installments")
      val _columnIndexOfInstallmentType: Int = getColumnIndexOrThrow(_stmt, "installmentType")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfAuthorizationCode: Int = getColumnIndexOrThrow(_stmt, "authorizationCode")
      val _columnIndexOfNsu: Int = getColumnIndexOrThrow(_stmt, "nsu")
      val _columnIndexOfCardBrand: Int = getColumnIndexOrThrow(_stmt, "cardBrand")
      val _columnIndexOfAcquirerName: Int = getColumnIndexOrThrow(_stmt, "acquirerName")
      val _columnIndexOfClientReceipt: Int = getColumnIndexOrThrow(_stmt, "clientReceipt")
      val _columnIndexOfMerchantReceipt: Int = getColumnIndexOrThrow(_stmt, "merchantReceipt")
      val _columnIndexOfConfirmed: Int = getColumnIndexOrThrow(_stmt, "confirmed")
      val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
      val _columnIndexOfOperatorName: Int = getColumnIndexOrThrow(_stmt, "operatorName")
      val _result: MutableList<TefTransactionRecord> = mutableListOf()
      while (_stmt.step()) {
        val _item: TefTransactionRecord
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpSaleNumber: Int
        _tmpSaleNumber = _stmt.getLong(_columnIndexOfSaleNumber).toInt()
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpAmount: Double
        _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
        val _tmpPaymentType: String
        _tmpPaymentType = _stmt.getText(_columnIndexOfPaymentType)
        val _tmpInstallments: Int
        _tmpInstallments = _stmt.getLong(_columnIndexOfInstallments).toInt()
        val _tmpInstallmentType: String
        _tmpInstallmentType = _stmt.getText(_columnIndexOfInstallmentType)
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpAuthorizationCode: String
        _tmpAuthorizationCode = _stmt.getText(_columnIndexOfAuthorizationCode)
        val _tmpNsu: String
        _tmpNsu = _stmt.getText(_columnIndexOfNsu)
        val _tmpCardBrand: String
        _tmpCardBrand = _stmt.getText(_columnIndexOfCardBrand)
        val _tmpAcquirerName: String
        _tmpAcquirerName = _stmt.getText(_columnIndexOfAcquirerName)
        val _tmpClientReceipt: String
        _tmpClientReceipt = _stmt.getText(_columnIndexOfClientReceipt)
        val _tmpMerchantReceipt: String
        _tmpMerchantReceipt = _stmt.getText(_columnIndexOfMerchantReceipt)
        val _tmpConfirmed: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfConfirmed).toInt()
        _tmpConfirmed = _tmp != 0
        val _tmpProvider: String
        _tmpProvider = _stmt.getText(_columnIndexOfProvider)
        val _tmpOperatorName: String
        _tmpOperatorName = _stmt.getText(_columnIndexOfOperatorName)
        _item =
            TefTransactionRecord(_tmpId,_tmpSaleNumber,_tmpTimestamp,_tmpAmount,_tmpPaymentType,_tmpInstallments,_tmpInstallmentType,_tmpStatus,_tmpAuthorizationCode,_tmpNsu,_tmpCardBrand,_tmpAcquirerName,_tmpClientReceipt,_tmpMerchantReceipt,_tmpConfirmed,_tmpProvider,_tmpOperatorName)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Matches nsu exactly. If several transactions share an nsu, LIMIT 1 keeps one, and the query
   * sets no order among them.
   */
  override suspend fun getTefTransactionByNsu(nsu: String): TefTransactionRecord? {
    val _sql: String =
        "SELECT * FROM tef_transactions WHERE nsu = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // Binding happens inside try, so the finally block closes the statement even if binding
        // fails.
        _stmt.bindText(_argIndex, nsu)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSaleNumber: Int = getColumnIndexOrThrow(_stmt, "saleNumber")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfPaymentType: Int = getColumnIndexOrThrow(_stmt, "paymentType")
        val _columnIndexOfInstallments: Int = getColumnIndexOrThrow(_stmt, "installments")
        val _columnIndexOfInstallmentType: Int = getColumnIndexOrThrow(_stmt, "installmentType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfAuthorizationCode: Int = getColumnIndexOrThrow(_stmt, "authorizationCode")
        val _columnIndexOfNsu: Int = getColumnIndexOrThrow(_stmt, "nsu")
        val _columnIndexOfCardBrand: Int = getColumnIndexOrThrow(_stmt, "cardBrand")
        val _columnIndexOfAcquirerName: Int = getColumnIndexOrThrow(_stmt, "acquirerName")
        val _columnIndexOfClientReceipt: Int = getColumnIndexOrThrow(_stmt, "clientReceipt")
        val _columnIndexOfMerchantReceipt: Int = getColumnIndexOrThrow(_stmt, "merchantReceipt")
        val _columnIndexOfConfirmed: Int = getColumnIndexOrThrow(_stmt, "confirmed")
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfOperatorName: Int = getColumnIndexOrThrow(_stmt, "operatorName")
        val _result: TefTransactionRecord?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSaleNumber: Int
          _tmpSaleNumber = _stmt.getLong(_columnIndexOfSaleNumber).toInt()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentType: String
          _tmpPaymentType = _stmt.getText(_columnIndexOfPaymentType)
          val _tmpInstallments: Int
          _tmpInstallments = _stmt.getLong(_columnIndexOfInstallments).toInt()
          val _tmpInstallmentType: String
          _tmpInstallmentType = _stmt.getText(_columnIndexOfInstallmentType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpAuthorizationCode: String
          _tmpAuthorizationCode = _stmt.getText(_columnIndexOfAuthorizationCode)
          val _tmpNsu: String
          _tmpNsu = _stmt.getText(_columnIndexOfNsu)
          val _tmpCardBrand: String
          _tmpCardBrand = _stmt.getText(_columnIndexOfCardBrand)
          val _tmpAcquirerName: String
          _tmpAcquirerName = _stmt.getText(_columnIndexOfAcquirerName)
          val _tmpClientReceipt: String
          _tmpClientReceipt = _stmt.getText(_columnIndexOfClientReceipt)
          val _tmpMerchantReceipt: String
          _tmpMerchantReceipt = _stmt.getText(_columnIndexOfMerchantReceipt)
          val _tmpConfirmed: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfConfirmed).toInt()
          _tmpConfirmed = _tmp != 0
          val _tmpProvider: String
          _tmpProvider = _stmt.getText(_columnIndexOfProvider)
          val _tmpOperatorName: String
          _tmpOperatorName = _stmt.getText(_columnIndexOfOperatorName)
          _result =
              TefTransactionRecord(_tmpId,_tmpSaleNumber,_tmpTimestamp,_tmpAmount,_tmpPaymentType,_tmpInstallments,_tmpInstallmentType,_tmpStatus,_tmpAuthorizationCode,_tmpNsu,_tmpCardBrand,_tmpAcquirerName,_tmpClientReceipt,_tmpMerchantReceipt,_tmpConfirmed,_tmpProvider,_tmpOperatorName)
        } else {
          _result = null
        }
        // return@performSuspending leaves only the lambda. The finally block still runs and closes
        // the statement before the value reaches the caller.
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * When several transactions share a saleNumber, this returns one of them. Unlike
   * getFiscalInvoiceBySaleNumber, the query has no ORDER BY to decide which.
   */
  override suspend fun getTefTransactionBySaleNumber(saleNumber: Int): TefTransactionRecord? {
    val _sql: String =
        "SELECT * FROM tef_transactions WHERE saleNumber = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // saleNumber is widened to Long, so sale 17 matches a stored integer 17.
        _stmt.bindLong(_argIndex, saleNumber.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSaleNumber: Int = getColumnIndexOrThrow(_stmt, "saleNumber")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfPaymentType: Int = getColumnIndexOrThrow(_stmt, "paymentType")
        val _columnIndexOfInstallments: Int = getColumnIndexOrThrow(_stmt, "installments")
        val _columnIndexOfInstallmentType: Int = getColumnIndexOrThrow(_stmt, "installmentType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfAuthorizationCode: Int = getColumnIndexOrThrow(_stmt, "authorizationCode")
        val _columnIndexOfNsu: Int = getColumnIndexOrThrow(_stmt, "nsu")
        val _columnIndexOfCardBrand: Int = getColumnIndexOrThrow(_stmt, "cardBrand")
        val _columnIndexOfAcquirerName: Int = getColumnIndexOrThrow(_stmt, "acquirerName")
        val _columnIndexOfClientReceipt: Int = getColumnIndexOrThrow(_stmt, "clientReceipt")
        val _columnIndexOfMerchantReceipt: Int = getColumnIndexOrThrow(_stmt, "merchantReceipt")
        val _columnIndexOfConfirmed: Int = getColumnIndexOrThrow(_stmt, "confirmed")
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfOperatorName: Int = getColumnIndexOrThrow(_stmt, "operatorName")
        val _result: TefTransactionRecord?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSaleNumber: Int
          _tmpSaleNumber = _stmt.getLong(_columnIndexOfSaleNumber).toInt()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentType: String
          _tmpPaymentType = _stmt.getText(_columnIndexOfPaymentType)
          val _tmpInstallments: Int
          _tmpInstallments = _stmt.getLong(_columnIndexOfInstallments).toInt()
          val _tmpInstallmentType: String
          _tmpInstallmentType = _stmt.getText(_columnIndexOfInstallmentType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpAuthorizationCode: String
          _tmpAuthorizationCode = _stmt.getText(_columnIndexOfAuthorizationCode)
          val _tmpNsu: String
          _tmpNsu = _stmt.getText(_columnIndexOfNsu)
          val _tmpCardBrand: String
          _tmpCardBrand = _stmt.getText(_columnIndexOfCardBrand)
          val _tmpAcquirerName: String
          _tmpAcquirerName = _stmt.getText(_columnIndexOfAcquirerName)
          val _tmpClientReceipt: String
          _tmpClientReceipt = _stmt.getText(_columnIndexOfClientReceipt)
          val _tmpMerchantReceipt: String
          _tmpMerchantReceipt = _stmt.getText(_columnIndexOfMerchantReceipt)
          val _tmpConfirmed: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfConfirmed).toInt()
          _tmpConfirmed = _tmp != 0
          val _tmpProvider: String
          _tmpProvider = _stmt.getText(_columnIndexOfProvider)
          val _tmpOperatorName: String
          _tmpOperatorName = _stmt.getText(_columnIndexOfOperatorName)
          _result =
              TefTransactionRecord(_tmpId,_tmpSaleNumber,_tmpTimestamp,_tmpAmount,_tmpPaymentType,_tmpInstallments,_tmpInstallmentType,_tmpStatus,_tmpAuthorizationCode,_tmpNsu,_tmpCardBrand,_tmpAcquirerName,_tmpClientReceipt,_tmpMerchantReceipt,_tmpConfirmed,_tmpProvider,_tmpOperatorName)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Room reads this list to learn which type converter classes the DAO needs. It is empty because
   * every field maps straight to a SQLite integer, real or text: Booleans use the 1/0 rule and
   * nullable fields use NULL.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
