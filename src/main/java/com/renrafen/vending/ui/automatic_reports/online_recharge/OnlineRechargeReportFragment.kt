/*
 * Shows the result of an automatic online recharge report. Each resume starts the view model's
 * verification flow. LiveData observers then update this screen: a loading flag sets the spinner's
 * visibility, a ReportOutcome picks the final text, animation and button action, and a network
 * error opens a no-connection screen whose retry starts the flow again. The binding is only valid
 * between onCreateView and onDestroyView, so every observer is tied to viewLifecycleOwner.
 */
package com.renrafen.vending.ui.automatic_reports.online_recharge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.OnlineRechargeReportFragmentBinding
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import com.renrafen.vending.ui.automatic_reports.ReportOutcome
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class OnlineRechargeReportFragment: Hilt_OnlineRechargeReportFragment() {
    private var _binding: OnlineRechargeReportFragmentBinding? = null

    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, because
     * _binding is null then.
     */
    private val binding get() = _binding!!

    private val viewModel: OnlineRechargeReportViewModel by viewModels()

    @Override
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = OnlineRechargeReportFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are registered first. setUpListeners then puts the waiting text into
        // thanksForReportSubtitle, and setUpUi sets endDiagnosticSubtitle from the arguments.
        observeViewModel()
        setUpListeners()
        setUpUi()
    }

    private fun setUpUi() {
        // With no arguments bundle, the subtitle and title keep the text from the layout.
        arguments?.let { bundle ->
            if (bundle.getBoolean("FINALIZE_FAILED")) {
                binding.endDiagnosticSubtitle.text = getString(R.string.finalize_error_automatic_report_pop_up_message)
            } else {
                binding.endDiagnosticSubtitle.text = getString(R.string.online_recharge_report_subtitle)
            }
            binding.textView5.text = getString(R.string.online_recharge_issue_title) }

    }

    @Override
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the background starts a new verification.
        // lifecycleScope cancels the coroutine when the fragment is destroyed.
        lifecycleScope.launch {
            viewModel.startVerificationFlow(
                context = requireContext(),
                activity = requireActivity(),
                hasNfc = (requireActivity() as BaseMvvmActivity).hasNfc()
            )
        }
    }

    @Override
    override fun onPause() {
        super.onPause()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        with(viewModel) {
            closeNavigation.observe(viewLifecycleOwner, Observer { event ->
                event.getContentIfNotHandledOrReturnNull()?.let {
                    requireActivity().finish()
                }
            })
            isLoading.observe(viewLifecycleOwner, Observer { event ->
                event.getContentIfNotHandledOrReturnNull()?.let {
                    // The event carries a View visibility constant, which is assigned to the
                    // spinner directly.
                    binding.timerSpinner.visibility = it
                }
            })
            // This LiveData is not wrapped in a one-shot event, so a recreated view gets the
            // latest outcome again and redraws it. The pair's first value is the subtitle, and
            // null is shown as an empty string.
            navigateNextScreen.observe(viewLifecycleOwner, Observer { dataPair ->
                binding.timerSpinner.isVisible = true
                binding.gotItButton.isVisible = true

                // TransactionsFound shows a success animation and closes the activity.
                // TransactionsNotFound shows a question animation and opens the other credit
                // problem report. TimeoutExceeded shows an alert with the network-issue threshold
                // and closes the activity.
                when (dataPair.second) {
                    is ReportOutcome.TransactionsFound -> {
                        binding.gotItButton.text = resources.getString(R.string.generic_got_it_button)
                        binding.endDiagnosticSubtitle.text = dataPair.first ?: ""
                        binding.timerSpinner.setAnimation(R.raw.icn_success_grey)
                        binding.waitText.text = getString(R.string.thanks_report_title)
                        binding.thanksForReportSubtitle.text = getString(R.string.report_sent_subtitle)
                        binding.timerSpinner.playAnimation()
                        // loop(false) makes the result animation play once instead of repeating.
                        binding.timerSpinner.loop(false)
                        binding.gotItButton.setOnClickListener {
                            requireActivity().finish()
                        }
                    }
                    is ReportOutcome.TransactionsNotFound -> {
                        binding.gotItButton.text = resources.getString(R.string.open_other_report_button)
                        binding.endDiagnosticSubtitle.text = dataPair.first ?: ""
                        binding.waitText.text = getString(R.string.thanks_report_title)
                        binding.thanksForReportSubtitle.text = getString(R.string.report_sent_subtitle_with_note)
                        binding.timerSpinner.setAnimation(R.raw.question)
                        binding.timerSpinner.playAnimation()
                        binding.timerSpinner.loop(false)
                        binding.gotItButton.setOnClickListener {
                            val action = OnlineRechargeReportFragmentDirections.openOtherCreditProblemTransaction()
                            findNavController().navigate(action)
                        }
                    }
                    is ReportOutcome.TimeoutExceeded -> {
                        binding.gotItButton.text = resources.getString(R.string.generic_got_it_button)
                        binding.endDiagnosticSubtitle.text = dataPair.first ?: ""
                        binding.thanksForReportSubtitle.text = getString(R.string.timeout_exceed_contact_us_text, UserWalletDAO.getWalletTicketAutomationNetworkIssueThreshold().toString())
                        binding.timerSpinner.setAnimation(R.raw.alert_dark)
                        binding.timerSpinner.playAnimation()
                        binding.timerSpinner.loop(false)
                        binding.gotItButton.setOnClickListener {
                            requireActivity().finish()
                        }
                    }
                }
            })
            networkStateError.observe(viewLifecycleOwner, Observer { event ->
                event.getContentIfNotHandledOrReturnNull()?.let {
                    // Both view model flags are cleared while the no-connection screen is up. Its
                    // first callback closes the activity. The second sets both flags back to true
                    // and runs the verification again.
                    viewModel.shouldShowFullScreen = false
                    viewModel.shouldNavigate = false
                    viewModel.fullScreenManager.showNoConnectionFullScreen(this@OnlineRechargeReportFragment, {
                        requireActivity().finish()
                    }, {
                        viewModel.shouldShowFullScreen = true
                        viewModel.shouldNavigate = true
                        resetViewModelChecks()
                    })
                }
            })
        }
    }

    /**
     * Starts the same verification flow as onResume. It is used as the retry action of the
     * no-connection screen.
     */
    fun resetViewModelChecks() {
        lifecycleScope.launch {
            viewModel.startVerificationFlow(
                context = requireContext(),
                activity = requireActivity(),
                hasNfc = (requireActivity() as BaseMvvmActivity).hasNfc()
            )
        }

    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after they are destroyed.
        _binding = null
    }

    private fun setUpListeners() {
        // Fills in the per-wallet request timeout while the user waits. Each ReportOutcome branch
        // later replaces this text.
        binding.thanksForReportSubtitle.text = getString(
            R.string.wait_order_check_subtitle,
            UserWalletDAO.getWalletTicketAutomationRequestTimeoutForCurrentWallet().toString()
        )

        binding.toolbar.setNavigationOnClickListener {
            // The toolbar's back action closes the whole activity, not only this fragment.
            requireActivity().finish()
        }
    }
}
