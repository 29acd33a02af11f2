/*
 * Factory for a new MutableLiveData of String, null until set.
 */
package com.renrafen.vending.ui.base

import androidx.lifecycle.MutableLiveData

object UserHasFridgeReservationInit : () -> MutableLiveData<String> {

    override operator fun invoke(): MutableLiveData<String> = MutableLiveData()
}
