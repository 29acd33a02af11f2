package com.renrafen.vending.ui.micro_market.unlock

import androidx.lifecycle.MutableLiveData

/**
 * Lazy initializer of the `loadingVisible` live data.
 */
internal object LoadingVisibleFactory : () -> MutableLiveData<Boolean> {
    /**
     * Each call returns a new empty instance, so it must run only once per view model.
     */
    override fun invoke(): MutableLiveData<Boolean> = MutableLiveData()
}
