/*
 * A screen where the user types a fridge number and adds it. The Add button passes the typed text
 * to the view model's addFridge inside a coroutine. The view model answers through backNavigation,
 * which pops this screen, and through setError, which shows or hides the error text. The binding
 * exists only between onCreateView and onDestroyView.
 */
package com.renrafen.vending.ui.fridge_reservation.add_fridge_screen

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.renrafen.vending.R
import com.renrafen.vending.databinding.AddFridgeFragmentBinding

import com.renrafen.vending.ui.base.BaseFragment
import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class AddFridgeFragment : Hilt_AddFridgeFragment() {


    private var _binding: AddFridgeFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only code that runs during the
     * view's lifetime may use it.
     */
    private val binding get() = _binding!!

    private val viewModel: AddFridgeViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            AddFridgeFragmentBinding.inflate(
                inflater,
                container,
                false
            )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared so the fragment holds no reference to views after they are destroyed.
        _binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both calls use the binding, which onCreateView has already set by this point.
        setupListeners()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun observeViewModel() {
        // Hands the view model to BaseFragment's own observeViewModel before adding this screen's
        // observers.
        super.observeViewModel(viewModel)

        viewModel.backNavigation.observe(viewLifecycleOwner) {
            findNavController().popBackStack()
        }

        viewModel.setError.observe(viewLifecycleOwner) {
            setError(it)
        }
    }

    private fun setupListeners() {
        binding.apply {
            toolbar.setNavigationOnClickListener {
                findNavController().popBackStack()
            }

            // Checked only once, at setup, so if the button is not clickable then, no click
            // listener is ever attached, even if it becomes clickable later.
            if (addBtn.isClickable) {
                addBtn.setOnClickListener {
                    // Runs in the fragment's lifecycleScope, so the work is cancelled when the
                    // fragment is destroyed, not merely when its view is.
                    lifecycleScope.launch {
                        viewModel.addFridge(fridgeNumberText.text.toString())
                    }
                }
            }

            fridgeNumberText.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Runs on every edit, and until the first edit the button keeps whatever
                    // enabled state it started with.
                    refreshButtonState()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }
    }

    private fun setError(error: String?) {
        // A null or empty message hides and clears the text. Only a non-empty message shows it and
        // switches the field to the error background.
        if (error.isNullOrEmpty()) {
            with(binding.pinErrorText) {
                visibility = View.GONE
                text = ""
            }
        } else {
            binding.pinErrorText.apply {
                visibility = View.VISIBLE
                text = error
            }
            binding.fridgeNumberText.setBackgroundResource(R.drawable.bordered_error_bg)
        }
    }

    private fun refreshButtonState() {
        // For example, "7" enables the button and clearing back to "" disables it, while
        // whitespace alone still counts as non-empty.
        val isEnabled = binding.fridgeNumberText.text.isNotEmpty()
        binding.addBtn.isEnabled = isEnabled
    }
}
