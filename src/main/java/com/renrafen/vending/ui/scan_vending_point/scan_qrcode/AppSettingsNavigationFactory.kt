/*
 * Each call builds a separate MutableLiveData of Unit events, so callers never share one holder.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

internal object AppSettingsNavigationFactory : () -> MutableLiveData<Event<Unit>> {
    override fun invoke(): MutableLiveData<Event<Unit>> = MutableLiveData()
}
