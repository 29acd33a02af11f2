/*
 * Shows the wallets passed in through navigation arguments as a list and moves on once the user
 * picks one. The binding exists from onCreateView until onDestroyView. onViewCreated logs an
 * analytics event, attaches the adapter and the toolbar back action, then hands the wallet list to
 * the adapter. A tapped item leads to the next destination with that wallet's name and id.
 */
package com.renrafen.vending.ui.onboarding.multiwalletDestination

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.MultiWalletDestinationFragmentBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.ui.onboarding.multiwalletDestination.adapters.MultiWalletAdapter
import com.renrafen.vending.ui.onboarding.multiwalletDestination.model.WalletData
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class MultiWalletDestinationFragment : Hilt_MultiWalletDestinationFragment() {

    private val viewModel: MultiWalletDestinationViewModel by viewModels()
    private val args: MultiWalletDestinationFragmentArgs by navArgs()

    private var _binding: MultiWalletDestinationFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when the backing field is null.
     */
    private val binding get() = _binding!!

    /**
     * Lazy, so requireActivity runs on first use in setUpListeners, when the fragment is attached.
     */
    private val adapter: MultiWalletAdapter by lazy {
        MultiWalletAdapter(::onItemClicked, requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = MultiWalletDestinationFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the binding does not outlive the view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsManager.getInstance(context).trackOnBoardingWalletSelection(activity)
        setUpListeners()
        fillData()
    }

    private fun setUpListeners() {
        // The adapter is attached before fillData submits items.
        binding.walletRv.adapter = adapter
        binding.toolbarPointSale.setNavigationOnClickListener {
            // With inclusive set to false, the connection method screen stays and becomes the top
            // entry.
            findNavController().popBackStack(
                R.id.connectionMethodSelectionFragment,
                false
            )
        }
    }

    /**
     * Only the wallet name and id are set; the other arguments keep their defaults of false or
     * null.
     */
    fun onItemClicked(item: WalletData) {
        val directions = MultiWalletDestinationFragmentDirections
            .goFromMultiWalletToPP(
                walletBrand = item.walletName,
                walletId = item.walletId
            )

        findNavController().navigate(directions)
    }

    private fun fillData() {
        // Throws if the walletData argument is null.
        adapter.submitItems(args.walletData!!.toMutableList())
    }
}
