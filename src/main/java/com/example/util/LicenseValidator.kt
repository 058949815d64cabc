/*
 * Checks offline license tokens against an ID for this device. getEffectiveClientId picks a
 * manually configured ID or a hardware-derived one. validateCompanyConfig passes that ID and the
 * stored activation key to validateLicense, which decodes the Base64 token, matches the device,
 * checks a shortened HMAC-SHA256 signature and then the expiry date, returning each outcome as a
 * ValidationResult. parseTokenDetails reads the same token layout only to report its ID, expiry
 * and remaining days. When a Context is given, the hardware ID is cached in shared preferences so
 * later calls return the same value.
 */
package com.example.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Base64
import com.example.data.CompanyConfig
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object LicenseValidator {
    // Chave secreta idêntica ao gerador de licenças dos clientes
    private const val SECRET_KEY = "YOUR_LICENSE_SECRET_KEY"

    /**
     * Gera um ID a partir de atributos do hardware do aparelho (fabricante, modelo, hardware, placa e ANDROID_ID),
     * usando um hash SHA-256. Com um Context, o ID é salvo nas preferências e reutilizado nas próximas chamadas.
     */
    fun getHardwareDeviceId(context: Context? = null): String {
        return try {
            if (context != null) {
                val prefs = context.getSharedPreferences("avtech_device_security_prefs", Context.MODE_PRIVATE)
                val savedId = prefs.getString("hardware_device_id", null)
                // A saved non-blank ID is returned before any recomputation, so the ID stays fixed
                // even if ANDROID_ID later changes; a blank stored value is regenerated and
                // overwritten.
                if (!savedId.isNullOrBlank()) {
                    return savedId
                }

                // A null ANDROID_ID is replaced by an empty segment, so the fingerprint keeps its
                // five-part shape.
                val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                val rawFingerprint = "${Build.MANUFACTURER}_${Build.MODEL}_${Build.HARDWARE}_${Build.BOARD}_$androidId"
                // Example: the 64-character hex digest is cut to its first 12 characters,
                // uppercased and split into groups of 4, so a digest starting "a1b2c3d4e5f6" gives
                // "DEV-A1B2-C3D4-E5F6".
                val hashHex = generateSha256Hex(rawFingerprint).take(12).uppercase(Locale.US)
                val generatedId = "DEV-" + hashHex.chunked(4).joinToString("-")
                
                // Persistir imediatamente para que o ID não mude nas próximas chamadas
                prefs.edit().putString("hardware_device_id", generatedId).apply()
                generatedId
            } else {
                // Without a Context, ANDROID_ID is left out and nothing is cached, so this ID
                // differs from the one built with a Context and is recomputed on each call.
                val rawFingerprint = "${Build.MANUFACTURER}_${Build.MODEL}_${Build.HARDWARE}_${Build.BOARD}"
                val hashHex = generateSha256Hex(rawFingerprint).take(12).uppercase(Locale.US)
                "DEV-" + hashHex.chunked(4).joinToString("-")
            }
        } catch (e: Exception) {
            "DEV-EXAMPLE-HW01"
        }
    }

    /**
     * Verifica qual ID deve ser utilizado no aparelho do cliente.
     * Se houver um Device ID configurado manualmente, prevalecerá o valor digitado.
     * Caso contrário, usará o cálculo automático do hardware.
     */
    fun getEffectiveClientId(config: CompanyConfig, context: Context? = null): String {
        // Only a non-blank configured ID wins; a whitespace-only value falls back to the hardware
        // ID.
        return if (config.deviceId.isNotBlank()) {
            config.deviceId
        } else {
            getHardwareDeviceId(context)
        }
    }

    fun validateLicense(tokenBase64: String, currentDeviceId: String): ValidationResult {
        return try {
            if (tokenBase64.isBlank()) {
                return ValidationResult.Invalid("Chave de licença não informada.")
            }

            // O token base64 deve conter: deviceId|expirationDate|signature
            val decodedBytes = Base64.decode(tokenBase64.trim(), Base64.DEFAULT)
            val decodedString = String(decodedBytes, StandardCharsets.UTF_8)

            // validateLicense needs exactly three fields, so an extra "|" anywhere in the token
            // rejects it, while parseTokenDetails accepts two or more.
            val parts = decodedString.split("|")
            if (parts.size != 3) {
                return ValidationResult.Invalid("Código de licença com formato inválido.")
            }

            val licenseDeviceId = parts[0].trim()
            val expDateStr = parts[1].trim()
            val receivedSignature = parts[2].trim()

            // 1. Verificar o ID do Aparelho (Aceita curto ou completo com prefixo DEV-)
            val cleanLicenseId = licenseDeviceId.filter { it.isLetterOrDigit() }.uppercase(Locale.US)
            val cleanTargetId = currentDeviceId.filter { it.isLetterOrDigit() }.uppercase(Locale.US)
            
            val cleanLicenseWithoutPrefix = cleanLicenseId.removePrefix("DEV")
            val cleanTargetWithoutPrefix = cleanTargetId.removePrefix("DEV")
            
            // Separators and case are ignored, and so is a leading DEV: "dev-a1b2-c3d4-e5f6" and
            // "A1B2C3D4E5F6" both reduce to "A1B2C3D4E5F6" and match. The isNotEmpty guard keeps a
            // license ID of just "DEV" from matching a target that has no letters or digits.
            val deviceMatches = cleanLicenseId == cleanTargetId || 
                               (cleanLicenseWithoutPrefix.isNotEmpty() && cleanLicenseWithoutPrefix == cleanTargetWithoutPrefix)
            
            if (!deviceMatches) {
                return ValidationResult.Invalid("Esta licença foi gerada para outro aparelho (ID: '$licenseDeviceId') e não é permitida neste dispositivo (ID Atual: '$currentDeviceId').")
            }

            // 2. Conferir a assinatura criptográfica (para comparar, usamos o ID que está na licença)
            val payloadToSign = "$licenseDeviceId|$expDateStr"
            // Only the first 12 hex characters (6 bytes) of the HMAC are compared, and the
            // comparison ignores case.
            val expectedSignature = generateHmacSha256Hex(payloadToSign, SECRET_KEY).take(12)

            if (!expectedSignature.equals(receivedSignature, ignoreCase = true)) {
                return ValidationResult.Invalid("Chave de licença inválida ou com assinatura adulterada!")
            }

            // 3. Conferir Expiração
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            // An unparseable date throws here, and the catch below turns that into Invalid.
            val expDate = format.parse(expDateStr) ?: return ValidationResult.Invalid("Data de expiração da licença inválida.")
            val currentDateStr = format.format(Date())
            // Formatting and reparsing today drops the time of day, so expiry is judged by
            // calendar day: a license is still valid on its expiry date and fails from the next
            // day.
            val currentDate = format.parse(currentDateStr)!!

            if (currentDate.after(expDate)) {
                return ValidationResult.Invalid("Sua licença expirou em $expDateStr. Solicite a renovação para este aparelho.")
            }

            ValidationResult.Valid
        } catch (e: Exception) {
            // Any decoding, crypto or parsing error ends up here as Invalid, carrying the
            // exception message.
            ValidationResult.Invalid("Erro ao processar a licença: ${e.localizedMessage ?: "Formato inválido"}")
        }
    }

    fun validateCompanyConfig(config: CompanyConfig, context: Context? = null): ValidationResult {
        // A blank key returns before any device ID is computed, so no hardware ID gets cached on
        // this path.
        if (config.activationKey.isBlank()) {
            return ValidationResult.Invalid("Nenhuma chave de licença configurada.")
        }
        val targetDeviceId = getEffectiveClientId(config, context)
        return validateLicense(config.activationKey, targetDeviceId)
    }

    private fun generateHmacSha256Hex(data: String, key: String): String {
        val algorithm = "HmacSHA256"
        val secretKeySpec = SecretKeySpec(key.toByteArray(StandardCharsets.UTF_8), algorithm)
        val mac = Mac.getInstance(algorithm)
        mac.init(secretKeySpec)
        val rawHmac = mac.doFinal(data.toByteArray(StandardCharsets.UTF_8))
        // Each byte is formatted as two lowercase hex digits of its unsigned value, so the 32-byte
        // HMAC yields 64 characters.
        return rawHmac.joinToString("") { "%02x".format(it) }
    }

    private fun generateSha256Hex(input: String): String {
        val md = MessageDigest.getInstance("SHA-256")
        val digest = md.digest(input.toByteArray(StandardCharsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    sealed class ValidationResult {
        object Valid : ValidationResult()
        data class Invalid(val reason: String) : ValidationResult()
    }

    /**
     * Metadados da licença: ID do Aparelho, Data de Expiração e Dias Restantes.
     */
    data class TokenDetails(
        val clientId: String,
        val expirationDate: String,
        val daysRemaining: Long,
        val isExpired: Boolean
    )

    // Decodifica a chave Base64 sem exigir que o token seja do aparelho atual e sem conferir a assinatura.
    fun parseTokenDetails(tokenBase64: String): TokenDetails? {
        return try {
            if (tokenBase64.isBlank()) return null
            
            val decodedBytes = Base64.decode(tokenBase64.trim(), Base64.DEFAULT)
            val decodedString = String(decodedBytes, StandardCharsets.UTF_8)
            
            val parts = decodedString.split("|")
            // Only the ID and the date are read; the signature field, if present, is ignored.
            if (parts.size < 2) return null
            
            val clientId = parts[0].trim()
            val expDateStr = parts[1].trim()
            
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val expDate = format.parse(expDateStr) ?: return null
            val currentDateStr = format.format(Date())
            val currentDate = format.parse(currentDateStr) ?: return null
            
            val diff = expDate.time - currentDate.time
            // Both dates sit at local midnight, so dividing by 86,400,000 ms gives whole days: an
            // expiry two days from today gives 2, and a past expiry is clamped to 0.
            val daysRemaining = (diff / (1000 * 60 * 60 * 24)).coerceAtLeast(0L)
            // On the expiry day itself, daysRemaining is 0 and isExpired is still false, which
            // matches validateLicense.
            val isExpired = currentDate.after(expDate)
            
            TokenDetails(
                clientId = clientId,
                expirationDate = expDateStr,
                daysRemaining = daysRemaining,
                isExpired = isExpired
            )
        } catch (e: Exception) {
            // Any failure returns null rather than partial details.
            null
        }
    }
}
