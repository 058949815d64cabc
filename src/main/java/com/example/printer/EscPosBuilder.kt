package com.example.printer

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset

/**
 * ESC/POS Command Builder Class
 * Provides high-level helper methods to build standard ESC/POS Byte arrays.
 * Supports 58mm (32 col) and 80mm (48 col) Thermal paper widths out of the box.
 */
class EscPosBuilder(val paperWidthMm: Int = 58) {

    companion object {
        // Standard Printer Command Bytes
        val ESC: Byte = 27
        val GS: Byte = 29
        val FS: Byte = 28
        val LF: Byte = 0x0A.toByte()
        
        // Initialization & Layout
        val CMD_INIT = byteArrayOf(ESC, '@'.toByte())
        val CMD_ALIGN_LEFT = byteArrayOf(ESC, 'a'.toByte(), 0)
        val CMD_ALIGN_CENTER = byteArrayOf(ESC, 'a'.toByte(), 1)
        val CMD_ALIGN_RIGHT = byteArrayOf(ESC, 'a'.toByte(), 2)
        
        // Styling
        val CMD_BOLD_ON = byteArrayOf(ESC, 'E'.toByte(), 1)
        val CMD_BOLD_OFF = byteArrayOf(ESC, 'E'.toByte(), 0)
        val CMD_UNDERLINE_ON = byteArrayOf(ESC, '-'.toByte(), 1)
        val CMD_UNDERLINE_OFF = byteArrayOf(ESC, '-'.toByte(), 0)
        
        // Text Size (GS ! n commands: bits 0-2 height, bits 4-6 width)
        val CMD_FONT_NORMAL = byteArrayOf(GS, '!'.toByte(), 0x00)
        val CMD_FONT_DOUBLE_HEIGHT = byteArrayOf(GS, '!'.toByte(), 0x01)
        val CMD_FONT_DOUBLE_WIDTH = byteArrayOf(GS, '!'.toByte(), 0x10)
        val CMD_FONT_DOUBLE_SIZE = byteArrayOf(GS, '!'.toByte(), 0x11)
        val CMD_FONT_TITLE = byteArrayOf(ESC, '!'.toByte(), 0x38) // Double size, emphasized
        
        // Cuts & Feeds
        val CMD_CUT_PARTIAL = byteArrayOf(GS, 'V'.toByte(), 1)
        val CMD_CUT_FULL = byteArrayOf(GS, 'V'.toByte(), 0)
        val CMD_FEED_3 = byteArrayOf(ESC, 'd'.toByte(), 3)
        val CMD_FEED_5 = byteArrayOf(ESC, 'd'.toByte(), 5)
    }

    private val output = ByteArrayOutputStream()
    private val charset = Charset.forName("ISO-8859-1")

    // Column configuration based on Paper Width
    val maxColumns: Int = if (paperWidthMm >= 80) 48 else 32

    init {
        initialize()
    }

    fun initialize(): EscPosBuilder {
        output.write(CMD_INIT)
        return this
    }

    fun alignLeft(): EscPosBuilder {
        output.write(CMD_ALIGN_LEFT)
        return this
    }

    fun alignCenter(): EscPosBuilder {
        output.write(CMD_ALIGN_CENTER)
        return this
    }

    @Throws(IOException::class)
    fun alignRight(): EscPosBuilder {
        output.write(CMD_ALIGN_RIGHT)
        return this
    }

    fun bold(on: Boolean): EscPosBuilder {
        output.write(if (on) CMD_BOLD_ON else CMD_BOLD_OFF)
        return this
    }

    fun doubleHeight(on: Boolean): EscPosBuilder {
        output.write(if (on) CMD_FONT_DOUBLE_HEIGHT else CMD_FONT_NORMAL)
        return this
    }

    @Throws(IOException::class)
    fun doubleSize(on: Boolean): EscPosBuilder {
        output.write(if (on) CMD_FONT_DOUBLE_SIZE else CMD_FONT_NORMAL)
        return this
    }

    fun normalSize(): EscPosBuilder {
        output.write(CMD_FONT_NORMAL)
        return this
    }

    /**
     * Sanitize and append text without a line feed.
     */
    @Throws(IOException::class)
    fun text(str: String): EscPosBuilder {
        val sanitized = sanitizeText(str)
        output.write(sanitized.toByteArray(charset))
        return this
    }

    /**
     * Append text and automatically insert a Line Feed newline.
     */
    fun line(str: String = ""): EscPosBuilder {
        text(str)
        output.write(byteArrayOf(LF))
        return this
    }

    /**
     * Inserts empty lines.
     */
    fun emptyLines(count: Int = 1): EscPosBuilder {
        for (i in 0 until count) {
            output.write(byteArrayOf(LF))
        }
        return this
    }

    /**
     * Draws a horizontal divider line using a specific character (defaults to '-')
     */
    fun divider(c: Char = '-'): EscPosBuilder {
        line(c.toString().repeat(maxColumns))
        return this
    }

    /**
     * Draws a double horizontal line divider ('=')
     */
    fun doubleDivider(): EscPosBuilder {
        divider('=')
        return this
    }

    /**
     * Helper to print text in Left/Right space-between format.
     * E.g. "Subtotal:                       $100.00"
     */
    fun leftRight(left: String, right: String): EscPosBuilder {
        val cleanLeft = sanitizeText(left)
        val cleanRight = sanitizeText(right)
        
        val availableSpaces = maxColumns - cleanRight.length
        val paddedLeft = if (cleanLeft.length > availableSpaces) {
            cleanLeft.take(availableSpaces.coerceAtLeast(0))
        } else {
            cleanLeft.padEnd(availableSpaces, ' ')
        }
        
        line("$paddedLeft$cleanRight")
        return this
    }

    /**
     * Helper for formatting a receipt line item.
     * E.g. "2 x Espresso               $3.00"
     */
    fun itemRow(qtyStr: String, name: String, totalStr: String): EscPosBuilder {
        // Quantity plus its trailing space
        val qtyCols = qtyStr.length + 1
        val priceCols = totalStr.length
        val dynamicNameCols = maxColumns - qtyCols - priceCols - 1
        
        val cleanName = if (name.length > dynamicNameCols) {
            name.take(dynamicNameCols.coerceAtLeast(5))
        } else {
            name
        }
        
        val left = "$qtyStr $cleanName"
        val spacesNeeded = maxColumns - left.length - totalStr.length
        val spacer = if (spacesNeeded > 0) " ".repeat(spacesNeeded) else " "
        
        line("$left$spacer$totalStr")
        return this
    }

    /**
     * Cuts the paper entirely or partially. Feeds 3 lines before cutting.
     */
    fun cutPaper(full: Boolean = false): EscPosBuilder {
        output.write(CMD_FEED_3)
        output.write(if (full) CMD_CUT_FULL else CMD_CUT_PARTIAL)
        return this
    }

    /**
     * Appends a QR code block; falls back to plain text if writing it fails.
     */
    fun qrCode(data: String): EscPosBuilder {
        try {
            val qrBytes = data.toByteArray(Charset.forName("ISO-8859-1"))
            val pL = (qrBytes.size + 3) and 0xFF
            val pH = ((qrBytes.size + 3) shr 8) and 0xFF
            
            output.write(byteArrayOf(GS, '('.toByte(), 'k'.toByte(), 4, 0, 49, 65, 50, 0))
            output.write(byteArrayOf(GS, '('.toByte(), 'k'.toByte(), 3, 0, 49, 67, 6))
            output.write(byteArrayOf(GS, '('.toByte(), 'k'.toByte(), 3, 0, 49, 69, 48))
            // Store data buffer
            output.write(byteArrayOf(GS, '('.toByte(), 'k'.toByte(), pL.toByte(), pH.toByte(), 49, 80, 48))
            output.write(qrBytes)
            output.write(byteArrayOf(GS, '('.toByte(), 'k'.toByte(), 3, 0, 49, 81, 48))
            output.write(byteArrayOf(LF))
        } catch (e: Exception) {
            // Fallback text if QR fails
            line(data.take(maxColumns))
        }
        return this
    }

    /**
     * Feeds empty lines, then cuts partially.
     */
    fun feedAndCut(): EscPosBuilder {
        emptyLines(3)
        cutPaper(full = false)
        return this
    }

    /**
     * Returns the built raw ESC/POS command bytes.
     */
    fun build(): ByteArray {
        return output.toByteArray()
    }

    /**
     * Applies character substitutions before encoding.
     */
    private fun sanitizeText(text: String): String {
        return text
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
    }
}
