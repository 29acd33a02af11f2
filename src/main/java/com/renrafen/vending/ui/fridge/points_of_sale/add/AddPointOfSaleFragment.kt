/*
 * Lets the user enter a fridge number and submit it to the view model. Each edit turns the add
 * button on or off, and a click runs the suspend call addFridge in a coroutine. The fragment then
 * reacts to two LiveData streams from the view model: a one-shot event that navigates back to the
 * list, and an error string shown under the field. onViewCreated sets up the listeners and
 * observers after onCreateView has assigned the binding, because every handler reads views through
 * it.
 */
package com.renrafen.vending.ui.fridge.points_of_sale.add

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.AddPointOfSaleFragmentBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class AddPointOfSaleFragment: Hilt_AddPointOfSaleFragment() {

    private var _binding: AddPointOfSaleFragmentBinding? = null
    /**
     * Reading this before onCreateView assigns _binding throws a NullPointerException.
     */
    private val binding get() = _binding!!
    private val viewModel: AddPointOfSaleViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AddPointOfSaleFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        observeViewModel()

    }

    override fun onResume() {
        super.onResume()
    }

    private fun observeViewModel() {
        // Passes the view model to the base fragment's own observer setup before this screen adds
        // its two observers.
        super.observeViewModel(viewModel)
        viewModel.backNavigation.observe(viewLifecycleOwner){ event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                // setPopUpTo with inclusive true also removes the add screen, so pressing back on
                // the list does not reopen this form.
                findNavController().navigate(
                    AddPointOfSaleFragmentDirections.returnToUpdatedList(),
                    NavOptions.Builder()
                        .setPopUpTo(R.id.addPointOfSale, true)
                        .build()
                )
            }
        }
        viewModel.setError.observe(viewLifecycleOwner){
            setError(it)
        }
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Leaves the screen without submitting anything.
                    findNavController().popBackStack()
                }
            }
        )
        // The clickable check runs once, when setup runs, so the listener is attached only if the
        // button was clickable at that moment.
        binding.addBtn.takeIf { it.isClickable }?.setOnClickListener {
            // addFridge suspends, so it runs in the fragment's lifecycle coroutine scope instead
            // of on the click callback directly.
            lifecycleScope.launch {
                viewModel.addFridge(binding.fridgeNumberText.text.toString())
            }
        }
        binding.fridgeNumberText.addTextChangedListener(object : TextWatcher{

            override fun afterTextChanged(s: Editable?) = Unit

            override fun beforeTextChanged(s: CharSequence?,start: Int, count: Int,after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,count: Int) {
                // Every character typed or deleted recomputes whether the add button is enabled.
                refreshButtonState()
            }
        })
    }

    private fun setError(error:String?){
        // Null and "" both hide the error text and clear it.
        if (error.isNullOrEmpty()){
            binding.pinErrorText.visibility = View.GONE
            binding.pinErrorText.text = ""
        } else{
            binding.pinErrorText.visibility = View.VISIBLE
            binding.pinErrorText.text = error
            // Only a non-empty error changes the input's background, marking the field as invalid.
            binding.fridgeNumberText.setBackgroundResource(R.drawable.bordered_error_bg)
        }
    }

    private fun refreshButtonState(){
        // Any character, even a space, enables the button: "" disables it and "7" enables it.
        binding.addBtn.isEnabled = binding.fridgeNumberText.text.isNotEmpty()

    }
}
