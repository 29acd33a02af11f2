package com.renrafen.vending.ui.onboarding.wallet_creation

import com.renrafen.vending.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The first onboarding screen only chooses the way to join a wallet; the view model holds the
 * common alert and loading events.
 */
@HiltViewModel
class NewWalletCreationViewModel @Inject constructor() : BaseViewModel()
