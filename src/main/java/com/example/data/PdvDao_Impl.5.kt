package com.example.data

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow

// Room implementation of PdvDao.
@Suppress("UNCHECKED_CAST")
public class PdvDao_Impl(
  private val __db: RoomDatabase,
) : PdvDao {

  /**
   * This Flow re-emits the whole sales table, newest id first. Collectors receive a new list on
   * each change, not a diff.
   */
  public override fun getAllSales(): Flow<List<SaleRecord>> {
    // A higher id comes first. This follows insertion order only while ids are assigned
    // increasing, and it ignores the timestamp column.
    val _sql: String = "SELECT * FROM sales ORDER BY id DESC"
    // The lambda re-runs whenever Room invalidates the "sales" table, so every committed insert,
    // update or delete there emits a fresh full list. Changes to other tables never re-trigger it,
    // even if they relate to sales. The false argument means the read does not run inside a
    // transaction.
    return createFlow(__db, false, arrayOf("sales")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Each lookup throws when its column is missing from the result. Because the query uses
        // SELECT *, renaming or dropping a sales column without updating these names fails on the
        // first read, not at build time. Indices are resolved once here so the loop does not
        // search by name on every row.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSaleNumber: Int = getColumnIndexOrThrow(_stmt, "saleNumber")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfOperatorName: Int = getColumnIndexOrThrow(_stmt, "operatorName")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _columnIndexOfItemsSummary: Int = getColumnIndexOrThrow(_stmt, "itemsSummary")
        val _result: MutableList<SaleRecord> = mutableListOf()
        // step() returns false once the rows are exhausted. An empty table therefore yields an
        // empty list, never null.
        while (_stmt.step()) {
          val _item: SaleRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSaleNumber: Int
          // A stored value outside the Int range wraps silently instead of failing. For example,
          // 2147483648 in the column comes back as -2147483648, and 4294967297 comes back as 1.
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
          // Arguments are positional. If the SaleRecord constructor gains, loses or reorders a
          // parameter, this call must change with it, or same-typed fields such as the Long id and
          // timestamp can swap without any compile error.
          _item = SaleRecord(_tmpId,_tmpSaleNumber,_tmpTimestamp,_tmpOperatorName,_tmpPaymentMethod,_tmpTotalAmount,_tmpItemsSummary)
          _result.add(_item)
        }
        // The list becomes the lambda's result. It is built fresh on every run, so earlier
        // emissions are never changed afterward.
        _result
      } finally {
        // The statement is closed on every path, including when a column lookup or a getter throws
        // partway through the rows. Without this, each Flow emission could leak a prepared
        // statement.
        _stmt.close()
      }
    }
  }

  /**
   * This returns a single snapshot with the same order and mapping as getAllSales, but it does not
   * observe later changes.
   */
  public override suspend fun getSalesList(): List<SaleRecord> {
    val _sql: String = "SELECT * FROM sales ORDER BY id DESC"
    // The true argument marks the work as read-only and false means no transaction. A caller that
    // needs this list to agree with another read has to wrap both calls in its own transaction.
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
   * This Flow re-emits the whole losses table, newest id first, after each committed change to
   * "losses".
   */
  public override fun getAllLosses(): Flow<List<LossRecord>> {
    // A higher id comes first, as with sales; timestamp plays no part in the order.
    val _sql: String = "SELECT * FROM losses ORDER BY id DESC"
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
          // Same narrowing as saleNumber. A quantity above 2147483647 wraps to a negative or small
          // number rather than throwing.
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpCostPrice: Double
          _tmpCostPrice = _stmt.getDouble(_columnIndexOfCostPrice)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpOperatorName: String
          _tmpOperatorName = _stmt.getText(_columnIndexOfOperatorName)
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          // Positional, like SaleRecord. The Long id and timestamp share a type, and so do the
          // four Strings, so a reordered LossRecord constructor would still compile while mixing
          // up fields.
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
   * This is a one-shot counterpart of getAllLosses. It uses the same query and mapping and does
   * not observe later changes.
   */
  public override suspend fun getLossesList(): List<LossRecord> {
    val _sql: String = "SELECT * FROM losses ORDER BY id DESC"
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
   * This Flow re-emits every customer, sorted by name, after each committed change to "customers".
   */
  public override fun getAllCustomers(): Flow<List<Customer>> {
    // ORDER BY name uses SQLite's default BINARY collation, which compares bytes. This makes the
    // sort case-sensitive: "Zeca" sorts before "ana", and accented letters sort after every
    // unaccented ASCII letter.
    val _sql: String = "SELECT * FROM customers ORDER BY name ASC"
    // Only writes to the "customers" table re-trigger this query. Each emission re-reads and
    // re-sorts the whole table.
    return createFlow(__db, false, arrayOf("customers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Because of SELECT *, all twenty names must exist in the customers table. Any one that is
        // missing throws before a single row is read.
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
          // Positional, with twenty arguments. Most are Strings, so a reordered Customer
          // constructor would compile while putting values in the wrong fields. creditLimit and
          // currentDebt share the Double type and could swap the same way.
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
   * This is a one-shot counterpart of getAllCustomers. It uses the same name order and mapping but
   * does not observe later changes.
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
   * This is a suspend, read-only lookup by primary key. It returns the matching Customer, or null
   * when no row has that id.
   */
  public override suspend fun getCustomerById(id: Long): Customer? {
    // LIMIT 1 stops after the first match. Since id is matched exactly, at most one row can come
    // back anyway.
    val _sql: String = "SELECT * FROM customers WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bind positions start at 1, not 0. The value must be bound before the first step(), or
        // the query runs with the placeholder unset.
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
          // A missing customer is reported as null rather than an exception, so callers must
          // handle the null case.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

}
