/*
 * Tests LicenseValidator's rejection reasons and its token reader under Robolectric, using keys
 * built as Base64 text with pipe-separated parts. The first test checks the hardware id format,
 * then feeds keys that fail at each stage: blank, too few parts, another device, a bad signature,
 * and none configured. The second test reads token fields without validating them.
 */
package com.example.util

import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.example.data.CompanyConfig
import com.example.util.LicenseValidator.ValidationResult.Invalid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LicenseValidatorTest {
    /**
     * Robolectric's application context, which getHardwareDeviceId and the context overload of
     * validateCompanyConfig take.
     */
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * NO_WRAP keeps the encoded key on one line; Kotlin's toByteArray() encodes the text as UTF-8.
     */
    private fun token(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)
    /**
     * A result that is not Invalid throws ClassCastException here, which fails the test.
     */
    private fun reason(key: String, device: String) = (LicenseValidator.validateLicense(key, device) as Invalid).reason

    @Test
    fun keysThatDoNotPassGiveTheirReasons() {
        val device = LicenseValidator.getHardwareDeviceId(context)
        // Passing the id as the message shows the generated value if the pattern fails.
        assertTrue(device, Regex("DEV-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}").matches(device))
        // A second call must return the same id.
        assertEquals(device, LicenseValidator.getHardwareDeviceId(context))
        assertEquals("Chave de licença não informada.", reason("  ", device))
        // Two parts with a matching device still fail on format, so a key needs a third part.
        assertEquals("Código de licença com formato inválido.", reason(token("$device|2099-12-31"), device))
        // The rejected id appears quoted in the reason; only the prefix is compared.
        assertTrue(reason(token("DEV-0000-0000-0001|2099-12-31|abcdef012345"), device).startsWith("Esta licença foi gerada para outro aparelho (ID: 'DEV-0000-0000-0001')"))
        assertEquals("Chave de licença inválida ou com assinatura adulterada!", reason(token("$device|2099-12-31|abcdef012345"), device))
        assertEquals("Nenhuma chave de licença configurada.", (LicenseValidator.validateCompanyConfig(CompanyConfig()) as Invalid).reason)
        // a manually set device id is the one checked
        val cfg = CompanyConfig(deviceId = "DEV-AAAA-BBBB-CCCC", activationKey = token("AAAABBBBCCCC|2099-12-31|000000000000"))
        assertEquals("Chave de licença inválida ou com assinatura adulterada!", (LicenseValidator.validateCompanyConfig(cfg, context) as Invalid).reason)
    }

    @Test
    fun tokenDetailsReadWithoutValidating() {
        // A malformed third part ("x") still parses, because details are read without checking the
        // signature.
        val details = LicenseValidator.parseTokenDetails(token("DEV-1|2000-01-31|x"))!!
        // An expiry date in the past gives zero remaining days, not a negative count, and
        // isExpired is true.
        assertEquals(listOf("DEV-1", "2000-01-31", 0L, true), listOf(details.clientId, details.expirationDate, details.daysRemaining, details.isExpired))
        assertNull(LicenseValidator.parseTokenDetails(token("only-one-part")))
    }
}
