package com.renrafen.vending.ui.onboarding.connection_method_selection

import com.renrafen.vending.ui.base.BaseMvvmFragment

/**
 * Common base of the onboarding screens.
 */
abstract class BaseOnboardingFragment : BaseMvvmFragment()
