/*
 * Checks two text builders and one intent. The PIX payload comes from PixHelper, and its checksum
 * is recomputed by calling PixHelper's private crc16 through reflection. The receipt text of a
 * SaleReceipt is checked, along with the share intent built from it.
 */
package com.example.ui

import android.app.Activity
import android.content.Intent
import com.example.data.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PixAndReceiptTest {
    /**
     * crc16 is private on the PixHelper object, so reflection reaches it with the object itself as
     * receiver.
     */
    private fun crc16(s: String) = PixHelper::class.java.getDeclaredMethod("crc16", String::class.java)
        .apply { isAccessible = true }.invoke(PixHelper, s) as String

    @Test
    fun pixPayloadIsEmvWithValidCrc() {
        val payload = PixHelper.generatePixPayload(" loja@pix.com ", "Sample Store", "FEIRA DE SANTANA", 25.0, "V0007")
        // Each field is an id, a two-digit length and a value, as in 5912Sample Store. The key is
        // trimmed, and the city is cut to 15 characters.
        assertEquals("000201" + "26340014br.gov.bcb.pix0112loja@pix.com" + "52040000" + "5303986" + "540525.00" + "5802BR" +
            "5912Sample Store" + "6015FEIRA DE SANTAN" + "62090505V0007" + "6304", payload.dropLast(4))
        assertEquals(crc16(payload.dropLast(4)), payload.takeLast(4))
        assertEquals("29B1", crc16("123456789")) // CRC-16/CCITT-FALSE check value
        // With an amount of 0.0 the amount field is left out, so the currency field is never
        // followed by id 54.
        assertFalse(PixHelper.generatePixPayload("k", "", "", 0.0).contains("530398654"))
    }

    @Test
    fun receiptTextAndShareIntent() {
        // Two units at 1234.5 give 2469.0, printed with a non-breaking space as R$ 2.469,00. The
        // sale number is padded to four digits.
        val items = listOf(CartItem(Product(code = "789001", name = "Café", price = 1234.5), 2))
        val receipt = SaleReceipt(7, "01/01/2026 10:00:00", "Loja", "", "(75) 1", "", "Admin", items, 2469.0, "PIX")
        val text = receipt.toReceiptText()
        listOf("LOJA\n", "VENDA #0007 | 01/01/2026 10:00:00", "2x Café", "-> R$\u00a02.469,00", "TEL: (75) 1", "FORMA PGTO: PIX")
            .forEach { assertTrue(it, text.contains(it)) }
        // An empty document leaves out the CNPJ/CPF line.
        assertFalse(text.contains("CNPJ/CPF"))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PrintHelper.shareReceiptText(activity, receipt)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("Comprovante de Venda #7", send.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
