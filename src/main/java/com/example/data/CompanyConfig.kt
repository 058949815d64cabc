/*
 * Holds one store's settings in a single immutable value: identity and contact data, sale and
 * NFC-e numbering counters, fiscal tax settings, digital-certificate details, and TEF card-payment
 * and receipt-printing options. Every field has a default, so CompanyConfig() builds a complete
 * configuration.
 */
package com.example.data

/**
 * As a data class, its instances compare by field values, and a change means building a new
 * instance with copy(). For example, copy(nextSaleNumber = nextSaleNumber + 1) turns 1 into 2 and
 * leaves the other fields untouched. The nfeEnvironment default of 2 selects homologation,
 * according to its own comment.
 */
data class CompanyConfig(
    val id: Int = 1,
    val name: String = "Sample Store",
    val doc: String = "00.000.000/0001-00",
    val phone: String = "(75) 99999-9999",
    val address: String = "Feira de Santana - BA",
    val watermark: String = "SAMPLE STORE",
    val masterPass: String = "1234",
    val nextSaleNumber: Int = 1,
    val pixKey: String = "00.000.000/0001-00",
    val pixCity: String = "FEIRA DE SANTANA",
    val deviceId: String = "",
    val activationKey: String = "",
    
    // Fiscal Requirements
    val ie: String = "123.456.789.110",
    val im: String = "",
    val crt: Int = 1, // 1 = Simples Nacional
    val nfeEnvironment: Int = 2, // 1 = Production, 2 = Homologation
    val nfeSerie: Int = 1,
    val nextNfeNumber: Int = 1,
    val cscId: String = "000001",
    val cscToken: String = "",
    val stateUf: String = "BA",
    val ibgeCityCode: String = "2910800", // Default code for Feira de Santana
    val autoEmitNfce: Boolean = false,
    
    // Digital Certificate
    val certFileName: String = "",
    val certPassword: String = "",
    val certValidUntil: String = "",
    val certSubject: String = "",
    val certIssuer: String = "",
    val certStatus: String = "NÃO CONFIGURADO",
    
    // TEF Integration / Receipt Printing
    val tefEnabled: Boolean = false,
    val tefProvider: String = "SiTef (Software Express / Fiserv)",
    val tefServerIp: String = "127.0.0.1",
    val tefServerPort: Int = 4096,
    val tefCompanyCode: String = "00000000",
    val tefTerminalId: String = "SE000001",
    val tefCnpj: String = "00.000.000/0001-00",
    val tefAutoConfirmOnNfce: Boolean = true,
    val tefPrintClientReceipt: Boolean = true,
    val tefPrintMerchantReceipt: Boolean = false
)
