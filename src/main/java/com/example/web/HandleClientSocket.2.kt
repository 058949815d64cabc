package com.example.web

import java.net.Socket

/**
 * Delegates to handleClient and suspends until that call returns for this socket.
 */
private suspend fun PdvWebServer.handleClientSocket(clientSocket: Socket) {
    handleClient(clientSocket)
}
