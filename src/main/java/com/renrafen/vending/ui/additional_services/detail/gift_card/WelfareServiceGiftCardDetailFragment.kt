/*
 * Shows the details of one welfare-service gift card, picked by the profile id in the navigation
 * arguments. The view model is loaded through init when the view is created and again on each
 * resume. The fragment binds the view model's LiveData to the screen: expiry text, the
 * how-it-works description, whether the card button is enabled, and a composed card view. The card
 * button opens GiftCardActivity for a result, and the toolbar pops the back stack.
 */
package com.renrafen.vending.ui.additional_services.detail.gift_card

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentWelfareServiceGiftCardDetailBinding
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.additional_services.common.WelfareServiceGiftCard
import com.renrafen.vending.ui.gift_card.GiftCardActivity
import com.renrafen.vending.util.WidgetUtil
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import kotlinx.coroutines.launch

@AndroidEntryPoint(WelfareServiceBaseDetailFragment::class)
class WelfareServiceGiftCardDetailFragment : Hilt_WelfareServiceGiftCardDetailFragment() {
    private val args: WelfareServiceGiftCardDetailFragmentArgs by navArgs()

    private var _binding: FragmentWelfareServiceGiftCardDetailBinding? = null
    /**
     * Non-null access to _binding; throws if read before onCreateView assigns it.
     */
    private val binding get() = _binding!!

    private val viewModel: WelfareServiceGiftCardDetailViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            FragmentWelfareServiceGiftCardDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpUi()
        initialize()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so on first display init runs twice: once from onViewCreated
        // and once here.
        initialize()
    }

    private fun initialize() {
        lifecycleScope.launch {
            // Runs in the fragment's lifecycleScope, so the load is cancelled if the fragment is
            // destroyed before it finishes.
            viewModel.init(welfareServiceProfileId = args.welfareServiceProfileId)
        }
    }

    private fun setUpUi() {
        binding.cardButton.setOnClickListener {
            // Started through the activity, so the result for request code 125 goes to the
            // activity's onActivityResult, not to this fragment.
            requireActivity().startActivityForResult(
                Intent(requireActivity(), GiftCardActivity::class.java),
                125
            )
        }
        binding.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        viewModel.expireDate.observe(viewLifecycleOwner) {
            // At most one expiry view is left visible: an active date hides the expired label, and
            // the expiredDate observer below does the reverse.
            binding.expiredDate.isInvisible = true
            binding.expireTimeTitle.text =
                String.format(getString(R.string.welfare_service_details_expires_in), it)
        }
        viewModel.expiredDate.observe(viewLifecycleOwner) {
            binding.expireTimeTitle.isInvisible = true
            binding.expiredDate.text =
                String.format(getString(R.string.welfare_service_details_expired_date), it)
        }
        viewModel.messageText.observe(viewLifecycleOwner) {
            binding.howItWorksDescription.text = it
        }
        viewModel.activateButton.observe(viewLifecycleOwner) {
            binding.cardButton.isEnabled = it
        }
        // Each emission opens the default Realm, turns the current wallet's currency code into a
        // symbol and redraws the composed card; use closes the Realm afterwards.
        viewModel.updateCard.observe(viewLifecycleOwner) { welfareServiceGiftCardResponse ->
            Realm.getDefaultInstance().use { realm ->
                val wallet = UserWalletDAO.getCurrentWallet(realm)
                val walletCurrency = WidgetUtil.getCurrencySymbolAsString(wallet.walletCurrencyCode)
                binding.card.apply {
                    setContent {
                        WelfareServiceGiftCard(
                            response = welfareServiceGiftCardResponse,
                            symbol = walletCurrency
                        )
                    }
                }
            }
        }
    }
}
