package com.example.data

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection

// Runs the product queries against the database connection.
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION", "REMOVE_REDUNDANT_CALLS_OF_CONVERSION_METHOD"])
public class PdvDao_Impl(
  __db: RoomDatabase,
) : PdvDao {
  private val __db: RoomDatabase

  init {
    // The database is kept so that every query can borrow a connection from it.
    this.__db = __db
  }

  /**
   * This runs the given SQL on a connection the caller already holds and maps every row to a
   * Product. Its result must include every column looked up below.
   */
  private fun getAllProductsQuery(sql: String, connection: SQLiteConnection): List<Product> {
    val stmt = connection.prepare(sql)
    try {
      // Each index is looked up by column name once, before any row is read, so the column order
      // of SELECT * does not matter. If a column is missing, getColumnIndexOrThrow fails here and
      // no Product is built.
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
      val _result = mutableListOf<Product>()
      // Each step advances one row, and the loop ends after the last row. An empty table therefore
      // yields an empty list rather than null.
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
        // The column holds a 64-bit integer, and toInt keeps only the low 32 bits. A value outside
        // the Int range wraps around, so 2147483648 is read as -2147483648. The same applies to
        // minStock and origem.
        _tmpStockQuantity = stmt.getLong(_columnIndexOfStockQuantity).toInt()
        val _tmpMinStock: Int
        _tmpMinStock = stmt.getLong(_columnIndexOfMinStock).toInt()
        // imageUri is the only column checked for NULL before it is read. The other text columns
        // are read directly into non-null Strings.
        val _tmpImageUri: String?
        if (stmt.isNull(_columnIndexOfImageUri)) {
          _tmpImageUri = null
        } else {
          _tmpImageUri = stmt.getText(_columnIndexOfImageUri)
        }
        val _tmp: Int
        _tmp = stmt.getLong(_columnIndexOfIsFiscalEnabled).toInt()
        val _tmpIsFiscalEnabled: Boolean
        // Any nonzero integer counts as true, so 1 and 2 both become true and only 0 becomes
        // false.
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
        // The arguments are positional, so their order must match the Product constructor
        // parameter by parameter. Adjacent String or Double fields would swap silently if the
        // order were wrong.
        _item = Product(_tmpId,_tmpCode,_tmpName,_tmpPrice,_tmpCostPrice,_tmpStockQuantity,_tmpMinStock,_tmpImageUri,_tmpIsFiscalEnabled,_tmpNcm,_tmpCest,_tmpOrigem,_tmpCBenef,_tmpCfop,_tmpCsosn,_tmpCstIcms,_tmpIcmsAliquot,_tmpIcmsReducaoBase,_tmpCstPis,_tmpPisAliquot,_tmpCstCofins,_tmpCofinsAliquot,_tmpEanGtin,_tmpEanGtinTrib,_tmpUnit,_tmpUCom,_tmpUTrib,_tmpFatorConversao,_tmpInfoAdicional)
        _result.add(_item)
      }
      return _result
    } finally {
      // The statement is closed even when reading a row throws partway through the loop.
      stmt.close()
    }
  }

  public override suspend fun getProductsList(): List<Product> {
    // Sorting uses SQLite's default binary collation, so uppercase letters sort before lowercase
    // ones. For example, "Zeta" comes before "apple".
    val _sql: String = "SELECT * FROM products ORDER BY name ASC"
    // The second argument marks the work as read-only and the third runs it outside a transaction.
    // The statement is prepared and closed inside this block, so it never outlives the connection
    // it came from.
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
        // Rows are mapped the same way as in getAllProductsQuery, so a change to the Product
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
        _result
      } finally {
        // Closing here frees the prepared statement before the connection is handed back, whether
        // the block returns or throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getProductByCode(code: String): Product? {
    // LIMIT 1 keeps a single row even when several products share a code. With no ORDER BY, which
    // of those rows comes back is not fixed.
    val _sql: String = "SELECT * FROM products WHERE code = ? LIMIT 1"
    // The lookup uses the same read-only, non-transactional access as getProductsList.
    return performSuspending(__db, true, false) { _connection ->
      getProductByCodeQuery(_sql, code, _connection)
    }
  }

}
