/*
 * Returns a fresh MutableLiveData of nullable String, with no initial value, per call.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.MutableLiveData

class TotalTextLiveDataFactory : () -> MutableLiveData<String?> {
    override fun invoke(): MutableLiveData<String?> = MutableLiveData()
}
