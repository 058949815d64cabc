package com.example.ui

/**
 * Default item function of LazyList items: returns null for every item.
 */
object DefaultContentType :
    Function1<Any?, Nothing?> {
    /**
     * Every item gets a null result, so no item supplies its own value.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
