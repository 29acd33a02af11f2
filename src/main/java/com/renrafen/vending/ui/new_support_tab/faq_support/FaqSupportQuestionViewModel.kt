/*
 * Gives the FAQ answer screen the base view model's behaviour; initialize does no work and returns
 * at once.
 */
package com.renrafen.vending.ui.new_support_tab.faq_support

import com.renrafen.vending.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * View model of one FAQ answer: title and text come with the screen's arguments, so there is nothing to load.
 */
@HiltViewModel
class FaqSupportQuestionViewModel @Inject constructor() : BaseViewModel() {

    suspend fun initialize() {
    }
}
