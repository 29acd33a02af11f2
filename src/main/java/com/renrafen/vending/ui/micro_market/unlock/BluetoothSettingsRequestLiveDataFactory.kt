/*
 * Each call returns a separate, empty MutableLiveData for Unit events that carry no payload and
 * are wrapped in Event.
 */
package com.renrafen.vending.ui.micro_market.unlock

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.ui.utils.Event

object BluetoothSettingsRequestLiveDataFactory : () -> MutableLiveData<Event<Unit>> {
    override fun invoke(): MutableLiveData<Event<Unit>> = MutableLiveData()
}
