/*
 * Defines ten fixed Material 3 color schemes, a light and a dark one for each of five palettes,
 * and a composable that picks one and installs it. The schemes are private top-level values, so
 * they are built once and shared by every call rather than rebuilt on each recomposition.
 * MyApplicationTheme maps the caller's AppThemeMode and dark flag to one scheme, then passes it
 * with the shared typography to MaterialTheme. Composables inside content read these colors
 * through MaterialTheme.colorScheme. Every scheme uses accentRed with white text for the error
 * role, so error styling looks the same in every theme.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Dark scheme for the blue palette. Its background, surface, text and outline roles come from the
 * shared dark tokens, which the red dark scheme also uses, so those two differ only in their
 * primary, secondary and container colors. Roles not named here, such as tertiary, take the
 * defaults of darkColorScheme.
 */
private val DarkColorScheme = darkColorScheme(
    primary            = brandSkyDark,
    onPrimary          = Color(0xFF00344F),
    primaryContainer   = Color(0xFF004C6F),
    onPrimaryContainer = Color(0xFFC7E7FF),
    secondary          = brandSkyDark,
    onSecondary        = Color(0xFF00344F),
    background         = bgMainDark,
    onBackground       = textMainDark,
    surface            = bgCardDark,
    onSurface          = textMainDark,
    surfaceVariant     = Color(0xFF334155),
    onSurfaceVariant   = textMutedDark,
    error              = accentRed,
    onError            = Color.White,
    outline            = borderDark,
)

/**
 * Light scheme for the blue palette, built on the shared light background, card, text and border
 * tokens. Unlike the dark blue scheme, secondary is brandSkyHover instead of the primary color.
 * GRADIENT also uses this scheme in light mode.
 */
private val LightColorScheme = lightColorScheme(
    primary            = brandSkyLight,
    onPrimary          = Color.White,
    primaryContainer   = Color(0xFFDBEAFE),
    onPrimaryContainer = Color(0xFF1E40AF),
    secondary          = brandSkyHover,
    onSecondary        = Color.White,
    background         = bgMainLight,
    onBackground       = textMainLight,
    surface            = bgCardLight,
    onSurface          = textMainLight,
    surfaceVariant     = Color(0xFFf1f5f9),
    onSurfaceVariant   = textMutedLight,
    error              = accentRed,
    onError            = Color.White,
    outline            = borderLight,
)

/**
 * Light red scheme; apart from primary, secondary, the container pair and surfaceVariant, it
 * reuses the same neutral tokens as the blue light scheme.
 */
private val RedLightColorScheme = lightColorScheme(
    primary            = themeRedPrimary,
    onPrimary          = Color.White,
    primaryContainer   = Color(0xFFFEE2E2),
    onPrimaryContainer = Color(0xFF991B1B),
    secondary          = themeRedPrimary,
    onSecondary        = Color.White,
    background         = bgMainLight,
    onBackground       = textMainLight,
    surface            = bgCardLight,
    onSurface          = textMainLight,
    surfaceVariant     = Color(0xFFFEF2F2),
    onSurfaceVariant   = textMutedLight,
    error              = accentRed,
    onError            = Color.White,
    outline            = borderLight,
)

/**
 * Dark red scheme, selected both for RED and for GRADIENT when darkTheme is true.
 */
private val RedDarkColorScheme = darkColorScheme(
    primary            = themeRedPrimaryDark,
    onPrimary          = Color(0xFF450A0A),
    primaryContainer   = Color(0xFF7F1D1D),
    onPrimaryContainer = Color(0xFFFEE2E2),
    secondary          = themeRedPrimaryDark,
    onSecondary        = Color(0xFF450A0A),
    background         = bgMainDark,
    onBackground       = textMainDark,
    surface            = bgCardDark,
    onSurface          = textMainDark,
    surfaceVariant     = Color(0xFF334155),
    onSurfaceVariant   = textMutedDark,
    error              = accentRed,
    onError            = Color.White,
    outline            = borderDark,
)

/**
 * The barbershop, bakery and confectionery schemes set their own literal background, surface, text
 * and outline colors instead of the shared light and dark tokens, so changing those tokens does
 * not change these six schemes.
 */
private val BarberLightColorScheme = lightColorScheme(
    primary            = themeBarberPrimary,
    onPrimary          = Color.White,
    primaryContainer   = Color(0xFFFEF3C7),
    onPrimaryContainer = Color(0xFF78350F),
    secondary          = Color(0xFF78350F),
    onSecondary        = Color.White,
    background         = Color(0xFFFDFBF7),
    onBackground       = Color(0xFF1C1917),
    surface            = Color(0xFFFFFFFF),
    onSurface          = Color(0xFF1C1917),
    surfaceVariant     = Color(0xFFF5F0E8),
    onSurfaceVariant   = Color(0xFF78716C),
    error              = accentRed,
    onError            = Color.White,
    outline            = Color(0xFFE7E0D3),
)

/**
 * Dark barbershop scheme; its secondary is a separate accent token rather than the primary color.
 */
private val BarberDarkColorScheme = darkColorScheme(
    primary            = themeBarberPrimaryDark,
    onPrimary          = Color(0xFF451A03),
    primaryContainer   = Color(0xFF78350F),
    onPrimaryContainer = Color(0xFFFEF3C7),
    secondary          = themeBarberAccent,
    onSecondary        = Color(0xFF1C1917),
    background         = Color(0xFF141210),
    onBackground       = Color(0xFFF5F5F4),
    surface            = Color(0xFF1C1917),
    onSurface          = Color(0xFFF5F5F4),
    surfaceVariant     = Color(0xFF292524),
    onSurfaceVariant   = Color(0xFFA8A29E),
    error              = accentRed,
    onError            = Color.White,
    outline            = Color(0xFF44403C),
)

/**
 * Light bakery scheme with its own neutrals, paired with the bakery dark scheme below.
 */
private val BakeryLightColorScheme = lightColorScheme(
    primary            = themeBakeryPrimary,
    onPrimary          = Color.White,
    primaryContainer   = Color(0xFFFFEDD5),
    onPrimaryContainer = Color(0xFF7C2D12),
    secondary          = Color(0xFF9A3412),
    onSecondary        = Color.White,
    background         = Color(0xFFFFFBF5),
    onBackground       = Color(0xFF292524),
    surface            = Color(0xFFFFFFFF),
    onSurface          = Color(0xFF292524),
    surfaceVariant     = Color(0xFFFBF2E5),
    onSurfaceVariant   = Color(0xFF854D0E),
    error              = accentRed,
    onError            = Color.White,
    outline            = Color(0xFFF3DEC4),
)

/**
 * Dark bakery scheme, which takes its secondary from the bakery accent token.
 */
private val BakeryDarkColorScheme = darkColorScheme(
    primary            = themeBakeryPrimaryDark,
    onPrimary          = Color(0xFF451A03),
    primaryContainer   = Color(0xFF7C2D12),
    onPrimaryContainer = Color(0xFFFFEDD5),
    secondary          = themeBakeryAccent,
    onSecondary        = Color(0xFF431407),
    background         = Color(0xFF1C130C),
    onBackground       = Color(0xFFFFF7ED),
    surface            = Color(0xFF2B1D14),
    onSurface          = Color(0xFFFFF7ED),
    surfaceVariant     = Color(0xFF3F2B1D),
    onSurfaceVariant   = Color(0xFFD6D3D1),
    error              = accentRed,
    onError            = Color.White,
    outline            = Color(0xFF573C28),
)

/**
 * Light confectionery scheme; like the other palette schemes, it keeps only the shared error
 * colors.
 */
private val ConfectioneryLightColorScheme = lightColorScheme(
    primary            = themeConfectioneryPrimary,
    onPrimary          = Color.White,
    primaryContainer   = Color(0xFFFCE7F3),
    onPrimaryContainer = Color(0xFF831843),
    secondary          = Color(0xFFDB2777),
    onSecondary        = Color.White,
    background         = Color(0xFFFFF7FA),
    onBackground       = Color(0xFF3B0764),
    surface            = Color(0xFFFFFFFF),
    onSurface          = Color(0xFF3B0764),
    surfaceVariant     = Color(0xFFFDF2F8),
    onSurfaceVariant   = Color(0xFF9D174D),
    error              = accentRed,
    onError            = Color.White,
    outline            = Color(0xFFFBCFE8),
)

/**
 * Dark confectionery scheme, whose secondary comes from the confectionery accent token.
 */
private val ConfectioneryDarkColorScheme = darkColorScheme(
    primary            = themeConfectioneryPrimaryDark,
    onPrimary          = Color(0xFF500724),
    primaryContainer   = Color(0xFF831843),
    onPrimaryContainer = Color(0xFFFCE7F3),
    secondary          = themeConfectioneryAccent,
    onSecondary        = Color(0xFF500724),
    background         = Color(0xFF1F0B18),
    onBackground       = Color(0xFFFDF2F8),
    surface            = Color(0xFF2E1023),
    onSurface          = Color(0xFFFDF2F8),
    surfaceVariant     = Color(0xFF4A1937),
    onSurfaceVariant   = Color(0xFFF472B6),
    error              = accentRed,
    onError            = Color.White,
    outline            = Color(0xFF702453),
)

/**
 * darkTheme defaults to the system setting, read when the composable runs, so a system change
 * makes the chosen scheme switch on recomposition. When themeMode is not given, the BLUE palette
 * is used.
 */
@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    themeMode: AppThemeMode = AppThemeMode.BLUE,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit,
) {
    // The when expression has no else branch, so it must list every AppThemeMode value. Adding a
    // mode without a branch here stops the build instead of quietly falling back to a default.
    val colorScheme = when (themeMode) {
        AppThemeMode.BLUE     -> if (darkTheme) DarkColorScheme    else LightColorScheme
        AppThemeMode.RED      -> if (darkTheme) RedDarkColorScheme else RedLightColorScheme
        // GRADIENT has no schemes of its own. For example, darkTheme = true gives
        // RedDarkColorScheme, while false gives the blue LightColorScheme.
        AppThemeMode.GRADIENT -> if (darkTheme) RedDarkColorScheme else LightColorScheme
        AppThemeMode.BARBERSHOP -> if (darkTheme) BarberDarkColorScheme else BarberLightColorScheme
        AppThemeMode.BAKERY -> if (darkTheme) BakeryDarkColorScheme else BakeryLightColorScheme
        AppThemeMode.CONFECTIONERY -> if (darkTheme) ConfectioneryDarkColorScheme else ConfectioneryLightColorScheme
    }

    // Only the colorScheme changes between modes. Typography is the same value for every theme,
    // and shapes are left to MaterialTheme's default.
    MaterialTheme(
        colorScheme = colorScheme,
        typography  = typography,
        content     = content
    )
}
