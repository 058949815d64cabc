package com.example.data

/**
 * Every fiscal field except cest and cBenef has a non-empty default, so a product built from only
 * code, name and price still carries full tax codes. Equality compares every field, including id,
 * so an unsaved copy with id 0 differs from its stored version.
 */
data class Product(
    val id: Long = 0,
    val code: String, // Código do produto
    val name: String,   // Descrição do produto
    val price: Double,
    val costPrice: Double = 0.0,
    val stockQuantity: Int = 10,
    val minStock: Int = 3,
    val imageUri: String? = null,
    
    // Parâmetros Fiscais (NFC-e Padrão SEFAZ / Brasil)
    val isFiscalEnabled: Boolean = false, // Ligar ou desligar emissor NFC-e
    val ncm: String = "85444200",
    val cest: String = "",
    val origem: Int = 0,
    val cBenef: String = "",
    val cfop: String = "5102",
    
    // IMPOSTOS: ICMS (CSOSN / CST)
    val csosn: String = "102", // Padrão: "102" (Sem crédito)
    val cstIcms: String = "00",
    val icmsAliquot: Double = 0.0,
    val icmsReducaoBase: Double = 0.0,
    
    // IMPOSTOS: PIS / COFINS
    val cstPis: String = "07", // Operação Isenta
    val pisAliquot: Double = 0.0,
    val cstCofins: String = "07", // Operação Isenta
    val cofinsAliquot: Double = 0.0,

    // Unidades de Comercialização / Tributação (GTIN / EAN)
    val eanGtin: String = "SEM GTIN",
    val eanGtinTrib: String = "SEM GTIN",
    val unit: String = "UN",       // Unidade comercial (UN, KG, L, etc)
    val uCom: String = "UN",       // Unidade comercial na NFC-e
    val uTrib: String = "UN",      // Unidade tributável
    val fatorConversao: Double = 1.0,
    val infoAdicional: String = "" // Informação adicional do item
)
