/*
 * Starts the fridge cart initialization for the given Activity and machine when invoked, on the
 * ViewModel's coroutine scope.
 */
package com.renrafen.vending.ui.micro_market.cart

import android.app.Activity
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.model.VendingMachine
import kotlinx.coroutines.launch

internal class InitLaunch(
    private val model: CartViewModel,
    private val activity: Activity,
    private val vm: VendingMachine
) : () -> Unit {
    override fun invoke() {
        // The launched coroutine is cancelled when the ViewModel is cleared, and invoke returns
        // without waiting for it.
        model.viewModelScope.launch {
            initCartFlow(
                model = model,
                activity = activity,
                vm = vm
            )
        }
    }
}
