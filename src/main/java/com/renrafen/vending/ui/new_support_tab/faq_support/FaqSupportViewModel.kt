/*
 * Gives the FAQ list screen the base view model; its suspend initialize returns immediately
 * without loading or posting anything.
 */
package com.renrafen.vending.ui.new_support_tab.faq_support

import com.renrafen.vending.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * View model of the FAQ list: the questions come with the screen's arguments, so there is nothing to load.
 */
@HiltViewModel
class FaqSupportViewModel @Inject constructor() : BaseViewModel() {

    suspend fun initialize() {
    }
}
