/*
 * Checks that TefEngine.getClient maps each provider name, and an empty one, to its client class.
 * Each client must then complete the same cycle: an approved payment with progress steps and
 * receipts, confirmation, cancellation, reprint and a connection test. A second case calls
 * SiTefClient directly for a single-payment debit and checks both receipt vias and the modality
 * wording.
 */
package com.example.tef

import androidx.test.core.app.ApplicationProvider
import com.example.data.CompanyConfig
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TefEngineTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun eachProviderIsChosenAndApprovesCancelsAndPings() = runTest {
        // The empty provider name must fall back to the simulator client, the same class as the
        // explicit Simulador entry.
        val expected = mapOf(
            TefProvider.SITEF.displayName to SiTefClient::class, TefProvider.PAYGO.displayName to PayGoClient::class,
            TefProvider.CAPPTA.displayName to CapptaClient::class, TefProvider.SIMULADOR.displayName to SimuladorTefClient::class,
            "" to SimuladorTefClient::class
        )
        for ((provider, type) in expected) {
            val config = CompanyConfig(tefProvider = provider)
            val client = TefEngine.getClient(context, provider)
            assertEquals(type, client::class)
            val steps = mutableListOf<String>()
            // Every provider gets the same request: sale 42, 12.5 in three store-financed
            // installments. The lambda records each progress message, and at least four must
            // arrive.
            val resp = client.requestPayment(config, TefRequest(42, 12.5, TefPaymentType.CREDITO_PARCELADO_LOJA, installments = 3)) { steps.add(it) }
            assertTrue(resp.success && resp.status == "APROVADO" && steps.size >= 4)
            assertEquals(9, resp.nsu.length)
            // The transaction id must end with an underscore plus the nine-character NSU, so the
            // id always carries the NSU.
            assertTrue(resp.transactionId.endsWith("_" + resp.nsu))
            assertTrue(resp.cardBrand.isNotEmpty() && resp.acquirerName.isNotEmpty())
            // 12.5 must print with a comma decimal as R$ 12,50, and the three installments as 3x.
            listOf("VALOR: R$ 12,50", "MODALIDADE: 3x", "NSU TEF: ${resp.nsu}", "AUTORIZACAO: ${resp.authorizationCode}", "DOC: #42")
                .forEach { assertTrue(it, resp.clientReceipt.contains(it)) }
            assertTrue(resp.clientReceipt.contains("VIA DO CLIENTE"))
            assertTrue(client.confirmPayment(config, TefConfirmationRequest(resp.transactionId, resp.nsu, 42, "CONFIRMADA")))
            // Cancelling with no NSU and no authorization code still returns CANCELADO, with an
            // empty NSU in the result.
            val cancel = client.cancelPayment(config, null, null, 12.5)
            assertEquals("CANCELADO" to "", cancel.status to cancel.nsu)
            assertTrue(client.reprintReceipt(config, resp.nsu).contains(resp.nsu))
            assertTrue(client.testConnection(config).online)
        }
    }

    @Test
    fun receiptViasAndCashModality() = runTest {
        // A default CompanyConfig and a debit with no installments, so the modality must read À
        // VISTA.
        val resp = SiTefClient(context).requestPayment(CompanyConfig(), TefRequest(1, 5.0, TefPaymentType.DEBITO))
        assertTrue(resp.clientReceipt.contains("VIA DO CLIENTE") && resp.merchantReceipt.contains("VIA DO ESTABELECIMENTO"))
        assertTrue(resp.clientReceipt.contains("MODALIDADE: À VISTA") && resp.clientReceipt.contains("OPERACAO: CARTÃO DE DÉBITO"))
        // No card number reaches the receipt, so no digits may be printed for it.
        assertTrue(resp.clientReceipt.contains("CARTAO: **** **** **** ****\n"))
    }
}
