/*
 * Gives each screen fragment shared plumbing: an analytics screen view on creation, and observers
 * that turn a BaseViewModel's one-shot events into alert dialogs, loading state and forced logouts
 * on the host activity. Dialogs opened this way are kept in a list and dismissed in onDestroyView,
 * so observeViewModel belongs after each view creation.
 */
package com.renrafen.vending.ui.base

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.renrafen.vending.R
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager

abstract class BaseMvvmFragment : Fragment() {

    // Dialogs opened by this fragment, dismissed when its view is destroyed
    private val dialogsShowed: MutableList<AlertDialog> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracks under the runtime subclass's simple name, so each subclass reports its own
        // screen; requireContext and requireActivity succeed here because onCreate runs only once
        // the fragment is attached.
        AnalyticsManager.getInstance(requireContext()).trackScreenView(requireActivity(), javaClass.simpleName)
    }

    /**
     * Reading viewLifecycleOwner throws when no view exists, and binding to it stops the observers
     * at onDestroyView; each handler acts only when getContentIfNotHandledOrReturnNull returns
     * non-null.
     */
    protected fun <T : BaseViewModel> observeViewModel(viewModel: T) {
        viewModel.alertDialog.observe(viewLifecycleOwner) { event->
            event.getContentIfNotHandledOrReturnNull()?.let {
                AlertDialogManager.showNewAlertDialog(
                    requireActivity(),
                    it
                )?.let { dialog -> dialogsShowed.add(dialog) }
            }
        }

        viewModel.showLoading.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                val activity = activity
                // If the host is not a BaseMvvmActivity, this event and the logout events below
                // are silently dropped.
                if (activity is BaseMvvmActivity) {
                    activity.showLoading(it)
                }
            }
        }

        viewModel.sessionExpiredNavigation.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                val activity = activity
                if (activity is BaseMvvmActivity) {
                    activity.doLogoutWithSessionExpired()
                }
            }
        }

        viewModel.serviceUnavailableNavigation.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                val activity = activity
                if (activity is BaseMvvmActivity) {
                    activity.doLogoutForServiceUnavailable()
                }
            }
        }

        viewModel.certificateErrorNavigation.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                val activity = activity
                if (activity is BaseMvvmActivity) {
                    activity.doLogoutForSSLException()
                }
            }
        }
    }

    protected fun showServiceUnavailableFullscreenAlert() {
        AlertDialogManager.showFullScreenErrorDialog(
            requireActivity(),
            R.string.server_generic_error_title,
            getString(R.string.server_generic_error_on_token_login),
            R.string.generic_close,
            errorCode = "1013"
        )
    }

    override fun onDestroyView() {
        // Runs before super so no dialog outlives its view; clearing keeps a later view from
        // dismissing these again.
        dialogsShowed.forEach { it.dismiss() }
        dialogsShowed.clear()
        super.onDestroyView()
    }
}
