/*
 * Shows a three-step fridge tutorial page and passes its two button clicks to
 * FridgeTutorialViewModel, which decides where to go next. onViewCreated fills the shared tutorial
 * layout, attaches observers, then initialises the view model with the machine and mode taken from
 * the navigation arguments. Two LiveData events drive navigation: one leads to unlocking the
 * fridge with machine and mode, the other to the machine's product list.
 */
package com.renrafen.vending.ui.fridge.tutorial

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.ui.base.BaseOnePageTutorialFragment
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt injects this fragment through Hilt_FridgeTutorialFragment, which takes
 * BaseOnePageTutorialFragment as its superclass; binding and the base observeViewModel are
 * inherited through it.
 */
@AndroidEntryPoint(BaseOnePageTutorialFragment::class)
class FridgeTutorialFragment : Hilt_FridgeTutorialFragment() {

    private val viewModel: FridgeTutorialViewModel by viewModels()
    private val args: FridgeTutorialFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        // Runs last, after the click listeners and observers are in place.
        viewModel.init(args.vmSelected, args.modeSelected)
    }

    private fun setupListeners() {
        // Made visible here so this tutorial offers the product-list shortcut handled by
        // onProductListClick.
        binding.findProductBtn.visibility = View.VISIBLE
        binding.startBtn.setOnClickListener {
            viewModel.onStartNowClick()
        }

        binding.findProductBtn.setOnClickListener {
            viewModel.onProductListClick()
        }

        // The three rows are filled in order from fixed drawable and string resources, each with
        // an image, title and subtitle.
        binding.firstImg.setImageResource(R.drawable.mp_onboarding_frigo_open)
        binding.firstTitleTxt.setText(R.string.tutorial_unlock_fridge_title)
        binding.firstSubtitleTxt.setText(R.string.tutorial_unlock_fridge_subtitle)

        binding.secondImg.setImageResource(R.drawable.mp_purchase_product)
        binding.secondTitleTxt.setText(R.string.tutorial_select_product_title)
        binding.secondSubtitleTxt.setText(R.string.tutorial_select_product_subtitle)

        binding.thirdImg.setImageResource(R.drawable.mp_onboarding_frigo_closed)
        binding.thirdTitleTxt.setText(R.string.tutorial_close_fridge_title)
        binding.thirdSubtitleTxt.setText(R.string.tutorial_close_fridge_subtitle)
    }

    private fun observeViewModel() {
        // Lets the base fragment attach its own observers to this view model before the navigation
        // observers below.
        super.observeViewModel(viewModel)

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not register it twice; a null event or null content navigates
        // nowhere.
        viewModel.unlockFridgeNavigation.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandledOrReturnNull()?.let { data ->
                findNavController().navigate(
                    FridgeTutorialFragmentDirections.goToUnlockFridge(
                        vmSelected = data.vmSelected,
                        modeSelected = data.modeSelected
                    )
                )
            }
        }

        // Only vmSelected is forwarded on this path; the selected mode is not passed on.
        viewModel.productsListNavigation.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandledOrReturnNull()?.let { data ->
                findNavController().navigate(
                    FridgeTutorialFragmentDirections.goToSalePointFridge(data.vmSelected)
                )
            }
        }
    }
}
