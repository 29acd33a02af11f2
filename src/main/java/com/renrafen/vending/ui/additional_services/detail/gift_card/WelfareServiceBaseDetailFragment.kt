package com.renrafen.vending.ui.additional_services.detail.gift_card

import com.renrafen.vending.ui.base.BaseFragment

/**
 * Base of the welfare service detail screens: a BaseFragment, whose observeViewModel binds the
 * view model's dialogs and loading to the screen.
 */
abstract class WelfareServiceBaseDetailFragment : BaseFragment()
