package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.micro_market.new_mk_models.MicroMarketShoppingCartDetailModel

// Creates the empty live data holding the micro-market cart products.
internal object MkCartItemsFactory : () -> MutableLiveData<List<MicroMarketShoppingCartDetailModel>> {
    /**
     * Returns a new instance on every call with no initial value, so observers get nothing until
     * the cart is posted.
     */
    override operator fun invoke() = MutableLiveData<List<MicroMarketShoppingCartDetailModel>>()
}
