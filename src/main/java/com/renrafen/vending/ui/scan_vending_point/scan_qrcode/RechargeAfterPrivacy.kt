/*
 * This callback posts one Event to callRechargeActivity; postValue lets it run off the main
 * thread.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.renrafen.vending.ui.utils.Event

internal class RechargeAfterPrivacy(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.callRechargeActivity.postValue(Event(Unit))
    }
}
