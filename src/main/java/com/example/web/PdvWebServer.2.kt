package com.example.web

import com.example.data.PdvRepository
import java.io.OutputStream
import java.security.SecureRandom
import org.json.JSONObject

class PdvWebServer(
    private val repository: PdvRepository
) {

    private val secureRandom = SecureRandom()

    private fun newSessionSecret(): String {
        val bytes = ByteArray(32)
        secureRandom.nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    // Matches the operator by id or, failing that, by name (case-insensitive) and checks the password.
    suspend fun handleLogin(output: OutputStream, body: String) {
        try {
            val jsonReq = JSONObject(body)
            val reqOpId = jsonReq.optLong("operatorId", 0L)
            val reqOpName = jsonReq.optString("operatorName", "").trim()
            val reqPass = jsonReq.optString("password", "").trim()

            val operators = repository.getOperatorsList()
            val operator = operators.find {
                (reqOpId > 0L && it.id == reqOpId) || (reqOpName.isNotBlank() && it.name.equals(reqOpName, ignoreCase = true))
            }

            if (operator != null && operator.pass == reqPass) {
                val response = JSONObject().apply {
                    put("success", true)
                    put("operator", JSONObject().apply {
                        put("id", operator.id)
                        put("name", operator.name)
                        put("role", operator.role)
                    })
                    put("token", "sess_${operator.id}_${newSessionSecret()}")
                }
                sendResponse(output, 200, "application/json; charset=UTF-8", response.toString())
            } else {
                val errResp = JSONObject().apply {
                    put("success", false)
                    put("error", "Senha incorreta ou operador não encontrado.")
                }
                sendResponse(output, 401, "application/json; charset=UTF-8", errResp.toString())
            }
        } catch (e: Exception) {
            val errResp = JSONObject().apply {
                put("success", false)
                put("error", "Erro ao processar login: ${e.message}")
            }
            sendResponse(output, 500, "application/json; charset=UTF-8", errResp.toString())
        }
    }

}
