/*
 * Shows the landing screen that asks a logged-in user to complete their profile, and reacts to
 * what its view model reports. onCreateView inflates the binding, then onViewCreated attaches the
 * button listeners before the observers. Tapping the complete-profile button starts the view
 * model's profile check. That check posts one-off events that pick the phone-number or email
 * destination. A no-connection signal opens a full-screen page: retry runs the view model's stored
 * action and the other choice finishes the activity. The close button and the skip dialog's cancel
 * choice both call logout.
 */
package com.renrafen.vending.ui.missing_data_request.email.login_landing_page

import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.CompleteProfileLoginLandingFragmentBinding
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

@AndroidEntryPoint(BaseMvvmFragment::class)
class CompleteProfileLoginLandingFragment : Hilt_CompleteProfileLoginLandingFragment() {

    private var _binding: CompleteProfileLoginLandingFragmentBinding? = null
    /**
     * Non-null accessor over _binding; it throws if read before onCreateView assigns the binding.
     */
    private val binding get() = _binding!!
    private val viewModel: CompleteProfileLoginLandingViewModel by viewModels()
    // --------------------------------------------------------------------
    // Flow
    // --------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CompleteProfileLoginLandingFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpListeners()

        observeViewModel()
    }

    // --------------------------------------------------------------------
    // Observers
    // --------------------------------------------------------------------

    private fun observeViewModel() {
        // Hands the view model to the base fragment's own observation before the screen-specific
        // observers below are added.
        super.observeViewModel(viewModel)

        // refreshAction is a pair of lambdas. The view model puts its retry, which calls init
        // again, in the second slot.
        viewModel.noConnection.observe(viewLifecycleOwner) { refreshAction ->
            viewModel.fullScreenManager.showNoConnectionFullScreen(this,
                {
                    // The page's dismiss path closes the whole host activity, not just this
                    // screen.
                    requireActivity().finish()
                }
            ) {
                // Retry re-runs the profile check with the same context captured when init was
                // first called.
                refreshAction.second()
            }
        }

        // Navigation happens only when the event yields non-null content, so the destination is
        // driven by the event rather than by the LiveData value alone.
        viewModel.navigatePhoneNumber.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                findNavController().navigate(CompleteProfileLoginLandingFragmentDirections.goToCompletePhoneNumber())
            }
        }

        viewModel.navigateEmail.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                findNavController().navigate(CompleteProfileLoginLandingFragmentDirections.goToCompleteEmail())
            }
        }
    }

    // --------------------------------------------------------------------
    // UI
    // --------------------------------------------------------------------

    private fun setUpListeners(){
        binding.closeButton.setOnClickListener {
            // Closing the screen ends the session through the shared HTTP manager instead of
            // navigating back.
            HttpManager.getInstance().doRequest().doLogout(false)
        }

        binding.completeProfile.setOnClickListener {
            // Each tap starts a fresh connectivity check and profile request, and the result
            // decides the next destination.
            viewModel.init(requireContext())
        }

        binding.skipStepButton.setOnClickListener {
            val message = getString(R.string.data_request_pop_up_message)
            // The cancel button logs out, while continue does nothing and leaves the user on this
            // screen.
            AlertDialogManager.showNewAlertDialog(
                requireActivity(),
                alert = Alert.SimpleWithMessage(
                    R.string.exit_alert_dialog_title,
                    message,
                    R.string.registration_cancel_button,
                    {
                        HttpManager.getInstance().doRequest().doLogout(false)
                    },
                    R.string.generic_continue,
                    {}
                )
            )
        }
    }
}
