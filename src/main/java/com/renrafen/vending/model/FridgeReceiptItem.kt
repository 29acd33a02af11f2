/*
 * The private constructor lets only the three nested classes extend this receipt row, and every
 * row shares priceText. Local keeps an Int nameText and the only BigDecimal price, while Remote
 * and FridgeProduct take names as strings, with FridgeProduct adding quantity, image and optional
 * category fields.
 */
package com.renrafen.vending.model

import java.io.Serializable
import java.math.BigDecimal

abstract class FridgeReceiptItem private constructor(val priceText: String) : Serializable {

    class Local(val nameText: Int, priceText: String, val price: BigDecimal) : FridgeReceiptItem(priceText), Serializable

    class Remote(val name: String, priceText: String) : FridgeReceiptItem(priceText), Serializable

    class FridgeProduct(val name: String, priceText: String, val quantity: String, val imageUrl: String?, val fridgeProductCategoryCod: String? = null, val fridgeProductCategoryDes:String? = null, val fridgeProductCategoryColor: String? = null) : FridgeReceiptItem(priceText), Serializable
}
