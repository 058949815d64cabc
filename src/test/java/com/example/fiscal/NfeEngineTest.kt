/*
 * Plain JUnit tests of NfeEngine and CertificateManager: NFC-e emission with key, XML and QR
 * checks, tax totals in the normal regime, the modulo 11 check digit, refusal with incomplete
 * data, cancellation rules, and certificate loading with SEFAZ diagnostics. company and items are
 * shared fixtures that tests vary with copy().
 */
package com.example.fiscal

import com.example.data.CompanyConfig
import com.example.data.Product
import com.example.ui.CartItem
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class NfeEngineTest {
    private val company = CompanyConfig(doc = "12.345.678/0001-95", nextNfeNumber = 120)
    /**
     * Two units at 12.5 give the 25.0 total checked below.
     */
    private val items = listOf(CartItem(Product(code = "789001", name = "Café", price = 12.5), 2))

    @Test
    fun emitsNfceWithValidKeyXmlAndQrUrl() {
        val result = NfeEngine.emitFiscalInvoice(company, items, saleNumber = 7, paymentMethod = "PIX")
        val inv = result.invoice!!
        val key = inv.accessKey
        assertTrue(result.success)
        assertEquals(44, key.length)
        // cUF 29 (BA) + AAMM + CNPJ + model 65 + series 001 + number 000000120 + tpEmis 1
        assertTrue(key.startsWith("29" + SimpleDateFormat("yyMM", Locale.US).format(Date()) + "12345678000195" + "65" + "001" + "000000120" + "1"))
        // The last digit must equal the modulo 11 digit of the first 43.
        assertEquals(NfeEngine.calculateDvModulo11(key.take(43)), key.last().digitToInt())
        assertEquals(listOf(120, 1, 2, 25.0), listOf(inv.number, inv.serie, inv.environment, inv.totalAmount))
        assertEquals("HOMOLOGADA", inv.status)
        assertTrue(inv.xmlContent.contains("<infNFe versao=\"4.00\" Id=\"NFe$key\">"))
        assertTrue(inv.xmlContent.contains("<tPag>17</tPag>"))
        assertTrue(inv.qrCodeUrl.startsWith("http://nfe.sefaz.ba.gov.br/servicos/nfce/qrcode.aspx?p=$key|2|2|000001|"))
    }

    @Test
    fun normalRegimeTotalsAddUpItemTaxes() {
        val taxed = listOf(
            CartItem(Product(code = "1", name = "A", price = 100.0, cstIcms = "20", icmsAliquot = 18.0, icmsReducaoBase = 40.0,
                cstPis = "01", pisAliquot = 1.65, cstCofins = "01", cofinsAliquot = 7.6), 1),
            CartItem(Product(code = "2", name = "B", price = 50.0, cstIcms = "00", icmsAliquot = 12.0), 1))
        // Expected totals: item A's base is cut by 40% to 60.00 and taxed 18% = 10.80, item B's
        // 50.00 at 12% = 6.00, so vBC is 110.00 and vICMS 16.80; PIS 1.65% and COFINS 7.6% apply
        // to A's 100.00 only.
        val xml = NfeEngine.emitFiscalInvoice(company.copy(crt = 3), taxed).invoice!!.xmlContent
        // Only text after the totals tag is searched, so item-level values earlier in the XML
        // cannot satisfy the checks.
        val totals = xml.substringAfter("<ICMSTot>")
        listOf("<vBC>110.00</vBC>", "<vICMS>16.80</vICMS>", "<vPIS>1.65</vPIS>", "<vCOFINS>7.60</vCOFINS>").forEach { assertTrue(it, totals.contains(it)) }
    }

    @Test
    fun checkDigitFollowsModulo11() {
        // Weights start at 2 from the rightmost digit: 2 × 2 + 1 × 3 = 7, and 11 − 7 = 4.
        assertEquals(4, NfeEngine.calculateDvModulo11("12"))
        // weights wrap after 9: the ninth digit from the right weighs 2 again -> 11 - 2 = 9
        assertEquals(9, NfeEngine.calculateDvModulo11("100000000"))
        // remainder 0 or 1 gives 0
        assertEquals(0, NfeEngine.calculateDvModulo11("0"))
        // 6 × 2 = 12 leaves remainder 1, so the digit is 0.
        assertEquals(0, NfeEngine.calculateDvModulo11("6"))
    }

    @Test
    fun emissionRefusedWithPendencias() {
        val bad = NfeEngine.emitFiscalInvoice(company.copy(doc = "123", ie = "", nfeEnvironment = 1), listOf(CartItem(Product(code = "1", name = "X", price = 0.0, ncm = "12"), 1)))
        assertFalse(bad.success)
        val msg = bad.errorMessage!!
        assertTrue(msg.startsWith("Pendências fiscais:\n• CNPJ: "))
        // Item bullets are numbered from 1; only their presence is checked, not their order.
        listOf("Inscrição Estadual", "Certificado Digital A1", "Token CSC", "NCM Item 1", "Preço Item 1").forEach { assertTrue(it, msg.contains("• $it: ")) }
    }

    @Test
    fun cancelNeedsJustificationAndOnlyOnce() {
        val inv = NfeEngine.emitFiscalInvoice(company, items).invoice!!
        assertEquals("A justificativa de cancelamento deve conter no mínimo 15 caracteres (exigência SEFAZ).",
            NfeEngine.cancelFiscalInvoice(inv, "  curta demais  ").message)
        val ok = NfeEngine.cancelFiscalInvoice(inv, " Cliente desistiu da compra ")
        val cancelled = ok.invoice!!
        assertTrue(ok.success)
        assertEquals("CANCELADA", cancelled.status)
        assertEquals("Cliente desistiu da compra", cancelled.cancellationJustification)
        assertEquals(15, cancelled.cancellationProtocol!!.length)
        assertTrue(cancelled.cancellationProtocol!!.startsWith("129"))
        // A second cancellation of the same invoice fails with its own message.
        val again = NfeEngine.cancelFiscalInvoice(cancelled, "Cliente desistiu da compra")
        assertFalse(again.success)
        assertEquals("Esta nota fiscal já se encontra cancelada.", again.message)
    }

    @Test
    fun certificateCheckAndSefazDiagnostics() {
        // The empty temp file is deleted so keytool creates the keystore itself instead of opening
        // an empty file.
        val pfx = File.createTempFile("cert", ".pfx").apply { delete() }
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val p = ProcessBuilder(keytool, "-genkeypair", "-alias", "a1", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
            "-dname", "CN=LOJA EXEMPLO LTDA:12345678000195,O=ICP-Brasil", "-storetype", "PKCS12", "-keystore", pfx.path,
            "-storepass", "segredo", "-keypass", "segredo").redirectErrorStream(true).start()
        // Draining the merged output keeps the child process from blocking on a full pipe before
        // waitFor.
        p.inputStream.readAllBytes()
        assertEquals(0, p.waitFor())
        val bytes = pfx.readBytes()
        val cert = CertificateManager.validateAndExtractCert(bytes, "segredo", "loja.pfx")
        assertTrue(cert.errorMessage, cert.success)
        // The reported subject is the CN value alone, without the O part.
        assertEquals("LOJA EXEMPLO LTDA:12345678000195", cert.subject)
        assertFalse(cert.isExpired)
        assertTrue(cert.statusDescription.startsWith("VÁLIDO até "))
        assertEquals("Senha incorreta do certificado digital. Verifique a senha e tente novamente.",
            CertificateManager.validateAndExtractCert(bytes, "errada").errorMessage)
        assertEquals("O arquivo selecionado não é um certificado digital A1 (.pfx / .p12) válido.",
            CertificateManager.validateAndExtractCert("not a pfx".toByteArray(), "x").errorMessage)
        pfx.delete()

        val hom = CertificateManager.runSefazDiagnostics(company)
        assertTrue(hom.isOverallOk)
        assertEquals(107, hom.statusCode)
        val prod = CertificateManager.runSefazDiagnostics(company.copy(nfeEnvironment = 1, certFileName = "loja.pfx", certStatus = cert.statusDescription))
        assertFalse(prod.isOverallOk) // cscToken blank
        assertEquals(215, prod.statusCode)
        assertTrue(prod.items.first { it.title.startsWith("Certificado") }.isOk)
    }
}
