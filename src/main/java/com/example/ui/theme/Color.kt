package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Brand colors - Blue palette
val BrandSkyLight = Color(0xFF2563EB)
/**
 * Literals are ARGB. For example, 0xFF2563EB is alpha 0xFF (opaque), red 37, green 99 and blue
 * 235. This Dark variant is the lighter tone.
 */
val BrandSkyDark = Color(0xFF60A5FA)
val BrandSkyHover = Color(0xFF1D4ED8)
val BrandHeaderBg = Color(0xFF1E293B)
val BrandHeaderBgDark = Color(0xFF0F172A)
val BrandNavBg = Color(0xFF334155)

// Option 2: Modern Red
val ThemeRedPrimary = Color(0xFFDC2626)
val ThemeRedPrimaryDark = Color(0xFFF87171)
val ThemeRedHeaderBg = Color(0xFF7F1D1D)
val ThemeRedNavBg = Color(0xFF991B1B)

// Option 3: Tech Gradient - blue to red gradient
val ThemeGradientStart = Color(0xFF2563EB)
/**
 * Gradient endpoints repeat Blue and Red palette values as separate literals. For example,
 * ThemeGradientEnd equals ThemeRedPrimary, so editing either palette leaves these unchanged.
 */
val ThemeGradientEnd = Color(0xFFDC2626)
val ThemeGradientHeaderStart = Color(0xFF1E293B)
val ThemeGradientHeaderEnd = Color(0xFF7F1D1D)
val ThemeGradientNavStart = Color(0xFF334155)
val ThemeGradientNavEnd = Color(0xFF991B1B)

// Option 4: Barbershop (Barbearia) - Amber, gold and dark stone
val ThemeBarberPrimary = Color(0xFFD97706)
val ThemeBarberPrimaryDark = Color(0xFFFBBF24)
val ThemeBarberHeaderBg = Color(0xFF1C1917)
val ThemeBarberNavBg = Color(0xFF292524)
val ThemeBarberAccent = Color(0xFFEAB308)

// Option 5: Bakery (Padaria) - Bread browns and warm amber
val ThemeBakeryPrimary = Color(0xFFB45309)
val ThemeBakeryPrimaryDark = Color(0xFFF59E0B)
val ThemeBakeryHeaderBg = Color(0xFF451A03)
val ThemeBakeryNavBg = Color(0xFF78350F)
val ThemeBakeryAccent = Color(0xFFFBBF24)

// Option 6: Confectionery (Confeitaria) - Pink tones and sprinkle accents
val ThemeConfectioneryPrimary = Color(0xFFEC4899)
val ThemeConfectioneryPrimaryDark = Color(0xFFF472B6)
val ThemeConfectioneryHeaderBg = Color(0xFF831843)
val ThemeConfectioneryNavBg = Color(0xFF9D174D)
val ThemeConfectioneryAccent = Color(0xFFF9A8D4)

val ThemeSprinkleCyan = Color(0xFF06B6D4)
/**
 * Same value as ThemeBakeryAccent and ThemeBarberPrimaryDark. Changing one does not change the
 * others.
 */
val ThemeSprinkleYellow = Color(0xFFFBBF24)
val ThemeSprinkleGreen = Color(0xFF34D399)
val ThemeSprinklePurple = Color(0xFFA855F7)

// Backgrounds & Panels
val BgMainLight = Color(0xFFF0F2F5)
val BgCardLight = Color(0xFFFFFFFF)
val TextMainLight = Color(0xFF1E293B)
val TextMutedLight = Color(0xFF64748B)
val BorderLight = Color(0xFFE2E8F0)

/**
 * BgMainDark equals BrandHeaderBgDark and BgCardDark equals BrandHeaderBg, but they are kept as
 * independent literals.
 */
val BgMainDark = Color(0xFF0F172A)
val BgCardDark = Color(0xFF1E293B)
val TextMainDark = Color(0xFFF8FAFC)
val TextMutedDark = Color(0xFF94A3B8)
val BorderDark = Color(0xFF334155)

// Accent Colors
val AccentGreen = Color(0xFF10B981)
val AccentGreenDark = Color(0xFF059669)
val AccentRed = Color(0xFFEF4444)
val AccentAmber = Color(0xFFF59E0B)

// Brand gradient
val BrandGradientStart = Color(0xFF0284C7)
/**
 * Duplicates the value of BrandSkyLight.
 */
val BrandGradientEnd = Color(0xFF2563EB)
