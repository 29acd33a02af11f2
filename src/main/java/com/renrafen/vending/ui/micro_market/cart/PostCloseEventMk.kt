/*
 * Posts an Event on the ViewModel's closeNavigation LiveData when invoked, asking observers to
 * close.
 */
package com.renrafen.vending.ui.micro_market.cart

import com.renrafen.vending.ui.utils.Event

internal class PostCloseEventMk(private val model: CartViewModel) : () -> Unit {
    override fun invoke() {
        model.closeNavigation.postValue(Event(Unit))
    }
}
