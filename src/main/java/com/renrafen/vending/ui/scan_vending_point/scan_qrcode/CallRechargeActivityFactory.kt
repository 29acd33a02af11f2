/*
 * Each invocation returns a new, empty MutableLiveData of Event<Unit>, so no two callers share
 * one.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.ui.utils.Event

internal object CallRechargeActivityFactory : () -> MutableLiveData<Event<Unit>> {
    override fun invoke(): MutableLiveData<Event<Unit>> = MutableLiveData()
}
