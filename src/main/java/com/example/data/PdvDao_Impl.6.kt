package com.example.data

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow

/**
 * These suppressions silence warnings for the unchecked casts, fully qualified names and unused
 * parameters that appear across the DAO methods.
 */
@Suppress("UNCHECKED_CAST", "RemoveRedundantQualifierName", "UNUSED_PARAMETER")
class PdvDao_Impl(
  private val db: RoomDatabase,
) : PdvDao {
  // Reads the customer with the given id from the getCustomerById query, or null when none matches.
  private fun readCustomerById(_sql: String, id: Long, _connection: SQLiteConnection): Customer? {
    // The statement belongs to this call alone and is closed in the finally block below, whatever
    // happens in between.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // SQLite bind positions start at 1, not 0. This binds the single placeholder in the
      // getCustomerById query.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      // Columns are found by name, so their physical order in the table does not matter. A renamed
      // or missing column throws here before any row is read.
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
        // Arguments are positional and must follow the parameter order of Customer's constructor.
        // Swapping two String columns would compile but put values in the wrong fields.
        _result =
            Customer(_tmpId,_tmpName,_tmpDocType,_tmpDocNumber,_tmpRgIe,_tmpIeIndicator,_tmpPhone,_tmpWhatsapp,_tmpEmail,_tmpCep,_tmpAddress,_tmpNumber,_tmpComplement,_tmpNeighborhood,_tmpCity,_tmpUf,_tmpCreditLimit,_tmpCurrentDebt,_tmpStatus,_tmpNotes)
      } else {
        // An unmatched id gives null rather than throwing. At most one row is read, so any extra
        // matches would be ignored.
        _result = null
      }
      return _result
    } finally {
      // Closing in finally releases the statement even when a lookup or read throws.
      _stmt.close()
    }
  }

  override fun getAllSuppliers(): Flow<List<Supplier>> {
    // Rows come back ordered by companyName. SQLite does not define the order of rows with equal
    // names.
    val _sql: String = "SELECT * FROM suppliers ORDER BY companyName ASC"
    // The flow watches the suppliers table and re-runs the whole query whenever that table is
    // written. The false argument means the query does not run inside a transaction.
    return createFlow(db, false, arrayOf("suppliers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are resolved once per query run and reused for every row in the loop.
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
        // An empty table yields an empty list, never null.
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
          // The Supplier arguments are positional. Their order must match the constructor, or
          // same-typed fields would silently swap.
          _item =
              Supplier(_tmpId,_tmpCompanyName,_tmpTradeName,_tmpDocType,_tmpDocNumber,_tmpIe,_tmpIm,_tmpContactPerson,_tmpPhone,_tmpWhatsapp,_tmpEmail,_tmpCep,_tmpAddress,_tmpNumber,_tmpNeighborhood,_tmpCity,_tmpUf,_tmpPixKey,_tmpPaymentTerms,_tmpCategory,_tmpRegisteredInvoices,_tmpNotes)
          _result.add(_item)
        }
        // The list is the lambda's last expression and becomes the emitted value. The finally
        // block still closes the statement afterwards.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun getSuppliersList(): List<Supplier> {
    val _sql: String = "SELECT * FROM suppliers ORDER BY companyName ASC"
    // Runs once as a read-only query outside a transaction, unlike getAllSuppliers, which keeps
    // emitting. This is a one-shot snapshot of the same ordered rows.
    return performSuspending(db, true, false) { _connection ->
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
        // An empty table returns an empty list.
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
          // Same positional mapping as in getAllSuppliers. Both copies must change together if
          // Supplier's parameter order changes.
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
    // Rows are ordered by id, highest first.
    val _sql: String = "SELECT * FROM crediario_records ORDER BY id DESC"
    // Re-queries on every write to crediario_records. Each emission is a complete new list, not a
    // diff.
    return createFlow(db, false, arrayOf("crediario_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column lookup by name throws if the table no longer has one of these columns.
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
          // saleNumber is the only nullable column read here. The isNull check keeps SQL NULL as
          // null, where getLong alone would return 0 and look like a real sale number.
          val _tmpSaleNumber: Int?
          if (_stmt.isNull(_columnIndexOfSaleNumber)) {
            _tmpSaleNumber = null
          } else {
            // The column is read as a 64-bit Long and narrowed with toInt, which keeps only the
            // low 32 bits. For example, 4294967297 (2^32 + 1) becomes 1.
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
          // The CrediarioRecord arguments are positional. Their order must match the constructor's
          // parameter order.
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

  override fun getCrediarioRecordsForCustomer(customerId: Long): Flow<List<CrediarioRecord>> {
    // The single placeholder takes customerId. Records for other customers are filtered out in
    // SQL, not in Kotlin.
    val _sql: String = "SELECT * FROM crediario_records WHERE customerId = ? ORDER BY id DESC"
    // Only the table is observed, not the row filter. Any write to crediario_records, even for
    // another customer, re-runs this query and emits a fresh list.
    return createFlow(db, false, arrayOf("crediario_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Bind positions are 1-based, and this statement has only one parameter.
        var _argIndex: Int = 1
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
            // toInt truncates here as well, so values outside Int range wrap instead of failing.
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
        // A customer with no records gives an empty list, not null.
        _result
      } finally {
        _stmt.close()
      }
    }
  }
}
