package com.renrafen.vending.ui.otp_foodstamps.success

import com.renrafen.vending.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The success screen's view model: the screen only observes the base alerts and navigation.
 */
@HiltViewModel
class OtpSuccessViewModel @Inject constructor() : BaseViewModel()
