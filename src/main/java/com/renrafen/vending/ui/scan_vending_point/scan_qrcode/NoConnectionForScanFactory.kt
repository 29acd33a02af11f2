/*
 * Makes a new MutableLiveData whose values are pairs of two no-argument callbacks, and each invoke
 * creates it empty.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.MutableLiveData
import kotlin.Pair

internal object NoConnectionForScanFactory :
    Function0<MutableLiveData<Pair<() -> Unit, () -> Unit>>> {
    override fun invoke(): MutableLiveData<Pair<() -> Unit, () -> Unit>> {
        return MutableLiveData<Pair<() -> Unit, () -> Unit>>()
    }
}
