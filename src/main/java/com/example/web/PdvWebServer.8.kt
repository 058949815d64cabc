package com.example.web

import com.example.data.PdvRepository
import com.example.data.Product
import com.example.util.LicenseValidator
import java.io.OutputStream
import java.util.Locale
import org.json.JSONObject

class PdvWebServer(private val repository: PdvRepository) {

    private suspend fun handleSaveProduct(output: OutputStream, body: String) {
        try {
            // Exige licença ativa para cadastrar ou alterar produtos
            val companyConfig = repository.getCompanyConfigDirect()
            // The license is checked before the body is parsed, so an unlicensed request gets a
            // 403 even when its JSON is malformed.
            val isLicenseActive = companyConfig != null && 
                LicenseValidator.validateCompanyConfig(companyConfig) is LicenseValidator.ValidationResult.Valid

            if (!isLicenseActive) {
                val err = JSONObject()
                err.put("success", false)
                err.put("error", "🔒 Bloqueado: É obrigatório possuir uma licença ativa do PDV para cadastrar ou alterar produtos.")
                sendResponse(output, 403, "application/json; charset=UTF-8", err.toString())
                return
            }

            val json = JSONObject(body)
            
            val id = json.optLong("id", 0L)
            val code = json.optString("code", "").trim()
            val name = json.optString("name", "").trim()
            val price = json.optDouble("price", 0.0)
            val costPrice = json.optDouble("costPrice", 0.0)
            // The "stockQuantity" key wins, then "stock", then 10; an explicit 0 in either key is
            // kept.
            val stockQuantity = json.optInt("stockQuantity", json.optInt("stock", 10))
            val minStock = json.optInt("minStock", 3)
            val isFiscalEnabled = json.optBoolean("isFiscalEnabled", false)
            val ncmValue = json.optString("ncm", "85444200")
            // Only digits are kept, so "8544.42.00" becomes "85444200"; a non-fiscal product may
            // keep any length, even empty.
            val ncm = ncmValue.filter { it.isDigit() }
            val cestValue = json.optString("cest", "")
            val cest = cestValue.filter { it.isDigit() }
            val origem = json.optInt("origem", 0)
            val cBenef = json.optString("cBenef", "").trim()
            // optString returns a present but empty value as is, so ifBlank restores the default
            // for "" or spaces.
            val cfop = json.optString("cfop", "5102").trim().ifBlank { "5102" }
            val csosn = json.optString("csosn", "102").trim().ifBlank { "102" }
            val cstIcms = json.optString("cstIcms", "00").trim().ifBlank { "00" }
            val icmsAliquot = json.optDouble("icmsAliquot", 0.0)
            val icmsReducaoBase = json.optDouble("icmsReducaoBase", 0.0)
            val cstPis = json.optString("cstPis", "07").trim().ifBlank { "07" }
            val pisAliquot = json.optDouble("pisAliquot", 0.0)
            val cstCofins = json.optString("cstCofins", "07").trim().ifBlank { "07" }
            val cofinsAliquot = json.optDouble("cofinsAliquot", 0.0)
            val eanGtin = json.optString("eanGtin", "SEM GTIN").trim().ifBlank { "SEM GTIN" }
            val eanGtinTrib = json.optString("eanGtinTrib", "SEM GTIN").trim().ifBlank { "SEM GTIN" }
            // Units are uppercased before the blank check, so " un " becomes "UN"; uPre always
            // mirrors uCom.
            val uCom = json.optString("uCom", "UN").trim().uppercase(Locale.ROOT).ifBlank { "UN" }
            val uTrib = json.optString("uTrib", "UN").trim().uppercase(Locale.ROOT).ifBlank { "UN" }
            val fatorConversao = json.optDouble("fatorConversao", 1.0)
            val infoAdicional = json.optString("infoAdicional", "").trim()

            // A price of zero is accepted; only negative values are refused.
            if (code.isBlank() || name.isBlank() || price < 0) {
                val err = JSONObject()
                err.put("success", false)
                err.put("error", "Preencha código, nome e preço de venda válido.")
                sendResponse(output, 400, "application/json; charset=UTF-8", err.toString())
                return
            }

            // The NCM length is enforced only for fiscal products.
            if (isFiscalEnabled && ncm.length != 8) {
                val err = JSONObject()
                err.put("success", false)
                err.put("error", "NCM é obrigatório para emissão fiscal e deve ter 8 dígitos (ex: 85444200).")
                sendResponse(output, 400, "application/json; charset=UTF-8", err.toString())
                return
            }

            // Carrega a imagem original se for edição
            val existing = if (id > 0) repository.getProductById(id) else null
            val existingImgUri = existing?.imageUri

            val productToSave = Product(
                id = id,
                code = code,
                name = name,
                price = price,
                costPrice = costPrice,
                stock = stockQuantity,
                minStock = minStock,
                imageUri = existingImgUri,
                isFiscalEnabled = isFiscalEnabled,
                ncm = ncm,
                cest = cest,
                origem = origem,
                cBenef = cBenef,
                cfop = cfop,
                csosn = csosn,
                cstIcms = cstIcms,
                icmsAliquot = icmsAliquot,
                icmsReducaoBase = icmsReducaoBase,
                cstPis = cstPis,
                pisAliquot = pisAliquot,
                cstCofins = cstCofins,
                cofinsAliquot = cofinsAliquot,
                eanGtin = eanGtin,
                eanGtinTrib = eanGtinTrib,
                uCom = uCom,
                uPre = uCom,
                uTrib = uTrib,
                fatorConversao = fatorConversao,
                infoAdicional = infoAdicional
            )

            // An id of 0, the default when absent, or below 0 inserts a new product.
            if (id > 0) {
                repository.updateProduct(productToSave)
            } else {
                repository.insertProduct(productToSave)
            }

            val resp = JSONObject()
            resp.put("success", true)
            resp.put("message", "Produto salvo com sucesso no PDV!")
            sendResponse(output, 200, "application/json; charset=UTF-8", resp.toString())

        } catch (e: Exception) {
            val err = JSONObject()
            err.put("success", false)
            err.put("error", "Erro ao processar dados: ${e.message}")
            sendResponse(output, 500, "application/json; charset=UTF-8", err.toString())
        }
    }

}
