/*
 * Shows the incorrect-charge check screen and asks the view model for fridge transactions each
 * time it resumes. The view model's event streams then drive the screen: one sets the spinner's
 * visibility, one finishes the activity, and one navigates to the list screen with the loaded
 * transactions. The back press and the toolbar's navigation icon both finish the whole activity
 * instead of returning to a previous screen. The view binding is valid only between onCreateView
 * and onDestroyView.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.ui.check

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.renrafen.vending.databinding.FragmentFridgeIncorrectChargeBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.network.models.FridgeTransactionsModel

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class FridgeIncorrectChargeCheckFragment : Hilt_FridgeIncorrectChargeCheckFragment() {
    private var _binding: FragmentFridgeIncorrectChargeBinding? = null
    /**
     * Throws if read outside onCreateView to onDestroyView, since _binding is null there.
     */
    private val binding get() = _binding!!

    private val viewModel: FridgeIncorrectChargeCheckViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFridgeIncorrectChargeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is enabled from the start and tied to this fragment's lifecycle. While the
        // fragment is started, back finishes the activity rather than popping the back stack.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().finish()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onResume() {
        super.onResume()
        // The load runs on every resume, so coming back from the list screen reloads the
        // transactions. lifecycleScope cancels the call if the fragment is destroyed.
        lifecycleScope.launch {
            viewModel.getFridgeTransactions(requireActivity())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setUpListeners()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        // Each observer acts only when getContentIfNotHandledOrReturnNull yields non-null content.
        // Null content is ignored.
        viewModel.closeNavigation.observe(
            viewLifecycleOwner,
            Observer<Event<Unit>> { event ->
                event.getContentIfNotHandledOrReturnNull()?.let { requireActivity().finish() }
            }
        )

        // The event's Int is assigned directly as the spinner's View visibility.
        viewModel.isLoading.observe(viewLifecycleOwner, Observer<Event<Int>> { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { binding.timerSpinner.visibility = it }
        })

        viewModel.getFridgeTransactionSuccessNavigation.observe(
            viewLifecycleOwner,
            Observer<Event<List<FridgeTransactionsModel>>> { event ->
                event.getContentIfNotHandledOrReturnNull()?.let {
                    // The list is converted to an array because showList takes
                    // Array<FridgeTransactionsModel>.
                    val action = FridgeIncorrectChargeCheckFragmentDirections.showList(it.toTypedArray())
                    findNavController().navigate(action)
                }
            }
        )
    }

    private fun setUpListeners() {
        binding.toolbar.setNavigationOnClickListener { requireActivity().finish() }
    }
}
