/*
 * Robolectric tests of PrinterManager's network path. received() opens a one-shot loopback
 * listener, saves a NETWORK_WIFI config pointing at it and returns the raw bytes the print call
 * wrote, read as text. The second test covers a blank IP and a port with no listener.
 */
package com.example.printer

import androidx.test.core.app.ApplicationProvider
import com.example.data.CompanyConfig
import com.example.data.Product
import com.example.fiscal.NfeEngine
import com.example.ui.CartItem
import com.example.ui.SaleReceipt
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrinterManagerTest {
    private val printer = PrinterManager(ApplicationProvider.getApplicationContext())
    private val items = listOf(CartItem(Product(code = "789001", name = "Cafe Torrado", price = 12.5), 2))

    /** Runs [print] against a loopback listener and returns the bytes it received. */
    private fun received(print: suspend () -> PrintResult): String {
        // Port 0 lets the system pick a free port; a backlog of 1 is enough for the single
        // accepted connection.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val out = ByteArrayOutputStream()
        // The reader accepts one connection and reads until the printer closes it, so the bytes
        // are complete only after that close.
        val reader = thread { server.accept().use { out.write(it.getInputStream().readAllBytes()) } }
        printer.saveConfig(PrinterConfig(PrinterConnectionType.NETWORK_WIFI, wifiIp = "127.0.0.1", wifiPort = server.localPort, paperWidth = 58))
        assertEquals(PrintResult.Success, runBlocking { print() })
        reader.join(5000)
        server.close()
        // ISO-8859-1 maps each byte to one char, so control bytes and single-byte accented letters
        // keep their values.
        return out.toByteArray().toString(Charsets.ISO_8859_1)
    }

    @Test
    fun testPageReceiptDanfeAndRawTextReachNetworkPrinter() {
        val test = received { printer.printTestPage("Loja", "12.345.678/0001-95") }
        // The output must start and end with fixed control sequences.
        assertTrue(test.startsWith("\u001b@"))
        assertTrue(test.contains("TESTE DE IMPRESSAO TERMICA") && test.contains("IP:") && test.endsWith("\u001dV\u0001"))
        assertEquals(PrinterConnectionType.NETWORK_WIFI, printer.config.connectionType)

        val receipt = received { printer.printReceipt(SaleReceipt(7, "01/01/2026 10:00:00", "Loja", "", "", "", "Admin", items, 25.0, "Dinheiro")) }
        assertTrue(receipt.contains("PEDIDO: #0007"))
        // 27 padded columns plus the 5 of 25.00 make the 32.
        assertTrue(receipt.contains("2x Cafe Torrado".padEnd(27) + "25.00\n")) // itemRow fills 32 columns
        // 24 padded columns plus the 8 of R$ 25.00 make 32 again.
        assertTrue(receipt.contains("TOTAL:".padEnd(24) + "R$ 25.00\n"))

        val inv = NfeEngine.emitFiscalInvoice(CompanyConfig(doc = "12.345.678/0001-95"), items).invoice!!
        val danfe = received { printer.printFiscalDanfe(CompanyConfig(), inv, items) }
        assertTrue(danfe.contains(NfeEngine.formatAccessKey(inv.accessKey)) && danfe.contains("EMISSAO EM AMBIENTE DE HOMOLOGACAO"))
        assertTrue(danfe.contains("\u001d(k\u0003\u00001Q0")) // QR print command after the stored URL
        assertTrue(danfe.contains(inv.qrCodeUrl))

        // Passes only if Ã is sent as the single byte that ISO-8859-1 reads back as Ã.
        assertTrue(received { printer.printRawText("NÃO FISCAL") }.contains("NÃO FISCAL\n"))
    }

    @Test
    fun blankIpOrNoListenerGivesError() = runBlocking {
        printer.saveConfig(PrinterConfig(PrinterConnectionType.NETWORK_WIFI, wifiIp = " "))
        assertEquals(PrintResult.Error("IP da impressora de rede não configurado."), printer.printRawText("x"))
        // Binding and then closing a socket yields a port with nothing listening, so the
        // connection attempt fails.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        printer.saveConfig(PrinterConfig(PrinterConnectionType.NETWORK_WIFI, wifiIp = "127.0.0.1", wifiPort = port))
        // The cast fails the test if the result is not an Error.
        val err = printer.printTestPage("Loja", "") as PrintResult.Error
        assertTrue(err.message, err.message.startsWith("Falha ao comunicar com impressora IP (127.0.0.1:$port): "))
    }
}
