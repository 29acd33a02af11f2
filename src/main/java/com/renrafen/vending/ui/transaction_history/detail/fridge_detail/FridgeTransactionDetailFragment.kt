/*
 * Shows one fridge or micro-market transaction received through navigation arguments. It fills in
 * the header, the amounts, a pre-authorization notice and the purchase list, and lets the user pay
 * a remaining amount, start a new fridge purchase or open a support ticket. Starting a purchase
 * runs through a chain of activity-result launchers: the location permission, then the
 * nearby-device permissions on Android 12 and later, then a Bluetooth enable request. Each step
 * ends either in the view model's vending-machine search or in the connection screen. The view
 * model drives the UI through observed LiveData: list updates, finishing or going back, and
 * showing or hiding the add-card bottom sheet.
 */
package com.renrafen.vending.ui.transaction_history.detail.fridge_detail

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FridgeDetailsTransactionBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.connection.ConnectionActivity
import com.renrafen.vending.ui.transaction_history.NewTransactionHistoryActivity
import com.renrafen.vending.ui.transaction_history.adapter.PurchaseAdapter
import com.renrafen.vending.ui.widget.bottomsheet.ShoppingAddCardBottomSheet
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.toFormattedAmount
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_FridgeTransactionDetailFragment on top of BaseMvvmFragment, so this class
 * inherits the base fragment through the generated parent and gets its view model injected.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class FridgeTransactionDetailFragment : Hilt_FridgeTransactionDetailFragment() {

    /**
     * Scoped to this fragment, so the same view model instance survives configuration changes
     * while the fragment stays alive.
     */
    private val viewModel: FridgeTransactionDetailViewModel by viewModels()
    private var _binding: FridgeDetailsTransactionBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    val args: FridgeTransactionDetailFragmentArgs by navArgs()
    /**
     * Created once per fragment instance and reused when the view is recreated, so items submitted
     * before setUpUi attaches it are kept.
     */
    private val adapter by lazy { PurchaseAdapter() }
    /**
     * Assigned in init because registerForActivityResult must be called before the fragment is
     * created; launchers registered later would throw.
     */
    private var bleLaucherRequest: ActivityResultLauncher<Intent>
    /**
     * Lazy because requireContext only works once the fragment is attached; the sheet is built on
     * first use.
     */
    private val addCreditCardBottomSheet by lazy {
        ShoppingAddCardBottomSheet(
            requireContext(),
            { onAddCardClick() },
            { onNotNowClick() }
        )
    }


    init {
        bleLaucherRequest =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                result?.let {
                    // Any non-OK result, including a null-free cancel, falls to the else branch
                    // and sends the user to the connection screen with a permission request.
                    if (it.resultCode == AppCompatActivity.RESULT_OK) {
                        // Without GPS the vending-machine search is skipped and the connection
                        // screen takes over asking for permissions.
                        if (!viewModel.hasGps(requireContext())) {
                            //notificare attivita di connessione del disagio
                            viewModel.goToConnectionActivity(
                                startWithPermissionRequest = true,
                                isFromTapNfc = false,
                                activity = requireActivity()
                            )
                        } else {
                            viewModel.searchVM(requireContext(), requireActivity())
                        }
                    } else {
                        //notificare attivita di connessione del disagio
                        viewModel.goToConnectionActivity(
                            startWithPermissionRequest = true,
                            isFromTapNfc = false,
                            activity = requireActivity()
                        )
                    }
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = FridgeDetailsTransactionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy while the fragment instance may live on
        // in the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners and observers are set before setUpUi, which attaches the adapter that
        // observeViewModel may already have filled.
        setupListeners()
        observeViewModel()
        setUpUi()
        binding.toolbar.setNavigationOnClickListener {
            // The navigation icon acts only when hosted by NewTransactionHistoryActivity; in any
            // other host the click does nothing.
            if (requireActivity() is NewTransactionHistoryActivity) requireActivity().onBackPressed()
        }
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel = viewModel)
        // A null purchase list hides the list view, but an empty list keeps it visible with no
        // rows.
        if (args.transaction.purchases != null) {
            // newest purchases first
            adapter.submitItems(viewModel.convertList(args.transaction.purchases!!).apply { reverse() }.toMutableList())
            // Full refresh after each submission; the same is done for later updates from
            // transactionList.
            adapter.notifyDataSetChanged()
        } else {
            binding.purchasesList.visibility = View.GONE
        }

        // Later updates from the view model replace the whole list, including the reversed initial
        // one.
        viewModel.transactionList.observe(viewLifecycleOwner) {
            adapter.submitItems(it)
            adapter.notifyDataSetChanged()
        }

        // A successful recovery closes the whole hosting activity, not just this fragment.
        viewModel.recoverySucceded.observe(viewLifecycleOwner) {
            requireActivity().finish()
        }

        viewModel.backNavigation.observe(viewLifecycleOwner) {
            requireActivity().onBackPressed()
        }

        // The title and icon are set again before every show, so the sheet always opens with the
        // add-card texts.
        viewModel.addCardRequiredData.observe(viewLifecycleOwner) {
            addCreditCardBottomSheet.setTitle(
                getString(R.string.gift_card_add_card_title),
                R.drawable.arg_option_card
            )
            addCreditCardBottomSheet.show()
        }

        viewModel.addCardSheetVisible.observe(viewLifecycleOwner) {
            // Null content is skipped; true shows the sheet and any other value dismisses it.
            it.getContentIfNotHandledOrReturnNull()?.let { switch ->
                when (switch) {
                    true -> addCreditCardBottomSheet.show()
                    else -> addCreditCardBottomSheet.dismiss()
                }
            }
        }

        viewModel.launchBleLauncherRequest.observe(viewLifecycleOwner) {
            // Intents from the view model go through the Bluetooth launcher, so their results
            // follow the handling in the init block.
            bleLaucherRequest.launch(it)
        }

        viewModel.launchLocationPermissionRequest.observe(viewLifecycleOwner) {
            locationPermissionRequest.launch(it)
        }
    }

    private fun setupListeners() {
        // Unlike the navigation icon, a tap anywhere else on the toolbar goes back whatever the
        // host activity is.
        binding.toolbar.setOnClickListener {
            requireActivity().onBackPressed()
        }

        binding.cardButton.setOnClickListener {
            // No remaining amount starts the new-purchase connection flow; otherwise the remaining
            // amount is paid in a coroutine that lifecycleScope cancels when the fragment is
            // destroyed.
            if (args.transaction.remainingAmount == null) {
                val intent = Intent(requireActivity(), ConnectionActivity::class.java)
                viewModel.connectionNavigation(requireContext(), requireActivity())
            } else {
                lifecycleScope.launch {
                    viewModel.purchasePayRemaing(args.transaction, requireActivity())
                }
            }
        }

        binding.supportIcon.setOnClickListener {
            // The ticket call suspends, so it runs in lifecycleScope rather than on the click
            // callback directly.
            lifecycleScope.launch { supportIconAction(this@FridgeTransactionDetailFragment) }
        }
    }

    /**
     * Registered as a property initializer, which also runs at construction time; a permission
     * missing from the result map counts as denied.
     */
    private var locationPermissionRequest =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            when {
                permissions[Manifest.permission.ACCESS_FINE_LOCATION] ?: false -> {
                    // From Android 12, scanning needs the BLUETOOTH_SCAN and BLUETOOTH_CONNECT
                    // runtime permissions in addition to location.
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
                        // On older versions location is enough, so only the Bluetooth state
                        // decides: if it is on, open the connection screen; if it is off, ask to
                        // enable it.
                        if (viewModel.checkBlueToothStatus()) {
                            viewModel.goToConnectionActivity(
                                startWithPermissionRequest = true,
                                isFromTapNfc = false,
                                activity = requireActivity()
                            )
                        } else {
                            val enableBtIntent =
                                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            bleLaucherRequest.launch(enableBtIntent)
                        }
                    }
                }
                else -> {
                    // With location denied, the same Bluetooth check runs, and the connection
                    // screen handles the missing permission.
                    if (viewModel.checkBlueToothStatus()) {
                        viewModel.goToConnectionActivity(
                            startWithPermissionRequest = true,
                            isFromTapNfc = false,
                            activity = requireActivity()
                        )
                    } else {
                        val enableBtIntent =
                            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        bleLaucherRequest.launch(enableBtIntent)
                    }
                }
            }
        }

    val requestMultiplePermissions =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            when {
                // Only the BLUETOOTH_SCAN result decides the branch; the BLUETOOTH_CONNECT result
                // is not read.
                permissions[Manifest.permission.BLUETOOTH_SCAN] ?: false -> {
                    if (viewModel.checkBlueToothStatus()) {
                        viewModel.searchVM(requireContext(), requireActivity())
                    } else {
                        val enableBtIntent =
                            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        bleLaucherRequest.launch(enableBtIntent)
                    }
                }
                else -> {
                    // Denying the scan permission hands off to the connection screen with a
                    // permission request.
                    viewModel.goToConnectionActivity(
                        startWithPermissionRequest = true,
                        isFromTapNfc = false,
                        activity = requireActivity()
                    )
                }
            }
        }

    /** The support icon opens a fridge ticket for this purchase; the server is told whether the phone has NFC. */
    private suspend fun supportIconAction(fragment: FridgeTransactionDetailFragment) =
        viewModel.openTicket(args.transaction, NfcAdapter.getDefaultAdapter(fragment.requireContext()) != null)

    private fun onNotNowClick() {
        addCreditCardBottomSheet.dismiss()
    }

    private fun onAddCardClick() {
        // addCardClick suspends and needs the activity, so it runs in the fragment's lifecycle
        // scope.
        lifecycleScope.launch { viewModel.addCardClick(requireActivity()) }
    }

    private fun setUpUi() {
        adapter.notifyDataSetChanged()
        binding.transactionCardRecycler.adapter = adapter
        val item = args.transaction
        binding.toolbarTitleTxt.text = item.title
        if (item.subtitle != null) {
            binding.transactionTitle.text = item.subtitle
        } else {
            binding.transactionTitle.visibility = View.GONE
        }
        // A null time leaves the timestamp text empty.
        binding.timestamp.text = item.time?.let {
            FormatUtil.smallDateFromTimeInMillis(
                it,
                requireContext()
            )
        }

        // Hides the chip early; the remainingAmount block below can show it again.
        if (item.chip == null) {
            binding.itemMessage.visibility = View.GONE
        }
        binding.method.text = item.method
        // abs shows charges and refunds as positive. For example, an amount of -2.5 is formatted
        // from 2.5.
        binding.amount.text =
            BigDecimal(abs(item.amount)).toFormattedAmount()
        binding.amountCharged.text = item.amountCharged?.let {
            BigDecimal(abs(it)).toFormattedAmount()
        }

        val preAuth = item.preAuth
        val purchase = item.purchases
        val preAuthText = item.preAuthMessage
        val preAuthDate = item.paymentExpireTime
        // The pre-authorization-only case needs all four conditions: preAuth true, a message, an
        // expiry time and no purchases. It shows the notice instead of the list and the button.
        if (preAuth == true && preAuthText != null && preAuthDate != null && purchase.isNullOrEmpty()) {
            binding.infoNoProductBody.text =
                getFormattedPreAuthText(preAuthText, preAuthDate)
            binding.viewHelper.isGone = true
            binding.cardButton.isGone = true
            binding.transactionCardRecycler.isGone = true
            binding.buttonViewHelper.isVisible = true

        } else {
            binding.transactionCardRecycler.isVisible = true
            binding.infoNoProductBody.isGone = true
            binding.infoNoProductLight.isGone = true
            binding.viewHelper.isVisible = true
            binding.buttonViewHelper.isGone = true
            binding.cardButton.isVisible = true
        }


        // With a remaining amount, the chip gets yellow styling; its text still comes from chip,
        // which may be null.
        item.remainingAmount?.let {
            binding.itemMessage.isVisible = true
            binding.itemMessage.text = item.chip
            binding.itemMessage.setBackgroundResource(R.drawable.round_yellow)
            binding.itemMessage.setTextColor(binding.itemMessage.resources.getColor(R.color.yellow))
        } ?: run {
            if (item.chip != null) {
                binding.itemMessage.isVisible = true
                binding.itemMessage.text = item.chip
            } else {
                binding.itemMessage.visibility = View.GONE
            }
        }


        // The outcome depends only on remainingAmount, since every branch with a null remaining
        // amount shows the new-purchase label. For example, a remaining amount of -4.2 gives the
        // pay-remaining label followed by 4.2 formatted and a trailing space.
        if (item.type == "FRIDGE_PURCHASE") {
            if (binding.cardButton.visibility == View.VISIBLE || item.remainingAmount != null) {
                item.remainingAmount?.let {
                    binding.cardButton.text =
                        getString(R.string.pay_fridge_remaining_button) + " ${
                            BigDecimal(abs(it)).toFormattedAmount()
                        } "
                } ?: run {
                    binding.cardButton.text = getString(R.string.new_purchase_fridge_button)
                }

            } else {
                binding.cardButton.text = getString(R.string.new_purchase_fridge_button)
            }
        } else if (item.type == "MICRO_MARKET_PURCHASE") {
            // Micro-market purchases never show the button, even when the branch above made it
            // visible.
            binding.cardButton.visibility = View.GONE
            binding.buttonViewHelper.visibility = View.VISIBLE
        }
    }

    /**
     * The expiry time in milliseconds is passed as a string, and the formatted date is appended
     * directly to the message with no separator.
     */
    private fun getFormattedPreAuthText(
        preAuthMessage: String,
        preAuthDate: Long
    ) = preAuthMessage + FormatUtil.formatExpireDateForPromo(
        preAuthDate.toString(),
        requireContext()
    )
}
