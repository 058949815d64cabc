/*
 * Draws a faint, tilted text label centred over the area the caller gives it, so that it sits
 * behind screen content.
 */
package com.example.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun WatermarkBackground(watermarkText: String, isDark: Boolean, modifier: Modifier = Modifier) {
    // The theme's onBackground colour at 5% opacity in dark mode and 4% in light mode keeps the
    // text barely visible.
    val watermarkColor = MaterialTheme.colorScheme.onBackground.copy(alpha = if (isDark) 0.05f else 0.04f)
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The label is uppercased, rotated -25 degrees and kept to one line, so longer text is cut
        // rather than wrapped.
        Text(
            text = watermarkText.uppercase(),
            modifier = Modifier.rotate(-25f),
            color = watermarkColor,
            fontSize = 48.sp,
            fontWeight = FontWeight.Black,
            letterSpacing = 6.sp,
            maxLines = 1
        )
    }
}
