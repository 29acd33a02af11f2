/*
 * Factory for a new MutableLiveData of one-shot Unit events, valueless until posted.
 */
package com.renrafen.vending.ui.base

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

object UserBannedInit : () -> MutableLiveData<Event<Unit>> {

    override operator fun invoke(): MutableLiveData<Event<Unit>> = MutableLiveData()
}
