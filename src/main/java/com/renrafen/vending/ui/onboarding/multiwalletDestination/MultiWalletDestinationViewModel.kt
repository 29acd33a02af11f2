package com.renrafen.vending.ui.onboarding.multiwalletDestination

import com.renrafen.vending.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The wallet choice reads its wallets from the navigation arguments; the view model holds the
 * common alert and loading events only.
 */
@HiltViewModel
class MultiWalletDestinationViewModel @Inject constructor() : BaseViewModel()
