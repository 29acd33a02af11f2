/*
 * Shows the user's support request history and opens a ticket's detail screen. On every resume it
 * asks the view model to load the data. When the view model publishes a list event, the list is
 * drawn in a Compose view hosted by the binding. Tapping a ticket navigates through the directions
 * factory. The system back button, the toolbar navigation icon and the no-connection back action
 * all finish the host activity. The no-connection retry action runs initialize again.
 */
package com.renrafen.vending.ui.support_requests_history

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.SupportRequestHistoryFragmentBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.support_requests_history.detail.screens.ReportHistoryScreen
import com.renrafen.vending.ui.support_requests_history.models.BaseTicketModel
import com.renrafen.vending.ui.support_requests_history.models.TicketModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class SupportRequestHistoryFragment : Hilt_SupportRequestHistoryFragment() {

    private var _binding: SupportRequestHistoryFragmentBinding? = null
    /**
     * Throws if read before onCreateView has assigned _binding, so the listeners and observers
     * must only be set up from onViewCreated onward.
     */
    private val binding get() = _binding!!

    private val viewModel: SupportRequestHistoryViewModel by viewModels()

    private var fullReportList: List<BaseTicketModel> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false for attach leaves it to the fragment manager to add the returned root to
        // the container.
        _binding = SupportRequestHistoryFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // device back button closes the activity
        val backPressedCallback: OnBackPressedCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    requireActivity().finish()
                }
            }
        // With the fragment as LifecycleOwner, the callback is only active while the fragment is
        // started and is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,  // LifecycleOwner
            backPressedCallback
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpListeners()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // initialize the view model each time the fragment resumes
        lifecycleScope.launch {
            viewModel.initialize(requireContext())
        }
    }

    private fun setUpComposeView(list: List<BaseTicketModel>) {
        // Each call replaces the previous composition content, so a newer list fully redraws the
        // screen.
        binding.reports.setContent {
            ReportHistoryScreen(list) {
                // navigate only while this fragment is the current destination
                if (findNavController().currentDestination?.id == R.id.supportRequestHistoryFragment) {
                    goToOpenedReportDetail(it)
                }
            }
        }
    }

    private fun setUpListeners() {
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().finish()
        }
    }

    private fun observeViewModel() {
        // Sets up the base class observers for this view model before the screen-specific ones
        // below.
        super.observeViewModel(viewModel)

        viewModel.apply {

            noConnection.observe(viewLifecycleOwner) {
                // Shown on every noConnection emission, whatever its value.
                this.fullScreenManager.showNoConnectionFullScreen(
                    this@SupportRequestHistoryFragment,
                    // listener action on back button
                    { requireActivity().finish() },
                    {
                        // listener action on retry button
                        lifecycleScope.launch { initialize(requireContext()) }
                    }
                )
            }

            reportsList.observe(viewLifecycleOwner) { event ->
                // runs the Composable elements update (Compose view)
                event.getContentIfNotHandledOrReturnNull()?.let {
                    setUpComposeView(it)
                }
            }
        }
    }

    /**
     * The ticket travels to the detail destination inside the arguments bundle built by the
     * directions class.
     */
    private fun goToOpenedReportDetail(ticketItem: TicketModel){
        findNavController().navigate(
            SupportRequestHistoryFragmentDirections.goToDetail(
                ticketItem
            )
        )
    }

}
