/*
 * Simulates a TEF payment client whose operations wait with coroutine delay and then return fixed
 * successful results. requestPayment sends four progress messages, then draws a random NSU and
 * authorization code that feed the receipt text, the response fields and the transaction id.
 */
package com.example.tef

import android.content.Context
import com.example.data.CompanyConfig
import kotlin.random.Random
import kotlinx.coroutines.delay

/**
 * Cliente simulado para CapptaGP (POS Móvel).
 */
class CapptaClient(private val context: Context) : ITefClient {

    override suspend fun requestPayment(
        config: CompanyConfig,
        request: TefRequest,
        onStepProgress: (suspend (String) -> Unit)?
    ): TefResponse {
        // The progress callback is optional, and each message is sent before its delay, about 3.8
        // seconds in all.
        onStepProgress?.invoke("Conectando ao CapptaGP...")
        delay(500)
        onStepProgress?.invoke("Insira o cartão na máquina PinPad...")
        delay(1200) // Simula o tempo de inserção do cartão
        onStepProgress?.invoke("Digite a senha e tecle verde...")
        delay(1300)
        onStepProgress?.invoke("Autorizando transação...")
        delay(800)

        // The range is 300000000 to 999999999, so the NSU always has nine digits and also ends the
        // transactionId.
        val sampleNsu = (300000000 + Random.nextInt(700000000)).toString()
        // The range is 100000 to 999999, which always gives six digits.
        val sampleAuth = (100000 + Random.nextInt(900000)).toString()
        // One receipt string fills both the client and the merchant copy below.
        val receipt = generateReceiptText(true, "Cappta GP", config, request, sampleNsu, sampleAuth, "ELO", "STONE")

        return TefResponse(
            success = true,
            status = "APROVADO",
            message = "Transação Autorizada via Cappta",
            nsu = sampleNsu,
            authorizationCode = sampleAuth,
            cardBrand = "ELO",
            acquirerName = "STONE",
            clientReceipt = receipt,
            merchantReceipt = receipt,
            transactionId = "CPT_${System.currentTimeMillis()}_$sampleNsu"
        )
    }

    override suspend fun confirmPayment(
        config: CompanyConfig,
        confirmation: TefConfirmationRequest
    ): Boolean {
        delay(300)
        return true
    }

    override suspend fun cancelPayment(
        config: CompanyConfig,
        nsu: String?,
        authorizationCode: String?,
        amount: Double
    ): TefResponse {
        // This returns success whatever authorizationCode or amount is passed, and a null nsu
        // becomes an empty string.
        delay(600)
        return TefResponse(
            success = true,
            status = "CANCELADO",
            message = "Estorno Cappta processado.",
            nsu = nsu ?: ""
        )
    }

    override suspend fun reprintReceipt(
        config: CompanyConfig,
        nsu: String?
    ): String {
        // A null nsu falls back to a fixed number in the text.
        return "REIMPRESSÃO COMPROVANTE CAPPTA - NSU: ${nsu ?: "384729103"}"
    }

    override suspend fun testConnection(config: CompanyConfig): TefPingResult {
        return TefPingResult(
            online = true,
            latencyMs = 45,
            message = "Cappta GP online.",
            terminalStatus = "PinPad Operando"
        )
    }
}
