/*
 * Shows the detail of one credit, online-recharge, gift, call-friend or donation/open-bar
 * notification and lets the user accept or refuse it. On creation the fragment either hands the
 * notification from the navigation arguments to the view model or asks the view model to fetch it
 * by id. The view model then emits on one of two streams, and each stream picks either the
 * donation layout or the credit/gift layout. Taps on the accept and refuse buttons go to the view
 * model inside coroutines, and its result streams update the buttons and set the flags
 * isListToBeUpdated and isNotificationAccepted. The toolbar back arrow packs those flags into an
 * activity result, and a privacy-policy screen may be opened first, with acceptance retried when
 * it returns.
 */
package com.renrafen.vending.ui.notificationDetail.credit_gift_notification_detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.CreditNotificationDetailFragmentBinding
import com.renrafen.vending.model.singlerow.NotificationDetail
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.base.BaseFragment
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.fragment.NotificationsFragment
import com.renrafen.vending.ui.notificationDetail.NewNotificationDetailActivity
import com.renrafen.vending.ui.onboarding.OnboardingActivity
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.images.CoilUtil
import com.renrafen.vending.util.toFormattedAmount
import com.renrafen.vending.util.toFormattedCreditAmount
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import java.math.BigDecimal
import kotlin.io.use
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * Hilt injects this fragment with BaseFragment as its effective superclass; the Hilt_ base it
 * extends is what makes BaseFragment members such as observeViewModel reachable through super.
 */
@AndroidEntryPoint(BaseFragment::class)
class CreditGiftNotificationDetailFragment: Hilt_CreditGiftNotificationDetailFragment() {

    /**
     * Holds the view binding from onCreateView onward; it is null before inflation.
     */
    private var _binding: CreditNotificationDetailFragmentBinding? = null

    /**
     * Non-null accessor that throws while _binding is null, so read it only after onCreateView has
     * run.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to this fragment by viewModels(), so it survives configuration changes but not
     * removal of the fragment.
     */
    private val viewModel: CreditGiftNotificationDetailViewModel by viewModels()

    /**
     * Either args.notification carries the full object or only args.notificationId is used to load
     * it; the two cases also change how the back arrow behaves.
     */
    private val args: CreditGiftNotificationDetailFragmentArgs by navArgs()

    /**
     * Set to true by any accept, refuse or loyalty result; the back handler builds an activity
     * result for the caller only when it is true.
     */
    private var isListToBeUpdated: Boolean = false
    /**
     * Starts true and is set to false only by a refusal; the back handler reads it to report
     * whether the notification ended up accepted.
     */
    private var isNotificationAccepted: Boolean = true

    companion object{
        /**
         * Result code passed to setResult when the caller's notification list should be refreshed.
         */
        const val UPDATE_LIST = 5
        /**
         * Request code for the privacy-policy activity, matched again in onActivityResult.
         */
        const val UPDATE_PRIVACY_POLICY = 1
        const val FROM_LOYALTY_NOTIFICATION_DETAIL = 200
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        _binding = CreditNotificationDetailFragmentBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With a full object from the arguments, the object goes straight to the view model.
        // Otherwise the detail is fetched by id in a coroutine tied to the fragment's lifecycle,
        // which is cancelled if the fragment is destroyed.
        if(args.notification != null) {
            viewModel.initNotification(args.notification!!)
        } else {
            lifecycleScope.launch{
                viewModel.getDetailInfo(args.notificationId, requireActivity())
            }
        }

        // Observers are registered after the load has started; observed LiveData hands its latest
        // value to a new observer, so a result posted earlier is still shown.
        setUpListeners()
        observeViewModel()
    }

    /**
     * Setup UI for credit, online recharge and gift notifications
     */
    private fun setupCreditUi(notification: NotificationDetail) {
        // Shows the credit/payment card and hides the donation card; setupDonationOpenBarUi does
        // the reverse, so only one of the two cards is visible.
        binding.donationCard.visibility = View.GONE
        binding.creditPaymentCard.visibility = View.VISIBLE

        binding.toolbarTitleTxt.text = notification.textTitle
        binding.notificationDate.text =
            FormatUtil.getFormatStringForNotificationDetail(notification.regTime)

        // The label is shown as the item message here, but the status checks further down may hide
        // it again.
        if (notification.label != null) {
            binding.itemMessage.visibility = View.VISIBLE
            binding.itemMessage.text = notification.label
        } else {
            binding.itemMessage.visibility = View.GONE
        }


        // The three call-friend types replace the server text with a fixed localized text, and
        // every other type shows textDescription as is. For example, type "CALLFRIEND_GIFT" shows
        // callfriend_bonus_gained_notification_description. A null description hides the field
        // even for call-friend types.
        if (notification.textDescription != null) {
            binding.notificationDescription.visibility = View.VISIBLE
            if (notification.type == "CALLFRIEND_STARS" || notification.type == "CALLFRIEND_CREDIT" || notification.type == "CALLFRIEND_GIFT") {
                if (notification.type == "CALLFRIEND_STARS")
                    binding.notificationDescription.text =
                        getString(R.string.callfriend_stars_notification_desc)
                else if (notification.type == "CALLFRIEND_CREDIT" || notification.type == "CALLFRIEND_GIFT")
                    binding.notificationDescription.text =
                        getString(R.string.callfriend_bonus_gained_notification_description)

            } else binding.notificationDescription.text = notification.textDescription
        } else {
            binding.notificationDescription.visibility = View.GONE

        }

        // "CREDIT" and "CALLFRIEND_CREDIT" show a credit amount and a sender, and
        // "ONLINE_RECHARGE" shows an amount with no accept button. Every other type, including
        // "CALLFRIEND_STARS" and "CALLFRIEND_GIFT", takes the gift layout.
        when (notification.type) {
            "CREDIT", "CALLFRIEND_CREDIT" -> {
                binding.transactionTitle.text =
                    getString(R.string.credit_notification_detail_subtitle)

                // Plain credit hides the method and type rows. Call-friend credit shows the
                // call-friend type label and loads the notification icon as an SVG, with a
                // placeholder drawable.
                if (notification.type == "CREDIT"){
                    binding.methodText.visibility = View.GONE
                    binding.giftType.visibility = View.GONE
                }
                else if (notification.type == "CALLFRIEND_CREDIT"){
                    binding.methodText.visibility = View.VISIBLE
                    binding.giftType.setText(R.string.callfriend_stars_notification_type)
                    binding.giftType.visibility = View.VISIBLE
                    notification.iconPath?.let {
                        CoilUtil.loadImageAsSvg(
                            requireContext(),
                            binding.creditCardImg,
                            it,
                            R.drawable.mp_notification_placeholder_primary_color
                        )
                    }
                }

                binding.totalAmountText.text =
                    getString(R.string.credit_notification_detail_total_amount_text)
                // abs() shows negative amounts as positive, so a creditAmount of -5 is formatted
                // as 5 with the wallet brand's credit format. A null amount leaves the text empty.
                binding.amountQuantity.text = notification.creditAmount?.let {
                    BigDecimal(abs(it)).toFormattedCreditAmount(notification.walletBrand)
                }

                // The sender row shows fromUser when it is present; otherwise it shows the wallet
                // name looked up in Realm, which is an empty string when no wallet matches the
                // brand.
                binding.effectivePaid.text = if (notification.fromUser != null)
                    getString(R.string.received_from)
                else getString(R.string.credit_notification_detail_total_sent_from_text)

                binding.amountPaid.text = when {
                    notification.fromUser != null -> notification.fromUser
                    else -> notification.walletBrand?.let { getBrandNameFromBrand(it) }
                }

                binding.cardButton.setText(R.string.credit_notification_detail_accept_button)

                // A notification whose status is "ACCEPTED" or "REFUSED" loses the accept button
                // and message. Any other status leaves the button as the layout defines it.
                if ((notification.textStatus == "ACCEPTED") ||
                    (notification.textStatus == "REFUSED")) {

                    binding.cardButton.visibility = View.GONE
                    binding.itemMessage.visibility = View.GONE
                }
            }
            "ONLINE_RECHARGE" -> {
                // Online recharges are display-only, with no accept button and no sender row.
                // Their amount uses toFormattedAmount rather than the brand-aware credit format.
                binding.transactionTitle.text =
                    getString(R.string.credit_notification_detail_subtitle)
                binding.methodText.visibility = View.VISIBLE
                binding.giftType.text = getString(R.string.payment_mode_notification_title)
                binding.giftType.visibility = View.VISIBLE
                binding.amountQuantity.text =
                    notification.creditAmount?.let { BigDecimal(abs(it)) }!!.toFormattedAmount()

                binding.cardButton.visibility = View.GONE
                binding.effectivePaid.visibility = View.GONE
                binding.amountPaid.visibility = View.GONE
            }
            else -> {
                // Call-friend types get a fixed title, and other gifts get a plural text.
                // giftNumber is passed twice to getQuantityString, once to choose the plural form
                // and once as the format argument, so 3 selects the "other" form and inserts 3.
                binding.transactionTitle.text = if(notification.type == "CALLFRIEND_STARS" || notification.type == "CALLFRIEND_GIFT" || notification.type == "CALLFRIEND_CREDIT") getString(R.string.callfriend_stars_notification_title) else resources.getQuantityString(
                        R.plurals.free_product,
                        notification.giftNumber,
                        notification.giftNumber
                )
                binding.methodText.setText(R.string.gift_notification_detail_type_text)

                // "CALLFRIEND_STARS" hides the quantity, discount and amount rows; every other
                // gift type shows a full-discount line.
                if (notification.type != "CALLFRIEND_STARS"){
                    binding.totalAmountText.setText(R.string.gift_notification_detail_quantity_text)
                    binding.effectivePaid.setText(R.string.gift_notification_detail_discount_text)
                    binding.amountPaid.text = getString(R.string.full_discount)
                }else{
                    binding.totalAmountText.visibility = View.GONE
                    binding.effectivePaid.visibility = View.GONE
                    binding.amountPaid.visibility = View.GONE
                    binding.amountQuantity.visibility = View.GONE
                }
                binding.giftType.text = getString(R.string.app_name)
                // This text is set even when amountQuantity is hidden for "CALLFRIEND_STARS".
                binding.amountQuantity.text = notification.giftNumber.toString()
                notification.iconPath?.let {
                    CoilUtil.loadImageAsSvg(
                        requireContext(),
                        binding.creditCardImg,
                        it,
                        R.drawable.mp_notification_placeholder_primary_color
                    )
                }

                // Unlike the credit branch, this branch makes the button visible explicitly for
                // pending gifts, and it hides the item message in both cases.
                if ((notification.textStatus == "ACCEPTED") ||
                    (notification.textStatus == "REFUSED")) {
                    binding.cardButton.visibility = View.GONE
                    binding.itemMessage.visibility = View.GONE
                } else {
                    binding.cardButton.visibility = View.VISIBLE
                    binding.itemMessage.visibility = View.GONE
                }

                // Replaces the app-name label set above. Any type not listed, such as an unknown
                // gift string, falls back to the warm label.
                when (notification.type) {
                    "GIFT_COLD" ->  binding.giftType.setText(R.string.gift_notification_detail_cold_label)
                    "GIFT_MIXED" -> binding.giftType.setText(R.string.gift_notification_detail_mixed_label)
                    "GIFT_NON_FOOD" -> binding.giftType.setText(R.string.gift_notification_detail_non_food_label)
                    "GIFT_SNACK" -> binding.giftType.setText(R.string.gift_notification_detail_snack_label)
                    "CALLFRIEND_GIFT" -> binding.giftType.setText(R.string.callfriend_stars_notification_type)
                    "CALLFRIEND_STARS" -> binding.giftType.setText(R.string.callfriend_stars_notification_type)
                    else -> binding.giftType.setText(R.string.gift_notification_detail_warm_label)
                }
            }

        }

        // Each emission sets a new listener that replaces the previous one. The accept call is
        // suspending, so it runs in lifecycleScope.
        binding.cardButton.setOnClickListener {
            lifecycleScope.launch {
                notification.let { handleAcceptButton(requireActivity(), it) }
            }
        }
    }

    /**
     * The back arrow only does something when the host is NewNotificationDetailActivity; in any
     * other host the click does nothing.
     */
    private fun setUpListeners() {
        binding.toolbar.setNavigationOnClickListener {
            if (requireActivity() is NewNotificationDetailActivity) {

                // When opened with a notification object, the fragment reports changes and goes
                // back. When opened by id alone, it only finishes the activity.
                if(args.notification != null) {
                    // For a priority notification only NOTIFICATION_ACCEPTED is added. A
                    // subscription (welfareProfileId set) that was refused adds accepted=false and
                    // read=false, and any other case adds read=true. NOTIFICATION_ID is added in
                    // all cases, so a refused subscription yields {NOTIFICATION_ACCEPTED=false,
                    // NOTIFICATION_READ=false, NOTIFICATION_ID=id}.
                    if (isListToBeUpdated) {
                        val intent = Intent()
                        if(args.notification!!.isPriority){
                            intent.putExtra("NOTIFICATION_ACCEPTED", isNotificationAccepted)
                        }else{
                            if(args.notification!!.welfareProfileId != null ) {
                                if(!isNotificationAccepted) {
                                    intent.putExtra("NOTIFICATION_ACCEPTED", isNotificationAccepted)
                                    intent.putExtra("NOTIFICATION_READ", false)
                                }
                                else {
                                    intent.putExtra("NOTIFICATION_READ", true)
                                }
                            }else{
                                intent.putExtra("NOTIFICATION_READ", true)
                            }
                        }
                        intent.putExtra("NOTIFICATION_ID", args.notification!!.notificationId)
                        // The result is set before onBackPressed, so it is already in place if
                        // going back closes the activity.
                        requireActivity().setResult(UPDATE_LIST, intent)
                    }

                    requireActivity().onBackPressed()
                }else{
                    requireActivity().finish()
                }
            }

        }
    }

    /**
     * When welfareProfileId is present, this shows an open-bar subscription offer with quantity,
     * amount, duration and accept/deny buttons. When it is absent, it shows a donation sent from a
     * wallet.
     */
    private fun setupDonationOpenBarUi(notification: NotificationDetail) {
        binding.donationCard.visibility = View.VISIBLE
        binding.creditPaymentCard.visibility = View.GONE
        binding.toolbarTitleTxt.text = notification.textTitle
        if (notification.welfareProfileId != null) {
            binding.itemMessage.visibility = View.VISIBLE
            // Falls back to the fixed enable-subscription label when the notification has no
            // label.
            binding.itemMessage.text = if (notification.label != null) {
                notification.label
            } else getString(R.string.enable_subscription_label)

            binding.transactionTitle.text = getString(R.string.open_bar_subtitle)
            binding.acceptButton.text = getString(R.string.acceptButton)
            binding.deniedBtn.text = getString(R.string.notificationDenyButton)
            binding.donateToText.text = getString(R.string.open_bar_quantity)
            binding.cardDonateToText.text = notification.subscriptionFreeNumber.toString()
            binding.donateTotalAmountText.text = getString(R.string.open_bar_amount)
            binding.donateAmountQuantity.text =
                notification.subscriptionAmount?.let { BigDecimal(abs(it)).toFormattedAmount() }
            binding.openBarDuration.visibility = View.VISIBLE
            binding.openBarDurationText.visibility = View.VISIBLE
            // The plural form is chosen by subscriptionPeriod, so 1 selects the singular duration
            // text and inserts 1. A null period leaves the text empty.
            binding.openBarDurationText.text =
                notification.subscriptionPeriod?.let {
                    resources.getQuantityString(
                        R.plurals.open_bar_duration_text,
                        it,
                        it
                    )
                }


            binding.donateAmountQuantity.text =
                notification.creditAmount?.let { BigDecimal(abs(it)).toFormattedAmount() }
        } else {
            // Donations reuse the row views differently: cardDonateToText shows the amount and
            // donateAmountQuantity shows the wallet name found in Realm.
            binding.donateTotalAmountText.text = getString(R.string.sent_to_donation)
            binding.donateToText.text = getString(R.string.amount_title_text)
            binding.cardDonateToText.text =
                notification.creditAmount?.let { BigDecimal(abs(it)).toFormattedAmount() }
            binding.donateAmountQuantity.text =
                notification.walletBrand?.let { getBrandNameFromBrand(it) }
            binding.openBarDuration.visibility = View.GONE
            binding.openBarDurationText.visibility = View.GONE
            binding.transactionTitle.text =
                getString(R.string.vending_machine_send_credit_value_hist_trans)
        }

        if (notification.label != null) {
            binding.itemMessage.visibility = View.VISIBLE
            binding.itemMessage.text = notification.label
        } else {
            binding.itemMessage.visibility = View.VISIBLE
        }

        // A null description hides the donation description view instead of showing an empty line.
        if (notification.textDescription != null) {
            binding.donationDescription.visibility = View.VISIBLE
            binding.donationDescription.text = notification.textDescription
        } else {
            binding.donationDescription.visibility = View.GONE
        }
        binding.notificationDate.text =
            FormatUtil.getFormatStringForNotificationDetail(notification.regTime)

        // True for a pending status or for any subscription. A handled donation (status "ACCEPTED"
        // or "REFUSED" with no welfareProfileId) hides every button and shows the spacer instead.
        if ((notification.textStatus != "ACCEPTED" &&
                    notification.textStatus != "REFUSED") ||
            notification.welfareProfileId != null
        ) {
            if (notification.welfareProfileId != null) {

                binding.itemMessage.visibility = View.GONE
                // A handled subscription keeps one disabled button showing its final state. For
                // example, status "REFUSED" shows only a greyed deny button reading
                // subscription_denied. A pending subscription keeps both buttons as the layout
                // defines them.
                if (notification.textStatus == "ACCEPTED") {
                    binding.acceptButton.visibility = View.VISIBLE
                    binding.deniedBtn.visibility = View.GONE
                    binding.acceptButton.setText(R.string.subscription_accepted)
                    binding.acceptButton.isEnabled = false
                } else if (notification.textStatus == "REFUSED") {
                    binding.acceptButton.visibility = View.GONE
                    binding.deniedBtn.visibility = View.VISIBLE
                    binding.deniedBtn.isEnabled = false
                    binding.deniedBtn.setTextColor(resources.getColor(R.color.solidGrey))
                    binding.deniedBtn.setText(R.string.subscription_denied)
                }
            }
        } else {
            binding.itemMessage.visibility = View.GONE
            binding.cardButton.visibility = View.GONE
            binding.acceptButton.visibility = View.GONE
            binding.deniedBtn.visibility = View.GONE
            binding.spaceDonationHelper.visibility = View.VISIBLE
        }

        // These listeners only call the view model; the UI changes after a tap come from the
        // streams observed in observeViewModel.
        binding.acceptButton.setOnClickListener {
            lifecycleScope.launch {
                handleAcceptButton(requireActivity(), notification)
            }

        }
        binding.deniedBtn.setOnClickListener {
            lifecycleScope.launch {
                handleRefuseButton(requireActivity(), notification)
            }
        }
    }

    /**
     * Every observer uses viewLifecycleOwner, so it stops when the view is destroyed and is not
     * registered twice when the view is recreated.
     */
    private fun observeViewModel() {

        // Lets BaseFragment register its shared observers for this view model.
        super.observeViewModel(viewModel)

        viewModel.setDonateLayoutInfo.observe(viewLifecycleOwner){
            setupDonationOpenBarUi(it)
        }

        viewModel.setCreditLayoutInfo.observe(viewLifecycleOwner){
            setupCreditUi(it)
        }

        // The content is taken through getContentIfNotHandledOrReturnNull, and the privacy-policy
        // screen opens only when that call returns non-null.
        viewModel.openPrivacyPolicy.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandledOrReturnNull()?.let {
                openPrivacyPolicy(it)
            }
        }

        // The value is split into maximum credit, user credit, digits and currency. Both amounts
        // are formatted without a symbol and inserted into the over-maximum message. The card
        // button is then re-enabled so the user can try again.
        viewModel.creditExceededMaxVm.observe(viewLifecycleOwner) { (maxCredit, userCredit, digits, currency) ->
            val messageFullScreen = String.format(getString(R.string.interactive_notification_error_message_credit_over_max), WidgetUtil.formatCurrencyNoSymbol(BigDecimal(maxCredit), currency, digits), WidgetUtil.formatCurrencyNoSymbol(BigDecimal(userCredit), currency, digits))
            val dialogFullScreen = AlertDialogManager.showNewAlertDialog(requireActivity(),
                Alert.FullscreenWithMessage
                (R.string.notice_dialog_title, messageFullScreen, R.string.generic_close))
            // The !! throws if the dialog manager returns null instead of a dialog.
            dialogFullScreen!!.show()
            binding.cardButton.isEnabled = true
        }

        // After a donation is accepted, the deny button is hidden and the accept button disabled.
        // Subscriptions keep a visible "accepted" button, while donations drop it and rely on the
        // spacer.
        viewModel.notificationDonateAccepted.observe(viewLifecycleOwner){
            isListToBeUpdated = true
            binding.acceptButton.isEnabled = false
            binding.spaceDonationHelper.visibility = View.VISIBLE
            binding.deniedBtn.visibility = View.GONE
            it?.let{
                if(it.welfareProfileId != null){
                    binding.acceptButton.visibility = View.VISIBLE
                    binding.acceptButton.setText(R.string.subscription_accepted)
                } else {
                    binding.acceptButton.visibility = View.GONE
                }
            }
        }

        // The loyalty result leaves the screen. With a notification object and a
        // NewNotificationDetailActivity host, it returns type "CALLFRIEND_STARS" with UPDATE_LIST
        // and goes back. When opened by id, it starts MainPageActivity with the same type extra
        // and finishes.
        viewModel.notificationLoyalty.observe(viewLifecycleOwner){
            isListToBeUpdated = true
            if(args.notification != null) {
                if (requireActivity() is NewNotificationDetailActivity) {
                    // Avvisare fragment di update
                    val intent = Intent()
                    intent.putExtra(NotificationsFragment.NOTIFICATION_TYPE, "CALLFRIEND_STARS")
                    requireActivity().setResult(UPDATE_LIST, intent)
                    requireActivity().onBackPressed()
                }
            }else{
                startActivity(Intent(requireContext(), MainPageActivity::class.java).also {
                    it.putExtra(NotificationsFragment.NOTIFICATION_TYPE, "CALLFRIEND_STARS")
                })
                requireActivity().finish()
            }
        }

        // Disables the card button and swaps its text: credit wording for "CREDIT" and
        // "ONLINE_RECHARGE", gift wording for every other type.
        viewModel.notificationCreditAccepted.observe(viewLifecycleOwner){
            isListToBeUpdated = true
            binding.itemMessage.visibility = View.GONE
            if (it.type == "CREDIT" || it.type == "ONLINE_RECHARGE") {
                binding.cardButton.isEnabled = false
                binding.cardButton.setText(R.string.credit_notification_detail_accepted_button)
            } else {
                binding.cardButton.isEnabled = false
                binding.cardButton.setText(R.string.gift_notification_detail_accepted_button)
            }
        }

        // This is the only place isNotificationAccepted becomes false, and the back handler later
        // reports that value. Subscriptions and donations get different refused texts.
        viewModel.notificationRefused.observe(viewLifecycleOwner){
            binding.itemMessage.visibility = View.GONE
            isListToBeUpdated = true
            isNotificationAccepted = false
            binding.deniedBtn.setTextColor(resources.getColor(R.color.solidGrey))
            binding.deniedBtn.isEnabled = false
            it?.let{
                if(it.welfareProfileId != null){
                    binding.deniedBtn.setText(R.string.subscription_denied)
                }else{
                    binding.deniedBtn.setText(R.string.donate_notification_detail_refused_button)
                }
            }
            binding.acceptButton.visibility = View.GONE
        }

        // The boolean sets both enabled and clickable on the card button, so the same event can
        // re-enable or lock it.
        viewModel.resetCardButton.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                binding.cardButton.isEnabled = it
                binding.cardButton.isClickable = it
            }
        }
    }

    /**
     * Opens the onboarding activity as the privacy-policy screen for the notification's wallet
     * brand. Its answer comes back in onActivityResult under UPDATE_PRIVACY_POLICY.
     */
    private fun openPrivacyPolicy(
        it: NotificationDetail?
    ) {
        // This Realm instance is never closed here, unlike the one in getBrandNameFromBrand. The
        // wallet may not exist yet for the brand, in which case no wallet name is passed.
        val realm = Realm.getDefaultInstance()
        val wallet = UserWalletDAO.getWalletByBrand(it?.walletBrand, realm)
        val privacyIntent = (Intent(
            requireActivity(),
            OnboardingActivity::class.java
        )).apply {
            // WALLET_ID carries the brand string itself, while WALLET_BRAND carries the wallet
            // name, which is null when no wallet exists.
            putExtra("WALLET_ID", it?.walletBrand)
            putExtra("WALLET_BRAND", wallet?.walletName)
            putExtra("FROM_CALLFRIEND", false)
            putExtra("NOT_FROM_ONBOARDING", true)
        }
        startActivityForResult(privacyIntent, UPDATE_PRIVACY_POLICY)
    }

    /**
     * Only UPDATE_PRIVACY_POLICY is handled, and other request codes are ignored. Acceptance is
     * retried only when a wallet now exists, using the argument notification if present and
     * otherwise the view model's mNotificationEntity.
     */
    @Deprecated("Not using Result API for now.")
    @SuppressWarnings("deprecation")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_CANCELED is skipped; RESULT_OK and any custom result code continue.
        if (resultCode != Activity.RESULT_CANCELED) {
            // Check which request we're responding to
            when (requestCode) {
                UPDATE_PRIVACY_POLICY -> {
                    if (viewModel.hasWalletBeenCreated()) {
                        if (args.notification != null) {
                            viewModel.handleAcceptNotification(
                                args.notification!!,
                                requireActivity()
                            )
                        } else {
                            viewModel.handleAcceptNotification(
                                viewModel.mNotificationEntity,
                                requireActivity()
                            )
                        }
                        // Runs only in the branch where a wallet has been created, after
                        // acceptance has been requested.
                        viewModel.restorePrivacyPolicySingleton()
                    }
                }
            }
        }
    }

    /**
     * Thin suspend wrapper that passes the tap to the view model; callers must run it in a
     * coroutine, as the click listeners do.
     */
    internal suspend fun handleAcceptButton(activity: Activity, notification:NotificationDetail){
        viewModel.handleAcceptButton(notification, activity)
    }

    /**
     * Suspend wrapper for a refusal, used by the deny button's listener.
     */
    internal suspend fun handleRefuseButton(activity: Activity, notification: NotificationDetail){
        viewModel.handleRefuseButton(notification, activity)
    }

    /**
     * Opens the default Realm, looks up the wallet by brand and closes the Realm through use()
     * before the value is returned. It returns "" when no wallet matches; if walletName were null,
     * the template would render it as the text "null".
     */
    private fun getBrandNameFromBrand(brand: String) : String {
        val realm = Realm.getDefaultInstance()
        realm.use {
            val walletRealmEntity = UserWalletDAO.getWalletByBrand(brand, it)
            return if (walletRealmEntity != null) "${walletRealmEntity.walletName}" else ""
        }
    }
}
