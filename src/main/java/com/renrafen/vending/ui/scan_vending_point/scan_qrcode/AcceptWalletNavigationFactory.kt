/*
 * Creates a new MutableLiveData of string Event wrappers, holding no value, per call.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

internal object AcceptWalletNavigationFactory : () -> MutableLiveData<Event<String>> {
    override fun invoke(): MutableLiveData<Event<String>> = MutableLiveData()
}
