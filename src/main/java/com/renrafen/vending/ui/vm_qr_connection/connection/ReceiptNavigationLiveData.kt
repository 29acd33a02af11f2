/*
 * A singleton factory that returns a new MutableLiveData of Event wrapping a ReceiptModel, so
 * every invoke gives a distinct holder with no value until one is set or posted.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel
import com.renrafen.vending.ui.utils.Event
import kotlin.jvm.internal.Lambda

internal object ReceiptNavigationLiveData :
    Lambda<MutableLiveData<Event<ReceiptModel>>>(0), Function0<MutableLiveData<Event<ReceiptModel>>> {
    override fun invoke() = MutableLiveData<Event<ReceiptModel>>()
}
