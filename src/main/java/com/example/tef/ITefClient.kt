package com.example.tef

import com.example.data.CompanyConfig

/**
 * Interface principal para os clientes TEF.
 */
interface ITefClient {
    /**
     * Envia a intenção de pagamento.
     */
    suspend fun requestPayment(
        config: CompanyConfig,
        request: TefRequest,
        onStepProgress: (suspend (String) -> Unit)? = null
    ): TefResponse

    /**
     * Confirma (commita/gravação final) o pagamento aprovado.
     */
    suspend fun confirmPayment(
        config: CompanyConfig,
        confirmation: TefConfirmationRequest
    ): Boolean

    /**
     * Cancela um pagamento efetuado (Estorno).
     */
    suspend fun cancelPayment(
        config: CompanyConfig,
        nsu: String?,
        authorizationCode: String?,
        amount: Double
    ): TefResponse

    /**
     * Reimpressão de cupom passado.
     */
    suspend fun reprintReceipt(
        config: CompanyConfig,
        nsu: String?
    ): String

    /**
     * Testa a conexão com a maquininha configurada.
     */
    suspend fun testConnection(config: CompanyConfig): TefPingResult
}
