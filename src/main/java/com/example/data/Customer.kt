/*
 * Holds one customer record as an immutable data class, so changes are made with copy() and
 * equality compares every field.
 */
package com.example.data

/**
 * Only name must be supplied; a new record otherwise starts with id 0, document type CPF, state
 * BA, status ATIVO, empty text fields and zero credit limit and debt.
 */
data class Customer(
    val id: Long = 0L,
    val name: String,
    val docType: String = "CPF",
    val docNumber: String = "",
    val rgIe: String = "",
    val ieIndicator: String = "9",
    val phone: String = "",
    val whatsapp: String = "",
    val email: String = "",
    val cep: String = "",
    val address: String = "",
    val number: String = "",
    val complement: String = "",
    val neighborhood: String = "",
    val city: String = "",
    val uf: String = "BA",
    val creditLimit: Double = 0.0,
    val currentDebt: Double = 0.0,
    val status: String = "ATIVO",
    val notes: String = ""
)
