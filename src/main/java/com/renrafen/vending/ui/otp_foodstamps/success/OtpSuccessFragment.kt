/*
 * Shows a result message received as a navigation argument, closes the hosting activity when the
 * result button is tapped, and ignores back presses. onAttach registers the back handler,
 * onCreateView inflates the layout, and onViewCreated fills the text, wires the button and starts
 * view-model observation in that order.
 */
package com.renrafen.vending.ui.otp_foodstamps.success

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs

import com.renrafen.vending.databinding.OtpSuccessFragmentBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmFragment::class)
class OtpSuccessFragment : Hilt_OtpSuccessFragment() {
    private var _binding: OtpSuccessFragmentBinding? = null
    /**
     * Throws NullPointerException if read while _binding is null, so it is only usable after
     * onCreateView has assigned it.
     */
    private val binding get() = _binding!!

    private val viewModel: OtpSuccessViewModel by viewModels()
    private val args by navArgs<OtpSuccessFragmentArgs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = OtpSuccessFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpUi()
        setupListeners()
        observeViewModel()
    }

    private fun setUpUi() {
        // A null or blank message such as "  " leaves the layout's own text in place.
        if (args.message.isNullOrBlank().not()) {
            binding.resultMessageTxt.text = args.message
        }
    }

    private fun setupListeners() {
        binding.resultBtn.setOnClickListener {
            // Finishes the whole activity instead of popping back to an earlier screen.
            requireActivity().finish()
        }
    }

    private fun observeViewModel() {
        // Hands this fragment's view model to the base class's observation logic.
        super.observeViewModel(viewModel)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // An enabled callback with an empty handler consumes every back press, and registering it
        // with this fragment as lifecycle owner limits it to the fragment's lifecycle.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // NO-OP: disable back button
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }
}
