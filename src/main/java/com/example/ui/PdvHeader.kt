/*
 * Draws the top bar of the point-of-sale screen: a themed background, a brand badge with the
 * company name, and a set of tappable chips that each forward a tap to one callback supplied by
 * the caller. PdvHeader picks the background for the current AppThemeMode, measures the available
 * width and lays out either a wide or a compact variant. Both variants have the same two rows:
 * guide and lock chips at the top right, and a horizontally scrolling row of navigation chips
 * below. BrandLogoTitle and HeaderActionChip are private building blocks with no state of their
 * own, so every visible change comes from the caller passing new parameters and recomposing.
 */
package com.example.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PersonSearch
import androidx.compose.material.icons.filled.PointOfSale
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AppThemeMode
import com.example.ui.theme.accentAmber
import com.example.ui.theme.accentRed
import com.example.ui.theme.brandGradientEnd
import com.example.ui.theme.brandGradientStart
import com.example.ui.theme.brandHeaderBg
import com.example.ui.theme.themeBakeryHeaderBg
import com.example.ui.theme.themeBarberHeaderBg
import com.example.ui.theme.themeConfectioneryHeaderBg
import com.example.ui.theme.themeGradientEnd
import com.example.ui.theme.themeGradientStart
import com.example.ui.theme.themeRedHeaderBg

/**
 * Stateless header: besides the scroll position of the chip row it keeps no state, and it only
 * reports taps through its lambdas. Callbacks without a default (company, operators, history,
 * losses, support, lock and theme cycling) must be supplied. The rest default to an empty lambda,
 * so their chips still render and respond to taps but do nothing until the caller wires them.
 * isLicenseActive only changes the text of the license chip, and themeMode drives both the
 * background and the badge colors.
 */
@Composable
fun PdvHeader(
    companyName: String,
    themeMode: AppThemeMode,
    onOpenCompany: () -> Unit,
    onOpenOperators: () -> Unit,
    onOpenHistory: () -> Unit,
    onOpenLosses: () -> Unit,
    onOpenCustomers: () -> Unit = {},
    onOpenSuppliers: () -> Unit = {},
    onOpenCredit: () -> Unit = {},
    onOpenAdvancedSales: () -> Unit = {},
    onOpenStockInventory: () -> Unit = {},
    onOpenSupport: () -> Unit,
    onOpenLicense: () -> Unit = {},
    isLicenseActive: Boolean = false,
    onOpenFiscal: () -> Unit = {},
    onOpenFiscalSettings: () -> Unit = {},
    onOpenTef: () -> Unit = {},
    onOpenPrinter: () -> Unit = {},
    onOpenWebBackoffice: () -> Unit = {},
    onOpenLogistics: () -> Unit = {},
    onOpenAppGuide: () -> Unit = {},
    onOpenThemeSelector: () -> Unit = {},
    onLockScreen: () -> Unit,
    onCycleTheme: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The when has no else branch, so every AppThemeMode value needs an arm here. Adding a mode
    // means adding it both here and in BrandLogoTitle's badgeBrush, or the code stops compiling.
    // The background is built as a Modifier rather than a Surface color because the GRADIENT mode
    // needs a Brush, which Surface's color parameter cannot take.
    val headerModifier = when (themeMode) {
        AppThemeMode.BLUE -> Modifier.background(brandHeaderBg)
        AppThemeMode.RED -> Modifier.background(themeRedHeaderBg)
        // Brush.linearGradient with no offsets spans the whole drawing area, running from the
        // top-left to the bottom-right corner of the header.
        AppThemeMode.GRADIENT -> Modifier.background(Brush.linearGradient(listOf(themeGradientStart, themeGradientEnd)))
        AppThemeMode.BARBERSHOP -> Modifier.background(themeBarberHeaderBg)
        AppThemeMode.BAKERY -> Modifier.background(themeBakeryHeaderBg)
        AppThemeMode.CONFECTIONERY -> Modifier.background(themeConfectioneryHeaderBg)
    }

    // color is Transparent so the Surface does not paint over the background from headerModifier.
    // The caller's modifier is applied first, then full width, then the theme background, so any
    // padding a caller adds lies outside the colored area.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .then(headerModifier),
        color = Color.Transparent,
        shadowElevation = 4.dp
    ) {
        // The theme background sits on the Surface, outside this box, so it still extends under
        // the status bar while statusBarsPadding pushes the logo and chips below it.
        // BoxWithConstraints exposes maxWidth for the layout choice below.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(top = 4.dp, bottom = 6.dp)
        ) {
            // Breakpoint for the two layouts: a width of 860.dp or more gives the wide variant
            // with longer labels, and anything narrower gives the compact one. For example, a
            // header measured at 900.dp is wide and one at 859.dp is compact. Only one branch is
            // composed at a time, which is why both can reuse the same test tags without clashing.
            val isWide = maxWidth >= 860.dp

            if (isWide) {
                // UNIFIED BEAUTIFUL DUAL-LEVEL HEADER FOR DESKTOP/TABLETS
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Top Row: Brand Logo & Primary User Actions
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // SpaceBetween in the enclosing Row pushes the brand block to the left
                        // edge and the chip group to the right.
                        BrandLogoTitle(companyName = companyName, themeMode = themeMode)

                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Accent surface
                            androidx.compose.material3.Surface(
                                shape = RoundedCornerShape(12.dp),
                                color = androidx.compose.ui.graphics.Color(0x2210B981),
                                border = androidx.compose.foundation.BorderStroke(1.dp, androidx.compose.ui.graphics.Color(0x4410B981))
                            ) {
                            }

                            // Premium Guided Tour Action
                            HeaderActionChip(
                                icon = Icons.Default.HelpOutline,
                                label = "📖 Guia em Etapas",
                                onClick = onOpenAppGuide,
                                isHighlighted = true,
                                testTag = "app_guide_btn"
                            )

                            // Compact Sign Out button
                            HeaderActionChip(
                                icon = Icons.Default.Lock,
                                label = "Sair / Trocar",
                                onClick = onLockScreen,
                                isDestructive = true,
                                testTag = "lock_logout_btn"
                            )
                        }
                    }

                    // Bottom Row: All Functional Navigation Controls (Scrollable Row for desktop)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState()),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // Every chip in this row takes its natural width, so the row is usually
                        // wider than the screen; horizontalScroll lets the user drag it sideways.
                        // Chips appear in the order they are called here, and logistics is the
                        // only highlighted one in the row.
                        HeaderActionChip(
                            icon = Icons.Default.LocalShipping,
                            label = "🚚 Logística & Entregas",
                            onClick = onOpenLogistics,
                            isHighlighted = true,
                            testTag = "logistics_header_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.Analytics,
                            label = "📊 Relatórios Vendas",
                            onClick = onOpenAdvancedSales,
                            testTag = "advanced_sales_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.Inventory,
                            label = "📦 Estoque & Balanço",
                            onClick = onOpenStockInventory,
                            testTag = "stock_inventory_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.PersonSearch,
                            label = "👥 Clientes",
                            onClick = onOpenCustomers,
                            testTag = "customers_btn"
                        )
                        // The suppliers chip reuses the LocalShipping icon from the logistics
                        // chip; only the label and test tag tell the two apart.
                        HeaderActionChip(
                            icon = Icons.Default.LocalShipping,
                            label = "🏢 Fornecedores",
                            onClick = onOpenSuppliers,
                            testTag = "suppliers_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.CreditCard,
                            label = "💳 Crédito",
                            onClick = onOpenCredit,
                            testTag = "credit_header_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.Receipt,
                            label = "📑 NFC-e / NF-e",
                            onClick = onOpenFiscal,
                            testTag = "fiscal_header_btn"
                        )
                        // In this wide layout the fiscal settings and TEF chips carry the tags
                        // fiscal_settings_header_btn and tef_header_btn. The compact layout gives
                        // them different tags ending in _mobile_btn, so UI tests that find them by
                        // tag must use the one for the width they run at.
                        HeaderActionChip(
                            icon = Icons.Default.Tune,
                            label = "Config. Fiscal",
                            onClick = onOpenFiscalSettings,
                            testTag = "fiscal_settings_header_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.PointOfSale,
                            label = "💳 TEF / PinPad",
                            onClick = onOpenTef,
                            testTag = "tef_header_btn"
                        )
                        // Empresa through Impressora use the same labels in both layouts. The
                        // chips before them, and the web and license chips after them, have
                        // different wording in the compact branch.
                        HeaderActionChip(
                            icon = Icons.Default.Business,
                            label = "Empresa",
                            onClick = onOpenCompany,
                            testTag = "company_settings_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.People,
                            label = "Operadores",
                            onClick = onOpenOperators,
                            testTag = "operators_mgmt_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.History,
                            label = "Histórico",
                            onClick = onOpenHistory,
                            testTag = "history_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.Warning,
                            label = "Perdas",
                            onClick = onOpenLosses,
                            testTag = "losses_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.Print,
                            label = "Impressora",
                            onClick = onOpenPrinter,
                            testTag = "printer_header_btn"
                        )
                        // The web back office chip shares the PointOfSale icon with the TEF chip
                        // and the brand badge.
                        HeaderActionChip(
                            icon = Icons.Default.PointOfSale,
                            label = "🌐 PDV Web",
                            onClick = onOpenWebBackoffice,
                            testTag = "pdv_web_header_btn"
                        )
                        // Wide label: an active license reads Licença Ativa, otherwise Licença.
                        // The compact branch uses a different pair, so the two layouts show
                        // different text for the same state.
                        HeaderActionChip(
                            icon = Icons.Default.VerifiedUser,
                            label = if (isLicenseActive) "Licença Ativa" else "Licença",
                            onClick = onOpenLicense,
                            testTag = "license_header_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.HelpOutline,
                            label = "Suporte",
                            onClick = onOpenSupport,
                            testTag = "support_btn"
                        )
                        // The label joins the current mode's iconEmoji and label with a space, so
                        // it only changes after a tap once the caller has updated themeMode.
                        // Picking the next mode is left entirely to onCycleTheme, while the chip
                        // after it opens the selector through a separate callback.
                        HeaderActionChip(icon = Icons.Default.Palette, label = "${themeMode.iconEmoji} ${themeMode.label}", onClick = onCycleTheme, testTag = "cycle_theme_btn")
                        HeaderActionChip(icon = Icons.Default.Palette, label = "Temas", onClick = onOpenThemeSelector, testTag = "theme_selector_btn")
                    }
                }
            } else {
                // MOBILE SPLIT OR COMPACT HEADER
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Top Row: Brand Logo & Action Buttons
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // This is the same brand block as in the wide layout; it is called again
                        // because each branch builds its own top row.
                        BrandLogoTitle(companyName = companyName, themeMode = themeMode)

                        // The guide and lock chips use the short labels Guia and Sair to fit
                        // narrow screens, but they keep the same callbacks, styles and test tags
                        // as in the wide layout.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            // Guided Tour button (Mobile prominent)
                            HeaderActionChip(
                                icon = Icons.Default.HelpOutline,
                                label = "Guia",
                                onClick = onOpenAppGuide,
                                isHighlighted = true,
                                testTag = "app_guide_btn"
                            )

                            // Compact Sign Out button
                            HeaderActionChip(
                                icon = Icons.Default.Lock,
                                label = "Sair",
                                onClick = onLockScreen,
                                isDestructive = true,
                                testTag = "lock_logout_btn"
                            )
                        }
                    }

                    // Bottom Row: Scrollable Function Controls for mobile
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState()),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // Each branch calls rememberScrollState at its own place. When the width
                        // crosses the 860.dp breakpoint, the other branch starts with a fresh
                        // scroll state and the chip row scrolls back to its start.
                        HeaderActionChip(
                            icon = Icons.Default.LocalShipping,
                            label = "🚚 Logística",
                            onClick = onOpenLogistics,
                            isHighlighted = true,
                            testTag = "logistics_header_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.Analytics,
                            label = "📊 Relatórios",
                            onClick = onOpenAdvancedSales,
                            testTag = "advanced_sales_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.Inventory,
                            label = "📦 Estoque",
                            onClick = onOpenStockInventory,
                            testTag = "stock_inventory_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.PersonSearch,
                            label = "👥 Clientes",
                            onClick = onOpenCustomers,
                            testTag = "customers_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.LocalShipping,
                            label = "🏢 Fornecedores",
                            onClick = onOpenSuppliers,
                            testTag = "suppliers_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.CreditCard,
                            label = "💳 Crédito",
                            onClick = onOpenCredit,
                            testTag = "credit_header_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.Receipt,
                            label = "📑 Notas",
                            onClick = onOpenFiscal,
                            testTag = "fiscal_header_btn"
                        )
                        // Only this chip and the TEF chip below get a _mobile_btn suffix in their
                        // tags; every other chip keeps the same tag in both layouts.
                        HeaderActionChip(
                            icon = Icons.Default.Tune,
                            label = "Fiscal",
                            onClick = onOpenFiscalSettings,
                            testTag = "fiscal_settings_header_mobile_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.PointOfSale,
                            label = "💳 TEF",
                            onClick = onOpenTef,
                            testTag = "tef_header_mobile_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.Business,
                            label = "Empresa",
                            onClick = onOpenCompany,
                            testTag = "company_settings_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.People,
                            label = "Operadores",
                            onClick = onOpenOperators,
                            testTag = "operators_mgmt_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.History,
                            label = "Histórico",
                            onClick = onOpenHistory,
                            testTag = "history_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.Warning,
                            label = "Perdas",
                            onClick = onOpenLosses,
                            testTag = "losses_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.Print,
                            label = "Impressora",
                            onClick = onOpenPrinter,
                            testTag = "printer_header_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.PointOfSale,
                            label = "🌐 Web",
                            onClick = onOpenWebBackoffice,
                            testTag = "pdv_web_header_btn"
                        )
                        // Compact label: an active license shows Licença and an inactive one shows
                        // Ativar.
                        HeaderActionChip(
                            icon = Icons.Default.VerifiedUser,
                            label = if (isLicenseActive) "Licença" else "Ativar",
                            onClick = onOpenLicense,
                            testTag = "license_header_btn"
                        )
                        HeaderActionChip(
                            icon = Icons.Default.HelpOutline,
                            label = "Suporte",
                            onClick = onOpenSupport,
                            testTag = "support_btn"
                        )
                        // These are the same theme chips as in the wide layout, with identical
                        // labels, callbacks and tags.
                        HeaderActionChip(icon = Icons.Default.Palette, label = "${themeMode.iconEmoji} ${themeMode.label}", onClick = onCycleTheme, testTag = "cycle_theme_btn")
                        HeaderActionChip(icon = Icons.Default.Palette, label = "Temas", onClick = onOpenThemeSelector, testTag = "theme_selector_btn")
                    }
                }
            }
        }
    }
}

/**
 * Draws the circular logo badge next to the company name and a small version tag. The badge brush
 * is chosen per theme and reused for the version tag, so the two always match.
 */
@Composable
private fun BrandLogoTitle(
    companyName: String,
    themeMode: AppThemeMode
) {
    // Like the header background, this when has one arm per AppThemeMode and no else. BLUE and
    // GRADIENT take their colors from the theme package, while the other modes use literal colors
    // written here, so editing those themes' palettes in the theme package leaves this badge
    // unchanged.
    val badgeBrush = when (themeMode) {
        AppThemeMode.BLUE -> Brush.linearGradient(listOf(brandGradientStart, brandGradientEnd))
        AppThemeMode.RED -> Brush.linearGradient(listOf(androidx.compose.ui.graphics.Color(0xFFDC2626), androidx.compose.ui.graphics.Color(0xFF991B1B)))
        AppThemeMode.GRADIENT -> Brush.linearGradient(listOf(themeGradientStart, themeGradientEnd))
        AppThemeMode.BARBERSHOP -> Brush.linearGradient(listOf(androidx.compose.ui.graphics.Color(0xFFD97706), androidx.compose.ui.graphics.Color(0xFF78350F)))
        AppThemeMode.BAKERY -> Brush.linearGradient(listOf(androidx.compose.ui.graphics.Color(0xFFB45309), androidx.compose.ui.graphics.Color(0xFF7C2D12)))
        AppThemeMode.CONFECTIONERY -> Brush.linearGradient(listOf(androidx.compose.ui.graphics.Color(0xFFEC4899), androidx.compose.ui.graphics.Color(0xFF9D174D)))
    }

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // size is applied before clip and background, so the clip and the gradient fill cover
        // exactly the 34.dp square, which CircleShape turns into a circle.
        androidx.compose.foundation.layout.Box(
            modifier = Modifier
                .size(34.dp)
                .clip(CircleShape)
                .background(badgeBrush),
            contentAlignment = Alignment.Center
        ) {
            // contentAlignment centers the 19.dp icon in the 34.dp circle, leaving 7.5.dp on each
            // side: (34 - 19) / 2.
            Icon(
                imageVector = Icons.Default.PointOfSale,
                contentDescription = "Logo",
                modifier = Modifier.size(19.dp),
                tint = androidx.compose.ui.graphics.Color.White
            )
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Main Brand Name & Version Badge
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // ifBlank falls back to Loja Modelo when the name is empty or only whitespace, so
                // the header never shows an empty title. maxLines = 1 keeps a long name on a
                // single line instead of making the bar taller.
                Text(
                    text = companyName.ifBlank { "Loja Modelo" },
                    color = androidx.compose.ui.graphics.Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )

                // Version badge
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .background(badgeBrush)
                        .padding(horizontal = 5.dp, vertical = 2.dp)
                ) {
                    // The tag text is a literal in this file and is not taken from any parameter;
                    // changing what it shows means editing it here.
                    Text(
                        text = "v2.4.11",
                        color = androidx.compose.ui.graphics.Color.White,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.5.sp
                    )
                }
            }
        }
    }
}

/**
 * Draws one tappable pill with an icon and a label. isDestructive takes priority over
 * isHighlighted for the background, border and icon tint, but the text color and weight follow
 * isHighlighted alone. testTag defaults to an empty string, and every call in this file passes its
 * own tag.
 */
@Composable
private fun HeaderActionChip(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isDestructive: Boolean = false,
    isHighlighted: Boolean = false,
    testTag: String = ""
) {
    // Worked case: with isDestructive = true and isHighlighted = true, the first branch wins and
    // gives accentRed at alpha 0.25. With only isHighlighted the result is accentAmber at 0.35,
    // and a plain chip is white at 0.15, which lets the theme background show through.
    val bgColor = when {
        isDestructive -> accentRed.copy(alpha = 0.25f)
        isHighlighted -> accentAmber.copy(alpha = 0.35f)
        else -> androidx.compose.ui.graphics.Color.White.copy(alpha = 0.15f)
    }
    // The border follows the same priority. The highlighted border is opaque, while the
    // destructive and plain borders are translucent.
    val borderColor = when {
        isDestructive -> accentRed.copy(alpha = 0.6f)
        isHighlighted -> androidx.compose.ui.graphics.Color(0xFFFBBF24)
        else -> androidx.compose.ui.graphics.Color.White.copy(alpha = 0.3f)
    }

    // clip comes before clickable so the press ripple is cut to the rounded 6.dp corners. The same
    // shape is also passed to Surface for its own fill and border, so the clickable area and the
    // drawn pill line up.
    Surface(
        modifier = modifier
            .testTag(testTag)
            .clip(RoundedCornerShape(6.dp))
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(6.dp),
        color = bgColor,
        border = BorderStroke(1.dp, borderColor)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 9.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(5.dp)
        ) {
            // The icon takes the label as its content description, so accessibility services get
            // the same text the chip shows.
            Icon(
                imageVector = icon,
                contentDescription = label,
                modifier = Modifier.size(14.dp),
                tint = if (isDestructive) androidx.compose.ui.graphics.Color(0xFFFCA5A5)
                       else if (isHighlighted) androidx.compose.ui.graphics.Color(0xFFFDE68A)
                       else androidx.compose.ui.graphics.Color.White
            )
            // Text color and weight check isHighlighted only, so a chip that is both destructive
            // and highlighted gets the bold highlighted text on the destructive background.
            Text(
                text = label,
                color = if (isHighlighted) androidx.compose.ui.graphics.Color(0xFFFEF3C7) else androidx.compose.ui.graphics.Color.White,
                fontSize = 11.5.sp,
                fontWeight = if (isHighlighted) FontWeight.Bold else FontWeight.SemiBold
            )
        }
    }
}
