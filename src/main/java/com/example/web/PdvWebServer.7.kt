package com.example.web

import com.example.data.PdvRepository
import com.example.data.Product
import java.io.OutputStream
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class PdvWebServer(
    private val repository: PdvRepository
) {
    /**
     * Writes every product as one JSON array with status 200. An empty repository yields "[]".
     */
    private suspend fun handleGetProducts(output: OutputStream) {
        val products: List<Product> = repository.getProductsList()
        val jsonArr = JSONArray()
        products.forEach { p ->
            val obj = JSONObject()
            // A null field leaves its key out of the object, and a NaN or infinite double makes
            // put throw.
            obj.put("id", p.id)
            obj.put("code", p.code)
            obj.put("name", p.name)
            obj.put("price", p.price)
            obj.put("costPrice", p.costPrice)
            obj.put("stockQuantity", p.stockQuantity)
            obj.put("minStock", p.minStock)
            obj.put("isFiscalEnabled", p.isFiscalEnabled)
            obj.put("ncm", p.ncm)
            obj.put("cest", p.cest)
            obj.put("origem", p.origem)
            obj.put("cBenef", p.cBenef)
            obj.put("cfop", p.cfop)
            obj.put("csosn", p.csosn)
            obj.put("cstIcms", p.cstIcms)
            obj.put("icmsAliquot", p.icmsAliquot)
            obj.put("icmsReducaoBase", p.icmsReducaoBase)
            obj.put("cstPis", p.cstPis)
            obj.put("pisAliquot", p.pisAliquot)
            obj.put("cstCofins", p.cstCofins)
            obj.put("cofinsAliquot", p.cofinsAliquot)
            obj.put("eanGtin", p.eanGtin)
            obj.put("eanGtinTrib", p.eanGtinTrib)
            obj.put("uCom", p.uCom)
            obj.put("uTrib", p.uTrib)
            obj.put("fatorConversao", p.fatorConversao)
            obj.put("infoAdicional", p.infoAdicional)
            
            // Profit margin as a percentage of costPrice; 0 when there is no cost price
            val margin = if (p.costPrice > 0.0) ((p.price - p.costPrice) / p.costPrice) * 100.0 else 0.0
            // Locale.US keeps a dot as the decimal separator whatever the device locale. The
            // margin goes out as a string, e.g. price 15.0 and cost 10.0 give "50.0".
            obj.put("margin", String.format(Locale.US, "%.1f", margin))
            jsonArr.put(obj)
        }
        sendResponse(output, 200, "application/json; charset=UTF-8", jsonArr.toString())
    }

}
