package com.example.ui

import kotlinx.coroutines.flow.Flow

// Supplies the empty value array used when combining the given flows
class PdvCombineArrayFactory(internal val flows: Array<Flow<Any?>>) : Function0<Array<Any?>> {
    /**
     * One null slot per flow; an empty flows array gives an empty array.
     */
    override operator fun invoke(): Array<Any?> {
        return arrayOfNulls<Any?>(flows.size)
    }
}
