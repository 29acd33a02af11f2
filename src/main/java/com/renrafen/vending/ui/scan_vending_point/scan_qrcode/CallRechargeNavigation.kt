/*
 * Posts a new Event(Unit) to the view model's callRechargeActivity, and postValue lets this run
 * from any thread.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.renrafen.vending.ui.utils.Event

internal class CallRechargeNavigation(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.callRechargeActivity.postValue(Event(Unit))
    }
}
