/*
 * Shows a result message passed in as a navigation argument and, when the button is pressed,
 * returns to the additional services screen. The fragment passes the argument to its view model.
 * The view model posts the text and a close event as LiveData, and the fragment observes both
 * against its view lifecycle. The system back press is consumed, so this screen is left through
 * the button.
 */
package com.renrafen.vending.ui.additional_services.success

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentSuccessWelfareServiceBinding
import com.renrafen.vending.ui.base.BaseFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class SuccessWelfareServiceFragment : Hilt_SuccessWelfareServiceFragment() {
    private var _binding: FragmentSuccessWelfareServiceBinding? = null
    /**
     * Non-null accessor for _binding. The !! throws if it is read before onCreateView has inflated
     * the layout.
     */
    private val binding get() = _binding!!
    private val viewModel: SuccessWelfareServiceViewModel by viewModels()
    private val args: SuccessWelfareServiceFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSuccessWelfareServiceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        // init posts the navigation argument text, which the messageText observer above then
        // writes into resultMessageTxt.
        viewModel.init(args.message)
    }

    private fun setupListeners() {
        binding.resultBtn.setOnClickListener {
            viewModel.onButtonClicked()
        }
    }

    private fun observeViewModel() {
        // Passes the view model to the base fragment's observeViewModel before this screen adds
        // its own observers.
        super.observeViewModel(viewModel)
        // The pop runs only when getContentIfNotHandledOrReturnNull returns non-null content.
        viewModel.closeNavigation.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                // With inclusive false, everything above additional_services_destination is popped
                // and that destination stays on top.
                findNavController().popBackStack(R.id.additional_services_destination, false)
            }
        }
        viewModel.messageText.observe(viewLifecycleOwner) { value ->
            binding.resultMessageTxt.text = value
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Swallows the system back press on this screen
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        }
        // Registering with this fragment as lifecycle owner ties the enabled callback to the
        // fragment's lifecycle, so it only intercepts back presses while the fragment is active.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }
}
