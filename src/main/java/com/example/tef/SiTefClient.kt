/*
 * Carries out the ITefClient payment operations without any network or PinPad I/O: each method
 * waits a fixed delay, then returns a successful result built from the company config and random
 * values. requestPayment reports step text through the optional callback, then draws one set of
 * NSU, authorization code, brand and acquirer and reuses it for both receipts and the response. No
 * state is kept between calls, so confirm, cancel and reprint never check that an NSU came from an
 * earlier request.
 */
package com.example.tef

import android.content.Context
import com.example.data.CompanyConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.delay

class SiTefClient(private val context: Context) : ITefClient {

    /**
     * Each message is sent before its delay, so the caller shows a step while it waits. A null
     * callback only skips the messages. The total wait is still 600+1200+1000+1400+900 = 5100 ms.
     */
    override suspend fun requestPayment(
        config: CompanyConfig,
        request: TefRequest,
        onStepProgress: (suspend (String) -> Unit)?
    ): TefResponse {
        // Step 1: Simulate connection to the SiTef manager
        onStepProgress?.invoke("Conectando ao Gerenciador SiTef (${config.tefServerIp}:${config.tefServerPort})...")
        delay(600)

        // Step 2: Simulated PinPad interface
        onStepProgress?.invoke("PinPad: Insira, aproxime ou passe o cartão...")
        delay(1200)
        onStepProgress?.invoke("PinPad: Lendo dados do chip / contactless...")
        delay(1000)
        onStepProgress?.invoke("PinPad: Digite a senha no PinPad e pressione ENTER [ **** ]...")
        delay(1400)

        // Step 3: Simulated authorization with the acquirer
        onStepProgress?.invoke("SiTef: Processando autorização com a Adquirente...")
        delay(900)

        // nextInt(900000000) yields 0..899999999, so the NSU is always nine digits
        // (100000000..999999999). The authorization code is built the same way and is always six
        // digits (100000..999999).
        val nsu = (100000000 + Random.nextInt(900000000)).toString()
        val authCode = (100000 + Random.nextInt(900000)).toString()
        // nextInt(4) picks evenly from each four-item list, and brand and acquirer are drawn
        // independently, so any pairing can occur.
        val brand = listOf("MASTERCARD", "VISA", "ELO", "HIPERCARD")[Random.nextInt(4)]
        val acquirer = listOf("CIELO", "REDE", "STONE", "PAGBANK")[Random.nextInt(4)]

        // Generate plain receipts for SiTef
        val clientReceipt = generateReceiptText(
            isClient = true,
            provider = "SiTef - Software Express",
            company = config,
            request = request,
            nsu = nsu,
            authCode = authCode,
            brand = brand,
            acquirer = acquirer
        )
        // Only isClient differs from the client call, so both receipts carry the same NSU, code,
        // brand and acquirer as the response.
        val merchantReceipt = generateReceiptText(
            isClient = false,
            provider = "SiTef - Software Express",
            company = config,
            request = request,
            nsu = nsu,
            authCode = authCode,
            brand = brand,
            acquirer = acquirer
        )

        // transactionId joins the current epoch millis with the NSU, as in STF_<millis>_123456789.
        return TefResponse(
            success = true,
            status = "APROVADO",
            message = "Transação Aprovada com Sucesso pela Gerenciadora SiTef",
            nsu = nsu,
            authorizationCode = authCode,
            cardBrand = brand,
            acquirerName = acquirer,
            clientReceipt = clientReceipt,
            merchantReceipt = merchantReceipt,
            transactionId = "STF_${System.currentTimeMillis()}_${nsu}"
        )
    }

    /**
     * The confirmation is not read. The method always returns true after 300 ms.
     */
    override suspend fun confirmPayment(config: CompanyConfig, confirmation: TefConfirmationRequest): Boolean {
        // Return simulated success.
        delay(300)
        return true
    }

    /**
     * config and amount are unused. A null nsu becomes "" in the response fields, but the message
     * template renders it as the text null.
     */
    override suspend fun cancelPayment(config: CompanyConfig, nsu: String?, authorizationCode: String?, amount: Double): TefResponse {
        delay(800)
        return TefResponse(
            success = true,
            status = "CANCELADO",
            message = "Estorno / Cancelamento TEF efetuado com sucesso para NSU $nsu",
            nsu = nsu ?: "",
            authorizationCode = authorizationCode ?: ""
        )
    }

    override suspend fun reprintReceipt(config: CompanyConfig, nsu: String?): String {
        delay(400)
        // The pattern puts the day first and uses a 24-hour clock. It formats the time of the
        // reprint, not the time of the original sale.
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR"))
        return """
            ========================================
                      REIMPRESSÃO TEF SiTef
            ========================================
            ESTABELECIMENTO: ${config.name}
            CNPJ: ${config.doc}
            TERMINAL: ${config.tefTerminalId}  EMPRESA: ${config.tefCompanyCode}
            DATA/HORA: ${sdf.format(Date())}
            NSU: ${nsu ?: "839201948"}
            AUTORIZAÇÃO: 749201
            STATUS: TRANSAÇÃO APROVADA
            ========================================
        """.trimIndent()
    }

    /**
     * The measured latency is just the 400 ms delay plus scheduling time, and online is always
     * true.
     */
    override suspend fun testConnection(config: CompanyConfig): TefPingResult {
        val start = System.currentTimeMillis()
        delay(400)
        val ping = System.currentTimeMillis() - start
        return TefPingResult(
            online = true,
            latencyMs = ping,
            message = "Servidor SiTef (${config.tefServerIp}:${config.tefServerPort}) respondendo normalmente.",
            terminalStatus = "PinPad Conectado e Operacional"
        )
    }
}
