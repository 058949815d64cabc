/*
 * Builds a payment payload as a chain of ID-length-value text fields, ending in a CRC-16 checksum
 * field, and turns any payload into an image URL on a public QR code generator. generatePixPayload
 * assembles the fields through formatTlv and then appends crc16 of everything before the checksum
 * value, so the checksum is always computed last.
 */
package com.example.ui

import java.net.URLEncoder
import java.util.Locale

object PixHelper {
    private fun formatTlv(id: String, value: String): String {
        // The length is counted in UTF-8 bytes, not characters, and padded to two digits; for
        // example formatTlv("00", "01") gives "00" + "02" + "01" = "000201".
        val len = String.format(Locale.US, "%02d", value.toByteArray(Charsets.UTF_8).size)
        return id + len + value
    }

    // CRC-16/CCITT (poly 0x1021, init 0xFFFF) over the payload bytes, as uppercase hex
    private fun crc16(data: String): String {
        var crc = 0xFFFF
        val bytes = data.toByteArray(Charsets.UTF_8)
        for (b in bytes) {
            // The byte is masked to 0..255 before being shifted into the high byte, so a negative
            // byte does not sign-extend into the upper bits.
            crc = crc xor (b.toInt() and 0xFF shl 8)
            for (i in 0 until 8) {
                crc = if (crc and 0x8000 != 0) {
                    (crc shl 1) xor 0x1021
                } else {
                    crc shl 1
                }
                // Int shifts keep growing past 16 bits, so each step masks the register back to 16
                // bits before the next bit is tested.
                crc = crc and 0xFFFF
            }
        }
        return String.format(Locale.US, "%04X", crc)
    }

    fun generatePixPayload(
        key: String,
        merchantName: String,
        merchantCity: String,
        amount: Double,
        txId: String = "***"
    ): String {
        val cleanKey = key.trim()
        // Names are cut to 25 characters and cities to 15 after trimming, and a blank input falls
        // back to a fixed placeholder.
        val name = merchantName.trim().take(25).ifBlank { "RECEBEDOR" }
        val city = merchantCity.trim().take(15).ifBlank { "CIDADE" }
        val amtStr = String.format(Locale.US, "%.2f", amount)

        val tlv00 = formatTlv("00", "01")
        val tlv26 = formatTlv("26", formatTlv("00", "br.gov.bcb.pix") + formatTlv("01", cleanKey))
        val tlv52 = formatTlv("52", "0000")
        val tlv53 = formatTlv("53", "986")
        // A zero or negative amount leaves out field 54 entirely, rather than writing "0.00".
        val tlv54 = if (amount > 0) formatTlv("54", amtStr) else ""
        val tlv58 = formatTlv("58", "BR")
        val tlv59 = formatTlv("59", name)
        val tlv60 = formatTlv("60", city)
        val tlv62 = formatTlv("62", formatTlv("05", txId.take(25).ifBlank { "***" }))

        // The checksum field's ID and length "6304" are part of the CRC input, so the four hex
        // digits appended next complete that field.
        val nonCrcPayload = tlv00 + tlv26 + tlv52 + tlv53 + tlv54 + tlv58 + tlv59 + tlv60 + tlv62 + "6304"
        return nonCrcPayload + crc16(nonCrcPayload)
    }

    fun getQrCodeImageUrl(payload: String): String {
        val encoded = URLEncoder.encode(payload, "UTF-8")
        return "https://api.qrserver.com/v1/create-qr-code/?size=300x300&data=$encoded"
    }
}
