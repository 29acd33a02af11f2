/*
 * Returns a fresh MutableLiveData of Event wrapping a ReceiptModel each time it is invoked, with
 * no value set.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel
import com.renrafen.vending.ui.utils.Event

class ReceiptNavigationLiveDataFactory : () -> MutableLiveData<Event<ReceiptModel>> {
    override fun invoke(): MutableLiveData<Event<ReceiptModel>> = MutableLiveData()
}
