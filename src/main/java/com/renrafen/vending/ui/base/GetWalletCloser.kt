/*
 * Callback that posts a one-shot close event to the view model's closeNavigation.
 */
package com.renrafen.vending.ui.base

import com.renrafen.vending.ui.utils.Event

class GetWalletCloser(
    private val model: BaseConnectionViewModel,
) : () -> Unit {

    override operator fun invoke() {
        model.closeNavigation.postValue(Event(Unit))
    }
}
