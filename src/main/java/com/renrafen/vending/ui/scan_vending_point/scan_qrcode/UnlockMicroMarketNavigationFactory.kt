/*
 * Provides a new MutableLiveData of Event-wrapped pairs of strings, and each invoke returns an
 * independent instance holding no value until one is set.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event
import kotlin.Pair

internal object UnlockMicroMarketNavigationFactory :
    Function0<MutableLiveData<Event<Pair<String, String>>>> {
    override fun invoke(): MutableLiveData<Event<Pair<String, String>>> {
        return MutableLiveData<Event<Pair<String, String>>>()
    }
}
