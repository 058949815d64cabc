package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.printer.PrintResult
import com.example.printer.PrinterConfig
import com.example.printer.PrinterManager

/**
 * Salva a configuração da impressora, envia uma página de teste
 * e atualiza o estado de impressão e a mensagem de status.
 */
suspend fun printTestPageAction(
    printerManager: PrinterManager,
    config: PrinterConfig,
    companyName: String,
    companyDoc: String,
    isPrintingTest: MutableState<Boolean>,
    testStatus: MutableState<String>
) {
    // Saved first, so the config is stored even when the test print then fails.
    printerManager.saveConfig(config)
    val result = printerManager.printTestPage(companyName, companyDoc)

    // Cleared once printTestPage returns, for either outcome, before the status message is set.
    isPrintingTest.value = false

    val statusMsg = when (result) {
        is PrintResult.Success -> "✅ Impressão de teste enviada com sucesso!"
        is PrintResult.Error -> "❌ ${result.message}"
    }

    testStatus.value = statusMsg
}
