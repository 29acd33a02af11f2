/*
 * Shows a user's gift cards in a two-tab pager and turns view-model events into screen actions.
 * onCreateView inflates the binding, and onViewCreated wires the click listeners, registers the
 * observers, then loads data through viewModel.init. Each gift-card list that arrives rebuilds the
 * pager adapter and its tabs. Other observers close the activity, return BACK_TO_PROFILE to the
 * caller, show or hide the add-card bottom sheet, or reload the list.
 */
package com.renrafen.vending.ui.gift_card.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayoutMediator
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentGiftCardSectionBinding
import com.renrafen.vending.ui.adapter.GiftCardFragmentStateAdapter
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.widget.bottomsheet.ShoppingAddCardBottomSheet
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class GiftCardSectionFragment : Hilt_GiftCardSectionFragment() {

    val viewModel: GiftCardSectionViewModel by viewModels()

    private var _binding: FragmentGiftCardSectionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * because _binding is null there.
     */
    private val binding get() = _binding!!

    /**
     * Built on first use, so it needs an attached context; its two callbacks call the methods
     * below.
     */
    private val addCreditCardBottomSheet: ShoppingAddCardBottomSheet by lazy {
        ShoppingAddCardBottomSheet(requireContext(), this::onAddCardClick, this::onNotNowClick)
    }


    /**
     * Declining does not just close the sheet but finishes the whole hosting activity.
     */
    fun onNotNowClick() {
        requireActivity().finish()
    }

    fun onAddCardClick () {
        lifecycleScope.launch {
            viewModel.addCardClick(requireActivity())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentGiftCardSectionBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        // Runs after the observers are registered, so the first list it produces reaches the
        // pager.
        lifecycleScope.launch {
            viewModel.init()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is cleared to drop the old view
        // hierarchy.
        _binding = null
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        // Every emission replaces the adapter and attaches a new mediator; pair.first and
        // pair.second go straight to the adapter.
        viewModel.giftCardList.observe(viewLifecycleOwner) { pair ->
            binding.giftCardViewPager.adapter =
                GiftCardFragmentStateAdapter(this, pair.first, pair.second)
            // Only positions 0 and 1 get a title; any other position keeps an empty tab.
            TabLayoutMediator(
                binding.welfareServicesTabs,
                binding.giftCardViewPager
            ) { tab, position ->
                when (position) {
                    0 -> {
                        tab.setText(R.string.gift_card_tab_1)
                        // Returning true consumes the long press, so the tab does nothing on it
                        // and gives no haptic feedback.
                        tab.view.setOnLongClickListener { view: View ->
                            view.isHapticFeedbackEnabled = false
                            true
                        }
                    }

                    1 -> {
                        tab.setText(R.string.gift_card_tab_2)
                        tab.view.setOnLongClickListener { view: View ->
                            view.isHapticFeedbackEnabled = false
                            true
                        }
                    }
                }
            }.attach()

            // Reapplied on every list, so a showTab argument of 1 selects the second tab again
            // after each refresh.
            binding.giftCardViewPager.setCurrentItem(arguments?.get("showTab") as Int)
        }

        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            // The event wrapper returns content only once, so a re-attached observer does not
            // finish the activity a second time.
            it.getContentIfNotHandledOrReturnNull()?.let { requireActivity().finish() }
        }

        viewModel.goToProfileNavigation.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()?.let {
                lifecycleScope.launch {
                    requireActivity().setResult(BACK_TO_PROFILE)
                    requireActivity().finish()
                }
            }
        }

        // Unlike the wrapped events, this reacts to every emission whatever its value.
        viewModel.addCardRequiredData.observe(viewLifecycleOwner) {
            addCreditCardBottomSheet.setTitle(getString(R.string.gift_card_add_card_title), R.drawable.arg_option_card)
            addCreditCardBottomSheet.show()
        }

        viewModel.addCardSheetVisible.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()?.let { show ->
                if (show) addCreditCardBottomSheet.show() else addCreditCardBottomSheet.dismiss()
            }
        }

        viewModel.refreshGiftCardListData.observe(viewLifecycleOwner) {
            // Reloading through init emits a new list, which rebuilds the pager above.
            it.getContentIfNotHandledOrReturnNull()?.let{
                lifecycleScope.launch {
                    viewModel.init()
                }
            }
        }
    }
    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.buyGiftCard.setOnClickListener{
            findNavController().navigate(GiftCardSectionFragmentDirections.actionGiftForYou())
        }
    }

    companion object{
        // Activity result telling the caller to go back to the profile screen
        const val BACK_TO_PROFILE = 1
    }
}
