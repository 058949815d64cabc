/*
 * Drives MainActivity under Robolectric like a user: log in, sometimes sell one item, then open a
 * report, inventory, logistics, theme, support, credit or web screen from its header button. Each
 * test checks both the text on screen and the view model's uiState. The database rule runs before
 * the compose rule, so every activity starts on an empty database, which is why the first sale is
 * always "#1". Room writes finish on background threads, so each test waits with waitFor until the
 * state shows a change before asserting on the screen or opening the next screen.
 */
package com.example.ui.screens

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.MainActivity
import com.example.data.DeliveryStatus
import com.example.ui.ModalType
import com.example.ui.theme.AppThemeMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class ReportsScreensTest {
    /**
     * Order 0 makes the statics reset run before the compose rule launches MainActivity; otherwise
     * the new activity would reuse the database of the previous test.
     */
    @get:Rule(order = 0)
    val freshDatabase = freshDatabaseRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, not a stored value, so every read sees the latest uiState after waitFor has
     * advanced the looper.
     */
    private val state get() = compose.vm.uiState.value

    /**
     * Header buttons can sit outside the visible area, so each one is scrolled into view before it
     * is clicked.
     */
    private fun header(tag: String) = compose.onNodeWithTag(tag).performScrollTo().performClick()

    /** Logs in and sells 789002 (R$ 45,00) in cash through the catalogue and cart, then closes the receipt. */
    private fun sell() {
        compose.login()
        compose.onNodeWithTag("search_field").performTextInput("789002")
        compose.onNodeWithTag("search_field").performImeAction()
        // On a fresh database the cart starts empty, so a size of 1 means the scan added the
        // product.
        compose.waitFor { state.cart.size == 1 }
        compose.onNodeWithText("OK").performClick() // the "added to cart" snackbar covers the finish button
        compose.onNodeWithTag("finish_sale_btn").performScrollTo().performClick()
        // Waits for the history to hold the sale as well as the receipt, so the sale is stored
        // before the receipt is closed.
        compose.waitFor { state.activeModal is ModalType.Receipt && state.salesHistory.size == 1 }
        // Closes the receipt modal so that later header clicks reach the main screen.
        compose.onNodeWithText("Fechar").performClick()
    }

    @Test
    fun salesHistoryListsTheSale() {
        sell()
        header("history_btn")
        // The amount uses a non-breaking space after "R$", as the currency formatter writes it; a
        // plain space would not match.
        compose.onNodeWithText("Venda #1 — R$\u00a045,00").assertExists()
        // A substring match is used because the item line holds more text than the quantity and
        // name.
        compose.onNodeWithText("1x Carregador Fast 20W", substring = true).assertExists()
    }

    @Test
    fun lossRegisteredFromInventoryIsListedInLossesReport() {
        compose.login()
        header("stock_inventory_btn")
        compose.onNodeWithTag("stock_loss_789002").performScrollTo().performClick()
        // Replaces whatever the quantity field already holds instead of appending to it.
        compose.onNodeWithTag("loss_qty").performTextReplacement("2")
        compose.onNodeWithTag("loss_reason").performTextInput("Quebra")
        compose.onNodeWithTag("loss_save").performClick()
        // Waits until the loss is stored, so the losses report has it to list.
        compose.waitFor { state.lossesList.size == 1 }
        header("losses_btn")
        compose.onNodeWithText("Carregador Fast 20W (789002) — 2 un.").assertExists()
        // R$ 36,00 for 2 units is R$ 18,00 each, a value other than the R$ 45,00 sale price, so
        // the report does not price losses at the sale price.
        compose.onNodeWithText("R$\u00a036,00 | Quebra").assertExists()
    }

    @Test
    fun salesReportTotalsTodayYesterdayAndAllAndPrints() {
        sell()
        header("advanced_sales_btn")
        val summary = compose.onNodeWithTag("sales_report_summary")
        // One sale of 45,00 in cash gives a count of 1, a total of 45,00, and the same 45,00 under
        // the cash line.
        summary.assertTextContains("Vendas: 1\nTotal: R$\u00a045,00", substring = true).assertTextContains("Dinheiro: R$\u00a045,00", substring = true)
        // The only sale was made today, so the "Ontem" filter must count none and total zero.
        compose.onNodeWithText("Ontem").performClick()
        // The summary node is found again on each assertion, so the same matcher sees the text
        // after each filter change.
        summary.assertTextContains("Vendas: 0\nTotal: R$\u00a00,00", substring = true)
        compose.onNodeWithText("Geral").performClick()
        summary.assertTextContains("Vendas: 1\nTotal: R$\u00a045,00", substring = true)
        compose.onNodeWithText("Imprimir").performClick()
        // Only the feedback message is checked, not any printed or copied content.
        compose.waitFor { state.feedbackMessage == "Relatório gerado e copiado!" }
    }

    @Test
    fun inventoryFiltersLowAndOutOfStockAndAdjustsStock() {
        compose.login()
        header("stock_inventory_btn")
        // With the seeded stock, 789001 counts as low and 789002 does not.
        compose.onNodeWithText("Estoque Baixo ⚠️").performClick()
        compose.onNodeWithTag("stock_adjust_789001").assertExists()
        compose.onNodeWithTag("stock_adjust_789002").assertDoesNotExist()
        compose.onNodeWithText("Zerados 🚫").performClick()
        // No seeded product has zero stock, so the zero-stock filter starts empty.
        compose.onNodeWithText("Nenhum produto neste filtro.").assertExists()
        compose.onNodeWithText("Todos").performClick()
        compose.onNodeWithTag("stock_qty_789001").performTextReplacement("0")
        compose.onNodeWithTag("stock_adjust_789001").performClick()
        // Waits for the stored quantity to reach 0 before the zero-stock filter is opened again.
        compose.waitFor { state.products.first { it.code == "789001" }.stockQuantity == 0 }
        compose.onNodeWithText("Zerados 🚫").performClick()
        // The row shows stock 0 against a minimum of 5.
        compose.onNodeWithText("789001 | Estoque: 0 (mín. 5)").assertExists()
    }

    @Test
    fun logisticsAddsCourierZoneAndDeliveryAndChangesItsStatus() {
        compose.login()
        header("logistics_header_btn")
        compose.onNodeWithText("Entregadores").performClick()
        compose.onNodeWithTag("courier_name").performTextInput("Caio Lopes")
        compose.onNodeWithTag("courier_add").performClick()
        compose.onNodeWithText("Zonas").performClick()
        compose.onNodeWithTag("zone_name").performTextInput("Tomba")
        // The fee is typed with a comma decimal; it later shows as "Tomba R$ 9,50".
        compose.onNodeWithTag("zone_fee").performTextInput("9,5")
        compose.onNodeWithTag("zone_add").performClick()
        compose.onNodeWithText("Entregas").performClick()
        compose.onNodeWithTag("delivery_customer").performTextInput("Rita Souza")
        compose.onNodeWithTag("delivery_total").performTextInput("30")
        compose.onNodeWithTag("delivery_add").performScrollTo()
        compose.onNodeWithText("Tomba R$\u00a09,50").performScrollTo().performClick()
        compose.onNodeWithText("Caio Lopes").performScrollTo().performClick()
        compose.onNodeWithTag("delivery_add").performScrollTo().performClick()
        // Three orders exist after the add, so two are already present. The assertions below read
        // first(), so the new order is expected at the head of the list.
        compose.waitFor { state.deliveryOrders.size == 3 }
        val order = state.deliveryOrders.first()
        assertEquals(listOf("Rita Souza", "Tomba", "Caio Lopes"), listOf(order.customerName, order.neighborhood, order.courierName))
        // Order total 30 plus zone fee 9.5 gives 39.5; the 0.001 tolerance absorbs double
        // rounding.
        assertEquals(39.5, order.orderTotal + order.deliveryFee, 0.001)
        compose.onNodeWithTag("delivery_list").performScrollTo()
        // The button tag joins the order id with the target status name.
        compose.onNodeWithTag("delivery_set_${order.id}_DELIVERED").performScrollTo().performClick()
        compose.waitFor { state.deliveryOrders.first().status == DeliveryStatus.DELIVERED }
        compose.onNodeWithTag("delivery_status_${order.id}").assertTextContains("Entregue")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun guideStepOpensThemeSelectorAndChosenThemeRepaintsHeader() {
        compose.login()
        // A pixel of the header just above its logout chip.
        fun headerPixel(): Int {
            val chip = compose.onNodeWithTag("lock_logout_btn").fetchSemanticsNode().boundsInWindow
            val view = compose.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            return bitmap.getPixel(chip.center.x.toInt(), chip.top.toInt() - 2)
        }
        val before = headerPixel()
        compose.onNodeWithTag("app_guide_btn").performClick()
        // The guide list may not compose items that are off-screen, so it is scrolled until the
        // node with this tag exists before that node is clicked.
        compose.onNodeWithTag("guide_list").performScrollToNode(hasTestTag("guide_OPEN_THEMES"))
        compose.onNodeWithTag("guide_OPEN_THEMES").performClick()
        compose.waitFor { state.activeModal == ModalType.ThemeSelector }
        compose.onNodeWithTag("theme_CONFECTIONERY").performScrollTo().performClick()
        // Picking the theme shows its confirmation text before Apply is pressed.
        compose.onNodeWithText("Tema Especial Confeitaria & Doceria Ativado!").assertExists()
        compose.onNodeWithTag("theme_apply").performClick()
        compose.waitFor { state.themeMode == AppThemeMode.CONFECTIONERY && state.activeModal == ModalType.None }
        // Proves the header had a different colour beforehand, so the final check shows a real
        // repaint rather than a colour that never changed.
        assertNotEquals(before, 0xFF831843.toInt())
        assertEquals(0xFF831843.toInt(), headerPixel())
    }

    @Test
    fun supportShowsVersionAndDeviceId() {
        compose.login()
        header("support_btn")
        compose.onNodeWithTag("support_version").assertTextContains("2.4.11", substring = true)
        // Only the "DEV-" prefix is checked, since the rest of the device id is not fixed.
        compose.onNodeWithTag("support_device_id").assertTextContains("ID do dispositivo: DEV-", substring = true)
    }

    @Test
    fun creditDialogOpensAndCloses() {
        compose.login()
        header("credit_header_btn")
        compose.onNodeWithText("EM DESENVOLVIMENTO OPERACIONAL").assertExists()
        compose.onNodeWithTag("credit_ok").performClick()
        // Waits until OK has cleared the modal in state before checking that the dialog node is
        // gone.
        compose.waitFor { state.activeModal == ModalType.None }
        compose.onNodeWithTag("credit_dialog").assertDoesNotExist()
    }

    @Test
    fun webScreenShowsServerUrl() {
        compose.login()
        header("pdv_web_header_btn")
        // Reads the URL from the view model's web server, so the test does not depend on the host
        // address.
        val url = compose.vm.webServer.getWebServerUrl()
        // Requires a dotted four-part numeric host and port 8888; the URL is passed as the failure
        // message so a mismatch shows it.
        assertTrue(url, Regex("http://\\d+\\.\\d+\\.\\d+\\.\\d+:8888").matches(url))
        compose.onNodeWithTag("web_url").assertTextContains(url)
    }
}
