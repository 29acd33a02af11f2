/*
 * Shows the first onboarding screen, reports it to analytics, and sends the user to either the
 * sale point search or the connection method selection. The binding exists only between
 * onCreateView and onDestroyView, and the click listeners are set in onViewCreated once it exists.
 */
package com.renrafen.vending.ui.onboarding.wallet_creation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentNewWalletCreationBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint

/**
 * Start of the onboarding: the user joins the wallet of a sale point, found nearby over Bluetooth
 * (or by its QR code from there), or through an NFC card, key or bracelet.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class NewWalletCreationFragment : Hilt_NewWalletCreationFragment() {

    private val viewModel: NewWalletCreationViewModel by viewModels()

    private var _binding: FragmentNewWalletCreationBinding? = null
    /**
     * Reading binding after onDestroyView throws, since _binding is null then.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNewWalletCreationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsManager.getInstance(context).trackOnBoardingWalletCreation(activity)
        observeViewModel(viewModel)

        binding.searchSalePointButton.setOnClickListener {
            navigateTo(R.id.searchSalePointDestination)
        }
        binding.connectionMethodButton.setOnClickListener {
            navigateTo(R.id.connectionMethodSelectionFragment)
        }
    }

    /**
     * A double tap must not navigate twice, so this screen has to be the current one.
     */
    private fun navigateTo(destinationId: Int) {
        // Example: after a first tap has moved to the search, the current destination is no longer
        // this screen, so a second queued tap is ignored.
        if (findNavController().currentDestination?.id == R.id.newWalletCreationDestination) {
            findNavController().navigate(destinationId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here.
        _binding = null
    }
}
