/*
 * Shows a fixed notice that credit management is not available yet, inside a rounded card. The
 * icon, notice body and button label come as stored lambdas from CreditInfoDialogContent. A tap
 * outside the dialog, the close icon and the Entendido button all call closeModal, so each path
 * leaves the dialog the same way. The card and the OK button carry test tags for UI tests.
 */
package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * Credit management notice, built from the lambdas in CreditInfoDialogContent.
 */
@Composable
fun CreditInfoDialog(vm: PdvViewModel, state: PdvUiState) {
    Dialog(onDismissRequest = { vm.closeModal() }) {
        // The credit_dialog tag lets tests find the whole card.
        Card(shape = RoundedCornerShape(16.dp), modifier = Modifier.testTag("credit_dialog")) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The circle keeps a fixed amber colour that does not follow the theme. The
                    // white icon inside it gets its padding and size from the lambda.
                    Surface(shape = CircleShape, color = Color(0xFFB45309), content = CreditInfoDialogContent.getCreditIcon())
                    // weight(1f) takes the spare width, which pushes the close button to the right
                    // edge. The leading spaces give the title a gap from the circle.
                    Text("  Gestão de Crédito", Modifier.weight(1f), fontWeight = FontWeight.Bold)
                    IconButton(onClick = { vm.closeModal() }, content = CreditInfoDialogContent.getCloseIcon())
                }
                // The pale fixed container colour frames the notice body, which lays out its own
                // centred Column.
                Card(colors = CardDefaults.cardColors(containerColor = Color(0xFFFFFBEB)), content = CreditInfoDialogContent.getNoticeBody())
                // fillMaxWidth stretches the button across the card, and credit_ok lets tests
                // press it.
                Button(
                    onClick = { vm.closeModal() },
                    modifier = Modifier.fillMaxWidth().testTag("credit_ok"),
                    content = CreditInfoDialogContent.getUnderstoodLabel()
                )
            }
        }
    }
}
