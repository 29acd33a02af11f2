/*
 * Runs the onboarding step where the user accepts or declines data transfer and so finishes the
 * profiling choices. onViewCreated copies the profiling model from the navigation arguments. Each
 * button sets that model's dataTransfer flag and hands it to ThirdProfilingViewModel, which saves
 * it and moves to the main page. The wallet id from the arguments goes to the view model through
 * initialize. Loading events from the view model drive the host activity's loading indicator.
 */
package com.renrafen.vending.ui.onboarding.accept_profiling.third_profiling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.renrafen.vending.databinding.ThirdProfilingFragmentBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.model.ProfilingModel
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import com.renrafen.vending.ui.base.BaseMvvmFragment

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class ThirdProfilingFragment : Hilt_ThirdProfilingFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: ThirdProfilingFragmentBinding? = null
    private val binding get() = _binding!!

    /**
     * All-false placeholder until onViewCreated replaces it with the navigation argument; the
     * buttons change only its dataTransfer field.
     */
    private var profilingData: ProfilingModel = ProfilingModel(false, false, false)

    private val viewModel: ThirdProfilingViewModel by viewModels()
    private val args: ThirdProfilingFragmentArgs by navArgs()

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = ThirdProfilingFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference after the view is destroyed stops the fragment from holding the
        // old view hierarchy while it stays on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        //Tracciamo la transizione di pagina
        AnalyticsManager.getInstance(context).trackOnBoardingWalletPermissionThirdParties(activity)

        // Listeners read profilingData when clicked, so assigning it here means any click works on
        // the model passed in the arguments.
        profilingData = args.profilingData

        setupListeners()
        observeViewModel()
        initialize()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        // Only content not already handled gets through, and the indicator is toggled only when
        // the host is a BaseMvvmActivity.
        viewModel.showLoading.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()?.let { loading ->
                if (activity is BaseMvvmActivity) {
                    (activity as BaseMvvmActivity).showLoading(loading)
                }
            }
        }
    }

    /** Initializes data and parameters, if necessary */
    private fun initialize() {
        // viewModel.initialize only stores the wallet id, so this coroutine finishes at once; it
        // must run before a button press for the save to use the right brand.
        lifecycleScope.launch {
            viewModel.initialize(args.walletId)
        }
    }

    private fun setupListeners() {

        binding.toolbarPointSale.setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        // Accept and "not now" make the same call and differ only in the dataTransfer value they
        // set first.
        binding.acceptBtn.setOnClickListener {
            profilingData.dataTransfer = true
            viewModel.updateWalletThirdPart(profilingData, context, activity)
        }

        binding.notNowBtn.setOnClickListener {
            profilingData.dataTransfer = false
            viewModel.updateWalletThirdPart(profilingData, context, activity)
        }

    }

}
