/*
 * Shows the detail of a fridge purchase notification. The notification is loaded either from an
 * object passed in the navigation args or by its id, and the view model then emits a triple on
 * setLayoutInfo (notification, payment info, purchased items) that observeViewModel renders.
 * Paying the remaining amount, the add-card bottom sheet, the loading indicator and leaving the
 * screen are each driven by view model LiveData observed against the view lifecycle. Tapping pay
 * sets a flag, and the back button reads it to decide whether to hand the notification id back to
 * the host activity.
 */
package com.renrafen.vending.ui.notificationDetail.fridge_notification_detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.NewNotificationDetailFragmentBinding
import com.renrafen.vending.model.singlerow.NotificationDetail
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import com.renrafen.vending.ui.base.BaseFragment
import com.renrafen.vending.ui.notificationDetail.NewNotificationDetailActivity
import com.renrafen.vending.ui.transaction_history.NewTransactionHistoryActivity
import com.renrafen.vending.ui.transaction_history.adapter.PurchaseAdapter
import com.renrafen.vending.ui.widget.bottomsheet.ShoppingAddCardBottomSheet
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.VmUtil
import com.renrafen.vending.util.toFormattedAmount
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class FridgeNotificationDetailFragment : Hilt_FridgeNotificationDetailFragment() {

    private var _binding: NewNotificationDetailFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only code running while the
     * view exists may use it.
     */
    private val binding get() = _binding!!
    private val viewModel: FridgeNotificationDetailViewModel by viewModels()
    private val args: FridgeNotificationDetailFragmentArgs by navArgs()
    private val adapter by lazy { PurchaseAdapter() }
    /**
     * Set when the pay button is tapped. The toolbar back handler reads it and returns result 5
     * with the notification id.
     */
    private var isListToBeUpdated = false
    /**
     * Lazy, so requireContext runs only on first use, when the fragment is attached. Its two
     * callbacks route to onAddCardClick and onNotNowClick.
     */
    private val addCreditCardBottomSheet by lazy {
        ShoppingAddCardBottomSheet(
            requireContext(),
            { onAddCardClick() },
            { onNotNowClick() }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = NewNotificationDetailFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // There are two load paths. A passed notification goes straight to initNotification;
        // otherwise notificationId is fetched through getDetailInfo.
        if (args.notification != null) {
            lifecycleScope.launch {
                viewModel.initNotification(args.notification!!)
            }
        } else {
            lifecycleScope.launch {
                viewModel.getDetailInfo(
                    args.notificationId,
                    requireActivity()
                )
            }
        }

        binding.toolbar.setNavigationOnClickListener {
            // The click does nothing unless the host is NewNotificationDetailActivity.
            if (requireActivity() is NewNotificationDetailActivity) {
                if (args.notification != null) {
                    if (isListToBeUpdated) {
                        val intent = Intent()
                        intent.putExtra("NOTIFICATION_ID", args.notification!!.notificationId)
                        // Only reached when a notification object was passed and pay was tapped.
                        // Any other back press leaves the activity result untouched.
                        requireActivity().setResult(5, intent)
                    }
                    requireActivity().onBackPressed()
                } else {
                    // When the screen was opened by id, the activity finishes without setting a
                    // result.
                    requireActivity().finish()
                }
            }
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        viewModel.setLayoutInfo.observe(viewLifecycleOwner) { notificationInfo ->
            setupListeners(notificationInfo.first)
            // The instance is closed by use once the lookup ends. The call throws if bleAddress is
            // null.
            Realm.getDefaultInstance().use { realm ->
                val vmScanned = RealmManager.getVmScannedByAddress(
                    notificationInfo.first.bleAddress!!,
                    realm
                )
                // When a scanned machine matches the address, the title is the device type label
                // plus nameToShow; otherwise it falls back to vmDescription.
                if (vmScanned != null){
                    val typeVM = FormatUtil.getTypeVM(vmScanned.bleName)
                    binding.fridgeTitle.text =
                        getString(VmUtil.getDeviceTypeStringRes(typeVM))+" "+ vmScanned.nameToShow
                } else {
                    binding.fridgeTitle.text = notificationInfo.first.vmDescription
                }
            }
            if (notificationInfo.second.paymentMethod.paymentMethodIdentifier != null) {
                // Shows "**" and everything after index 12 of the identifier; an identifier
                // shorter than 12 characters shows only "**".
                binding.cardWalletText.text = "**" + notificationInfo.second.paymentMethod.paymentMethodIdentifier?.drop(12)
                binding.creditCardImg.setImageResource(R.drawable.arg_option_card)
            } else {
                binding.creditCardImg.visibility = View.GONE
                binding.cardWalletText.text = notificationInfo.first.paymentMethodType ?: ""
            }
            binding.toolbarTitleTxt.text = notificationInfo.first.textTitle
            // Example: totalAmount 3.00 and remainingAmount 1.50 show 3.00 paid, 4.50 as the
            // total, and the button text ends with 1.50. Both branches overwrite the creditAmount
            // text that setupListeners wrote just before.
            if (notificationInfo.second.remainingAmount != null) {
                binding.cardButton.text =
                    getString(R.string.pay_fridge_remaining_button) + " " +
                        notificationInfo.second.remainingAmount!!.toFormattedAmount() + " "
                binding.amountPaid.text = notificationInfo.second.totalAmount.toFormattedAmount()
                binding.amountQuantity.text =
                    (notificationInfo.second.totalAmount + notificationInfo.second.remainingAmount!!).toFormattedAmount()
            } else {
                binding.amountPaid.text = notificationInfo.second.totalAmount.toFormattedAmount()
                binding.amountQuantity.text = notificationInfo.second.totalAmount.toFormattedAmount()
            }
            adapter.submitItems(notificationInfo.third)
            // Redraws the whole list after the new items are submitted.
            adapter.notifyDataSetChanged()
        }

        viewModel.showLoading.observe(viewLifecycleOwner) { isVisible ->
            isVisible.getContentIfNotHandledOrReturnNull()?.let {
                // The event is consumed once, and the loader is shown only when the host is a
                // BaseMvvmActivity.
                if (activity is BaseMvvmActivity) {
                    (activity as BaseMvvmActivity).showLoading(it)
                }
            }
        }

        viewModel.addCardRequiredData.observe(
            viewLifecycleOwner
        ) {
            // Every emitted value, whatever its content, sets the title and shows the sheet.
            addCreditCardBottomSheet.setTitle(
                getString(R.string.gift_card_add_card_title),
                R.drawable.arg_option_card
            )
            addCreditCardBottomSheet.show()
        }

        viewModel.addCardSheetVisible.observe(
            viewLifecycleOwner
        ) {
            it.getContentIfNotHandledOrReturnNull()?.let { show ->
                if (show) {
                    addCreditCardBottomSheet.show()
                } else {
                    addCreditCardBottomSheet.dismiss()
                }
            }
        }

        viewModel.backNavigation.observe(viewLifecycleOwner) {
            if (it.getContentIfNotHandledOrReturnNull() != null) {
                // Result code 2 tells the host activity to close along with this screen.
                requireActivity().setResult(2)
                requireActivity().finish()
            }
        }

        viewModel.goToNewTransactionActivity.observe(viewLifecycleOwner) {
            if (it.getContentIfNotHandledOrReturnNull() != null) {
                // Transaction history is started with request code 136, and then the current
                // activity finishes.
                startActivityForResult(
                    Intent(requireActivity(), NewTransactionHistoryActivity::class.java),
                    136
                )
                requireActivity().finish()
            }
        }
    }

    /**
     * Runs on every setLayoutInfo emission. Each run replaces the click listener and reattaches
     * the adapter, and the listener captures that emission's notification.
     */
    private fun setupListeners(notification: NotificationDetail) {
        binding.notificationDate.text =
            FormatUtil.getFormatStringForNotificationDetail(notification.regTime)
        binding.cardButton.setOnClickListener {
            // The flag is set before the payment call, whatever its outcome.
            isListToBeUpdated = true
            lifecycleScope.launch {
                viewModel.purchasePayRemaing(
                    notification,
                    requireActivity()
                )
            }
        }
        binding.amountPaid.text = notification.creditAmount.toString()
        binding.cardButton.visibility = View.VISIBLE
        binding.transactionCardRecycler.adapter = adapter
    }

    override fun onDestroyView() {
        // Cleared so the fragment holds no views after they are destroyed.
        _binding = null
        super.onDestroyView()
    }

    private fun onNotNowClick() {
        addCreditCardBottomSheet.dismiss()
    }

    private fun onAddCardClick() {
        // Runs in the fragment's lifecycleScope, not the view's, so it can outlive the current
        // view.
        lifecycleScope.launch {
            viewModel.addCardClick(requireActivity())
        }
    }
}
