/*
 * Builds the plain-text TEF receipt for one copy, client or store, from the company settings, the
 * request and the authorization data. The caller supplies the NSU and the authorization code, so
 * two calls with the same values give matching copies that differ only in the heading and possibly
 * the clock time.
 */
package com.example.tef

import com.example.data.CompanyConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal fun generateReceiptText(
    isClient: Boolean,
    provider: String,
    company: CompanyConfig,
    request: TefRequest,
    nsu: String,
    authCode: String,
    brand: String,
    acquirer: String
): String {
    // Each call takes a fresh Date(), so two copies built a second apart show different times.
    val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR"))
    val dateStr = dateFormat.format(Date())
    // The Brazilian locale uses a decimal comma, so an amount of 12.5 prints as "R$ 12,50".
    val amountText = String.format(Locale("pt", "BR"), "R$ %.2f", request.amount)
    val viaText = if (isClient) "VIA DO CLIENTE" else "VIA DO ESTABELECIMENTO"
    
    // Installments above 1 print as e.g. "3x"; 0 or 1 print À VISTA. The card number is not
    // known here, so every digit stays masked.
    return """
        ========================================
               COMPROVANTE TEF - $viaText
        ========================================
        $provider
        ESTABELECIMENTO: ${company.name}
        CNPJ: ${company.doc}
        TERMINAL: ${company.tefTerminalId}  DOC: #${request.saleNumber}
        DATA/HORA: $dateStr
        
        OPERACAO: ${request.paymentType.label.uppercase()}
        MODALIDADE: ${if (request.installments > 1) "${request.installments}x" else "À VISTA"}
        VALOR: $amountText
        
        CARTAO: **** **** **** ****
        BANDEIRA: $brand
        ADQUIRENTE: $acquirer
        AUTORIZACAO: $authCode
        NSU TEF: $nsu
        STATUS: APROVADA
        ========================================
        GUARDE ESTE COMPROVANTE
        TRANSACAO AUTORIZADA MEDIANTE SENHA
        ========================================
    """.trimIndent()
}
