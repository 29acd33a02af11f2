package com.renrafen.vending.model

import java.io.Serializable
import java.math.BigDecimal

/**
 * Sealed class representing an item in a payment receipt.
 *
 * Variants:
 * - [Remote]: Product from vending machine
 * - [Local]: Product identified by a string resource name
 * - [FridgeProduct]: Product from smart fridge with detailed info
 */
sealed class ReceiptItem(
    val priceText: String,
    val productTaken: Boolean? = null
) : Serializable {

    /**
     * Represents a product whose name is a string resource.
     *
     * @property nameText Resource ID for the product name text
     * @param priceText Formatted price string
     * @property price Decimal price value
     */
    class Local(
        val nameText: Int,
        priceText: String,
        val price: BigDecimal
    ) : ReceiptItem(priceText), Serializable

    /**
     * Represents a product from the vending machine with full details.
     *
     * @property name Product name
     * @param priceText Formatted price string
     * @param productTaken Whether the product was taken
     * @property productImageUrl URL for product image
     * @property productTagId Product tag identifier
     * @property productPrice Decimal price value
     * @property transactionId Transaction identifier
     */
    class Remote(
        val name: String,
        priceText: String,
        productTaken: Boolean? = null,
        val productImageUrl: String? = null,
        val productTagId: String? = null,
        val productPrice: BigDecimal? = null,
        val transactionId: Long? = null
    ) : ReceiptItem(priceText, productTaken), Serializable

    /**
     * Represents a product from the smart fridge.
     *
     * @property name Product name
     * @param priceText Formatted price string
     * @property quantity Formatted quantity string
     * @property imageUrl Product image URL
     */
    class FridgeProduct(
        val name: String,
        priceText: String,
        val quantity: String,
        val imageUrl: String?
    ) : ReceiptItem(priceText), Serializable
}
