/*
 * Pairs a product with a quantity; total recomputes price times qty on every read.
 */
package com.example.ui

import com.example.data.Product

data class CartItem(val product: Product, val qty: Int) { val total get() = product.price * qty }
