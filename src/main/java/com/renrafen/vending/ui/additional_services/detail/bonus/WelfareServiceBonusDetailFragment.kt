/*
 * Shows the detail screen for a bonus or custom-price welfare service profile. Once the view
 * exists, the toolbar back button is wired and the view model is asked to load the profile whose
 * id comes from the navigation arguments. LiveData observers then push the loaded values into the
 * view binding. Expiry texts, the description, a close signal and the card data each have their
 * own observer. The card data also picks the title and decides whether the recurrence section is
 * filled in or removed.
 */
package com.renrafen.vending.ui.additional_services.detail.bonus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentWelfareServiceBonusDetailBinding
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.additional_services.common.WelfareServiceBonusDetailCard
import com.renrafen.vending.ui.additional_services.common.WelfareServiceDetailSetUpRecurrence
import com.renrafen.vending.ui.additional_services.detail.gift_card.WelfareServiceGiftCardDetailFragmentArgs
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.ui.base.BaseFragment
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class WelfareServiceBonusDetailFragment : Hilt_WelfareServiceBonusDetailFragment() {

    private var _binding: FragmentWelfareServiceBonusDetailBinding? = null
    /**
     * Non-null access to the binding, valid only after onCreateView has set _binding; reading it
     * while _binding is null throws.
     */
    private val binding get() = _binding!!

    /**
     * Typed with the gift card detail arguments class; only welfareServiceProfileId is read from
     * it here.
     */
    private val args : WelfareServiceGiftCardDetailFragmentArgs  by navArgs()
    private val viewModel: WelfareServiceBonusDetailViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentWelfareServiceBonusDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpUi()
        // The load starts before the observers attach, and LiveData hands each new observer its
        // latest value, so values set before observation still reach the views.
        initialize()
        observeViewModel()
    }

    private fun initialize() {
        // Runs in the fragment's lifecycle scope, so the load is cancelled if the fragment is
        // destroyed before it finishes.
        lifecycleScope.launch {
            viewModel.init(args.welfareServiceProfileId)
        }
    }

    private fun observeViewModel() {
        // Hands the view model to BaseFragment's shared observation before the screen-specific
        // observers below are attached.
        super.observeViewModel(viewModel)

        with(viewModel){
            expireDate.observe(viewLifecycleOwner) { expires ->
                binding.expiredDate.visibility = View.INVISIBLE
                binding.expireTimeTitle.text = String.format(getString(R.string.welfare_service_details_expires_in), expires)
            }
            expiredDate.observe(viewLifecycleOwner) { expired ->
                binding.expireTimeTitle.visibility = View.INVISIBLE
                binding.expiredDate.text = String.format(getString(R.string.welfare_service_details_expired_date), expired)
            }
            messageText.observe(viewLifecycleOwner) { description ->
                binding.howItWorksDescription.text = description
            }
            closeNavigation.observe(viewLifecycleOwner) {
                // The back stack is popped only when getContentIfNotHandledOrReturnNull returns
                // non-null content.
                it.getContentIfNotHandledOrReturnNull()?.let {
                    findNavController().popBackStack()
                }
            }

            updateCard.observe(viewLifecycleOwner) { data ->
                data.getContentIfNotHandledOrReturnNull()?.let { item ->
                    with(binding) {

                        // Exact string match, so any other welfareType, including null, falls back
                        // to the bonus title.
                        if (item.welfareType == "CUSTOM_PRICE") {
                            title.text = getString(R.string.welfare_service_details_custom_price_title)
                        } else {
                            title.text = getString(R.string.welfare_service_details_bonus_title)
                        }

                        this.card.setContent {
                            // The default Realm instance is opened inside the composable content
                            // and closed by use when the block returns; it is only needed to read
                            // the current wallet's currency code for the symbol.
                            Realm.getDefaultInstance().use {
                                val symbol = WidgetUtil.getCurrencySymbolAsString(UserWalletDAO.getCurrentWallet(it).walletCurrencyCode)
                                WelfareServiceBonusDetailCard(
                                    response = item,
                                    symbol = symbol
                                )
                            }
                        }
                        if (item.welfareProfileRecurrenceDetails != null) {
                            this.hourTimeView.setContent {
                                WelfareServiceDetailSetUpRecurrence(response = item)
                            }
                            // The raw welfareProfileRecurrenceType value is shown as the
                            // description text.
                            this.recurrenceTimeDescription.text =
                                item.welfareProfileRecurrenceDetails?.welfareProfileRecurrenceType
                        } else {
                            // Without recurrence details, the recurrence label, description and
                            // time view container are set to GONE so they take no layout space.
                            this.recurrenceTime.visibility = View.GONE
                            this.recurrenceTimeDescription.visibility = View.GONE
                            this.hourTimeViewContainer.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    private fun setUpUi() {
        // The toolbar's navigation button pops the back stack, the same exit the closeNavigation
        // event uses.
        binding.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }
    }

}
