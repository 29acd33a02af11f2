package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.model.CreditCardMode

// Creates the empty live data for the credit card mode bottom sheet.
internal object ModeBottomSheetCcDataFactory : () -> MutableLiveData<CreditCardMode?> {
    /**
     * Starts unset; observers see no mode until one is posted.
     */
    override operator fun invoke(): MutableLiveData<CreditCardMode?> = MutableLiveData()
}
