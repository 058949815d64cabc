/*
 * Runs the checkout under Robolectric with cash, PIX, crediário and TEF card payments, plus
 * receipt printing, NFC-e emission and NFC-e cancellation. sell is the base step; emitNfce and
 * approveTef build on it and return the invoice or sale number that later checks match against.
 * loopbackPrinter points the printer settings at a one-connection socket and returns a future with
 * the bytes sent. Because records may already exist, checks look up this test's own sale number or
 * access key instead of counting rows.
 */
package com.example.ui.screens

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.MainActivity
import com.example.data.Customer
import com.example.fiscal.NfeEngine
import com.example.printer.PrinterConfig
import com.example.printer.PrinterConnectionType
import com.example.ui.ModalType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture

/** The database outlives each test in this JVM, so checks look at this test's own sale, invoice and records. */
@RunWith(RobolectricTestRunner::class)
class SaleFlowScreensTest {
    @get:Rule(order = 0)
    val freshDatabase = freshDatabaseRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()
    private val state get() = compose.vm.uiState.value
    /**
     * Reads the current stock of the product with that code; first throws if no product has that
     * code.
     */
    private fun stockOf(code: String) = state.products.first { it.code == code }.stockQuantity

    /** Logs in, scans 789002 (R$ 45,00), dismisses the feedback bar, picks the payment method and finishes the sale. */
    private fun sell(method: String) {
        compose.login()
        compose.onNodeWithTag("search_field").performTextInput("789002")
        compose.onNodeWithTag("search_field").performImeAction()
        compose.waitFor { state.cart.size == 1 }
        compose.onNodeWithText("OK").performClick()
        // Waits until the feedback message is cleared in state before a payment method is chosen.
        compose.waitFor { state.feedbackMessage == null }
        // The tag is built from the method label passed in, for example "pay_PIX".
        compose.onNodeWithTag("pay_$method").performScrollTo().performClick()
        compose.onNodeWithTag("finish_sale_btn").performScrollTo().performClick()
    }

    /** A printer stand-in on loopback, with the printer settings pointed at it; gives the bytes it receives. */
    private fun loopbackPrinter(): CompletableFuture<ByteArray> {
        // Port 0 lets the system choose a free port, bound to loopback only, with a backlog of one
        // connection.
        val server = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        compose.vm.printerManager.saveConfig(PrinterConfig(connectionType = PrinterConnectionType.NETWORK_WIFI, wifiIp = "127.0.0.1", wifiPort = server.localPort))
        // Accepts one connection and reads until the client closes it, so the future completes
        // only after a full print job. If nothing connects, accept keeps blocking and the caller's
        // waitFor times out.
        return CompletableFuture.supplyAsync { server.use { s -> s.accept().use { it.getInputStream().readBytes() } } }
    }

    /** A message raised inside modal [open] shows at once in a dialog over it; its OK dismisses it and the modal stays. */
    private fun feedbackShowsOverModal(text: String, open: () -> Boolean) {
        compose.waitFor { state.feedbackMessage?.contains(text) == true }
        // The text must sit inside a dialog node, which shows the message as a dialog and not only
        // as a value in state.
        compose.onNode(hasText(text, substring = true) and hasAnyAncestor(isDialog())).assertIsDisplayed()
        assertTrue(open())
        compose.onNodeWithText("OK").performClick()
        compose.waitFor { state.feedbackMessage == null }
        assertTrue(open())
    }

    @Test
    fun cashSaleEndsOnReceiptThatPrintsToThermalPrinter() {
        // Waits for the seeded product before reading its stock, because the product list loads
        // asynchronously.
        compose.waitFor { state.products.any { it.code == "789002" } }
        val stockBefore = stockOf("789002")
        sell("Dinheiro")
        compose.waitFor { state.activeModal is ModalType.Receipt }
        // Keeps the receipt so the stored sale can later be matched by its sale number.
        val receipt = (state.activeModal as ModalType.Receipt).receipt
        compose.onNodeWithTag("receiptText").assertTextContains("Carregador Fast 20W", substring = true).assertTextContains("FORMA PGTO: Dinheiro", substring = true)
        val printed = loopbackPrinter()
        compose.onNodeWithText("Imprimir na Térmica").performScrollTo().performClick()
        compose.waitFor { printed.isDone }
        // ISO-8859-1 maps each byte to one character, so the ASCII text is found whatever printer
        // control bytes surround it.
        assertTrue(String(printed.get(), Charsets.ISO_8859_1).contains("CUPOM NAO FISCAL"))
        compose.onNodeWithText("✅ Cupom enviado para a impressora térmica!").assertExists()
        // The sale is stored and its single unit is taken off stock.
        compose.waitFor { state.salesHistory.any { it.saleNumber == receipt.saleNumber } && stockOf("789002") == stockBefore - 1 }
        // Blanks ie in the company config; saving raises a feedback message that is dismissed
        // below, before NFC-e emission is tried.
        compose.vm.saveFiscalSettings(state.companyConfig.copy(ie = ""))
        compose.waitFor { state.companyConfig.ie == "" && state.feedbackMessage != null }
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("Emitir NFC-e").performScrollTo().performClick()
        // With ie blank, emission is refused with the "Pendências fiscais" message, and the
        // receipt modal stays open.
        feedbackShowsOverModal("Pendências fiscais") { state.activeModal is ModalType.Receipt }
    }

    /** Cash sale, then "Emitir NFC-e" on its receipt: the DANFE of the emitted invoice. */
    private fun emitNfce(): com.example.data.FiscalInvoiceRecord {
        sell("Dinheiro")
        compose.waitFor { state.activeModal is ModalType.Receipt }
        compose.onNodeWithText("Emitir NFC-e").performScrollTo().performClick()
        // A successful emission replaces the receipt with the DANFE modal that carries the
        // invoice.
        compose.waitFor { state.activeModal is ModalType.FiscalDanfe }
        return (state.activeModal as ModalType.FiscalDanfe).invoice
    }

    @Test
    fun nfceFromReceiptOpensDanfeWithKeyThatPrints() {
        val invoice = emitNfce()
        assertEquals(44, invoice.accessKey.length)
        // The last digit of the 44-digit key must equal the modulo-11 check digit computed over
        // the first 43 digits.
        assertEquals(NfeEngine.calculateDvModulo11(invoice.accessKey.take(43)), invoice.accessKey.last().digitToInt())
        compose.onNodeWithTag("danfeAccessKey").assertTextEquals(NfeEngine.formatAccessKey(invoice.accessKey))
        // The invoice is stored and the company's next NFC-e number moves one past the number just
        // used.
        compose.waitFor { state.fiscalInvoices.any { it.accessKey == invoice.accessKey } && state.companyConfig.nextNfeNumber == invoice.number + 1 }
        val printed = loopbackPrinter()
        compose.onNodeWithText("Imprimir na Térmica").performScrollTo().performClick()
        compose.waitFor { printed.isDone }
        // Matches only the last four digits of the key, since the printed key may be split or
        // spaced.
        assertTrue(String(printed.get(), Charsets.ISO_8859_1).contains(invoice.accessKey.takeLast(4)))
    }

    @Test
    fun pixSaleShowsPayloadThenReceipt() {
        sell("PIX")
        compose.waitFor { state.activeModal is ModalType.PixPayment }
        // The payload must contain the fixed "000201" fragment and a fragment carrying the 45.00
        // sale amount.
        compose.onNodeWithTag("pixPayload").assertTextContains("000201", substring = true).assertTextContains("540545.00", substring = true)
        compose.onNodeWithText("Confirmar Pagamento").performClick()
        compose.waitFor { state.activeModal is ModalType.Receipt }
    }

    @Test
    fun crediarioSaleRefusesCustomerOverLimitAndRaisesDebtOfChosenOne() {
        // Ana has 50 − 20 = 30 of credit left, which is below the 45,00 sale, so she is refused.
        // Bruno has 100 − 10 = 90 left, so his sale goes through and his debt becomes 10 + 45 =
        // 55.
        compose.vm.saveCustomer(Customer(name = "Ana Limite", creditLimit = 50.0, currentDebt = 20.0))
        compose.vm.saveCustomer(Customer(name = "Bruno Prazo", creditLimit = 100.0, currentDebt = 10.0))
        compose.waitFor { state.customersList.count { it.name == "Ana Limite" || it.name == "Bruno Prazo" } == 2 }
        sell("Crediário")
        compose.waitFor { state.activeModal is ModalType.CrediarioCheckout }
        compose.onNodeWithText("Ana Limite").performClick()
        compose.onNodeWithText("Confirmar Venda").performClick()
        // The refusal shows on the checkout screen, and the modal stays open for another choice.
        compose.onNodeWithText("Limite de crédito insuficiente", substring = true).assertExists()
        compose.onNodeWithText("Bruno Prazo").performClick()
        // Choosing another customer clears the refusal message.
        compose.onNodeWithText("Limite de crédito insuficiente", substring = true).assertDoesNotExist()
        compose.onNodeWithText("Confirmar Venda").performClick()
        compose.waitFor { state.customersList.first { it.name == "Bruno Prazo" }.currentDebt == 55.0 && state.crediarioRecords.any { it.customerName == "Bruno Prazo" } }
        // The refused customer's debt stays at 20.
        assertEquals(20.0, state.customersList.first { it.name == "Ana Limite" }.currentDebt, 0.001)
        assertTrue(state.activeModal is ModalType.Receipt)
    }

    /** With TEF on and the simulator as provider, a card sale runs the TEF checkout to approval; gives its sale number. */
    private fun approveTef(): Int {
        compose.waitFor { state.companyConfig.deviceId.isNotEmpty() } // the start's own config update is done
        // Turns TEF on with the simulator as provider, so a card payment goes through the TEF
        // checkout.
        compose.vm.saveCompanyConfig(state.companyConfig.copy(tefEnabled = true, tefProvider = "Simulador"))
        compose.waitFor { state.companyConfig.tefEnabled }
        sell("Cartão Débito")
        compose.waitFor { state.activeModal is ModalType.TefCheckout }
        compose.onNodeWithText("Iniciar Pagamento").performClick()
        // Waits until an NSU line is shown, which marks the simulated approval.
        compose.waitFor { compose.onAllNodesWithText("NSU:", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // After approval the progress line still shows the acquirer-contact step.
        compose.onNodeWithTag("tefProgress").assertTextEquals("Contactando adquirente homologada...")
        return (state.activeModal as ModalType.TefCheckout).saleNumber
    }

    @Test
    fun tefSaleRunsSimulatorToApprovalAndStoresTefRecord() {
        val saleNumber = approveTef()
        compose.onNodeWithText("Confirmar Venda").performClick()
        compose.waitFor { state.activeModal is ModalType.Receipt }
        // The TEF record is stored as CONFIRMADO and the sale appears in the history under the
        // same number.
        compose.waitFor { state.tefTransactions.any { it.saleNumber == saleNumber && it.status == "CONFIRMADO" } && state.salesHistory.any { it.saleNumber == saleNumber } }
    }

    @Test
    fun tefApprovedThenCancelledIsUndone() {
        val saleNumber = approveTef()
        // Cancelling after approval undoes the TEF transaction instead of finishing the sale.
        compose.onNodeWithText("Cancelar").performClick()
        compose.waitFor { state.tefTransactions.any { it.saleNumber == saleNumber && it.status == "DESFEITO" } }
        assertEquals(ModalType.None, state.activeModal)
        // No sale with that number is stored.
        assertTrue(state.salesHistory.none { it.saleNumber == saleNumber })
    }

    @Test
    fun fiscalManagerRefusesShortJustificationThenCancelsInvoice() {
        val invoice = emitNfce()
        // A lambda, so each call reads the current stored status of this invoice.
        val status = { state.fiscalInvoices.first { it.accessKey == invoice.accessKey }.status }
        compose.onNodeWithText("Fechar").performClick()
        compose.onNodeWithTag("fiscal_header_btn").performScrollTo().performClick()
        compose.waitFor { state.activeModal == ModalType.FiscalManager }
        compose.onNodeWithText("Cancelar NFC-e #${invoice.number}").performClick()
        // "curta" has 5 characters, below the 15-character minimum the message names.
        compose.onNodeWithTag("cancelJustification").performTextInput("curta")
        compose.onNodeWithText("Confirmar Cancelamento").performClick()
        feedbackShowsOverModal("15 caracteres") { state.activeModal == ModalType.FiscalManager }
        // A refused cancellation leaves the stored status as it was at emission.
        assertEquals(invoice.status, status())
        compose.onNodeWithText("Cancelar NFC-e #${invoice.number}").performClick()
        // Replaces "curta" with a justification long enough to pass the minimum.
        compose.onNodeWithTag("cancelJustification").performTextReplacement("Cliente desistiu da compra")
        compose.onNodeWithText("Confirmar Cancelamento").performClick()
        compose.waitFor { status() == "CANCELADA" }
        // The manager's row for this invoice shows the new status.
        compose.onNodeWithText("NFC-e #${invoice.number} |", substring = true).assertTextContains("CANCELADA", substring = true)
    }
}
