/*
 * Forwards each emitted promo counter value, including null, unchanged to
 * HomePageViewModel.handlePromoCounter.
 */
package com.renrafen.vending.ui.main_page.home

import androidx.lifecycle.Observer

internal class PromoCounterObserver(private val viewModel: HomePageViewModel) :
    Observer<Int?> {

    override fun onChanged(integer: Int?) {
        viewModel.handlePromoCounter(integer)
    }
}
