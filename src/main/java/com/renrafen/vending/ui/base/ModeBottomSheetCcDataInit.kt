/*
 * Factory giving a new MutableLiveData for the credit card mode, with no value until one is set.
 */
package com.renrafen.vending.ui.base

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.model.CreditCardMode

object ModeBottomSheetCcDataInit : () -> MutableLiveData<CreditCardMode> {

    override operator fun invoke(): MutableLiveData<CreditCardMode> = MutableLiveData()
}
