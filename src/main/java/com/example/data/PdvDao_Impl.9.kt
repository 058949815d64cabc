package com.example.data

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_ELVIS")
class PdvDao_Impl(
  __db: RoomDatabase,
) : PdvDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  public companion object {
    /**
     * Every column maps to Long, Int, Double, String or Boolean, so no type converters are
     * required.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }

  // Reads every row returned by the given query into TEF transaction records.
  private fun readTefTransactionsList(_sql: String, _connection: SQLiteConnection): MutableList<TefTransactionRecord> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Indices are resolved once before stepping, so each row does plain positional reads. If a
      // column is renamed or dropped, the SELECT * result lacks it and this throws before any row
      // is read.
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
      // An empty result leaves the loop at once and returns an empty list, never null.
      while (_stmt.step()) {
        val _item: TefTransactionRecord
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpSaleNumber: Int
        // Narrowing to Int keeps only the low 32 bits, so a stored 4294967297 would read back as
        // 1. Stored values must stay within Int range.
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
        // Any nonzero integer counts as confirmed, so 2 or -1 read as true and only 0 reads as
        // false.
        _tmpConfirmed = _tmp != 0
        val _tmpProvider: String
        _tmpProvider = _stmt.getText(_columnIndexOfProvider)
        val _tmpOperatorName: String
        _tmpOperatorName = _stmt.getText(_columnIndexOfOperatorName)
        // Arguments are positional, so their order must match the TefTransactionRecord
        // constructor. Swapping two String parameters there would still compile and would silently
        // mix up fields such as nsu and authorizationCode.
        _item =
            TefTransactionRecord(_tmpId,_tmpSaleNumber,_tmpTimestamp,_tmpAmount,_tmpPaymentType,_tmpInstallments,_tmpInstallmentType,_tmpStatus,_tmpAuthorizationCode,_tmpNsu,_tmpCardBrand,_tmpAcquirerName,_tmpClientReceipt,_tmpMerchantReceipt,_tmpConfirmed,_tmpProvider,_tmpOperatorName)
        _result.add(_item)
      }
      return _result
    } finally {
      // Closing in finally releases the prepared statement even when a column lookup or step
      // throws. Otherwise the statement would stay open on the connection.
      _stmt.close()
    }
  }

  override suspend fun getTefTransactionByNsu(nsu: String): TefTransactionRecord? {
    // LIMIT 1 has no ORDER BY, so if several rows share an nsu, SQL does not define which one
    // comes back.
    val _sql: String =
        "SELECT * FROM tef_transactions WHERE nsu = ? LIMIT 1"
    // Runs on a read-only connection with no enclosing transaction, so this lookup must never
    // write. The block's return value becomes the function result.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // SQLite parameters are numbered from 1, matching the single ? in the query.
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, nsu)
        // A missing column throws here, before the statement is stepped, rather than producing a
        // partly filled record.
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
          // Same 32-bit narrowing as the list reader, so out-of-range stored values wrap.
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
          // Same nonzero rule as the list reader: only 0 maps to false.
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
        // The statement is closed on both the found and not-found paths, and also when a lookup
        // throws.
        _stmt.close()
      }
    }
  }

  override suspend fun getTefTransactionBySaleNumber(saleNumber: Int): TefTransactionRecord? {
    // LIMIT 1 has no ORDER BY, so if several rows share a saleNumber, SQL does not define which
    // one comes back.
    val _sql: String =
        "SELECT * FROM tef_transactions WHERE saleNumber = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // Widening Int to Long is lossless, so every saleNumber binds exactly, negatives included.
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
          // Same 32-bit narrowing, so a stored value outside Int range would not equal the
          // saleNumber that was searched for.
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
        // The statement is closed on both the found and not-found paths, and also when a lookup
        // throws.
        _stmt.close()
      }
    }
  }
}
