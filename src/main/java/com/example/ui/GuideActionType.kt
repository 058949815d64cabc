/*
 * Lists the destinations that a guide step's action can open.
 */
package com.example.ui

enum class GuideActionType {
    OPEN_COMPANY_CONFIG, OPEN_OPERATORS, OPEN_PRODUCTS, OPEN_FISCAL_CONFIG,
    OPEN_TEF, OPEN_PRINTER, OPEN_LOGISTICS, OPEN_WEB, OPEN_THEMES
}
