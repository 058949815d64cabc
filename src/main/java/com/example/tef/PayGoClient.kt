/*
 * Implements ITefClient by reporting a card payment as a timed series of progress messages, then
 * returning an approved TefResponse with a random NSU and authorization code and a fixed brand and
 * acquirer. Confirmation, cancellation, reprint and connection test return fixed successful
 * results.
 */
package com.example.tef

import android.content.Context
import com.example.data.CompanyConfig
import kotlin.random.Random
import kotlinx.coroutines.delay

/**
 * Cliente de integração PayGo® Integrado.
 */
class PayGoClient(private val context: Context) : ITefClient {

    override suspend fun requestPayment(
        config: CompanyConfig,
        request: TefRequest,
        onStepProgress: (suspend (String) -> Unit)?
    ): TefResponse {
        // Each step sends its message before it waits, so a null callback only skips the messages
        // and the total wait stays 3800 ms.
        onStepProgress?.invoke("Iniciando interface PayGo Integrado...")
        delay(500)
        
        onStepProgress?.invoke("Aguardando leitura do cartão no PinPad...")
        delay(1200)
        
        onStepProgress?.invoke("Digite a senha do cartão no PinPad [ **** ]...")
        delay(1300)
        
        onStepProgress?.invoke("PayGo: Autenticando com a adquirente...")
        delay(800)

        // Gives 200000000 to 999999999, so the NSU always has nine digits; nextInt returning 5
        // gives "200000005".
        val randomNsu = (200000000 + Random.nextInt(800000000)).toString()
        // Gives 100000 to 999999, always six digits.
        val authCode = (100000 + Random.nextInt(900000)).toString()
        val brand = "VISA"
        val acquirer = "CIELO"

        // This one text, built with isClient = true, fills both the client and merchant receipts
        // below.
        val successReceipt = generateReceiptText(
            isClient = true,
            provider = "PayGo Integrado",
            company = config,
            request = request,
            nsu = randomNsu,
            authCode = authCode,
            brand = brand,
            acquirer = acquirer
        )

        // transactionId joins the current epoch milliseconds with the NSU.
        return TefResponse(
            success = true,
            status = "APROVADO",
            message = "Transação Autorizada via PayGo",
            nsu = randomNsu,
            authorizationCode = authCode,
            cardBrand = brand,
            acquirerName = acquirer,
            clientReceipt = successReceipt,
            merchantReceipt = successReceipt,
            transactionId = "PYG_${System.currentTimeMillis()}_$randomNsu"
        )
    }

    override suspend fun confirmPayment(
        config: CompanyConfig,
        confirmation: TefConfirmationRequest
    ): Boolean {
        // Returns true after 300 ms, whatever the confirmation holds.
        delay(300)
        return true
    }

    override suspend fun cancelPayment(
        config: CompanyConfig,
        nsu: String?,
        authorizationCode: String?,
        amount: Double
    ): TefResponse {
        delay(700)
        // A null nsu becomes an empty string; amount and authorizationCode are not read.
        return TefResponse(
            success = true,
            status = "CANCELADO",
            message = "Estorno PayGo realizado com sucesso.",
            nsu = nsu ?: ""
        )
    }

    override suspend fun reprintReceipt(
        config: CompanyConfig,
        nsu: String?
    ): String {
        // A null nsu falls back to a fixed number in the text.
        return "REIMPRESSÃO COMPROVANTE PAYGO - NSU: ${nsu ?: "293847291"}"
    }

    override suspend fun testConnection(config: CompanyConfig): TefPingResult {
        // Reports a fixed 35 ms latency without waiting or measuring anything.
        return TefPingResult(
            online = true,
            latencyMs = 35L,
            message = "PayGo Integrado ativo.",
            terminalStatus = "Pronto"
        )
    }
}
