/*
 * A singleton factory that returns a new MutableLiveData of Event wrapping a pair of a non-null
 * String and a nullable String, so each invoke creates an independent holder that starts empty.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event
import kotlin.Pair
import kotlin.jvm.internal.Lambda

internal object ErrorDialogLiveData :
    Lambda<MutableLiveData<Event<Pair<String, String?>>>>(0), Function0<MutableLiveData<Event<Pair<String, String?>>>> {
    override fun invoke() = MutableLiveData<Event<Pair<String, String?>>>()
}
