/*
 * Lists the card payment kinds, each with a label that receipts print uppercased and a SEFAZ code.
 * All three credit variants share "03".
 */
package com.example.tef

enum class TefPaymentType(val label: String, val sefazCode: String) {
    DEBITO("Cartão de Débito", "04"),
    CREDITO_A_VISTA("Cartão de Crédito à Vista", "03"),
    CREDITO_PARCELADO_LOJA("Crédito Parcelado Loja", "03"),
    CREDITO_PARCELADO_ADM("Crédito Parcelado Emissor", "03"),
    VOUCHER("Voucher Alimentação / Refeição", "11"),
    PIX_TEF("PIX via PinPad / Maquininha", "17")
}
