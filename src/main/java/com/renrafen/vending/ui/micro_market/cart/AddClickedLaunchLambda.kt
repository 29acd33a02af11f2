/*
 * Starts addClickedCoroutine for the given view model and activity in viewModelScope. invoke
 * returns at once, without waiting, and the coroutine is cancelled when the view model is cleared.
 */
package com.renrafen.vending.ui.micro_market.cart

import android.app.Activity
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class AddClickedLaunchLambda(
    private val viewModel: CartViewModel,
    private val activity: Activity
) :()->Unit {
    override fun invoke() {
            viewModel.viewModelScope.launch {
                addClickedCoroutine(viewModel, activity)
            }
        }

    
}
