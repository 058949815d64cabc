package com.example.data

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO for the single-row company_config table. Both queries read the row whose id is 1 and
 * build it into CompanyConfig with the same column-to-field mapping, so a change to one mapping
 * has to be made in the other too.
 */
class PdvDao_Impl(
  private val __db: RoomDatabase,
) : PdvDao {

  /**
   * Observable form of the configuration row. It emits the current value first and then emits
   * again after each change to company_config.
   */
  override fun getCompanyConfig(): Flow<CompanyConfig?> {
    // The id is fixed at 1. The table is read as holding a single configuration row, and rows with
    // other ids are never returned.
    val _sql: String = "SELECT * FROM company_config WHERE id = 1 LIMIT 1"
    // The last argument lists the tables this flow watches. Any write to company_config
    // invalidates it and reruns the query, so collectors receive a fresh value, or null if the row
    // was deleted. The false means the query does not run inside a transaction.
    return createFlow(__db, false, arrayOf("company_config")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name, so the column order produced by SELECT * does not matter.
        // If any listed column is missing from the table, this throws before any row is read. That
        // keeps the entity and schema in step.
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
        // Set to null when step() returns no row, meaning there is no row with id 1. Only the
        // first row is read, which matches LIMIT 1.
        val _result: CompanyConfig?
        if (_stmt.step()) {
          val _tmpId: Int
          // getLong followed by toInt keeps only the low 32 bits. For example, a stored 4294967297
          // reads back as 1. This applies to every Int field, including nextSaleNumber and
          // nextNfeNumber.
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
          // Booleans are stored as integers. Any nonzero value reads as true and only 0 reads as
          // false, so a stored 2 also gives true.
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
          // Same integer-to-Boolean rule: anything but 0 is true.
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
          // Arguments are positional and must follow CompanyConfig's constructor order. Many
          // neighbours share a type (String or Int), so swapping two fields in the class would
          // compile and still put values into the wrong fields.
          _result = CompanyConfig(_tmpId,_tmpName,_tmpDoc,_tmpPhone,_tmpAddress,_tmpWatermark,_tmpMasterPass,_tmpNextSaleNumber,_tmpPixKey,_tmpPixCity,_tmpDeviceId,_tmpActivationKey,_tmpIe,_tmpIm,_tmpCrt,_tmpNfeEnvironment,_tmpNfeSerie,_tmpNextNfeNumber,_tmpCscId,_tmpCscToken,_tmpStateUf,_tmpIbgeCityCode,_tmpAutoEmitNfce,_tmpCertFileName,_tmpCertPassword,_tmpCertValidUntil,_tmpCertSubject,_tmpCertIssuer,_tmpCertStatus,_tmpTefEnabled,_tmpTefProvider,_tmpTefServerIp,_tmpTefServerPort,_tmpTefCompanyCode,_tmpTefTerminalId,_tmpTefCnpj,_tmpTefAutoConfirmOnNfce,_tmpTefPrintClientReceipt,_tmpTefPrintMerchantReceipt)
        } else {
          // An absent row is reported as null, not as an exception or a default-filled object.
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or a read
        // throws. This avoids leaking it on each rerun of the flow.
        _stmt.close()
      }
    }
  }

  /**
   * Suspending single read of the same row as getCompanyConfig. Returns null when no row with id 1
   * exists.
   */
  override suspend fun getCompanyConfigDirect(): CompanyConfig? {
    // Same fixed id 1 and LIMIT 1 as the flow query.
    val _sql: String = "SELECT * FROM company_config WHERE id = 1 LIMIT 1"
    // The first flag marks the connection as read-only and the second means no transaction is
    // opened. This is a one-shot read that does not follow later changes; use getCompanyConfig for
    // updates.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Name-based lookup makes this independent of column order. A renamed or dropped column
        // throws here instead of returning a partial object.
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
        // Null when no row with id 1 exists. Callers must handle a missing configuration.
        val _result: CompanyConfig?
        if (_stmt.step()) {
          val _tmpId: Int
          // Same Long-to-Int narrowing as in getCompanyConfig. Values above Int.MAX_VALUE wrap
          // instead of failing.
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
          // Integer-to-Boolean mapping: 0 gives false and every other value gives true.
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
          // Same positional order as in getCompanyConfig. Many adjacent parameters share a type,
          // so a reordering in CompanyConfig would not be caught at compile time.
          _result = CompanyConfig(_tmpId,_tmpName,_tmpDoc,_tmpPhone,_tmpAddress,_tmpWatermark,_tmpMasterPass,_tmpNextSaleNumber,_tmpPixKey,_tmpPixCity,_tmpDeviceId,_tmpActivationKey,_tmpIe,_tmpIm,_tmpCrt,_tmpNfeEnvironment,_tmpNfeSerie,_tmpNextNfeNumber,_tmpCscId,_tmpCscToken,_tmpStateUf,_tmpIbgeCityCode,_tmpAutoEmitNfce,_tmpCertFileName,_tmpCertPassword,_tmpCertValidUntil,_tmpCertSubject,_tmpCertIssuer,_tmpCertStatus,_tmpTefEnabled,_tmpTefProvider,_tmpTefServerIp,_tmpTefServerPort,_tmpTefCompanyCode,_tmpTefTerminalId,_tmpTefCnpj,_tmpTefAutoConfirmOnNfce,_tmpTefPrintClientReceipt,_tmpTefPrintMerchantReceipt)
        } else {
          _result = null
        }
        _result
      } finally {
        // Released on every path, including when getColumnIndexOrThrow throws.
        _stmt.close()
      }
    }
  }
}
