package com.renrafen.vending.ui.micro_market.unlock

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.ui.utils.Event

/**
 * Lazy initializer of the `openChromeTab` live data.
 */
internal object OpenChromeTabFactory : () -> MutableLiveData<Event<String>> {
    /**
     * Starts with no value, so observers receive nothing until a URL event is posted.
     */
    override fun invoke(): MutableLiveData<Event<String>> = MutableLiveData()
}
