/*
 * Holds one product line of a micro market shopping cart: price, quantity, discount data and
 * display state. Its companion object serves as a DiffUtil item callback for lists of these lines.
 * Rows match by product code. Contents match by data class equality over every constructor field,
 * so a change to quantity, total or the expanded flag marks the row as changed.
 */
package com.renrafen.vending.ui.micro_market.new_mk_models

import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import kotlinx.parcelize.Parcelize
import java.io.Serializable
import java.math.BigDecimal

@Parcelize
data class MicroMarketShoppingCartDetailModel (
    val microMarketProdCod : String,
    val microMarketProdDes: String?,
    val microMarketProdImgUrl: String?,
    val microMarketProdPrice: Double,
    var microMarketProdQuantity: Int,
    val initialQuantity: Int,
    var totalPrice: BigDecimal = BigDecimal(0),
    var expanded: Boolean = false,
    val microMarketProdDiscountCategory: String? = null,
    val microMarketProdDiscountValue: BigDecimal? = null,
    val microMarketProdThreshold: Int? = null,
    val microMarketProdCodSold: Int? = null,
    val microMarketProdCategory: String? = null,
    val microMarketProdDescription: String? = null,
    val microMarketProdCategoryId: Int? = null,
    val microMarketIdging: Int? = null
    ): Serializable, Parcelable {

    companion object DiffCallback :
        DiffUtil.ItemCallback<MicroMarketShoppingCartDetailModel>() {
        /**
         * Two lines with the same product code are one row, even when their quantity or price
         * differ.
         */
        override fun areItemsTheSame(
            oldItem: MicroMarketShoppingCartDetailModel,
            newItem: MicroMarketShoppingCartDetailModel
        ): Boolean = oldItem.microMarketProdCod == newItem.microMarketProdCod
        override fun areContentsTheSame(
            oldItem: MicroMarketShoppingCartDetailModel,
            newItem: MicroMarketShoppingCartDetailModel
        ): Boolean = oldItem == newItem
    }
    }
