/*
 * Factory for a new MutableLiveData of one-shot ReceiptModel events; each call returns a separate
 * instance with no value.
 */
package com.renrafen.vending.ui.base

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel
import com.renrafen.vending.ui.utils.Event

object ReceiptNavigationInit : () -> MutableLiveData<Event<ReceiptModel>> {

    override operator fun invoke(): MutableLiveData<Event<ReceiptModel>> = MutableLiveData()
}
