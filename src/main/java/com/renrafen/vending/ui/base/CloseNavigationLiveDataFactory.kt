/*
 * A singleton factory that returns a new, empty MutableLiveData of one-shot Unit events on every
 * call.
 */
package com.renrafen.vending.ui.base

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.ui.utils.Event

internal object CloseNavigationLiveDataFactory : () -> MutableLiveData<Event<Unit>> {
    override fun invoke(): MutableLiveData<Event<Unit>> = MutableLiveData()
}
