/*
 * Exercises MainActivity's management dialogs through Compose test tags: products, stock losses,
 * customers, suppliers, operators, company and fiscal settings, licence, printer and TEF. Small
 * helpers open a header, click, scroll then click, and reach rows inside lazy lists. Each test
 * then polls the view model's uiState until the data arrive. Some tests prepare outside pieces
 * first: a PKCS12 certificate made with the JDK's keytool, a loopback socket that receives the
 * printer bytes, and a TEF record inserted through the repository.
 */
package com.example.ui.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.MainActivity
import com.example.data.TefTransactionRecord
import com.example.fiscal.CertificateManager
import com.example.ui.ModalType
import com.example.util.LicenseStorageManager
import com.example.util.LicenseValidator
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ManagementScreensTest {
    @get:Rule(order = 0)
    val freshDatabase = freshDatabaseRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * Read on every access, so each check sees the latest uiState.
     */
    private val state get() = compose.vm.uiState.value

    private fun header(tag: String) = compose.onNodeWithTag(tag).performScrollTo().performClick()
    private fun click(tag: String) = compose.onNodeWithTag(tag).performClick()
    private fun scrollClick(tag: String) = compose.onNodeWithTag(tag).performScrollTo().performClick()
    /**
     * A lazy list only composes rows near the viewport, so the list is scrolled until a node with
     * the tag exists before it is clicked.
     */
    private fun listClick(list: String, tag: String) {
        compose.onNodeWithTag(list).performScrollToNode(hasTestTag(tag))
        compose.onNodeWithTag(tag).performClick()
    }
    /**
     * Replacement clears any text already in the field before writing the new value.
     */
    private fun type(tag: String, text: String) = compose.onNodeWithTag(tag).performTextReplacement(text)

    @Test
    fun productAddIsRefusedBehindTheLicenceAndDeleteNeedsTheMasterPassword() {
        compose.login("Operador 01", "1111")
        // Without a licence, adding a product lands on the licence screen with both the blocking
        // reason and the inactive state shown.
        click("new_product_btn")
        compose.waitFor { state.activeModal == ModalType.LicenseManagement }
        compose.onNodeWithText("⚠️ Licença obrigatória: Ative uma licença válida para cadastrar produtos.").assertExists()
        compose.onNodeWithText("Licença inativa: Nenhuma chave de licença configurada.").assertExists()
        compose.onNodeWithText("Fechar").performClick()
        compose.onNodeWithTag("search_field").performTextInput("789003")
        // This matches only the clickable Excluir inside the 789003 card. The confirmation leads
        // to the master prompt, where 1234 lets the delete through. activationKey must stay empty
        // throughout.
        compose.onNode(hasText("Excluir") and hasClickAction() and hasAnyAncestor(hasTestTag("product_789003"))).performClick()
        compose.onNodeWithText("Sim, Excluir").performClick()
        type("master_pass", "1234")
        click("master_pass_btn")
        compose.waitFor { state.products.size == 2 && state.products.none { it.code == "789003" } }
        assertEquals("", state.companyConfig.activationKey)
    }

    @Test
    fun registeredLossLowersStock() {
        compose.login()
        header("stock_inventory_btn")
        click("stock_loss_789002")
        type("loss_qty", "3")
        type("loss_reason", "Avaria")
        click("loss_save")
        // Losing 3 units of 789002 takes its stock from 15 to 12 and records one loss.
        compose.waitFor { state.products.first { it.code == "789002" }.stockQuantity == 12 && state.lossesList.size == 1 }
    }

    @Test
    fun customerIsCreatedEditedAndDeleted() {
        compose.login()
        header("customers_btn")
        type("customer_name", "Maria")
        type("customer_doc", "123.456.789-00")
        type("customer_limit", "150")
        // Save sits inside the lazy list, so listClick scrolls to it. The record's id then picks
        // the row's own edit and delete tags.
        listClick("customers_list", "customer_save")
        compose.waitFor { state.customersList.size == 1 }
        val id = state.customersList[0].id
        listClick("customers_list", "customer_edit_$id")
        type("customer_name", "Maria Souza")
        listClick("customers_list", "customer_save")
        // Only the name is retyped, so the limit 150.0 and the document typed at creation must
        // survive the edit.
        compose.waitFor { state.customersList.single().let { it.name == "Maria Souza" && it.creditLimit == 150.0 && it.docNumber == "123.456.789-00" } }
        listClick("customers_list", "customer_delete_$id")
        compose.waitFor { state.customersList.isEmpty() }
    }

    @Test
    fun supplierIsCreatedEditedAndDeleted() {
        compose.login()
        header("suppliers_btn")
        type("supplier_name", "Distribuidora Sul")
        type("supplier_phone", "(75) 3333-0000")
        listClick("suppliers_list", "supplier_save")
        compose.waitFor { state.suppliersList.size == 1 }
        val id = state.suppliersList[0].id
        listClick("suppliers_list", "supplier_edit_$id")
        type("supplier_trade", "DSul")
        listClick("suppliers_list", "supplier_save")
        // Only the trade name changes; the phone typed at creation must still be there.
        compose.waitFor { state.suppliersList.single().let { it.tradeName == "DSul" && it.phone == "(75) 3333-0000" } }
        listClick("suppliers_list", "supplier_delete_$id")
        compose.waitFor { state.suppliersList.isEmpty() }
    }

    @Test
    fun operatorAddedAndDeletedButTheLastOneStays() {
        compose.login()
        header("operators_mgmt_btn")
        type("operator_name", "Caixa 2")
        type("operator_pin", "2222")
        listClick("operators_list", "operator_save")
        compose.waitFor { state.operators.size == 3 }
        // Scrolls until the new operator's row is composed before deleting by id.
        compose.onNodeWithTag("operators_list").performScrollToNode(hasText("Caixa 2 (Operador)"))
        // Caixa 2 and then Operador 01 are deleted, each one awaited, so only Admin remains and
        // its delete is refused.
        for (name in listOf("Caixa 2", "Operador 01")) {
            listClick("operators_list", "operator_delete_${state.operators.first { it.name == name }.id}")
            compose.waitFor { state.operators.none { it.name == name } }
        }
        listClick("operators_list", "operator_delete_${state.operators.single().id}")
        compose.waitFor { state.feedbackMessage == "Não é possível excluir o único operador cadastrado." }
        assertEquals("Admin", state.operators.single().name)
    }

    @Test
    fun companySettingsSavedAndShownInHeader() {
        compose.login()
        header("company_settings_btn")
        type("company_name", "Mercado Central")
        // An empty watermark is saved as the company name.
        type("company_watermark", "")
        click("company_save")
        compose.waitFor { state.companyConfig.name == "Mercado Central" && state.activeModal == ModalType.None }
        assertEquals("Mercado Central", state.companyConfig.watermark)
        compose.onNodeWithText("Mercado Central").assertExists()
    }

    @Test
    fun fiscalSettingsSavedWithCheckedCertificateAndDiagnostics() {
        // createTempFile only reserves a name. Deleting the empty file lets keytool create the
        // keystore at that path.
        val pfx = File.createTempFile("cert", ".pfx").apply { delete(); deleteOnExit() }
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        // Creates a one-year RSA key pair under alias a1 in a PKCS12 keystore protected by
        // senha123. The process waitFor blocks until keytool exits.
        ProcessBuilder(keytool, "-genkeypair", "-keystore", pfx.path, "-storetype", "PKCS12", "-storepass", "senha123",
            "-alias", "a1", "-keyalg", "RSA", "-dname", "CN=Loja Teste,O=Teste", "-validity", "365").inheritIO().start().waitFor()
        compose.login()
        header("fiscal_settings_header_mobile_btn")
        type("fiscal_csc_token", "TOKEN123456")
        scrollClick("fiscal_cert_pick")
        // The pick button starts ACTION_OPEN_DOCUMENT for a result. The test answers it with the
        // file's Uri, as a document picker would.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pfx)))
        type("fiscal_cert_password", "errada")
        scrollClick("fiscal_cert_check")
        // A wrong password gives the certificate error. The right one then shows the CN twice,
        // split by bars, followed by the validity.
        compose.onNodeWithText("Senha incorreta do certificado digital. Verifique a senha e tente novamente.").assertExists()
        type("fiscal_cert_password", "senha123")
        scrollClick("fiscal_cert_check")
        compose.onNodeWithText("Loja Teste | Loja Teste | VÁLIDO até", substring = true).assertExists()
        click("fiscal_save")
        // Saving stores the certificate status, the CSC token and the picked file's name, and the
        // saved certificate file can be found afterwards.
        compose.waitFor { state.companyConfig.certStatus.startsWith("VÁLIDO até") && state.companyConfig.cscToken == "TOKEN123456" }
        assertEquals(pfx.name, state.companyConfig.certFileName)
        assertNotNull(CertificateManager.getSavedCertFile(compose.activity))
        scrollClick("fiscal_diagnostics")
        // Diagnostics show a SEFAZ-BA service status and name the saved certificate file.
        compose.onNodeWithText("SEFAZ-BA: Serviço em Operação (cStat 107)", substring = true).assertExists()
        compose.onNodeWithText("✅ Certificado Digital A1 (.pfx): ${pfx.name}", substring = true).assertExists()
    }

    @Test
    fun wrongLicenceKeyShowsItsReasonAndClearsTheStoredToken() {
        // An old token is stored first, so its removal by the failed save can be seen.
        LicenseStorageManager(compose.activity).saveLicenseToken("antiga")
        compose.login()
        header("license_header_btn")
        val device = LicenseValidator.getHardwareDeviceId(compose.activity)
        compose.onNodeWithText("ID do aparelho: $device").assertExists()
        // The key is Base64 of bar-separated fields and carries this device's id. The validator
        // still rejects it as tampered, clears the token and closes the modal.
        type("license_key", Base64.encodeToString("$device|2099-12-31|000000000000".toByteArray(), Base64.NO_WRAP))
        click("license_save")
        compose.waitFor { state.feedbackMessage == "⚠️ Chave de licença inválida ou com assinatura adulterada!" && state.activeModal == ModalType.None }
        assertNull(LicenseStorageManager(compose.activity).getLicenseToken())
        assertFalse(state.isLicenseActive)
    }

    @Test
    fun printerSetToLoopbackPrintsTheTestPage() {
        // Listens on loopback on a free port and reads one connection to its end on another
        // thread.
        val server = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        val printed = CompletableFuture.supplyAsync { server.use { s -> s.accept().use { it.getInputStream().readBytes() } } }
        compose.login()
        header("printer_header_btn")
        // Network type with the local socket's IP and port, so the test page is written to that
        // socket.
        scrollClick("printer_type_NETWORK_WIFI")
        type("printer_ip", "127.0.0.1")
        type("printer_port", server.localPort.toString())
        scrollClick("printer_test")
        compose.waitFor { printed.isDone }
        assertTrue(String(printed.get(), Charsets.ISO_8859_1).contains("TESTE DE IMPRESSAO TERMICA"))
        // The success text can appear after the bytes arrive, so it is polled as well.
        compose.waitFor { compose.onAllNodesWithText("✅ Impressão de teste enviada com sucesso!").fetchSemanticsNodes().isNotEmpty() }
        // The typed IP ends up in the printer config without a separate save.
        assertEquals("127.0.0.1", compose.vm.printerManager.getConfig().wifiIp)
    }

    @Test
    fun tefSettingsSavedTransactionReversedAndReprintedConnectionTested() {
        compose.login()
        header("tef_header_mobile_btn")
        listClick("tef_list", "tef_provider_SIMULADOR")
        listClick("tef_list", "tef_enabled")
        listClick("tef_list", "tef_save")
        // The provider is stored by its display name, Simulador Homologação TEF, not by the enum
        // constant.
        compose.waitFor { state.companyConfig.tefProvider == "Simulador Homologação TEF" && state.companyConfig.tefEnabled }
        runBlocking {
            // Inserts an APROVADO record straight into the repository so the manager list has a
            // row. runBlocking waits for the suspend insert.
            compose.vm.repository.insertTefTransaction(
                TefTransactionRecord(saleNumber = 1, amount = 45.0, paymentType = "CREDITO", status = "APROVADO", nsu = "482910001", authorizationCode = "123456")
            )
        }
        compose.waitFor { state.tefTransactions.size == 1 }
        val id = state.tefTransactions[0].id
        listClick("tef_list", "tef_reverse_$id")
        // Reversal adds a second record, so the list grows to two, and the feedback names the NSU.
        compose.waitFor { state.feedbackMessage == "Estorno TEF efetuado com sucesso para NSU 482910001!" && state.tefTransactions.size == 2 }
        listClick("tef_list", "tef_reprint_$id")
        compose.waitFor { state.feedbackMessage == "Comprovante TEF enviado para impressão!" }
        listClick("tef_list", "tef_test")
        // With the simulator provider, the connection test shows its ready message.
        compose.waitFor { compose.onAllNodesWithText("Simulador TEF pronto para homologação.").fetchSemanticsNodes().isNotEmpty() }
    }
}
