/*
 * A zero-argument function object that, each time it is invoked, forwards to
 * proceedAfterDisconnection on the view model given at construction.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import kotlin.jvm.internal.Lambda

internal class ProceedAfterDisconnectionAction(
    private val viewModel: QrConnectionViewModel,
) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        viewModel.proceedAfterDisconnection()
    }
}
