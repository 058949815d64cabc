/*
 * Defines six theme modes, each with a Portuguese label, a short subtitle describing its look, and
 * an emoji; declaration order sets each constant's ordinal and iteration order.
 */
package com.example.ui.theme

enum class AppThemeMode(val label: String, val subtitle: String, val iconEmoji: String) {
    BLUE("Clássico Azul", "Corporativo moderno & estável", "💎"),
    RED("Rubi Moderno", "Comércio vibrante e destaque", "🔥"),
    GRADIENT("Tecnológico", "Gradiente ultramoderno", "🚀"),
    BARBERSHOP("Barbearia", "Madeira, bronze e vintage", "💈"),
    BAKERY("Padaria", "Trigo, âmbar e café rústico", "🥖"),
    CONFECTIONERY("Confeitaria", "Rosa doce, granulados e docinhos", "🍰")
}
