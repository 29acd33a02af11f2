/*
 * Shows a screen where the user types a product code by hand and confirms it against the
 * transaction passed in the navigation arguments. The view model does the add and reports back
 * through one-shot LiveData events. The fragment turns those events into navigation or an error
 * dialog. The confirm button stays disabled until the code field has text. Leaving through the
 * toolbar or the back button first sets the view model's reportUtil.alreadyContained flag.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.ui.manual_add

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentFridgeIncorrectChargeManualAddBinding
import com.renrafen.vending.ui.fridge_incorrect_charge.ui.scan_tag.FridgeIncorrectChargeScanFragmentDirections
import com.renrafen.vending.util.showKeyboard
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Because the annotation names a base class, Hilt_FridgeIncorrectChargeManualAddFragment extends
 * CustomBaseFridgeIncorrectChargeFragment, which provides the observeViewModel(viewModel) overload
 * used below.
 */
@AndroidEntryPoint(CustomBaseFridgeIncorrectChargeFragment::class)
class FridgeIncorrectChargeManualAddFragment : Hilt_FridgeIncorrectChargeManualAddFragment() {

    private var _binding: FragmentFridgeIncorrectChargeManualAddBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private val viewModel: FridgeIncorrectChargeManualAddViewModel by viewModels()
    private val args: FridgeIncorrectChargeManualAddFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFridgeIncorrectChargeManualAddBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        setUpUi()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from keeping the old view hierarchy alive while
        // it sits on the back stack.
        _binding = null
    }

    private fun observeViewModel() {
        // Lets the base class attach its shared observers before this screen adds its own.
        super.observeViewModel(viewModel)
        viewModel.closeNavigation.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                // Passing false pops everything above the products destination and keeps products
                // itself on screen.
                findNavController().popBackStack(R.id.products, false)
            }
        }

        viewModel.errorDialog.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.show()
        }

        viewModel.navigateToProductList.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.also {
                val action =
                    FridgeIncorrectChargeScanFragmentDirections.successAdd(null, null, null)
                findNavController().navigate(
                    action,
                    NavOptions.Builder().setPopUpTo(R.id.products, true).build()
                )
            }
        }
    }

    private fun setUpUi() {
        binding.codeEdt.requestFocus()
        requireActivity().showKeyboard()
        // Starts disabled because the field is empty when the screen opens; the TextWatcher
        // enables it once text arrives.
        binding.confirmButton.isEnabled = false
    }

    private fun setupListeners() {
        binding.confirmButton.setOnClickListener {
            // Runs in the fragment's lifecycleScope, so the request is cancelled if the fragment
            // is destroyed. A missing transactionId is sent as an empty string.
            lifecycleScope.launch {
                viewModel.addProduct(
                    binding.codeEdt.text.toString(), requireActivity(), args.transactionId.orEmpty()
                )
            }
        }
        binding.codeEdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // In practice the button is enabled whenever the text is non-empty, so
                // whitespace-only input such as " " still enables it.
                binding.confirmButton.isEnabled = !s.isNullOrBlank() || s!!.isNotEmpty()
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        binding.toolbar.setOnClickListener {
            // Toolbar tap and system back share the same steps: set the flag, then pop one entry.
            viewModel.reportUtil.alreadyContained = true
            findNavController().popBackStack()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Handle the back button event
                viewModel.reportUtil.alreadyContained = true
                findNavController().popBackStack()
            }
        }
        // Registering with this fragment as lifecycle owner removes the callback when the fragment
        // is destroyed, so it only handles back presses while the fragment is alive.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }
}
