package com.renrafen.vending.ui.onboarding.connection_method_selection

import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.base.BaseViewModel

/**
 * Common base of the onboarding screens that observe a view model of type T.
 */
abstract class BaseOnboardingFragment<T : BaseViewModel> : BaseMvvmFragment()
