/*
 * Shows the one-page micro-market tutorial. It fills the three steps with images and texts and
 * passes the BLE name and address from its navigation arguments to the view model. Start-button
 * clicks go to the view model, which answers with a one-shot event carrying the same two values;
 * the fragment turns that event into navigation to the unlock-fridge screen.
 */
package com.renrafen.vending.ui.micro_market.tutorial

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.ui.base.BaseOnePageTutorialFragment
import com.renrafen.vending.R
import com.renrafen.vending.ui.utils.Event
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt's entry-point base extends BaseOnePageTutorialFragment, which supplies binding and the base
 * observeViewModel used below.
 */
@AndroidEntryPoint(BaseOnePageTutorialFragment::class)
class MicroMarketTutorialFragment : Hilt_MicroMarketTutorialFragment() {

    private val viewModel: MicroMarketTutorialViewModel by viewModels()
    private val args: MicroMarketTutorialFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        observeViewModel()

        // This runs on the main thread before any click can reach the start button, so the view
        // model's lateinit fields are set by the time onStartNowClick reads them.
        viewModel.init(
            bleName = args.bleName,
            bleAddress = args.bleAddress
        )
    }

    private fun setupListeners() {
        binding.startBtn.setOnClickListener {
            viewModel.onStartNowClick()
        }

        binding.firstImg.setImageResource(R.drawable.mp_find_list)
        binding.firstTitleTxt.setText(R.string.micro_market_tutorial_find_title)
        binding.firstSubtitleTxt.setText(R.string.micro_market_tutorial_find_message)

        binding.secondImg.setImageResource(R.drawable.mp_select_product)
        binding.secondTitleTxt.setText(R.string.micro_market_tutorial_select_title)
        binding.secondSubtitleTxt.setText(R.string.micro_market_tutorial_select_message)

        binding.thirdImg.setImageResource(R.drawable.mp_purchase_product)
        binding.thirdTitleTxt.setText(R.string.micro_market_tutorial_buy_title)
        binding.thirdSubtitleTxt.setText(R.string.micro_market_tutorial_buy_message)
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        // LiveData hands its latest value to each newly attached observer, so navigation happens
        // only when the event wrapper returns non-null content.
        viewModel.unlockFridgeNavigation.observe(viewLifecycleOwner, Observer<Event<Pair<String, String>>?> { event ->
            event?.getContentIfNotHandledOrReturnNull()?.let {
                // The pair order is name then address, matching how the view model builds it.
                val action = MicroMarketTutorialFragmentDirections.goToUnlockFridge(it.first, it.second)
                findNavController().navigate(action)
            }
        })
    }
}
