package com.example.data

import androidx.room.RoomDatabase
import androidx.room.coroutines.FlowUtil
import androidx.room.util.DBUtil
import androidx.room.util.SQLiteStatementUtil
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "DEPRECATION", "REDUNDANT_PROJECTION")
public class PdvDao_Impl(
  private val db: RoomDatabase,
) : PdvDao {
  /**
   * The caller supplies the SQL and an open connection and keeps ownership of that connection;
   * only the prepared statement is closed here. The query must hold exactly one placeholder, which
   * receives code.
   */
  private fun queryProductByCode(query: String, code: String, connection: SQLiteConnection):
      Product? {
    val _stmt: SQLiteStatement = connection.prepare(query)
    var _argIndex: Int = 1
    try {
      // SQLite parameters are numbered from 1, so the first placeholder is index 1.
      _stmt.bindText(_argIndex, code)
      // Each lookup throws if the column is absent from the result. A renamed or dropped column in
      // products therefore fails here, before any row is read.
      val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfCode: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "code")
      val _columnIndexOfName: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfPrice: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "price")
      val _columnIndexOfCostPrice: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "costPrice")
      val _columnIndexOfStockQuantity: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stockQuantity")
      val _columnIndexOfMinStock: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "minStock")
      val _columnIndexOfImageUri: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageUri")
      val _columnIndexOfIsFiscalEnabled: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFiscalEnabled")
      val _columnIndexOfNcm: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ncm")
      val _columnIndexOfCest: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cest")
      val _columnIndexOfOrigem: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "origem")
      val _columnIndexOfCBenef: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cBenef")
      val _columnIndexOfCfop: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cfop")
      val _columnIndexOfCsosn: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "csosn")
      val _columnIndexOfCstIcms: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cstIcms")
      val _columnIndexOfIcmsAliquot: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icmsAliquot")
      val _columnIndexOfIcmsReducaoBase: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icmsReducaoBase")
      val _columnIndexOfCstPis: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cstPis")
      val _columnIndexOfPisAliquot: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pisAliquot")
      val _columnIndexOfCstCofins: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cstCofins")
      val _columnIndexOfCofinsAliquot: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cofinsAliquot")
      val _columnIndexOfEanGtin: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "eanGtin")
      val _columnIndexOfEanGtinTrib: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "eanGtinTrib")
      val _columnIndexOfUnit: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "unit")
      val _columnIndexOfUCom: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uCom")
      val _columnIndexOfUTrib: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uTrib")
      val _columnIndexOfFatorConversao: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fatorConversao")
      val _columnIndexOfInfoAdicional: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "infoAdicional")
      // Only the first row is read; any further matches are ignored, and an empty result gives
      // null.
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
        // The column is read as a Long and narrowed to Int, which keeps only the low 32 bits. A
        // stored 2147483648 comes back as -2147483648, and minStock and origem follow the same
        // rule.
        _tmpStockQuantity = _stmt.getLong(_columnIndexOfStockQuantity).toInt()
        val _tmpMinStock: Int
        _tmpMinStock = _stmt.getLong(_columnIndexOfMinStock).toInt()
        // imageUri is the only column checked for NULL. Every other field is read as a non-null
        // value, so those columns are expected to hold no NULLs.
        val _tmpImageUri: String?
        if (_stmt.isNull(_columnIndexOfImageUri)) {
          _tmpImageUri = null
        } else {
          _tmpImageUri = _stmt.getText(_columnIndexOfImageUri)
        }
        val _tmpIsFiscalEnabled: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsFiscalEnabled).toInt()
        // The flag is stored as an integer and any non-zero value counts as true. So 1 and 2 both
        // give true, and only 0 gives false.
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
        // Arguments are positional, so this order must match the Product constructor exactly.
        // Adding or reordering a column means changing both places.
        _result = Product(_tmpId,_tmpCode,_tmpName,_tmpPrice,_tmpCostPrice,_tmpStockQuantity,_tmpMinStock,_tmpImageUri,_tmpIsFiscalEnabled,_tmpNcm,_tmpCest,_tmpOrigem,_tmpCBenef,_tmpCfop,_tmpCsosn,_tmpCstIcms,_tmpIcmsAliquot,_tmpIcmsReducaoBase,_tmpCstPis,_tmpPisAliquot,_tmpCstCofins,_tmpCofinsAliquot,_tmpEanGtin,_tmpEanGtinTrib,_tmpUnit,_tmpUCom,_tmpUTrib,_tmpFatorConversao,_tmpInfoAdicional)
      } else {
        _result = null
      }
      return _result
    } finally {
      // Closing in finally releases the statement even when binding, a column lookup or a read
      // throws.
      _stmt.close()
    }
  }

  public override suspend fun getProductById(id: Long): Product? {
    // LIMIT 1 means at most one Product is returned, and an id with no row gives null.
    val _sql: String = "SELECT * FROM products WHERE id = ? LIMIT 1"
    // The first flag runs the block on a read-only connection and the second keeps it outside a
    // transaction, so this block must issue no writes.
    return DBUtil.performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCode: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfName: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPrice: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfCostPrice: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "costPrice")
        val _columnIndexOfStockQuantity: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stockQuantity")
        val _columnIndexOfMinStock: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "minStock")
        val _columnIndexOfImageUri: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageUri")
        val _columnIndexOfIsFiscalEnabled: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFiscalEnabled")
        val _columnIndexOfNcm: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ncm")
        val _columnIndexOfCest: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cest")
        val _columnIndexOfOrigem: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "origem")
        val _columnIndexOfCBenef: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cBenef")
        val _columnIndexOfCfop: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cfop")
        val _columnIndexOfCsosn: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "csosn")
        val _columnIndexOfCstIcms: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cstIcms")
        val _columnIndexOfIcmsAliquot: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icmsAliquot")
        val _columnIndexOfIcmsReducaoBase: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icmsReducaoBase")
        val _columnIndexOfCstPis: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cstPis")
        val _columnIndexOfPisAliquot: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pisAliquot")
        val _columnIndexOfCstCofins: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cstCofins")
        val _columnIndexOfCofinsAliquot: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cofinsAliquot")
        val _columnIndexOfEanGtin: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "eanGtin")
        val _columnIndexOfEanGtinTrib: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "eanGtinTrib")
        val _columnIndexOfUnit: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfUCom: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uCom")
        val _columnIndexOfUTrib: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uTrib")
        val _columnIndexOfFatorConversao: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fatorConversao")
        val _columnIndexOfInfoAdicional: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "infoAdicional")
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
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) yields one row even for an empty table, so the 0 branch applies only if no row comes
   * back at all. The count is narrowed to Int like the other integer columns.
   */
  public override suspend fun getProductCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM products"
    return DBUtil.performSuspending(db, true, false) { _connection ->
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
   * A new list is emitted on every change to operators, in ascending id order. An empty table
   * emits an empty list, not null.
   */
  public override fun getAllOperators(): Flow<List<Operator>> {
    val _sql: String = "SELECT * FROM operators ORDER BY id ASC"
    // The flow runs this query again whenever Room invalidates the operators table, so writes to
    // other tables never produce a new list. The query runs outside a transaction.
    return FlowUtil.createFlow(db, false, arrayOf("operators")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRole: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfPass: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pass")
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
   * This is a one-shot read with the same query and mapping as getAllOperators, so the two must
   * change together when the Operator columns change.
   */
  public override suspend fun getOperatorsList(): List<Operator> {
    val _sql: String = "SELECT * FROM operators ORDER BY id ASC"
    return DBUtil.performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRole: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfPass: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pass")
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
   * This follows the same rule as getProductCount, so an empty operators table gives 0.
   */
  public override suspend fun getOperatorCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM operators"
    return DBUtil.performSuspending(db, true, false) { _connection ->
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

  public override fun getCompanyConfig(): Flow<CompanyConfig?> {
    // Only the row with id 1 is queried, so other rows in company_config never reach this flow.
    val _sql: String = "SELECT * FROM company_config WHERE id = 1 LIMIT 1"
    // Only company_config is observed, so a change to that table makes this flow query again.
    // Mapping the row is left to loadCompanyConfig on the same connection.
    return FlowUtil.createFlow(db, false, arrayOf("company_config")) { _connection ->
      _connection.loadCompanyConfig(_sql)
    }
  }
}
