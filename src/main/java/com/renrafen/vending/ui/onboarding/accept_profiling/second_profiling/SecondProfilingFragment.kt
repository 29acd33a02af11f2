/*
 * Shows the second of three onboarding profiling questions and records the answer in the
 * promotionalCommunication flag of a ProfilingModel received from the previous step. Both answer
 * buttons then navigate to the third step, passing that model and the unchanged walletId. The view
 * binding exists only between onCreateView and onDestroyView. onViewCreated logs an analytics
 * event, copies the navigation arguments, wires the listeners, attaches the view model to the base
 * class's observation and then starts its initialization.
 */
package com.renrafen.vending.ui.onboarding.accept_profiling.second_profiling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.binaryfork.spanny.Spanny
import com.renrafen.vending.R
import com.renrafen.vending.databinding.SecondProfilingFragmentBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.model.ProfilingModel
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class SecondProfilingFragment : Hilt_SecondProfilingFragment() {

    companion object {
        const val INDEX = "(2/3)"
    }

    private var _binding: SecondProfilingFragmentBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * a NullPointerException.
     */
    private val binding get() = _binding!!

    private val args: SecondProfilingFragmentArgs by navArgs()
    private val viewModel: SecondProfilingViewModel by viewModels()

    // saved data for previous questions
    private var profilingData = ProfilingModel(false, false, false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = SecondProfilingFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsManager.getInstance(context).trackOnBoardingWalletPermissionProfiling(activity)
        // Replaces the all-false default with the model passed in. It must run before
        // setupListeners so the buttons write into the answers carried over from earlier steps.
        profilingData = args.profilingData
        setupListeners()
        observeViewModel()
        initialize()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
    }

    private fun initialize() {
        // This runs in the fragment's lifecycleScope, so the coroutine is cancelled when the
        // fragment's lifecycle is destroyed.
        lifecycleScope.launch {
            viewModel.initialize()
        }
    }


    private fun setupListeners() = binding.run {
        toolbarPointSale.setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        // Both buttons follow the same path and differ only in the flag value. The third step
        // therefore always receives an explicit true or false for this question, along with the
        // earlier answers.
        acceptBtn.setOnClickListener {
            profilingData.promotionalCommunication = true

            val action = SecondProfilingFragmentDirections.goToThirdProfiling(profilingData, args.walletId)
            findNavController().navigate(action)
        }
        notNowBtn.setOnClickListener {
            profilingData.promotionalCommunication = false

            val action = SecondProfilingFragmentDirections.goToThirdProfiling(profilingData, args.walletId)
            findNavController().navigate(action)
        }

        // The step marker is appended after a space, so the label reads as the question text
        // followed by " (2/3)".
        val profilingQuestionText = Spanny(getString(R.string.promo_agreement_checked))
            .append(" ").append(INDEX)
        profilingTxt.text = profilingQuestionText
    }

}
