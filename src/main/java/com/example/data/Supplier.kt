package com.example.data

/**
 * Only companyName is required; other fields default to empty text, or CNPJ and BA.
 */
data class Supplier(
    val id: Long = 0L,
    val companyName: String,
    val tradeName: String = "",
    val docType: String = "CNPJ",
    val docNumber: String = "",
    val ie: String = "",
    val im: String = "",
    val contactPerson: String = "",
    val phone: String = "",
    val whatsapp: String = "",
    val email: String = "",
    val cep: String = "",
    val address: String = "",
    val number: String = "",
    val neighborhood: String = "",
    val city: String = "",
    val uf: String = "BA",
    val pixKey: String = "",
    val paymentTerms: String = "",
    val category: String = "",
    val registeredInvoices: String = "",
    val notes: String = ""
)
