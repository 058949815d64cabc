/*
 * Drives MainActivity's Compose UI by test tags and texts, checking login, a scan-and-sell flow
 * and the master password prompt. The database rule has order 0, so it wraps the compose rule and
 * takes effect before the activity launches. Results are read from the view model's uiState and
 * polled with waitFor, because the UI and the stored data update after each click.
 */
package com.example.ui.screens

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.MainActivity
import com.example.ui.ModalType
import com.example.ui.PendingMasterAction
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule(order = 0)
    val freshDatabase = freshDatabaseRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun wrongPinShowsErrorThenRightPinOpensSessionAndFeedbackIsDismissed() {
        // A wrong PIN keeps the login modal and shows the error. The right PIN then replaces the
        // text in the same field.
        compose.typeLogin("Admin", "9999")
        compose.onNodeWithText("PIN incorreto.").assertExists()
        assertEquals(ModalType.Login, compose.vm.uiState.value.activeModal)
        compose.onNodeWithTag("login_pin").performTextReplacement("1234")
        compose.onNodeWithTag("login_btn").performClick()
        compose.waitFor { compose.vm.uiState.value.activeModal == ModalType.None }
        compose.onNodeWithText("Bem-vindo, Admin! Sessão segura ativa.").assertExists()
        // The welcome feedback stays until OK is tapped, and that tap clears feedbackMessage.
        compose.onNodeWithText("OK").performClick()
        compose.waitFor { compose.vm.uiState.value.feedbackMessage == null }
        compose.onNodeWithText("Bem-vindo", substring = true).assertDoesNotExist()
    }

    @Test
    fun scanCodeChangeQtyTapProductAndFinishCashSaleOpensReceipt() {
        compose.login()
        // The IME action submits the field as a scanned code, adding one 789002 to the cart.
        compose.onNodeWithTag("search_field").performTextInput("789002")
        compose.onNodeWithTag("search_field").performImeAction()
        compose.waitFor { compose.vm.uiState.value.cart.size == 1 }
        // The plus button raises 789002 to 2. Typing Cabo then leaves a single product, 789001,
        // and tapping it adds one. The total is 2 × 45.0 + 15.0 = 105.0.
        compose.onNodeWithTag("qty_plus_789002").performScrollTo().performClick()
        compose.onNodeWithTag("search_field").performTextInput("Cabo")
        compose.waitFor { compose.vm.uiState.value.filteredProducts.size == 1 }
        compose.onNodeWithTag("product_789001").performClick()
        // PIX is chosen first to check the selected state. Dinheiro then replaces it, so finishing
        // opens the receipt at once.
        compose.onNodeWithTag("pay_PIX").performScrollTo().performClick()
        compose.waitFor { compose.vm.uiState.value.selectedPaymentMethod == "PIX" }
        compose.onNodeWithTag("pay_PIX").assertIsSelected()
        compose.onNodeWithTag("pay_Dinheiro").performScrollTo().performClick()
        compose.onNodeWithTag("finish_sale_btn").performScrollTo().performClick()
        compose.waitFor { compose.vm.uiState.value.activeModal is ModalType.Receipt }
        val receipt = (compose.vm.uiState.value.activeModal as ModalType.Receipt).receipt
        assertEquals("Dinheiro", receipt.paymentMethod)
        assertEquals(listOf("789002" to 2, "789001" to 1), receipt.items.map { it.product.code to it.qty })
        assertEquals(105.0, receipt.total, 0.001)
        assertEquals(emptyList<Any>(), compose.vm.uiState.value.cart)
    }

    @Test
    fun protectedActionAsksMasterPasswordRefusesWrongOneAndRunsOnRightOne() {
        // For Operador 01 the settings button leads to the master prompt. 0000 shows the error,
        // and 1234 opens company settings.
        compose.login("Operador 01", "1111")
        compose.onNodeWithTag("company_settings_btn").performScrollTo().performClick()
        compose.waitFor { compose.vm.uiState.value.activeModal == ModalType.MasterPassPrompt(PendingMasterAction.OpenCompanySettings) }
        compose.onNodeWithTag("master_pass").performTextInput("0000")
        compose.onNodeWithTag("master_pass_btn").performClick()
        compose.onNodeWithText("Senha incorreta.").assertExists()
        compose.onNodeWithTag("master_pass").performTextReplacement("1234")
        compose.onNodeWithTag("master_pass_btn").performClick()
        compose.waitFor { compose.vm.uiState.value.activeModal == ModalType.CompanySettings }
    }
}
