/*
 * Suspending callback that runs the repository's pre-authorization request for the vending machine
 * and mode fixed at construction. The ResultWrapper comes back unchanged, so success and error
 * handling stay with the caller.
 */
package com.renrafen.vending.ui.base

import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.util.network.models.ConnectionPreAuthResponse
import com.renrafen.vending.util.network.models.ResultWrapper

class MakeConnectionPreAuthResult(
    private val model: BaseConnectionViewModel,
    private val vm: VendingMachine,
    private val modeSelected: VmMode,
) : suspend () -> ResultWrapper<ConnectionPreAuthResponse> {

    override suspend operator fun invoke(): ResultWrapper<ConnectionPreAuthResponse> {
        return model.repository.makeConnectionPreAuth(
            vm,
            modeSelected,
        )
    }
}
