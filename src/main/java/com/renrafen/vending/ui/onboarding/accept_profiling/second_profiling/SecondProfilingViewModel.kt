/*
 * Gives the second profiling step the base view model's behaviour; initialize is a no-op returning
 * Unit, so calling it any number of times changes nothing.
 */
package com.renrafen.vending.ui.onboarding.accept_profiling.second_profiling

import com.renrafen.vending.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * View model of the second profiling step (promotional communications). The answer travels on to
 * the third step in the navigation arguments, so this step keeps no state of its own.
 */
@HiltViewModel
class SecondProfilingViewModel @Inject constructor() : BaseViewModel() {

    fun initialize() = Unit
}
