/*
 * Stands in for a card terminal by implementing ITefClient with fixed waits and canned answers.
 * requestPayment reports five PinPad steps through the optional callback. It then draws one random
 * NSU and one authorization code and passes the same pair to generateReceiptText for both the
 * client and the store copies, so the receipts and the response agree. Confirmation, cancellation,
 * reprint and connection test succeed without checking their input, and nothing is kept between
 * calls.
 */
package com.example.tef

import android.content.Context
import com.example.data.CompanyConfig
import kotlinx.coroutines.delay
import kotlin.random.Random

class SimuladorTefClient(private val context: Context) : ITefClient {

    override suspend fun requestPayment(
        config: CompanyConfig,
        request: TefRequest,
        onStepProgress: (suspend (String) -> Unit)?
    ): TefResponse {
        // Simular etapas do PinPad com delays fixos por etapa
        onStepProgress?.invoke("Iniciando comunicação com PinPad...")
        // The waits run whether or not a callback is given, so a payment always takes about 5.1
        // seconds (600+1200+1000+1400+900 ms) before it returns.
        delay(600)
        
        onStepProgress?.invoke("Aproxime, insira ou passe o cartão no PinPad...")
        delay(1200)
        
        onStepProgress?.invoke("Lendo chip EMV / Contactless...")
        delay(1000)
        
        onStepProgress?.invoke("Digite a senha no PinPad e pressione ENTER [ **** ]...")
        delay(1400)
        
        onStepProgress?.invoke("Contactando adquirente homologada...")
        delay(900)

        // Gera dados aleatórios de homologação
        val randomNsu = (400000000 + Random.nextInt(600000000)).toString()
        val randomAuth = (100000 + Random.nextInt(900000)).toString()
        val brand = "MASTERCARD"
        val acquirer = "REDE"
        
        val clientReceipt = generateReceiptText(
            isClient = true, provider = "Homologação TEF", company = config, request = request,
            nsu = randomNsu, authCode = randomAuth, brand = brand, acquirer = acquirer
        )
        val storeReceipt = generateReceiptText(
            isClient = false, provider = "Homologação TEF", company = config, request = request,
            nsu = randomNsu, authCode = randomAuth, brand = brand, acquirer = acquirer
        )

        // The transaction id joins "SIM_", the current epoch milliseconds and the NSU, giving the
        // form SIM_<millis>_<NSU>.
        return TefResponse(
            success = true,
            status = "APROVADO",
            message = "Transação Autorizada com Sucesso",
            transactionId = "SIM_${System.currentTimeMillis()}_$randomNsu",
            nsu = randomNsu,
            authorizationCode = randomAuth,
            cardBrand = brand,
            acquirerName = acquirer,
            clientReceipt = clientReceipt,
            merchantReceipt = storeReceipt
        )
    }

    override suspend fun confirmPayment(config: CompanyConfig, confirmation: TefConfirmationRequest): Boolean {
        delay(200)
        return true
    }

    override suspend fun cancelPayment(config: CompanyConfig, nsu: String?, authorizationCode: String?, amount: Double): TefResponse {
        delay(500)
        // A null NSU comes back as an empty string.
        return TefResponse(
            success = true,
            status = "CANCELADO",
            message = "Estorno homologado com sucesso.",
            nsu = nsu ?: ""
        )
    }

    override suspend fun reprintReceipt(config: CompanyConfig, nsu: String?): String {
        // Without an NSU, the text uses a fixed literal number instead.
        return "REIMPRESSÃO COMPROVANTE SIMULADOR - NSU: ${nsu ?: "482910482"}"
    }

    override suspend fun testConnection(config: CompanyConfig): TefPingResult {
        return TefPingResult(
            online = true,
            latencyMs = 15,
            message = "Simulador TEF pronto para homologação.",
            terminalStatus = "PinPad Conectado"
        )
    }
}
