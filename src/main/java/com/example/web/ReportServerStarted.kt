package com.example.web

private suspend fun reportServerStarted(onStatusChange: (Boolean, String) -> Unit, url: String) {
    // true marks the server as running; the URL is the status text.
    onStatusChange(true, url)
}
