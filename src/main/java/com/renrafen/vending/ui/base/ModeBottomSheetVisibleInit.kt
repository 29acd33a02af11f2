/*
 * Factory for a new MutableLiveData flag whose value is null, not false, until set.
 */
package com.renrafen.vending.ui.base

import androidx.lifecycle.MutableLiveData

object ModeBottomSheetVisibleInit : () -> MutableLiveData<Boolean> {

    override operator fun invoke(): MutableLiveData<Boolean> = MutableLiveData()
}
