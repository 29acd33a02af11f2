/*
 * Factory giving a new MutableLiveData for the mode list; its value stays null until set, not an
 * empty list.
 */
package com.renrafen.vending.ui.base

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.model.VmMode

object ModeBottomSheetListDataInit : () -> MutableLiveData<List<VmMode>> {

    override operator fun invoke(): MutableLiveData<List<VmMode>> = MutableLiveData()
}
