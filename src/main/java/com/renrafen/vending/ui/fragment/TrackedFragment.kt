/*
 * Subclasses supply screenName. Every onResume, including each return from another screen, logs
 * one screen view through AnalyticsManager together with the host activity.
 */
package com.renrafen.vending.ui.fragment

import androidx.fragment.app.Fragment
import com.renrafen.vending.manager.analytics.AnalyticsManager

/**
 * A fragment that records a screen view under its own screenName each time it comes to the front.
 */
abstract class TrackedFragment : Fragment() {

    protected abstract val screenName: String

    override fun onResume() {
        super.onResume()
        AnalyticsManager.getInstance(requireContext()).trackScreenView(requireActivity(), screenName)
    }
}
