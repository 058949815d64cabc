/*
 * Holds the pieces of a notice dialog as composable lambdas stored in a singleton object and hands
 * them out through getter methods, so callers can place them in icon, close, body or button
 * content slots. Each lambda is created once, when the object is initialized, and every getter
 * returns that same instance on each call. The body and label lambdas carry ColumnScope and
 * RowScope receivers, so they can only be invoked inside a Column or Row respectively.
 */
package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Shared composable content used by the credit info dialog. */
object CreditInfoDialogContent {
    /**
     * The null content description leaves the icon unannounced. Padding comes before size, so the
     * 22dp glyph gets 6dp of space on every side: 6 + 22 + 6 = 34dp in total.
     */
    private val creditIcon: @Composable () -> Unit = {
        Icon(Icons.Default.CreditCard, null, Modifier.padding(6.dp).size(22.dp), tint = Color.White)
    }

    /**
     * Unlike the other icons, this one passes a content description, so screen readers announce
     * it.
     */
    private val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, "Fechar")
    }

    /**
     * The 10dp horizontal and 4dp vertical padding inset the text inside the Surface that wraps it
     * in noticeBody.
     */
    private val developerBadge: @Composable () -> Unit = {
        Text(
            "Nexora Tecnologia",
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = Color(0xFF78350F),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Although typed as a ColumnScope extension, it builds its own inner Column. That column fills
     * the width, pads 20dp, centres its four children and spaces them 10dp apart.
     */
    private val noticeBody: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("\uD83E\uDDF1 ⚠\uFE0F", fontSize = 32.sp)
            }
            Text(
                "EM DESENVOLVIMENTO OPERACIONAL",
                color = Color(0xFFB45309),
                fontSize = 15.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 0.5.sp,
                textAlign = TextAlign.Center
            )
            // Passing developerBadge as content reuses the same lambda that getDeveloperBadge
            // exposes, so editing the badge changes both uses.
            Surface(
                shape = RoundedCornerShape(6.dp),
                color = Color(0xFFFDE68A),
                content = developerBadge
            )
            Text(
                "Esta funcionalidade de gestão financeira e esteira de crédito está sendo finalizada pela equipe técnica e estará disponível nas próximas versões do sistema.",
                color = Color(0xFF92400E),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                lineHeight = 17.sp
            )
        }
    }

    /**
     * The 6dp spacer separates the 18dp check icon from the label text within the caller's Row.
     */
    private val understoodLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Check, null, Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text("Entendido", fontWeight = FontWeight.Bold)
    }

    /**
     * This getter, like the four others, returns the stored property itself rather than building a
     * new lambda.
     */
    fun getCreditIcon(): @Composable () -> Unit {
        return creditIcon
    }

    fun getCloseIcon(): @Composable () -> Unit {
        return closeIcon
    }

    fun getDeveloperBadge(): @Composable () -> Unit {
        return developerBadge
    }

    fun getNoticeBody(): @Composable ColumnScope.() -> Unit {
        return noticeBody
    }

    fun getUnderstoodLabel(): @Composable RowScope.() -> Unit {
        return understoodLabel
    }
}
