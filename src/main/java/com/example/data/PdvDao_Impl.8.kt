package com.example.data

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class PdvDao_Impl(
  private val __db: RoomDatabase,
) : PdvDao {
  /**
   * Maps at most one fiscal_invoices row for a sale number, using the connection and SQL the
   * caller supplies. Its shape matches getFiscalInvoiceByAccessKey, except that the key is bound
   * as an integer.
   */
  private fun getFiscalInvoiceBySaleNumberLambda(
    _sql: String,
    saleNumber: Int,
    _connection: SQLiteConnection,
  ): FiscalInvoiceRecord? {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // SQLite parameter indexes start at 1, not 0.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, saleNumber.toLong())
      // Columns are looked up by name because the query uses SELECT *, so positions are not fixed.
      // Each lookup throws if the result lacks that column, and this happens before any row is
      // read.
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
        // Integer columns are read as Long and narrowed with toInt(). Values outside the Int range
        // wrap without error, for example 4294967297 becomes 1.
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
        // The arguments are positional and must follow the constructor order of
        // FiscalInvoiceRecord exactly. Swapping two fields of the same type, such as the two
        // Doubles or the adjacent Strings, would still compile but would store the values in the
        // wrong properties.
        _result = FiscalInvoiceRecord(_tmpId,_tmpSaleId,_tmpSaleNumber,_tmpModel,_tmpSerie,_tmpNumber,_tmpAccessKey,_tmpStatus,_tmpProtocol,_tmpProtocolDate,_tmpCustomerDoc,_tmpCustomerName,_tmpTotalAmount,_tmpTotalTaxAmount,_tmpEnvironment,_tmpQrCodeUrl,_tmpXmlContent,_tmpCancellationProtocol,_tmpCancellationJustification,_tmpTimestamp)
      } else {
        _result = null
      }
      return _result
    } finally {
      // The statement is closed on every path, including when a column lookup or a read throws
      // partway through the mapping.
      _stmt.close()
    }
  }

  /**
   * Looks up one invoice by its access key. It returns null when no row matches. Because the query
   * has LIMIT 1 and no ORDER BY, which row comes back is not fixed when several rows share the
   * same key.
   */
  override suspend fun getFiscalInvoiceByAccessKey(key: String): FiscalInvoiceRecord? {
    val _sql: String = "SELECT * FROM fiscal_invoices WHERE accessKey = ? LIMIT 1"
    // The true and false arguments open a read-only connection without wrapping the read in a
    // transaction. That is enough for this single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The key is bound as a parameter instead of being spliced into the SQL, so any quote
        // characters in it are matched literally.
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
    // ORDER BY id DESC puts the highest id first. An empty table yields an empty list, not null.
    val _sql: String = "SELECT * FROM tef_transactions ORDER BY id DESC"
    // The flow re-runs this query, and emits a fresh list, whenever the tracked table
    // tef_transactions is invalidated. Writes to other tables, such as fiscal_invoices, never
    // trigger an emission here. The false argument means each run is not wrapped in a transaction.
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
        // Each step advances to the next row. When the rows run out the loop ends, and the list
        // already holds every row in query order.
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
          // SQLite has no boolean type, so confirmed is stored as an integer. Any non-zero value
          // reads as true, for example 1 or 2, and only 0 reads as false.
          _tmp = _stmt.getLong(_columnIndexOfConfirmed).toInt()
          _tmpConfirmed = _tmp != 0
          val _tmpProvider: String
          _tmpProvider = _stmt.getText(_columnIndexOfProvider)
          val _tmpOperatorName: String
          _tmpOperatorName = _stmt.getText(_columnIndexOfOperatorName)
          // As with the invoice record, the argument order must match the TefTransactionRecord
          // constructor. Several neighbouring arguments are Strings, so a mix-up would not be
          // caught at compile time.
          _item = TefTransactionRecord(_tmpId,_tmpSaleNumber,_tmpTimestamp,_tmpAmount,_tmpPaymentType,_tmpInstallments,_tmpInstallmentType,_tmpStatus,_tmpAuthorizationCode,_tmpNsu,_tmpCardBrand,_tmpAcquirerName,_tmpClientReceipt,_tmpMerchantReceipt,_tmpConfirmed,_tmpProvider,_tmpOperatorName)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even if mapping a row throws. In that case the
        // flow's collector receives the exception instead of a partial list.
        _stmt.close()
      }
    }
  }

  override suspend fun getTefTransactionsList(): List<TefTransactionRecord> {
    val _sql: String = "SELECT * FROM tef_transactions ORDER BY id DESC"
    // This is the one-shot counterpart of getAllTefTransactions, using the same SQL and the same
    // row mapping. A change to the columns or their order must be made in both places.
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
        // Same row loop as the flow version. The list is built fully before it is returned, so
        // callers never see a partly filled result.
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
        // The statement is closed whether the loop completes or throws.
        _stmt.close()
      }
    }
  }

}
