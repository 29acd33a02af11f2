/*
 * Shows the details of one support ticket, received through navigation arguments, by hosting a
 * Compose screen inside a view-binding layout. onCreateView inflates the binding. onViewCreated
 * then fills the Compose content, sets the phone number's visibility from status, wires the
 * toolbar icon, and passes the view model to the base class. Both the system back button and the
 * toolbar navigation icon pop the navigation back stack.
 */
package com.renrafen.vending.ui.support_requests_history.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.databinding.SupportRequestHistoryDetailFragmentBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.support_requests_history.detail.screens.ReportDetailScreen
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmFragment::class)
class SupportRequestHistoryDetailFragment : Hilt_SupportRequestHistoryDetailFragment() {

    private var _binding: SupportRequestHistoryDetailFragmentBinding? = null
    /**
     * Throws while _binding is null, so it may only be used after onCreateView has inflated the
     * layout.
     */
    private val binding get() = _binding!!
    private val viewModel: SupportRequestHistoryDetailViewModel by viewModels()
    private val args: SupportRequestHistoryDetailFragmentArgs by navArgs()
    private var status =  "OPENED"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SupportRequestHistoryDetailFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * override the method so that the physical back button pops the navigation back stack
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passing the fragment as lifecycle owner makes the callback active only while the
        // fragment is at least started, and removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().popBackStack()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These calls all use binding, which is safe here because onCreateView has already run.
        setUpComposeView()
        setUpUi()
        setUpListeners()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * method that instantiates the Fragment ui
     */
    private fun setUpUi(){
        binding.apply {
            // Any status other than these three leaves the visibility the layout declares; with
            // the initial "OPENED" the phone number is hidden.
            when(status){
                "OPENED", "OK" -> {
                    contactPhoneNumber.isVisible = false
                }
                "CONTACT_OPERATOR" ->{
                    contactPhoneNumber.isVisible = true
                }
            }
        }
    }

    private fun setUpComposeView() {
        binding.reportDetail.setContent {
            // navArgs reads ticketItem from the fragment's arguments the first time it is
            // accessed.
            ReportDetailScreen(item = args.ticketItem)
        }
    }

    /**
     * method that initializes the listeners
     */
    private fun setUpListeners(){
        binding.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }
    }

    /**
     * method that initializes the observers
     */
    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        viewModel.apply {

        }
    }
}
