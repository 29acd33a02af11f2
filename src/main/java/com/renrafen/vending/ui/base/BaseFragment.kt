package com.renrafen.vending.ui.base

/**
 * Base of the support tab's one-page tutorial screens: they observe their view model's alerts, loading and
 * logout events through observeViewModel, as the other view-model screens do.
 */
abstract class BaseFragment : BaseMvvmFragment()
