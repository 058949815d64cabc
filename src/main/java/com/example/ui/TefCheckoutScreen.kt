/*
 * Runs one TEF card payment in three phases held in local state: choose a TefPaymentType, call
 * requestPayment while running is true, then act on the response. A successful response offers
 * finalizeTefSale with the request and the cart items, and Cancel then calls abortTefTransaction
 * instead of just closing. After a failed response only Cancel remains, and it closes the modal.
 * Tapping outside does nothing, because onDismissRequest is empty.
 */
package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import com.example.tef.TefEngine
import com.example.tef.TefPaymentType
import com.example.tef.TefRequest
import com.example.tef.TefResponse
import kotlinx.coroutines.launch

/**
 * TEF checkout: runs the configured provider's requestPayment, showing its progress steps; an
 * approved payment is then confirmed (finalizeTefSale) or undone (abortTefTransaction).
 */
@Composable
fun TefCheckoutScreen(vm: PdvViewModel, state: PdvUiState, amount: Double, items: List<CartItem>, saleNumber: Int) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts as DEBITO when the selected payment method contains "Débito" in any letter case,
    // otherwise as CREDITO_A_VISTA. For example, "Cartão de Débito" gives DEBITO and "Crédito"
    // gives CREDITO_A_VISTA.
    var paymentType by remember { mutableStateOf(if (state.selectedPaymentMethod.contains("Débito", ignoreCase = true)) TefPaymentType.DEBITO else TefPaymentType.CREDITO_A_VISTA) }
    var progress by remember { mutableStateOf("") }
    var running by remember { mutableStateOf(false) }
    var response by remember { mutableStateOf<TefResponse?>(null) }
    // Rebuilt on each recomposition from paymentType. The operator name falls back to "Operador"
    // when there is no active operator.
    val request = TefRequest(saleNumber = saleNumber, amount = amount, paymentType = paymentType, operatorName = state.activeOperator?.name ?: "Operador")
    AlertDialog(
        onDismissRequest = {},
        title = { Text("TEF - ${formatCurrency(amount)}") },
        text = {
            Column {
                Text(state.companyConfig.tefProvider, fontWeight = FontWeight.Bold)
                // The type choice is hidden once a payment starts or a response exists, so the
                // type cannot change between the request and finalizeTefSale.
                if (response == null && !running) {
                    TefPaymentType.entries.forEach { type ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(selected = type == paymentType, onClick = { paymentType = type })
                            Text(type.label)
                        }
                    }
                }
                if (progress.isNotBlank()) Text(progress, modifier = Modifier.testTag("tefProgress"))
                response?.let { Text("${it.status}: ${it.message}"); if (it.success) Text("NSU: ${it.nsu} | Aut: ${it.authorizationCode}") }
            }
        },
        confirmButton = {
            val resp = response
            if (resp == null) {
                // running is set before the launch, so the button disables at once and a second
                // tap cannot start another payment.
                Button(enabled = !running, onClick = {
                    running = true
                    scope.launch {
                        // The provider name stored in the config selects the client.
                        val client = TefEngine.getClient(context, state.companyConfig.tefProvider)
                        // Each progress message replaces the one shown above. The returned
                        // response moves the dialog to its result phase. The scope is cancelled if
                        // the dialog leaves composition.
                        response = client.requestPayment(state.companyConfig, request) { progress = it }
                        running = false
                    }
                }) { Text("Iniciar Pagamento") }
            } else if (resp.success) {
                // Passes the same request that was charged, together with the cart items.
                Button(onClick = { vm.finalizeTefSale(resp, request, items) }) { Text("Confirmar Venda") }
            }
        },
        dismissButton = {
            val resp = response
            TextButton(enabled = !running, onClick = { if (resp?.success == true) vm.abortTefTransaction(resp) else vm.closeModal() }) { Text("Cancelar") }
        }
    )
}
