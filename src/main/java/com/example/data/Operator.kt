/*
 * Immutable operator entry with name, role and pass; id defaults to 0.
 */
package com.example.data

data class Operator(
    val id: Long = 0,
    val name: String,
    val role: String,
    val pass: String
)
