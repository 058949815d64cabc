/*
 * Sales report period choices, each with its on-screen label.
 */
package com.example.ui

enum class SalesReportPeriod(val label: String) {
    TODAY("Hoje"), YESTERDAY("Ontem"), LAST_7_DAYS("7 Dias"), LAST_30_DAYS("30 Dias"), ALL("Geral")
}
