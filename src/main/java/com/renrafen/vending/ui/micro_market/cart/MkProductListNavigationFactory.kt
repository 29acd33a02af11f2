package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import com.renrafen.vending.ui.utils.Event

// Creates the empty live data for the navigation to the micro-market product list.
internal object MkProductListNavigationFactory :
    () -> MutableLiveData<Event<Pair<Int, ServiceDataModel>>> {
    /**
     * A new holder with no value is made on each call; the Int travels with the service data to
     * the product list screen.
     */
    override operator fun invoke(): MutableLiveData<Event<Pair<Int, ServiceDataModel>>> =
        MutableLiveData()
}
