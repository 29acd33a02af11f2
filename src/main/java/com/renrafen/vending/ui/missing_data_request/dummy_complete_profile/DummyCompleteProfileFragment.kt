/*
 * Shows a screen that, each time it resumes, has its view model load the profile and then moves on
 * to the phone-number or e-mail completion step. The binding is inflated in onCreateView, and
 * observers are tied to the view lifecycle in onViewCreated. A lost connection opens a full screen
 * that can close the activity or retry.
 */
package com.renrafen.vending.ui.missing_data_request.dummy_complete_profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.databinding.DummyCompleteProfileFragmentBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmFragment::class)
class DummyCompleteProfileFragment : Hilt_DummyCompleteProfileFragment() {
    private var _binding: DummyCompleteProfileFragmentBinding? = null
    /**
     * Throws if read before onCreateView has set the binding.
     */
    private val binding get() = _binding!!

    private val viewModel: DummyCompleteProfileViewModel by viewModels()

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen fetches the profile and navigates
        // again.
        viewModel.init(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DummyCompleteProfileFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        viewModel.noConnection.observe(viewLifecycleOwner) { operationToRetry ->
            viewModel.fullScreenManager.showNoConnectionFullScreen(
                this,
                {
                    requireActivity().finish()
                },
                {
                    // The pair's second element, which the view model sets to a lambda that calls
                    // init again with the same context.
                    operationToRetry.second()
                }
            )
        }

        viewModel.navigatePhoneNumber.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                findNavController().navigate(DummyCompleteProfileFragmentDirections.goToCompletePhoneNumber())
            }
        }
        viewModel.navigateEmail.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                findNavController().navigate(DummyCompleteProfileFragmentDirections.goToCompleteEmail())
            }
        }
    }
}
