package com.example.web

private suspend fun reportServerStartError(onStatusChange: (Boolean, String) -> Unit, e: Exception) {
    // false marks failure; a null exception message appears as the text "null".
    onStatusChange(false, "Erro ao iniciar: ${e.message}")
}
