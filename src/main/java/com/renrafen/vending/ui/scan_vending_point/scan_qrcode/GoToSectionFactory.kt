/*
 * Returns a new String MutableLiveData on each call, with no value until one is set.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.MutableLiveData

internal object GoToSectionFactory : Function0<MutableLiveData<String>> {
    override fun invoke(): MutableLiveData<String> {
        return MutableLiveData<String>()
    }
}
