/*
 * Holds the catalog section's fixed UI pieces as composable lambdas stored in vals of one object,
 * so each piece is built once and every caller receives the same lambda instance rather than a new
 * one per recomposition. Plain slots use the () -> Unit shape. Button labels use RowScope.() ->
 * Unit, the receiver Material3 button content runs in, so their Icon, Spacer and Text sit side by
 * side. No lambda takes parameters or reads state beyond theme values, so any change to wording,
 * sizes or colors must be made here.
 */
package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentAmber
import com.example.ui.theme.accentRed

// Shared, non-capturing content lambdas used by the catalog section.
internal object CatalogSectionContent {
    /**
     * maxLines = 1 with Ellipsis keeps the hint on one line in a narrow field, cutting the end
     * with an ellipsis instead of wrapping.
     */
    internal val searchPlaceholder: @Composable () -> Unit = {
        Text(
            text = "Bipar código ou nome (ENTER)...",
            fontSize = 13.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * Colors are read from MaterialTheme when the lambda composes, so they follow whatever theme
     * is in effect at the call site.
     */
    internal val scannerIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.QrCodeScanner,
            contentDescription = "Scanner",
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * Has no size modifier, so it takes the Icon default size, unlike scannerIcon's explicit
     * 24.dp.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = "Buscar",
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * Inside the RowScope, the 4.dp Spacer separates icon and text horizontally.
     */
    internal val newProductLabel: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "Novo",
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.size(4.dp))
        Text(text = "Novo", fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * Locked variant of newProductLabel with a smaller icon (14.dp) and text (12.sp); the password
     * requirement appears only in the icon's contentDescription for accessibility, while the
     * visible text stays the same.
     */
    internal val lockedNewProductLabel: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Lock,
            contentDescription = "Novo Produto (Requer Senha Master)",
            modifier = Modifier.size(14.dp)
        )
        Spacer(modifier = Modifier.size(4.dp))
        Text(text = "Novo", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }

    /**
     * fillMaxWidth plus CenterHorizontally centers both lines across the full width, and
     * padding(32.dp) adds space on all four sides.
     */
    internal val emptyCatalogMessage: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // TextAlign.Center only affects the result when this text wraps onto several lines.
            Text(
                text = "Nenhum produto cadastrado ou encontrado.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(8.dp))
            // This line sets no TextAlign, so if it wraps, its lines start-align within the
            // centered block, unlike the line above.
            Text(
                text = "Clique em '+ Novo' para cadastrar um item.",
                color = MaterialTheme.colorScheme.primary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }

    internal val deleteDialogTitle: @Composable () -> Unit = {
        Text(text = "Excluir Produto")
    }

    /**
     * accentRed is imported from the theme package rather than read from
     * MaterialTheme.colorScheme.
     */
    internal val confirmDeleteLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Sim, Excluir", color = accentRed, fontWeight = FontWeight.Bold)
    }

    internal val cancelDeleteLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Cancelar")
    }

    /**
     * The color is a fixed ARGB literal, not a theme value, so it does not change with the color
     * scheme. padding(4.dp, 2.dp) means 4.dp horizontal and 2.dp vertical.
     */
    internal val soldOutBadge: @Composable () -> Unit = {
        Text(
            text = "ESGOTADO",
            modifier = Modifier.padding(4.dp, 2.dp),
            color = Color(0xFFD32F2F),
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Same layout as soldOutBadge, differing only in text and color. Change both together to keep
     * the badges matching.
     */
    internal val lowStockBadge: @Composable () -> Unit = {
        Text(
            text = "⚠️ BAIXO",
            modifier = Modifier.padding(4.dp, 2.dp),
            color = Color(0xFFE65100),
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Icon tint and text color come from different sources: accentAmber from the theme package,
     * the text from colorScheme.onSurface.
     */
    internal val editButtonLabel: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "Editar",
            modifier = Modifier.size(12.dp),
            tint = accentAmber
        )
        Spacer(modifier = Modifier.size(3.dp))
        Text(
            text = "Editar",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * Uses the same 12.dp, 3.dp and 10.sp sizes as editButtonLabel, so the two labels match when
     * shown together.
     */
    internal val deleteButtonLabel: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Excluir",
            modifier = Modifier.size(12.dp),
            tint = accentRed
        )
        Spacer(modifier = Modifier.size(3.dp))
        Text(
            text = "Excluir",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
