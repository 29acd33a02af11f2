/*
 * Shows one gift card retailer's detail and lets the user pick a card size and a quantity, then
 * pay. The view model drives the screen through live data: the retailer detail fills the header
 * and both bottom sheets, the product list sets the selected size, and single events open the
 * recharge activity, navigate, finish the activity or hand XPay parameters to payment. Size and
 * quantity are stepped locally in priceCounter and quantity, each clamped and mirrored in the
 * enabled state of the plus and minus buttons. getPrice combines them with the per-card feePrice.
 * Observers touch the binding, so they are tied to viewLifecycleOwner and stop when the view is
 * destroyed.
 */
package com.renrafen.vending.ui.gift_card.buy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.gson.Gson
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentGiftCardBuyBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.payments.XPayManager
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerDetail
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerProduct
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.CreditRechargeActivity
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.widget.bottomsheet.SelectGiftCardDetailsBottomSheet
import com.renrafen.vending.ui.widget.bottomsheet.SelectGiftCardModeBottomSheet
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentResponseData
import com.renrafen.vending.util.network.models.ShoppingXpayParameters
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import it.evroza.xpay.CallBacks.FrontOfficeCallbackQP
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse
import it.evroza.xpay.Models.WebApi.Requests.BackOffice.ApiSituazioneOrdineRequest
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse
import it.evroza.xpay.Utils.EnvironmentUtils
import it.evroza.xpay.Utils.Exceptions.DeviceRootedException
import it.evroza.xpay.Utils.Exceptions.MacException
import it.evroza.xpay.XPay
import java.io.UnsupportedEncodingException
import java.math.BigDecimal
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_GiftCardBuyFragment as a subclass of BaseMvvmFragment, and naming the base
 * in the annotation lets this class extend the generated one.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class GiftCardBuyFragment : Hilt_GiftCardBuyFragment() {

    private var _binding: FragmentGiftCardBuyBinding? = null
    /**
     * Non-null access to _binding; reading it before onCreateView or after onDestroyView throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Retailer products in the order the view model sends them; index priceCounter - 1 is the
     * selected size, so it must be set before any size or price is read.
     */
    private lateinit var productArray: List<ShoppingCatalogRetailerProduct>
    /**
     * One-based position of the selected size, kept in 1..productArray.size by handleGiftCardSize.
     */
    private var priceCounter = 1
    /**
     * Per-card fee written by handleFeeLayout; 0.0 makes getPrice skip the fee term.
     */
    private var feePrice = 0.0
    /**
     * Number of cards, kept in 1..maxValue by handleGiftCardQuantity and sent to onModeClicked.
     */
    var quantity = 1
    /**
     * Upper bound for quantity, taken from maxProductQuantityData; 1 until that emits.
     */
    private var maxValue = 1
    /**
     * Product at priceCounter - 1; getPrice and onModeItemClicked read it, so they need the
     * product list to have arrived.
     */
    lateinit var selectedProduct: ShoppingCatalogRetailerProduct
    /**
     * Stays 0 here; setupUi shows it as the first amount until the product observer replaces the
     * text.
     */
    private var price = 0
    /**
     * Wallet brand and currency code are read from Realm when the detail arrives;
     * trackGiftCardRedeemed reads both, so it relies on the detail having been received first.
     */
    private lateinit var mCurrentWallet: String
    private lateinit var mCurrentCurrency: String
    /**
     * Request code that ties the recharge activity's result back to onActivityResult.
     */
    val FROM_RECHARGE = 10

    internal val viewModel: GiftCardBuyViewModel by viewModels()

    /**
     * Lazy because requireContext needs the fragment attached; the picked mode and any dismissal
     * are forwarded to the view model.
     */
    private val selectModeBottomSheet by lazy {
        SelectGiftCardModeBottomSheet(
            requireContext(),
            itemClick = ::onModeItemClicked,
            dismissListener = { viewModel.bottomSheetDismissed() },
        )
    }

    /**
     * Lazy for the same reason; this sheet only shows the detail and reports its dismissal.
     */
    private val selectDetailBottomSheet by lazy {
        SelectGiftCardDetailsBottomSheet(
            requireContext(),
            dismissListener = { viewModel.bottomSheetDismissed() },
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentGiftCardBuyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The retailer is loaded from the gcId argument inside a coroutine, since init may
        // suspend.
        lifecycleScope.launch {
            viewModel.init(arguments?.get("gcId") as String)
        }

        // Without arguments no observers or listeners are set up, so nothing the view model emits
        // reaches the screen.
        arguments ?: return
        observeViewModel()
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        // Tracked on each resume, so coming back from the recharge activity counts as another
        // view.
        AnalyticsManager.getInstance(context).trackGiftCardDetail(activity)
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel = viewModel)

        // Each detail emission refreshes the header, both bottom sheets, the wallet fields and the
        // view-item event.
        viewModel.giftCardDetailLiveData.observe(viewLifecycleOwner) { it ->
            setupUi(item = it)
            selectDetailBottomSheet.setGiftCardDetail(it)
            selectModeBottomSheet.setGiftCardDetail(it)

            // use closes the Realm instance after reading; only the two strings are kept, since
            // managed Realm objects cannot be read once their instance is closed.
            Realm.getDefaultInstance().use { realm ->
                val userWallet = UserWalletDAO.getCurrentWallet(realm)
                mCurrentCurrency = userWallet.walletCurrencyCode.toString()
                mCurrentWallet = userWallet.walletBrand
            }

            AnalyticsManager.getInstance(context).trackViewItemEvent(
                it.retailerId,
                it.retailerName,
                mCurrentCurrency,
                "gift_card",
                it.retailerName
            )

            // Without a long description the details row and its divider go away, and the
            // guideline moves to the end of its parent so the content above it takes the freed
            // space.
            if (it.retailerLongDescription == null) binding.apply {
                moreDetailsContainer.visibility = View.GONE
                line.visibility = View.GONE
                guideline.setGuidelinePercent(1f)
            }
        }

        viewModel.giftCardProductLiveData.observe(viewLifecycleOwner) { products ->
            productArray = products
            // A new list keeps the current size position; priceCounter starts at 1, so the first
            // product is picked at first.
            selectedProduct = productArray[priceCounter - 1]
            binding.giftCardAmount.text =
                WidgetUtil.getWalletCurrencyText(
                    BigDecimal(selectedProduct.productPrice)
                )
            binding.checkoutPrice.text =
                WidgetUtil.getWalletCurrencyText(BigDecimal(getPrice()))

            // With a single size there is nothing to step to, so plus is disabled; minus is
            // already disabled by setupUi.
            if (products.size == 1) binding.increaseGiftSize.apply {
                setImageResource(R.drawable.mp_add_button_square_disabled)
                isEnabled = false
            }
        }

        viewModel.modeBottomSheetVisible.observe(viewLifecycleOwner) {
            if (it) selectModeBottomSheet.show()
            else selectModeBottomSheet.dismiss()
        }

        viewModel.detailBottomSheetVisible.observe(viewLifecycleOwner) {
            if (it) selectDetailBottomSheet.show()
            else selectDetailBottomSheet.dismiss()
        }

        // Gift Card Quantity
        viewModel.maxProductQuantityData.observe(viewLifecycleOwner) { itMax ->
            maxValue = itMax
            // Same for quantity when at most one card may be bought.
            if (itMax == 1) binding.increaseGiftCardQuantity.apply {
                setImageResource(R.drawable.mp_add_button_square_disabled)
                isEnabled = false
            }
        }

        // Receiving the modes both fills and opens the mode sheet, apart from
        // modeBottomSheetVisible.
        viewModel.addVmMode.observe(viewLifecycleOwner) {
            selectModeBottomSheet.setVmModes(it)
            selectModeBottomSheet.show()
        }

        // payment runs only when the event returns non-null content, so an event that yields
        // nothing starts no payment page.
        viewModel.xpayContab.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandledOrReturnNull()?.let {
                payment(it.totalAmount, it.xPayParameters)
            }
        }

        viewModel.callRechargeActivity.observe(viewLifecycleOwner) {
            val rechargeIntent = Intent(requireContext(), CreditRechargeActivity::class.java)
            // The outcome returns through onActivityResult under FROM_RECHARGE.
            startActivityForResult(rechargeIntent, FROM_RECHARGE)
        }

        viewModel.boughtSuccess.observe(viewLifecycleOwner) {
            val action = GiftCardBuyFragmentDirections.actionGiftCardSuccess()
            findNavController().navigate(action)
        }

        viewModel.goToCatalog.observe(viewLifecycleOwner) {
            val action =
                GiftCardBuyFragmentDirections.giftCardNoWelfareCardCreditDestination()
            findNavController().navigate(action)
        }

        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            // Finishing the host activity closes the whole flow, not just this fragment.
            requireActivity().finish()
        }

        viewModel.trackGiftCardRedeemed.observe(viewLifecycleOwner) {
            // The triple carries the retailer detail, a product list and a third value passed
            // through to analytics; the list replaces productArray and selectedProduct is
            // re-derived so the reported price matches the current position.
            productArray = it.second
            selectedProduct = productArray[priceCounter - 1]
            AnalyticsManager.getInstance(requireContext()).trackGiftCardPurchase(
                it.first.retailerId,
                it.first.retailerName,
                "gift_card",
                selectedProduct.productPrice.toString(),
                it.first.retailerName,
                mCurrentWallet,
                getPrice(),
                mCurrentCurrency,
                it.third
            )
        }

        viewModel.startAddCardProcess.observe(viewLifecycleOwner) {
            // addCardClick needs the activity and may suspend, so it runs in the fragment's
            // lifecycle scope.
            lifecycleScope.launch {
                viewModel.addCardClick(activity = requireActivity())
            }
        }

        viewModel.purchaseFee.observe(viewLifecycleOwner) {
            // A null pair reaches handleFeeLayout as two nulls, which resets the fee to zero.
            handleFeeLayout(it?.first, it?.second)
        }
    }

    /**
     * Chooses one of three fee layouts and stores feePrice for getPrice. Example: (1.5, null) sets
     * feePrice 1.5, shows the amount and hides the label box; (1.5, "x") also shows the label;
     * (0.0, null) or (null, null) resets feePrice to 0.0 and shows feesContainer instead of the
     * amount. Other pairs leave the views and feePrice unchanged.
     */
    private fun handleFeeLayout(purchaseFee: Double?, feeLabel: String?) {
        if ((purchaseFee == 0.0 && feeLabel == null) || (purchaseFee == null && feeLabel == null)) {
            feePrice = 0.0
            binding.feesContainer.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the amount's space, so switching between the two
            // containers does not shift the layout.
            binding.feesAmountContainer.visibility = View.INVISIBLE
            binding.boxFeeLabel.visibility = View.GONE
        } else if ((purchaseFee != 0.0 && purchaseFee != null) && feeLabel == null) {
            feePrice = purchaseFee
            binding.feesAmountText.text = WidgetUtil.getWalletCurrencyText(BigDecimal(feePrice))
            binding.feesContainer.visibility = View.INVISIBLE
            binding.feesAmountContainer.visibility = View.VISIBLE
            binding.boxFeeLabel.visibility = View.GONE
        } else if (purchaseFee != 0.0 && purchaseFee != null && feeLabel != null) {
            feePrice = purchaseFee
            binding.feesAmountText.text = WidgetUtil.getWalletCurrencyText(BigDecimal(feePrice))
            binding.feesContainer.visibility = View.INVISIBLE
            binding.feesAmountContainer.visibility = View.VISIBLE
            binding.feesLabelText.text = feeLabel
            binding.boxFeeLabel.visibility = View.VISIBLE
        }
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.moreDetailsContainer.setOnClickListener {
            // Opens the details sheet directly rather than through detailBottomSheetVisible.
            selectDetailBottomSheet.show()
        }
        binding.increaseGiftSize.setOnClickListener {
            // Select the next gift card size
            handleGiftCardSize(isAdd = true)
        }
        binding.decreaseGiftSize.setOnClickListener {
            // Select the previous gift card size
            handleGiftCardSize(isAdd = false)
        }
        binding.increaseGiftCardQuantity.setOnClickListener {
            // Add Gift cards quantity selection functionality
            handleGiftCardQuantity(isAdd = true)
        }
        binding.decreaseGiftCardQuantity.setOnClickListener {
            // Subtract Gift cards quantity selection functionality
            handleGiftCardQuantity(isAdd = false)
        }
        binding.payButton.setOnClickListener {
            lifecycleScope.launch {
                // The fragment itself is handed over as the context for the pay flow.
                viewModel.onPayButtonClicked(context = this@GiftCardBuyFragment)
            }
        }
    }

    /**
     * Steps priceCounter, clamps it to 1..productArray.size and sets both buttons to match.
     * Example with 3 products: from 2, plus gives 3, which lands in the last branch, disables plus
     * and keeps 3; from 1, minus gives 0, which is reset to 1 with minus disabled.
     */
    private fun handleGiftCardSize(isAdd: Boolean) {
        priceCounter = if (isAdd) priceCounter + 1 else priceCounter - 1

        if (priceCounter <= 1) {
            binding.apply {
                decreaseGiftSize.setImageResource(R.drawable.mp_subtract_button_square_disabled)
                decreaseGiftSize.isEnabled = false
                increaseGiftSize.setImageResource(R.drawable.mp_add_button_square_color)
                increaseGiftSize.isEnabled = true
            }
            // Reset after the buttons are set, so a step below 1 lands back on the first product.
            priceCounter = 1
        } else {
            if (priceCounter in 2 until productArray.size) binding.apply {
                decreaseGiftSize.setImageResource(R.drawable.mp_subtract_button_square_color)
                decreaseGiftSize.isEnabled = true
                increaseGiftSize.setImageResource(R.drawable.mp_add_button_square_color)
                increaseGiftSize.isEnabled = true
            } else if (priceCounter >= productArray.size) binding.apply {
                decreaseGiftSize.setImageResource(R.drawable.mp_subtract_button_square_color)
                decreaseGiftSize.isEnabled = true
                increaseGiftSize.setImageResource(R.drawable.mp_add_button_square_disabled)
                increaseGiftSize.isEnabled = false
                // Clamp keeps the index within the list.
                priceCounter = productArray.size
            }
        }
        // The amount shows one card's price, while the checkout price goes through getPrice and so
        // includes quantity and fees.
        selectedProduct = productArray[priceCounter - 1]
        binding.giftCardAmount.text =
            WidgetUtil.getWalletCurrencyText(BigDecimal(selectedProduct.productPrice))
        binding.checkoutPrice.text = WidgetUtil.getWalletCurrencyText(BigDecimal(getPrice()))
    }

    /**
     * Same stepping as sizes but bounded by maxValue. Example with maxValue 1: a press that makes
     * quantity 2 misses the range 2 until 1, falls into the last branch and is set back to 1 with
     * plus disabled.
     */
    private fun handleGiftCardQuantity(isAdd: Boolean) {
        quantity = if (isAdd) quantity + 1 else quantity - 1

        if (quantity <= 1) {
            binding.apply {
                decreaseGiftCardQuantity.setImageResource(R.drawable.mp_subtract_button_square_disabled)
                decreaseGiftCardQuantity.isEnabled = false
                increaseGiftCardQuantity.setImageResource(R.drawable.mp_add_button_square_color)
                increaseGiftCardQuantity.isEnabled = true
            }
            quantity = 1
        } else {
            if (quantity in 2 until maxValue) binding.apply {
                decreaseGiftCardQuantity.setImageResource(R.drawable.mp_subtract_button_square_color)
                decreaseGiftCardQuantity.isEnabled = true
                increaseGiftCardQuantity.setImageResource(R.drawable.mp_add_button_square_color)
                increaseGiftCardQuantity.isEnabled = true
            } else if (quantity >= maxValue) binding.apply {
                decreaseGiftCardQuantity.setImageResource(R.drawable.mp_subtract_button_square_color)
                decreaseGiftCardQuantity.isEnabled = true
                increaseGiftCardQuantity.setImageResource(R.drawable.mp_add_button_square_disabled)
                increaseGiftCardQuantity.isEnabled = false
                quantity = maxValue
            }
        }
        // getQuantityString picks the plural form from quantity and also formats the number into
        // the text.
        binding.giftCardQuantity.text =
            resources.getQuantityString(R.plurals.gift_card_to_buy, quantity, quantity)

        binding.checkoutPrice.text = WidgetUtil.getWalletCurrencyText(BigDecimal(getPrice()))
    }

    /**
     * Resets both minus buttons to disabled, matching priceCounter and quantity starting at 1; the
     * plus buttons are left to the product and quantity observers.
     */
    private fun setupUi(item: ShoppingCatalogRetailerDetail) = with(binding) {
        toolbarTitleTxt.text = item.retailerName
        textViewDetailsShort.text = item.retailerShortDescription
        // Set Gift Card Service Icon
        WidgetUtil.setGiftCardPreviewPicture(item.retailerImageUrl, giftCardServiceIcon)

        decreaseGiftSize.setImageResource(R.drawable.mp_subtract_button_square_disabled)
        decreaseGiftSize.isEnabled = false
        decreaseGiftCardQuantity.setImageResource(R.drawable.mp_subtract_button_square_disabled)
        decreaseGiftCardQuantity.isEnabled = false

        // Shows price, which is 0, until the product observer writes the real amount.
        giftCardAmount.text = WidgetUtil.getWalletCurrencyText(BigDecimal(price))

        giftCardQuantity.text =
            resources.getQuantityString(R.plurals.gift_card_to_buy, quantity, quantity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view can be collected while the fragment stays in the
        // back stack.
        _binding = null
    }

    // Modes bottom sheet dialog selection callback

    internal fun onModeItemClicked(mode: VmMode) {
        // totalCreditAmount is the fee-inclusive getPrice value for the current size and quantity.
        lifecycleScope.launch {
            viewModel.onModeClicked(
                mode = mode,
                productCode = selectedProduct.productCode,
                quantity = quantity,
                totalCreditAmount = getPrice()
            )
        }
    }

    // Get gift card price with or without fees
    internal fun getPrice(): Double = if (feePrice == 0.0) (selectedProduct.productPrice * quantity).toDouble() else {
        // The fee applies per card: price 10, quantity 3 and feePrice 0.5 give 10 * 3 + 3 * 0.5 =
        // 31.5.
        val price = selectedProduct.productPrice
        price * quantity + (quantity * feePrice)
    }

    // xpay
    private fun payment(totalAmount: BigDecimal?, xPayParameters: ShoppingXpayParameters?) {
        // If either value is missing, the generic error is shown and no payment page opens.
        if (totalAmount != null && xPayParameters != null) {
            val gson = Gson()
            // This XPay instance serves only the back office status query; xpayPayment builds its
            // own for the payment page.
            val xPay = XPay(requireContext(), xPayParameters.xPaySecretKey)
            xPay.BackOffice.setEnvironment(EnvironmentUtils.Environment.PROD)
            // The status request is built once with the API key and order number and reused by all
            // three outcomes.
            val requestSituazioneOrdine =
                ApiSituazioneOrdineRequest(
                    xPayParameters.xPayApiKey,
                    xPayParameters.xPayOrderNumber
                )
            // Each exception that xpayPayment declares is mapped to the generic error alert.
            try {
            xpayPayment(
                amount = totalAmount,
                alias = xPayParameters.xPayApiKey,
                orderNumber = xPayParameters.xPayOrderNumber,
                contractNum = xPayParameters.xPayContractNumber,
                enabledMop = xPayParameters.xPayEnabledMop,
                secretKey = xPayParameters.xPaySecretKey,
                object : FrontOfficeCallbackQP {
                    // On confirm the order status is queried, the response is logged as JSON, and
                    // only a valid response continues to onPaymentConfirmed.
                    override fun onConfirm(response: ApiFrontOfficeQPResponse) {
                        xPay.BackOffice.situazioneOrdine(
                            requestSituazioneOrdine,
                            backOfficeConfirmCallback(xPayParameters, gson)
                        )
                        EventsLog.logEvent(
                            LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                            OnlinePaymentResponseData(
                                orderNumber = xPayParameters.xPayOrderNumber,
                                xPayResponse = gson.toJson(
                                    FormatUtil
                                        .convertIntoXPayFrontOfficeResponse(response)
                                ),
                                source = "XPAY"
                            )
                        )
                        // isValid decides between finishing the purchase and showing the generic
                        // error.
                        if (response.isValid()) lifecycleScope.launch {
                            viewModel.onPaymentConfirmed(
                                xPayParameters = xPayParameters,
                                context = this@GiftCardBuyFragment
                            )
                        } else viewModel.showGenericErrorAlert()
                    }

                    // The error object itself is logged, since no front office response exists in
                    // this case.
                    override fun onError(exception: ApiErrorResponse) {
                        xPay.BackOffice.situazioneOrdine(
                            requestSituazioneOrdine,
                            backOfficeErrorCallback(xPayParameters, gson)
                        )
                        EventsLog.logEvent(
                            LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                            OnlinePaymentResponseData(
                                orderNumber = xPayParameters.xPayOrderNumber,
                                xPayResponse = gson.toJson(exception),
                                source = "XPAY"
                            )
                        )
                        viewModel.showGenericErrorAlert()
                    }

                    // Cancel only queries and logs; no alert is shown and the view model is not
                    // told.
                    override fun onCancel(response: ApiFrontOfficeQPResponse) {
                        xPay.BackOffice.situazioneOrdine(
                            requestSituazioneOrdine,
                            backOfficeCancelCallback(xPayParameters, gson)
                        )
                        EventsLog.logEvent(
                            LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                            OnlinePaymentResponseData(
                                orderNumber = xPayParameters.xPayOrderNumber,
                                xPayResponse = gson.toJson(
                                    FormatUtil
                                        .convertIntoXPayFrontOfficeResponse(response)
                                ),
                                source = "XPAY"
                            )
                        )
                    }
                }
            )
            } catch (e: UnsupportedEncodingException) {
                viewModel.showGenericErrorAlert()
            } catch (e: MacException) {
                viewModel.showGenericErrorAlert()
            } catch (e: DeviceRootedException) {
                viewModel.showGenericErrorAlert()
            }
        } else viewModel.showGenericErrorAlert()
    }

    // Starts the XPay front office payment
    // The order's status on the gateway is read after each outcome of the payment page, only to log it.
    private fun backOfficeConfirmCallback(xPayParameters: ShoppingXpayParameters, gson: Gson) = orderStatusLog(xPayParameters, gson)

    /**
     * All three wrappers return the same orderStatusLog result, so the outcome is not passed on to
     * the status log.
     */
    private fun backOfficeErrorCallback(xPayParameters: ShoppingXpayParameters, gson: Gson) = orderStatusLog(xPayParameters, gson)

    private fun backOfficeCancelCallback(xPayParameters: ShoppingXpayParameters, gson: Gson) = orderStatusLog(xPayParameters, gson)

    /**
     * Delegates to XPayManager.orderStatusLog with the order number and the shared Gson.
     */
    private fun orderStatusLog(xPayParameters: ShoppingXpayParameters, gson: Gson) = XPayManager.orderStatusLog(xPayParameters.xPayOrderNumber, gson)

    @Throws(UnsupportedEncodingException::class, MacException::class, DeviceRootedException::class)
    fun xpayPayment(
        amount: BigDecimal,
        alias: String?,
        orderNumber: String?,
        contractNum: String?,
        enabledMop: String?,
        secretKey: String?,
        callback: FrontOfficeCallbackQP
    ) {
        val xPay = XPay(requireContext(), secretKey)
        xPay.FrontOffice.setEnvironment(EnvironmentUtils.Environment.PROD)
        xPay.Ricorrenze.setEnvironment(EnvironmentUtils.Environment.PROD)
        // The literal false, null and false are passed as they stand; their meaning is defined by
        // createApiFrontOfficeQPRequest.
        val request = XPayManager.getInstance(requireContext()).createApiFrontOfficeQPRequest(
            alias, orderNumber, contractNum,
            amount,
            false,
            null,
            false,
            enabledMop
        )
        xPay.FrontOffice.paga(request, false, callback)
    }

    // User returning from recharge activity with a success result
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and any result but RESULT_OK, get no handling beyond the base
        // class.
        if (requestCode == FROM_RECHARGE) {
            when (resultCode) {
                // After a successful recharge the user is prompted to continue the gift card
                // purchase.
                Activity.RESULT_OK -> viewModel.showProceedWithYourGiftCardPurchase()
            }
        }
    }
}
