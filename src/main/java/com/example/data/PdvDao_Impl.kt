package com.example.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
public class PdvDao_Impl(
  __db: RoomDatabase,
) : PdvDao {
  /**
   * A single database handle serves every query and write in this DAO.
   */
  private val __db: RoomDatabase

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

  private val __deleteAdapterOfProduct: EntityDeleteOrUpdateAdapter<Product>

  private val __deleteAdapterOfOperator: EntityDeleteOrUpdateAdapter<Operator>

  private val __deleteAdapterOfCustomer: EntityDeleteOrUpdateAdapter<Customer>

  private val __deleteAdapterOfSupplier: EntityDeleteOrUpdateAdapter<Supplier>

  private val __deleteAdapterOfFiscalInvoiceRecord: EntityDeleteOrUpdateAdapter<FiscalInvoiceRecord>

  private val __deleteAdapterOfTefTransactionRecord: EntityDeleteOrUpdateAdapter<TefTransactionRecord>

  private val __updateAdapterOfProduct: EntityDeleteOrUpdateAdapter<Product>

  private val __updateAdapterOfCustomer: EntityDeleteOrUpdateAdapter<Customer>

  private val __updateAdapterOfSupplier: EntityDeleteOrUpdateAdapter<Supplier>

  private val __updateAdapterOfFiscalInvoiceRecord: EntityDeleteOrUpdateAdapter<FiscalInvoiceRecord>

  private val __updateAdapterOfTefTransactionRecord: EntityDeleteOrUpdateAdapter<TefTransactionRecord>

  /**
   * All adapters are built once here and reused for every call. Each call binds fresh values into
   * the adapter's fixed SQL.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfProduct = object : EntityInsertAdapter<Product>() {
      // `nullif(?, 0)` turns an id of 0 into NULL, so SQLite assigns the next rowid for the key
      // column. For example, a Product with id 0 might be stored as row 42, and insertProduct
      // returns 42. A nonzero id such as 7 is stored as given. If row 7 already exists, OR REPLACE
      // deletes it and inserts the new values. Any other unique-constraint conflict the table
      // defines is resolved the same way, by removing the other row.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `products` (`id`,`name`,`price`,`stockQuantity`,`sku`,`category`,`unitType`,`barcode`,`imageUri`,`minStock`,`costPrice`,`taxRate`,`unit`,`weightKg`,`supplier`,`commissionRate`,`conversionFactor`,`superUnit`,`address`,`shelf`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Product) {
        // Parameters are 1-based and positional. Index n must match the n-th column named in
        // createQuery, so adding or reordering a column means renumbering every bind below. Int
        // ids are widened to Long with no loss.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindDouble(3, entity.price)
        statement.bindDouble(4, entity.stockQuantity)
        val _tmpSku: String? = entity.sku
        // A null Kotlin value binds SQL NULL. Non-null properties are bound directly without a
        // check.
        if (_tmpSku == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpSku)
        }
        val _tmpCategory: String? = entity.category
        if (_tmpCategory == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCategory)
        }
        val _tmpUnitType: String? = entity.unitType
        if (_tmpUnitType == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpUnitType)
        }
        val _tmpBarcode: String? = entity.barcode
        if (_tmpBarcode == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpBarcode)
        }
        val _tmpImageUri: String? = entity.imageUri
        if (_tmpImageUri == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpImageUri)
        }
        statement.bindDouble(10, entity.minStock)
        statement.bindDouble(11, entity.costPrice)
        statement.bindDouble(12, entity.taxRate)
        val _tmpUnit: String? = entity.unit
        if (_tmpUnit == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpUnit)
        }
        statement.bindDouble(14, entity.weightKg)
        val _tmpSupplier: String? = entity.supplier
        if (_tmpSupplier == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpSupplier)
        }
        statement.bindDouble(16, entity.commissionRate)
        statement.bindDouble(17, entity.conversionFactor)
        val _tmpSuperUnit: String? = entity.superUnit
        if (_tmpSuperUnit == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpSuperUnit)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpAddress)
        }
        val _tmpShelf: String? = entity.shelf
        if (_tmpShelf == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpShelf)
        }
      }
    }
    this.__insertAdapterOfOperator = object : EntityInsertAdapter<Operator>() {
      // Operator rows use the same id 0 rule as the other tables. Text fields other than phone are
      // non-null and always bound.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `operators` (`id`,`name`,`pin`,`phone`,`roleIds`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Operator) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.pin)
        val _tmpPhone: String? = entity.phone
        if (_tmpPhone == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpPhone)
        }
        statement.bindText(5, entity.roleIds)
      }
    }
    this.__insertAdapterOfCompanyConfig = object : EntityInsertAdapter<CompanyConfig>() {
      // company_config follows the same insert-or-replace rule, keyed on `id`.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `company_config` (`id`,`name`,`cnpj`,`address`,`rtLabel`,`phone`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CompanyConfig) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        val _tmpCnpj: String? = entity.cnpj
        if (_tmpCnpj == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCnpj)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAddress)
        }
        val _tmpRtLabel: String? = entity.rtLabel
        if (_tmpRtLabel == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpRtLabel)
        }
        val _tmpPhone: String? = entity.phone
        if (_tmpPhone == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPhone)
        }
      }
    }
    this.__insertAdapterOfSaleRecord = object : EntityInsertAdapter<SaleRecord>() {
      // The timestamp is bound last as a Long. Nullable sale fields such as the customer and
      // fiscal keys become NULL when absent.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `sales` (`id`,`customerName`,`itemsSummary`,`totalAmount`,`paymentMethod`,`cpfNota`,`operatorId`,`operatorName`,`nfceAccessKey`,`nfceProtocolo`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SaleRecord) {
        // This entity already carries a Long id, so no widening is needed. The `nullif` rule still
        // applies, and 0 means a new row.
        statement.bindLong(1, entity.id)
        val _tmpCustomerName: String? = entity.customerName
        if (_tmpCustomerName == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpCustomerName)
        }
        statement.bindText(3, entity.itemsSummary)
        statement.bindDouble(4, entity.totalAmount)
        statement.bindText(5, entity.paymentMethod)
        val _tmpCpfNota: String? = entity.cpfNota
        if (_tmpCpfNota == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCpfNota)
        }
        // A missing operator is stored as NULL rather than 0, so reads must treat the column as
        // nullable.
        val _tmpOperatorId: Int? = entity.operatorId
        if (_tmpOperatorId == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpOperatorId.toLong())
        }
        val _tmpOperatorName: String? = entity.operatorName
        if (_tmpOperatorName == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpOperatorName)
        }
        val _tmpNfceAccessKey: String? = entity.nfceAccessKey
        if (_tmpNfceAccessKey == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpNfceAccessKey)
        }
        val _tmpNfceProtocolo: String? = entity.nfceProtocolo
        if (_tmpNfceProtocolo == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpNfceProtocolo)
        }
        statement.bindLong(11, entity.timestamp)
      }
    }
    this.__insertAdapterOfLossRecord = object : EntityInsertAdapter<LossRecord>() {
      // Loss rows record productName as text rather than a product id, so deleting a product
      // leaves these rows untouched.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `losses` (`id`,`productName`,`quantity`,`reason`,`operatorId`,`operatorName`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LossRecord) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.productName)
        statement.bindDouble(3, entity.quantity)
        val _tmpReason: String? = entity.reason
        if (_tmpReason == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpReason)
        }
        val _tmpOperatorId: Int? = entity.operatorId
        if (_tmpOperatorId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpOperatorId.toLong())
        }
        val _tmpOperatorName: String? = entity.operatorName
        if (_tmpOperatorName == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpOperatorName)
        }
        statement.bindLong(7, entity.timestamp)
      }
    }
    this.__insertAdapterOfCustomer = object : EntityInsertAdapter<Customer>() {
      // Customers follow the id 0 rule. isPrivate is stored as 0 or 1.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `customers` (`id`,`name`,`phone`,`address`,`notes`,`isPrivate`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Customer) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        val _tmpPhone: String? = entity.phone
        if (_tmpPhone == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpPhone)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAddress)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpNotes)
        }
        // Booleans are stored as integers: true becomes 1 and false becomes 0. Reads must map 0/1
        // back to Boolean.
        val _tmp: Int = if (entity.isPrivate) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }
    this.__insertAdapterOfSupplier = object : EntityInsertAdapter<Supplier>() {
      // Suppliers follow the id 0 rule. All fields except name are nullable.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `suppliers` (`id`,`name`,`cnpj`,`phone`,`address`,`notes`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Supplier) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        val _tmpCnpj: String? = entity.cnpj
        if (_tmpCnpj == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCnpj)
        }
        val _tmpPhone: String? = entity.phone
        if (_tmpPhone == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpPhone)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpAddress)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpNotes)
        }
      }
    }
    this.__insertAdapterOfCrediarioRecord = object : EntityInsertAdapter<CrediarioRecord>() {
      // Fourteen columns are bound in the listed order. saleId and customerId are required and
      // always bound as integers.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `crediario` (`id`,`saleId`,`customerId`,`customerName`,`discountTag`,`cpfNota`,`installments`,`interestRateMonthly`,`firstDueDate`,`discountEnabled`,`discountUntilTime`,`totalBaseAmount`,`totalFinalAmount`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CrediarioRecord) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.saleId)
        statement.bindLong(3, entity.customerId.toLong())
        statement.bindText(4, entity.customerName)
        val _tmpDiscountTag: String? = entity.discountTag
        if (_tmpDiscountTag == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDiscountTag)
        }
        val _tmpCpfNota: String? = entity.cpfNota
        if (_tmpCpfNota == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCpfNota)
        }
        statement.bindLong(7, entity.installments.toLong())
        statement.bindDouble(8, entity.interestRateMonthly)
        // firstDueDate is bound as a Long. discountUntilTime is nullable text and is stored as
        // given.
        statement.bindLong(9, entity.firstDueDate)
        // discountEnabled is stored as 1 or 0, in the same way as the other Boolean flags.
        val _tmp: Int = if (entity.discountEnabled) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        val _tmpDiscountUntilTime: String? = entity.discountUntilTime
        if (_tmpDiscountUntilTime == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpDiscountUntilTime)
        }
        statement.bindDouble(12, entity.totalBaseAmount)
        statement.bindDouble(13, entity.totalFinalAmount)
        statement.bindLong(14, entity.timestamp)
      }
    }
    this.__insertAdapterOfFiscalInvoiceRecord = object : EntityInsertAdapter<FiscalInvoiceRecord>() {
      // A fiscal invoice row requires type, series, number, access key, XML content and protocol.
      // Only linkedSaleId may be NULL.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `fiscal_invoices` (`id`,`invoiceType`,`linkedSaleId`,`invoiceSeries`,`invoiceNumber`,`accessKey`,`xmlContent`,`timestamp`,`isCancelled`,`protocol`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FiscalInvoiceRecord) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.invoiceType)
        // linkedSaleId is optional. A null value leaves the invoice without a sale reference.
        val _tmpLinkedSaleId: Int? = entity.linkedSaleId
        if (_tmpLinkedSaleId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpLinkedSaleId.toLong())
        }
        statement.bindText(4, entity.invoiceSeries)
        // invoiceNumber is bound as a Long, while invoiceSeries is stored as text.
        statement.bindLong(5, entity.invoiceNumber)
        statement.bindText(6, entity.accessKey)
        statement.bindText(7, entity.xmlContent)
        statement.bindLong(8, entity.timestamp)
        val _tmp: Int = if (entity.isCancelled) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindText(10, entity.protocol)
      }
    }
    this.__insertAdapterOfTefTransactionRecord = object : EntityInsertAdapter<TefTransactionRecord>() {
      // Twelve columns are bound in order. authCode, cardBrand and linkedSaleId are the only
      // nullable fields.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `tef_transactions` (`id`,`authCode`,`cardBrand`,`cardType`,`installments`,`amount`,`tefNsu`,`realtimeNsu`,`hostNsu`,`isFallbackPinpad`,`linkedSaleId`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TefTransactionRecord) {
        statement.bindLong(1, entity.id)
        val _tmpAuthCode: String? = entity.authCode
        if (_tmpAuthCode == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpAuthCode)
        }
        val _tmpCardBrand: String? = entity.cardBrand
        if (_tmpCardBrand == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCardBrand)
        }
        statement.bindText(4, entity.cardType)
        statement.bindLong(5, entity.installments.toLong())
        statement.bindDouble(6, entity.amount)
        statement.bindText(7, entity.tefNsu)
        // The property `realTimeNsu` fills the column `realtimeNsu`. Binding is by position, not
        // name, so only the slot order has to line up.
        statement.bindText(8, entity.realTimeNsu)
        statement.bindText(9, entity.hostNsu)
        val _tmp: Int = if (entity.isFallbackPinpad) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        // A null linkedSaleId stores NULL, so a transaction can exist without a linked sale.
        val _tmpLinkedSaleId: Int? = entity.linkedSaleId
        if (_tmpLinkedSaleId == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpLinkedSaleId.toLong())
        }
        statement.bindLong(12, entity.timestamp)
      }
    }
    this.__deleteAdapterOfProduct = object : EntityDeleteOrUpdateAdapter<Product>() {
      // Only the id is read from the entity. Deleting an id with no matching row is a no-op.
      protected override fun createQuery(): String = "DELETE FROM `products` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Product) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__deleteAdapterOfOperator = object : EntityDeleteOrUpdateAdapter<Operator>() {
      protected override fun createQuery(): String = "DELETE FROM `operators` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Operator) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__deleteAdapterOfCustomer = object : EntityDeleteOrUpdateAdapter<Customer>() {
      protected override fun createQuery(): String = "DELETE FROM `customers` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Customer) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__deleteAdapterOfSupplier = object : EntityDeleteOrUpdateAdapter<Supplier>() {
      protected override fun createQuery(): String = "DELETE FROM `suppliers` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Supplier) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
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
    this.__updateAdapterOfProduct = object : EntityDeleteOrUpdateAdapter<Product>() {
      // `OR REPLACE` on an update means that if the new values collide with a unique constraint on
      // a different row, that other row is deleted instead of the update failing. Every column is
      // rewritten from the entity, so stale fields in the object overwrite newer values in the
      // table.
      protected override fun createQuery(): String = "UPDATE OR REPLACE `products` SET `id` = ?,`name` = ?,`price` = ?,`stockQuantity` = ?,`sku` = ?,`category` = ?,`unitType` = ?,`barcode` = ?,`imageUri` = ?,`minStock` = ?,`costPrice` = ?,`taxRate` = ?,`unit` = ?,`weightKg` = ?,`supplier` = ?,`commissionRate` = ?,`conversionFactor` = ?,`superUnit` = ?,`address` = ?,`shelf` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Product) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindDouble(3, entity.price)
        statement.bindDouble(4, entity.stockQuantity)
        val _tmpSku: String? = entity.sku
        if (_tmpSku == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpSku)
        }
        val _tmpCategory: String? = entity.category
        if (_tmpCategory == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCategory)
        }
        val _tmpUnitType: String? = entity.unitType
        if (_tmpUnitType == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpUnitType)
        }
        val _tmpBarcode: String? = entity.barcode
        if (_tmpBarcode == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpBarcode)
        }
        val _tmpImageUri: String? = entity.imageUri
        if (_tmpImageUri == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpImageUri)
        }
        statement.bindDouble(10, entity.minStock)
        statement.bindDouble(11, entity.costPrice)
        statement.bindDouble(12, entity.taxRate)
        val _tmpUnit: String? = entity.unit
        if (_tmpUnit == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpUnit)
        }
        statement.bindDouble(14, entity.weightKg)
        val _tmpSupplier: String? = entity.supplier
        if (_tmpSupplier == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpSupplier)
        }
        statement.bindDouble(16, entity.commissionRate)
        statement.bindDouble(17, entity.conversionFactor)
        val _tmpSuperUnit: String? = entity.superUnit
        if (_tmpSuperUnit == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpSuperUnit)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpAddress)
        }
        val _tmpShelf: String? = entity.shelf
        if (_tmpShelf == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpShelf)
        }
        // The WHERE parameter repeats the id bound in slot 1, so an update never changes a row's
        // key. An entity whose id matches no row, including id 0, changes nothing and raises no
        // error.
        statement.bindLong(21, entity.id.toLong())
      }
    }
    this.__updateAdapterOfCustomer = object : EntityDeleteOrUpdateAdapter<Customer>() {
      // Seven parameters are used: six SET values and then the id again for the WHERE clause.
      protected override fun createQuery(): String = "UPDATE OR REPLACE `customers` SET `id` = ?,`name` = ?,`phone` = ?,`address` = ?,`notes` = ?,`isPrivate` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Customer) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        val _tmpPhone: String? = entity.phone
        if (_tmpPhone == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpPhone)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAddress)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpNotes)
        }
        val _tmp: Int = if (entity.isPrivate) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        // This repeats the id for the WHERE clause, so the customer key stays unchanged.
        statement.bindLong(7, entity.id.toLong())
      }
    }
    this.__updateAdapterOfSupplier = object : EntityDeleteOrUpdateAdapter<Supplier>() {
      // As with customers, the final parameter repeats the id to select the row being rewritten.
      protected override fun createQuery(): String = "UPDATE OR REPLACE `suppliers` SET `id` = ?,`name` = ?,`cnpj` = ?,`phone` = ?,`address` = ?,`notes` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Supplier) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        val _tmpCnpj: String? = entity.cnpj
        if (_tmpCnpj == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCnpj)
        }
        val _tmpPhone: String? = entity.phone
        if (_tmpPhone == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpPhone)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpAddress)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpNotes)
        }
        // This repeats the id for the WHERE clause, so the supplier key stays unchanged.
        statement.bindLong(7, entity.id.toLong())
      }
    }
    this.__updateAdapterOfFiscalInvoiceRecord = object : EntityDeleteOrUpdateAdapter<FiscalInvoiceRecord>() {
      protected override fun createQuery(): String = "UPDATE OR REPLACE `fiscal_invoices` SET `id` = ?,`invoiceType` = ?,`linkedSaleId` = ?,`invoiceSeries` = ?,`invoiceNumber` = ?,`accessKey` = ?,`xmlContent` = ?,`timestamp` = ?,`isCancelled` = ?,`protocol` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FiscalInvoiceRecord) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.invoiceType)
        val _tmpLinkedSaleId: Int? = entity.linkedSaleId
        if (_tmpLinkedSaleId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpLinkedSaleId.toLong())
        }
        statement.bindText(4, entity.invoiceSeries)
        statement.bindLong(5, entity.invoiceNumber)
        statement.bindText(6, entity.accessKey)
        statement.bindText(7, entity.xmlContent)
        statement.bindLong(8, entity.timestamp)
        val _tmp: Int = if (entity.isCancelled) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindText(10, entity.protocol)
        // This repeats the id for the WHERE clause, so the invoice key stays unchanged.
        statement.bindLong(11, entity.id)
      }
    }
    this.__updateAdapterOfTefTransactionRecord = object : EntityDeleteOrUpdateAdapter<TefTransactionRecord>() {
      protected override fun createQuery(): String = "UPDATE OR REPLACE `tef_transactions` SET `id` = ?,`authCode` = ?,`cardBrand` = ?,`cardType` = ?,`installments` = ?,`amount` = ?,`tefNsu` = ?,`realtimeNsu` = ?,`hostNsu` = ?,`isFallbackPinpad` = ?,`linkedSaleId` = ?,`timestamp` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TefTransactionRecord) {
        statement.bindLong(1, entity.id)
        val _tmpAuthCode: String? = entity.authCode
        if (_tmpAuthCode == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpAuthCode)
        }
        val _tmpCardBrand: String? = entity.cardBrand
        if (_tmpCardBrand == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCardBrand)
        }
        statement.bindText(4, entity.cardType)
        statement.bindLong(5, entity.installments.toLong())
        statement.bindDouble(6, entity.amount)
        statement.bindText(7, entity.tefNsu)
        statement.bindText(8, entity.realTimeNsu)
        statement.bindText(9, entity.hostNsu)
        val _tmp: Int = if (entity.isFallbackPinpad) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        val _tmpLinkedSaleId: Int? = entity.linkedSaleId
        if (_tmpLinkedSaleId == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpLinkedSaleId.toLong())
        }
        statement.bindLong(12, entity.timestamp)
        // This repeats the id for the WHERE clause, so the transaction key stays unchanged.
        statement.bindLong(13, entity.id)
      }
    }
  }

  /**
   * Each DAO write runs in its own write transaction: not read-only, in a transaction. The
   * returned value is the rowid of the inserted row, which is the generated key when the entity's
   * id was 0.
   */
  public override suspend fun insertProduct(product: Product): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfProduct.insertAndReturnId(_connection, product)
    _result
  }

  public override suspend fun insertOperator(operator: Operator): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfOperator.insertAndReturnId(_connection, operator)
    _result
  }

  /**
   * The return value is discarded. Saving with id 0 adds another company_config row each time,
   * while repeating a nonzero id overwrites that same row.
   */
  public override suspend fun saveCompanyConfig(config: CompanyConfig): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCompanyConfig.insert(_connection, config)
  }

  /**
   * With id 0 the returned value is the new sale's generated rowid. Otherwise it is the id that
   * was given.
   */
  public override suspend fun insertSale(sale: SaleRecord): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfSaleRecord.insertAndReturnId(_connection, sale)
    _result
  }

  public override suspend fun insertLoss(loss: LossRecord): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfLossRecord.insertAndReturnId(_connection, loss)
    _result
  }

  public override suspend fun insertCustomer(customer: Customer): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfCustomer.insertAndReturnId(_connection, customer)
    _result
  }

  public override suspend fun insertSupplier(supplier: Supplier): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfSupplier.insertAndReturnId(_connection, supplier)
    _result
  }

  /**
   * The returned rowid identifies the crediario row. A nonzero id replaces any existing row with
   * that key.
   */
  public override suspend fun insertCrediarioRecord(record: CrediarioRecord): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfCrediarioRecord.insertAndReturnId(_connection, record)
    _result
  }

  public override suspend fun insertFiscalInvoice(invoice: FiscalInvoiceRecord): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfFiscalInvoiceRecord.insertAndReturnId(_connection, invoice)
    _result
  }

  /**
   * A nonzero id overwrites any existing transaction row with the same key.
   */
  public override suspend fun insertTefTransaction(record: TefTransactionRecord): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfTefTransactionRecord.insertAndReturnId(_connection, record)
    _result
  }

  /**
   * The delete runs in its own write transaction. If no row has this id, the delete is silently
   * ignored.
   */
  public override suspend fun deleteProduct(product: Product): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfProduct.handle(_connection, product)
  }

  /**
   * Only operator.id is used, and a missing row is ignored.
   */
  public override suspend fun deleteOperator(operator: Operator): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfOperator.handle(_connection, operator)
  }

  public override suspend fun deleteCustomer(customer: Customer): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfCustomer.handle(_connection, customer)
  }

  public override suspend fun deleteSupplier(supplier: Supplier): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSupplier.handle(_connection, supplier)
  }

  public override suspend fun deleteFiscalInvoice(invoice: FiscalInvoiceRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfFiscalInvoiceRecord.handle(_connection, invoice)
  }

  public override suspend fun deleteTefTransaction(record: TefTransactionRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTefTransactionRecord.handle(_connection, record)
  }

  /**
   * If no row has this id, the update changes nothing. A unique conflict with another row deletes
   * that other row.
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

  public override suspend fun updateFiscalInvoice(invoice: FiscalInvoiceRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFiscalInvoiceRecord.handle(_connection, invoice)
  }

  public override suspend fun updateTefTransaction(record: TefTransactionRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTefTransactionRecord.handle(_connection, record)
  }

  public override fun getAllProducts(): Flow<List<Product>> {
    // SQLite's default BINARY collation compares bytes, so ordering is case-sensitive. For
    // example, "Zeta" sorts before "apple" because uppercase letters come first.
    val _sql: String = "SELECT * FROM products ORDER BY name ASC"
    // The flow lists only `products` as an observed table. It re-emits whenever a write through
    // this database invalidates that table, and writes to other tables do not trigger it.
    return createFlow(__db, false, arrayOf("products")) { _connection ->
      getAllProductsLambda21(_sql, _connection)
    }
  }

  public companion object {
    /**
     * No type converters are needed because every field is bound as a long, double, text or NULL.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
