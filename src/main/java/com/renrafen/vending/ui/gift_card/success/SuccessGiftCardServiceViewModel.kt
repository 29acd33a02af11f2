package com.renrafen.vending.ui.gift_card.success

import com.renrafen.vending.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The success screen after a gift card purchase; it only shows the alerts and loading of the base.
 */
@HiltViewModel
class SuccessGiftCardServiceViewModel @Inject constructor() : BaseViewModel()
