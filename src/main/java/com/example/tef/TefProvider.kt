package com.example.tef

/**
 * Provedores TEF com nome de exibição e porta padrão
 */
enum class TefProvider(val displayName: String, val defaultPort: Int) {
    /**
     * SITEF and SIMULADOR share port 4096, so defaultPort cannot identify a provider.
     */
    SITEF("SiTef (Software Express / Fiserv)", 4096),
    PAYGO("PayGo / Setis", 709),
    CAPPTA("Cappta GP", 6500),
    SIMULADOR("Simulador Homologação TEF", 4096)
}
