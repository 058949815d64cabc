/*
 * Defines composable slot lambdas for a theme-selector dialog: icons, two text labels and a banner
 * announcing the confectionery theme. The banner layers a Canvas of colored sprinkles behind a row
 * holding an emoji and two text lines. The canvas uses matchParentSize, so it takes the Box's size
 * without affecting it, and the text row decides the banner's height.
 */
package com.example.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.themeConfectioneryPrimary
import com.example.ui.theme.themeSprinkleCyan
import com.example.ui.theme.themeSprinkleGreen
import com.example.ui.theme.themeSprinklePurple
import com.example.ui.theme.themeSprinkleYellow

/**
 * Decorative palette icon. Its tint is read from MaterialTheme at composition, so it follows the
 * active color scheme.
 */
internal val paletteIcon: @Composable () -> Unit = {
    Box(
        contentAlignment = Alignment.Center
    ) {
        // A null contentDescription leaves this icon out of accessibility announcements.
        Icon(
            imageVector = Icons.Default.Palette, 
            contentDescription = null, 
            modifier = androidx.compose.ui.Modifier
                .size(22.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }
}

/**
 * Unlike the other icons, this one passes "Fechar" as its contentDescription, so screen readers
 * announce it.
 */
internal val closeIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, "Fechar")
}

/**
 * The RowScope receiver lets this and applyLabel be passed where RowScope content is expected.
 */
internal val closeLabel: @Composable RowScope.() -> Unit = {
    Text("Fechar")
}

internal val applyLabel: @Composable RowScope.() -> Unit = {
    Text("Aplicar Tema Agora")
}

internal val checkIcon: @Composable () -> Unit = {
    Box(
        contentAlignment = Alignment.Center
    ) {
        // Fixed white tint at 14dp, independent of the color scheme.
        Icon(
            imageVector = Icons.Default.Check, 
            contentDescription = null, 
            modifier = androidx.compose.ui.Modifier
                .size(14.dp),
            tint = Color.White
        )
    }
}

/**
 * The sprinkle offsets are fractions of the padded content area, which keeps them clustered at the
 * right edge whatever the width. For example, at 300px wide the first sprinkle's left edge sits at
 * 255px. Each sprinkle is a 14×6 rounded rect in raw pixels, so its physical size varies with
 * screen density. Colors are picked by i % colors.size, so five positions and five colors give
 * each sprinkle its own color.
 */
internal val themeBanner: @Composable () -> Unit = {
    Box(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .padding(12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Sprinkle background canvas
    
        Canvas(
            modifier = androidx.compose.ui.Modifier.matchParentSize(), 
            onDraw = {
                val colors = listOf(themeSprinkleCyan, themeSprinkleYellow, themeSprinkleGreen, themeSprinklePurple, themeConfectioneryPrimary)
                val sprinklePositions = listOf(
                    Offset(size.width * 0.85f, size.height * 0.25f),
                    Offset(size.width * 0.92f, size.height * 0.65f),
                    Offset(size.width * 0.78f, size.height * 0.75f),
                    Offset(size.width * 0.95f, size.height * 0.30f),
                    Offset(size.width * 0.82f, size.height * 0.45f)
                )
                sprinklePositions.forEachIndexed({ i, pos -> 
                    drawRoundRect(
                        color = colors[i % colors.size].copy(alpha = 0.8F), 
                        topLeft = pos, 
                        size = Size(14f, 6f), 
                        cornerRadius = CornerRadius(3f, 3f)
                    )
                 })
            }
        )
    
        // Text banner
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp), 
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The emoji's size is in sp, so it scales with the user's font-size setting.
            Text(text = "🧁", fontSize = 26.sp)
            Column(
                verticalArrangement = Arrangement.Top, 
                horizontalAlignment = Alignment.Start
            ) {
                // The hard-coded colors here and below ignore MaterialTheme, so they stay the same
                // in dark mode.
                Text(
                    text = "Tema Especial Confeitaria & Doceria Ativado!", 
                    color = Color(0xFF831843), 
                    fontSize = 13.sp, 
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "Visual açucarado encantador com tons de morango, baunilha e granulados.", 
                    color = Color(0xFF9D174D), 
                    fontSize = 11.sp
                )
            }
        }
    }
}
