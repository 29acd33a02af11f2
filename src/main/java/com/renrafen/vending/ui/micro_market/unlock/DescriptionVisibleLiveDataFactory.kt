/*
 * Each call returns a new MutableLiveData<Boolean> that holds no value until one is set.
 */
package com.renrafen.vending.ui.micro_market.unlock

import androidx.lifecycle.MutableLiveData

object DescriptionVisibleLiveDataFactory : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> = MutableLiveData()
}
