/*
 * Shows the details of one purchase transaction passed in through navigation arguments: header
 * texts, amounts, a status chip, the product list or a pre-authorisation note, and a bottom card
 * button whose label and click action follow the same flag checks. The view model decides what to
 * launch and emits it through LiveData. The fragment owns the activity-result launchers that run
 * the location, Bluetooth-permission and Bluetooth-enable chain before searching for a machine,
 * and the launchers that open the break booking screen or its tutorial. The binding exists only
 * between onCreateView and onDestroyView. onViewCreated wires listeners and observers before
 * filling the UI.
 */
package com.renrafen.vending.ui.transaction_history.detail.purchase_detail

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.PurchaseDetailsTransactionBinding
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.BreakBookingActivity
import com.renrafen.vending.ui.activity.CreditRechargeActivity
import com.renrafen.vending.ui.activity.PrivacyAndTermsActivity
import com.renrafen.vending.ui.activity.SlideTutorialActivity
import com.renrafen.vending.ui.additional_services.AdditionalServicesActivity
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.transaction_history.NewTransactionHistoryActivity
import com.renrafen.vending.ui.transaction_history.adapter.PurchaseAdapter
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.toFormattedAmount
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import kotlin.math.abs

/**
 * The annotation's argument makes BaseMvvmFragment the superclass that the Hilt_ base class
 * extends, so Hilt injects this fragment on top of BaseMvvmFragment's behaviour.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class PurchaseTransactionDetailFragment : Hilt_PurchaseTransactionDetailFragment() {

    /**
     * Scoped to this fragment, so the same view model instance survives configuration changes
     * while the fragment does.
     */
    private val viewModel by viewModels<PurchaseTransactionDetailViewModel>()
    /**
     * Every UI decision below reads the transaction from these arguments directly, not from view
     * model state.
     */
    val args by navArgs<PurchaseTransactionDetailFragmentArgs>()
    /**
     * Non-null only from onCreateView until onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: PurchaseDetailsTransactionBinding? = null
    private val binding get() = _binding!!

    /**
     * Lazy and kept for the fragment's lifetime, so a recreated view reattaches the same adapter
     * and its submitted items.
     */
    private val adapter by lazy { PurchaseAdapter() }

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment is created. It receives the outcome of the system Bluetooth-enable request.
     */
    private var bleLaucherRequest: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result == null) return@registerForActivityResult
        // Bluetooth was turned on; still check the view model's permission test before searching,
        // otherwise fall back to the connection screen.
        if (result.resultCode == Activity.RESULT_OK) {
            if (!viewModel.hasMultiplePermissions(requireContext())) {
                viewModel.goToConnectionActivity(true, false, requireActivity())
                return@registerForActivityResult
            }
            viewModel.searchVM(requireContext(), requireActivity())
        } else {
            // The user declined to enable Bluetooth, so send them to the connection screen instead
            // of searching.
            viewModel.goToConnectionActivity(true, false, requireActivity())
        }
    }

    /**
     * Launched on Android S and later when nearby-device permissions are missing. Only the
     * BLUETOOTH_SCAN entry of the result map picks the branch; a missing entry counts as denied,
     * since only true passes.
     */
    val requestMultiplePermissions =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            if (permissions[Manifest.permission.BLUETOOTH_SCAN] == true) {
                // With scan permission granted, search right away if Bluetooth is on, otherwise
                // ask the system to enable it; that answer lands in bleLaucherRequest.
                if (viewModel.checkBlueToothStatus()) {
                    viewModel.searchVM(requireContext(), requireActivity())
                } else {
                    bleLaucherRequest.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                }
            } else {
                viewModel.goToConnectionActivity(true, false, requireActivity())
            }
        }
    /**
     * Entry point of the permission chain, launched with the array the view model emits. With fine
     * location granted on Android S and later, it requests BLUETOOTH_SCAN and BLUETOOTH_CONNECT or
     * searches directly. Below S, or when location is denied, it never searches: it opens the
     * connection screen if Bluetooth is on, or requests enabling it.
     */
    private var locationPermissionRequest: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            val fineLocationGranted = result[Manifest.permission.ACCESS_FINE_LOCATION] ?: false
            if (fineLocationGranted) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (!viewModel.hasNearDevicesPermission(requireContext())) {
                        requestMultiplePermissions.launch(
                            arrayOf(
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT
                            )
                        )
                    } else {
                        viewModel.searchVM(requireContext(), requireActivity())
                    }
                } else {
                    if (viewModel.checkBlueToothStatus()) {
                        viewModel.goToConnectionActivity(true, false, requireActivity())
                    } else {
                        bleLaucherRequest.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                    }
                }
            } else {
                if (viewModel.checkBlueToothStatus()) {
                    viewModel.goToConnectionActivity(true, false, requireActivity())
                } else {
                    bleLaucherRequest.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                }
            }
        }
    /**
     * Only result code 5 from the booking screen sets result 153 on the host activity and closes
     * it; any other code leaves the user on this screen.
     */
    private val startTake5 =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { it ->
            if (it.resultCode == 5) {
                requireActivity().setResult(153)
                requireActivity().finish()
            }
        }
    
    /**
     * Whatever the tutorial returns, including a cancel, the booking screen is opened next and the
     * host activity is closed.
     */
    private val startTutorial =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            requireActivity().startActivity(
                Intent(
                    requireContext(),
                    BreakBookingActivity::class.java
                )
            )
            requireActivity().finish()
        }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = PurchaseDetailsTransactionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view hierarchy be freed while the fragment
        // instance lives on in the back stack.
        _binding = null;
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // observeViewModel submits the purchase items to the adapter before setUpUi attaches it to
        // the RecyclerView, so the list is filled when attached.
        setupListeners()
        observeViewModel()
        setUpUi();
    }

    private fun setUpUi() {
        adapter.notifyDataSetChanged();  //Update recycler UI when changes are notified
        binding.transactionCardRecycler.adapter = adapter
        binding.toolbarTitleTxt.text = args.transaction.title
        binding.transactionTitle.text = args.transaction.subtitle
        // A null time leaves the timestamp text empty.
        binding.timestamp.text = args.transaction.time?.let {FormatUtil.smallDateFromTimeInMillis(it, requireContext())}

        // abs shows debits as positive figures, so an amount of -2.5 and one of 2.5 read the same.
        binding.amount.text = BigDecimal(abs(args.transaction.amount)).toFormattedAmount();
        binding.amountCharged.text = args.transaction.amountCharged?.let { BigDecimal(abs(it)).toFormattedAmount() }

        binding.method.text = args.transaction.method

        // Chip choice: with both status and chip, handleChip decides by status. With a chip but no
        // status, only API_RECHARGE and API_PURCHASE transactions show the yellow reversal chip;
        // all other cases hide it.
        if(args.transaction.status !=null&&args.transaction.chip!=null)
            handleChip(status = args.transaction.status, chip = args.transaction.chip)
        else{
            if (args.transaction.chip != null && (args.transaction.type == "API_RECHARGE" || args.transaction.type == "API_PURCHASE"))
                handleReversalChip(chip = args.transaction.chip)
            else//gone
            {
                binding.itemMessage.visibility = View.GONE
            }
        }
        // handleChip, this call and handleCardBehaviour each write the visibility of effectivePaid
        // and amountCharged in turn, and the last write wins. Reordering them changes what is
        // shown, e.g. a non-denied chip hides the charged row but a differing charged amount shows
        // it again here.
        handleAmountVisibility();

        //Pre-authorisation without purchases: show the pre-auth message instead of the product list
        if (args.transaction.preAuth == true && args.transaction.preAuthMessage != null && args.transaction.paymentExpireTime != null && (args.transaction.purchases.isNullOrEmpty()))
        {
            // Both values were already checked non-null in the condition above.
            binding.infoNoProductBody.text = getFormattedPreAuthText(args.transaction.preAuthMessage!!,
                args.transaction.paymentExpireTime!!
            )
            binding.viewHelper.visibility = View.GONE;
            binding.cardButton.visibility = View.GONE;
            binding.transactionCardRecycler.visibility = View.GONE;
            binding.buttonViewHelper.visibility = View.VISIBLE;
            // Runs after the visibilities above and may override them, e.g. showing
            // buttonViewHelper again or filling the welfare footer.
            handleCardBehaviour(
                args.transaction.discount, args.transaction.status,
                viewModel.checkTakeFive(), args.transaction.welfareServiceId, args.transaction.hasReversal,
                args.transaction.welfareServiceType, args.transaction.message, args.transaction.isMicromarket
            )
        }
        else
        {
            binding.transactionCardRecycler.visibility = View.VISIBLE;
            binding.infoNoProductBody.visibility = View.GONE;
            binding.infoNoProductLight.visibility = View.GONE;
            binding.viewHelper.visibility = View.VISIBLE;
            binding.buttonViewHelper.visibility = View.GONE;
            binding.cardButton.visibility = View.VISIBLE;
            // Same arguments as in the pre-auth branch; only the visibility set before it differs.
            handleCardBehaviour(
                args.transaction.discount, args.transaction.status,
                viewModel.checkTakeFive(), args.transaction.welfareServiceId, args.transaction.hasReversal,
                args.transaction.welfareServiceType, args.transaction.message, args.transaction.isMicromarket
            )
        }
    }

    /**
     * Manage the brief message about preAuth result
     */
    private fun getFormattedPreAuthText(preAuthMessage: String, paymentExpireTime: Long) : String {
        // The message is joined directly to the formatted expiry date with no separator, so any
        // spacing must be part of preAuthMessage.
        return preAuthMessage + FormatUtil.dateForPaymentExpiration(paymentExpireTime, requireContext())
    }

    private fun handleAmountVisibility() {
        // Plain inequality, so a null amountCharged next to a non-null amount also shows the
        // charged row, with empty text.
        if (args.transaction.amount != args.transaction.amountCharged) {
            binding.amount.visibility = View.VISIBLE
            binding.totalAmountText.visibility = View.VISIBLE
            binding.effectivePaid.visibility = View.VISIBLE
            binding.amountCharged.visibility = View.VISIBLE
        } else {
            binding.amount.visibility = View.VISIBLE
            binding.totalAmountText.visibility = View.VISIBLE
            binding.effectivePaid.visibility = View.GONE
            binding.amountCharged.visibility = View.GONE
        }
    }

    /**
     * Branches are checked in a fixed order: welfare credit, API reversal, discount, plain
     * non-denied, then the fallback. Example: discount true, status "OK", welfareId null,
     * hasReversal null and isMicroMarket null gives the discover-offers label and shows the
     * discounted amount rows.
     */
    private fun handleCardBehaviour(
        discount: Boolean?, status: String?, take5: Boolean,
        welfareId: Int?, hasReversal: Boolean?, welfareServiceType: String?,
        welfareMessage: String?, isMicroMarket: Boolean?,
    ) {
        // The product list is visible by default; only the API reversal branch hides it, with
        // INVISIBLE, which keeps its layout space.
        binding.purchasesList.visibility = View.VISIBLE
        // Welfare credit needs all three values; the card button is replaced by the welfare footer
        // with its message.
        if (welfareServiceType == "WELFARE_CREDIT" && welfareMessage != null && welfareId != null) {
            binding.cardButton.visibility = View.GONE
            binding.buttonViewHelper.visibility = View.VISIBLE
            binding.bottomGradientLayout.visibility = View.VISIBLE
            binding.welfareMessage.text = welfareMessage
        }else {
            binding.bottomGradientLayout.visibility = View.GONE
            // A reversal on any other transaction type skips this branch, fails the next two
            // because they require no reversal, and ends with the denied button label.
            if (hasReversal == true && (args.transaction.type == "API_RECHARGE" || args.transaction.type == "API_PURCHASE")) {
                binding.cardButton.visibility = View.GONE
                binding.purchasesList.visibility = View.INVISIBLE
            } else if (discount == true && status != "DENIED" && welfareId == null &&
                (hasReversal == false || hasReversal == null) &&
                (isMicroMarket == false || isMicroMarket == null)
            ) {
                binding.cardButton.text = resources.getString(R.string.discover_offers_button)
                binding.effectivePaid.text = getString(R.string.amount_with_discount)
                binding.effectivePaid.visibility = View.VISIBLE
                binding.amountCharged.visibility = View.VISIBLE
            } else if (hasReversal != true && status != "DENIED" && welfareId == null) {
                if (isMicroMarket == true) {
                    binding.cardButton.text = resources.getString(R.string.new_purchase_fridge_button)
                } else if (take5) {
                    binding.cardButton.text = resources.getString(R.string.break_button_text)
                } else if (!take5) {
                    binding.cardButton.visibility = View.GONE
                    binding.buttonViewHelper.visibility = View.VISIBLE
                    binding.effectivePaid.visibility = View.GONE
                    binding.amountCharged.visibility = View.GONE
                } else {
                    binding.cardButton.text = resources.getString(R.string.break_button_text)
                    binding.effectivePaid.visibility = View.GONE
                    binding.amountCharged.visibility = View.GONE
                }
            } else {
                // Reached for DENIED status, for a non-credit welfare service id, or for a
                // reversal on non-API types; setupListeners then routes the click to
                // connectionNavigation.
                binding.cardButton.text = resources.getString(R.string.denied_transaction_button)
            }
        }
    }

    /**
     * Called only when both status and chip are non-null. Any status other than DENIED hides the
     * chip and the charged rows; DENIED shows the chip text on a red background.
     */
    private fun handleChip(status: String?, chip: String?) {
        if (status != "DENIED") {
            binding.itemMessage.visibility = View.GONE
            binding.effectivePaid.visibility = View.GONE
            binding.amountCharged.visibility = View.GONE
        } else {
            binding.itemMessage.visibility = View.VISIBLE
            binding.itemMessage.text = chip
            binding.itemMessage.setBackgroundResource(R.drawable.round_red)
            binding.itemMessage.setTextColor(binding.itemMessage.resources.getColor(R.color.red_error))
        }
    }

    /**
     * Always shows the chip, in yellow, for reversed API recharges and purchases.
     */
    private fun handleReversalChip(chip: String?) {
        binding.itemMessage.visibility = View.VISIBLE
        binding.itemMessage.text = chip
        binding.itemMessage.setBackgroundResource(R.drawable.round_yellow)
        binding.itemMessage.setTextColor(binding.itemMessage.resources.getColor(R.color.yellow))
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel = viewModel)
        // The converted list is reversed before display, so items [a, b, c] appear as c, b, a.
        if (args.transaction.purchases != null) {
            adapter.submitItems(viewModel.convertList(args.transaction.purchases!!).reversed().toMutableList()
            )
            adapter.notifyDataSetChanged();
        }
        // Sets result 147 on the host activity and closes it, whatever value is emitted.
        viewModel.openPromo.observe(this.viewLifecycleOwner) {
            requireActivity().setResult(147)
            requireActivity().finish()
        }

        // The dialog offers a single action, which opens the terms screen.
        viewModel.openAuthDialog.observe(this.viewLifecycleOwner) {
            AlertDialogManager.showAdvDialog(
                requireActivity(), R.string.no_promo_for_you_title, R.string.no_promo_for_you_message,
                R.string.go_to_settings, { _, _ -> termsAndConditionClick() },
                null, null, null
            )
        }

        // The view model cannot hold result launchers, so it emits the intent or permission array
        // and the fragment launches it. Observers tied to viewLifecycleOwner stop with the view.
        viewModel.launchBleLauncherRequest.observe(viewLifecycleOwner) {
            bleLaucherRequest.launch(it)
        }

        viewModel.launchLocationPermissionRequest.observe(viewLifecycleOwner) {
            locationPermissionRequest.launch(it)
        }

        viewModel.launchSlideTutorialActivity.observe(viewLifecycleOwner) {
            // The SCREEN_TYPE extra selects the take-five tutorial content; the result goes to
            // startTutorial.
            startTutorial.launch(Intent(requireContext(), SlideTutorialActivity::class.java)
                .apply { this.putExtra("SCREEN_TYPE", "TAKE5_TUTORIAL") }
            )
        }

        viewModel.launchTake5.observe(viewLifecycleOwner) {
            // FROM_HISTORY is set to 1, and the result code is checked in startTake5.
            startTake5.launch(Intent(activity, BreakBookingActivity::class.java)
                .apply { this.putExtra("FROM_HISTORY", 1) }
            )
        }
    }

    private fun termsAndConditionClick() {
        // Opens the privacy and terms screen with ABOUT_INFO set to true.
        startActivity(Intent(
            requireContext(),
            PrivacyAndTermsActivity::class.java
        ).apply { putExtra("ABOUT_INFO", true) })
        UserWalletDAO.getCurrentWalletBrand()
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            // Back navigation happens only when the host is NewTransactionHistoryActivity; in any
            // other host the navigation icon does nothing.
            if (requireActivity() is NewTransactionHistoryActivity)//checks if the context is from TransactionHistory
                requireActivity().onBackPressed()
        }

        // The click branches mirror handleCardBehaviour's label branches, so the action matches
        // the text shown on the button.
        binding.cardButton.setOnClickListener {
            if (args.transaction.type == "API_RECHARGE" || args.transaction.type == "API_PURCHASE") {
                // API recharges and purchases always open the recharge screen, with request code
                // 1.
                startActivityForResult(Intent(requireActivity(), CreditRechargeActivity::class.java), 1)
            } else {
                // Same discount test as the discover-offers label.
                if (args.transaction.discount == true && args.transaction.status != "DENIED"
                    && args.transaction.welfareServiceId == null
                    && (args.transaction.hasReversal == false || args.transaction.hasReversal == null)
                    && (args.transaction.isMicromarket == false || args.transaction.isMicromarket == null)
                )
                    viewModel.handleDiscountAndPromo(requireContext())
                else if (args.transaction.status != "DENIED"
                    && args.transaction.welfareServiceId == null && args.transaction.hasReversal != true
                ) {
                    // For micromarket purchases, closing the host activity returns the user to the
                    // previous screen for a new purchase.
                    if (args.transaction.isMicromarket == true)
                        requireActivity().finish()
                    else
                        viewModel.showTake5OrItsTutorial(requireActivity())
                } else
                    viewModel.connectionNavigation(requireContext(), requireActivity())
            }
        }

        binding.welfareButton.setOnClickListener {
            // The welfare footer's button opens the additional services screen.
            startActivity(AdditionalServicesActivity.getNavigationIntent(requireActivity()))
        }
    }
}
