package com.example.ui

/**
 * Maps an item index to the content type of the item at that index.
 */
class ItemContentTypeMapper(
    val contentType: (Any?) -> Any?, val items: List<Any?>,
):
    Function1<Int, Any?> {
    /**
     * Index must lie within items, or the list lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
