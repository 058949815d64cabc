/*
 * Exposes an array of flows as one Flow<PdvUiState>, combining their latest values through
 * pdvCombineState on each collection.
 */
package com.example.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

internal class PdvCombinedFlow(
    private val flows: Array<Flow<Any?>>
) : Flow<PdvUiState> {
    override suspend fun collect(collector: FlowCollector<PdvUiState>) {
        combine(*flows) { values -> pdvCombineState(values) }.collect(collector)
    }
}
