/*
 * Shows the screen reached after a gift-card service succeeds. onCreateView inflates the binding.
 * onViewCreated wires the result button and hands the view model to the base class to observe.
 * onAttach installs a back handler that does nothing, so the result button is the only way
 * forward. That button navigates to the after-payment destination.
 */
package com.renrafen.vending.ui.gift_card.success

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.databinding.FragmentSuccessGiftCardServiceBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmFragment::class)
class SuccessGiftCardServiceFragment : Hilt_SuccessGiftCardServiceFragment() {
    private var _binding: FragmentSuccessGiftCardServiceBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!
    private val viewModel: SuccessGiftCardServiceViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSuccessGiftCardServiceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
    }

    private fun setupListeners() {
        binding.resultBtn.setOnClickListener {
            // Passes showTab 1 instead of the default 0, so the destination receives "showTab" = 1
            // in its arguments.
            val action = SuccessGiftCardServiceFragmentDirections.giftCardAfterPaymentDestination(1)
            findNavController().navigate(action)
        }
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back navigation is swallowed on this screen
            }
        }
        // The callback is enabled (true) and tied to this fragment's lifecycle. It intercepts back
        // presses only while the fragment is at least started, and the dispatcher drops it when
        // the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }
}
