/*
 * Picks a TEF client by a case-insensitive substring of the provider name. The checks run in order
 * and the first match wins, and any other name, including an empty one, gets the simulator.
 */
package com.example.tef

import android.content.Context

object TefEngine {
    fun getClient(context: Context, providerName: String): ITefClient {
        return when {
            providerName.contains("SiTef", ignoreCase = true) -> SiTefClient(context)
            providerName.contains("PayGo", ignoreCase = true) -> PayGoClient(context)
            providerName.contains("Cappta", ignoreCase = true) -> CapptaClient(context)
            else -> SimuladorTefClient(context)
        }
    }
}
