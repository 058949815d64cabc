package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Brand colors - Blue palette
val brandSkyLight = Color(0xFF2563EB)
/**
 * Literals are ARGB. For example, 0xFF2563EB is alpha 0xFF (opaque), red 37, green 99 and blue
 * 235. This Dark variant is the lighter tone.
 */
val brandSkyDark = Color(0xFF60A5FA)
val brandSkyHover = Color(0xFF1D4ED8)
val brandHeaderBg = Color(0xFF1E293B)
val brandHeaderBgDark = Color(0xFF0F172A)
val brandNavBg = Color(0xFF334155)

// Option 2: Modern Red
val themeRedPrimary = Color(0xFFDC2626)
val themeRedPrimaryDark = Color(0xFFF87171)
val themeRedHeaderBg = Color(0xFF7F1D1D)
val themeRedNavBg = Color(0xFF991B1B)

// Option 3: Tech Gradient - blue to red gradient
val themeGradientStart = Color(0xFF2563EB)
/**
 * Gradient endpoints repeat Blue and Red palette values as separate literals. For example,
 * themeGradientEnd equals themeRedPrimary, so editing either palette leaves these unchanged.
 */
val themeGradientEnd = Color(0xFFDC2626)
val themeGradientHeaderStart = Color(0xFF1E293B)
val themeGradientHeaderEnd = Color(0xFF7F1D1D)
val themeGradientNavStart = Color(0xFF334155)
val themeGradientNavEnd = Color(0xFF991B1B)

// Option 4: Barbershop (Barbearia) - Amber, gold and dark stone
val themeBarberPrimary = Color(0xFFD97706)
val themeBarberPrimaryDark = Color(0xFFFBBF24)
val themeBarberHeaderBg = Color(0xFF1C1917)
val themeBarberNavBg = Color(0xFF292524)
val themeBarberAccent = Color(0xFFEAB308)

// Option 5: Bakery (Padaria) - Bread browns and warm amber
val themeBakeryPrimary = Color(0xFFB45309)
val themeBakeryPrimaryDark = Color(0xFFF59E0B)
val themeBakeryHeaderBg = Color(0xFF451A03)
val themeBakeryNavBg = Color(0xFF78350F)
val themeBakeryAccent = Color(0xFFFBBF24)

// Option 6: Confectionery (Confeitaria) - Pink tones and sprinkle accents
val themeConfectioneryPrimary = Color(0xFFEC4899)
val themeConfectioneryPrimaryDark = Color(0xFFF472B6)
val themeConfectioneryHeaderBg = Color(0xFF831843)
val themeConfectioneryNavBg = Color(0xFF9D174D)
val themeConfectioneryAccent = Color(0xFFF9A8D4)

val themeSprinkleCyan = Color(0xFF06B6D4)
/**
 * Same value as themeBakeryAccent and themeBarberPrimaryDark. Changing one does not change the
 * others.
 */
val themeSprinkleYellow = Color(0xFFFBBF24)
val themeSprinkleGreen = Color(0xFF34D399)
val themeSprinklePurple = Color(0xFFA855F7)

// Backgrounds & Panels
val bgMainLight = Color(0xFFF0F2F5)
val bgCardLight = Color(0xFFFFFFFF)
val textMainLight = Color(0xFF1E293B)
val textMutedLight = Color(0xFF64748B)
val borderLight = Color(0xFFE2E8F0)

/**
 * bgMainDark equals brandHeaderBgDark and bgCardDark equals brandHeaderBg, but they are kept as
 * independent literals.
 */
val bgMainDark = Color(0xFF0F172A)
val bgCardDark = Color(0xFF1E293B)
val textMainDark = Color(0xFFF8FAFC)
val textMutedDark = Color(0xFF94A3B8)
val borderDark = Color(0xFF334155)

// Accent Colors
val accentGreen = Color(0xFF10B981)
val accentGreenDark = Color(0xFF059669)
val accentRed = Color(0xFFEF4444)
val accentAmber = Color(0xFFF59E0B)

// Brand gradient
val brandGradientStart = Color(0xFF0284C7)
/**
 * Duplicates the value of brandSkyLight.
 */
val brandGradientEnd = Color(0xFF2563EB)
