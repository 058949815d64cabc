/*
 * Carries a TEF ping outcome: reachability, latency in milliseconds, message and terminal status.
 */
package com.example.tef

data class TefPingResult(
    val online: Boolean,
    val latencyMs: Long,
    val message: String,
    val terminalStatus: String
)
