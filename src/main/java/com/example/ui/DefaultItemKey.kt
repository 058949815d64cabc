package com.example.ui

import kotlin.jvm.internal.Lambda

/**
 * Default item function of LazyList items: returns null for every item.
 */
object DefaultItemKey :
    Lambda<Nothing?>(1),
    Function1<Any?, Nothing?> {
    /**
     * Every item gets a null result, so no item supplies its own value.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
