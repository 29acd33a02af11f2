/*
 * Shows and checks out a shopping cart that comes either from a selected vending machine
 * (args.vmSelected) or from a micro market (args.serviceData). vmSelected is tested first in every
 * branch, so it wins when both are set, and nothing loads when both are null. The fragment binds
 * the matching adapter, forwards item, checkout, mode and card clicks to CartViewModel, and
 * renders its LiveData, consuming one-shot events so each navigation or dialog fires once.
 * Checkout ends in one of two payment paths triggered by view-model events: an XPay front-office
 * payment whose callbacks log, query the order status and finalize or alert, or a Cloudpayments
 * one-click payment whose result arrives later as an event-bus message.
 */
package com.renrafen.vending.ui.micro_market.cart

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.gson.Gson
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentCartBinding
import com.renrafen.vending.manager.eventbus.BusManager
import com.renrafen.vending.manager.eventbus.event.CreateCloudpaymentsOneClickPaymentsEvent
import com.renrafen.vending.manager.payments.CloudpaymentsManager
import com.renrafen.vending.manager.payments.XPayManager
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.connection.ConnectionActivity
import com.renrafen.vending.ui.micro_market.adapters.CartAdapter
import com.renrafen.vending.ui.micro_market.adapters.MKCartAdapter
import com.renrafen.vending.ui.micro_market.models.CloudPaymentsContabModel
import com.renrafen.vending.ui.micro_market.models.FridgeProduct
import com.renrafen.vending.ui.micro_market.new_mk_models.MicroMarketShoppingCartDetailModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.bottomsheet.SelectVmModeBottomSheet
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentResponseData
import com.renrafen.vending.util.network.models.XpayParameters
import com.squareup.otto.Subscribe
import dagger.hilt.android.AndroidEntryPoint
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
 * Hilt generates Hilt_CartFragment as a subclass of BaseMvvmFragment, so dependencies are injected
 * there, and viewModels() yields a Hilt-provided CartViewModel.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class CartFragment : Hilt_CartFragment() {

    // UI
    private val adapter: CartAdapter by lazy {
        // Adapter for machine carts; its callbacks send quantity edits, quantity resets and
        // checkout-button enabling back here. It is lazy because requireActivity() only works once
        // the fragment is attached.
        CartAdapter(
            requireActivity(),
            this::onCartItemUpdateClick,
            this::onCartItemQuantityReset,
            this::onEnableCheckoutBtn
        )
    }

    private val mkAdapter: MKCartAdapter by lazy {
        // Micro-market counterpart of adapter, holding MicroMarketShoppingCartDetailModel items;
        // setupListeners puts just one of the two on cartRv.
        MKCartAdapter(
            requireActivity(),
            this::onMKCartItemUpdateClick,
            this::onMKCartItemQuantityReset,
            this::onEnableCheckoutBtn
        )
    }

    private var _binding: FragmentCartBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * which is why observers use viewLifecycleOwner.
     */
    private val binding get() = _binding!!

    // DATA
    private val viewModel: CartViewModel by viewModels()

    /**
     * Whichever of vmSelected and serviceData is non-null decides every
     * machine-versus-micro-market branch below.
     */
    private val args: CartFragmentArgs by navArgs()

    // BOTTOM SHEET
    private val selectVmUseBottomSheet by lazy {
        // One shared instance is built on first use, so setVm, setMk, setVmModes and
        // setCreditCardMode all update the same sheet that show and dismiss act on.
        SelectVmModeBottomSheet(
            requireContext(),
            this::onModeItemClicked,
            this::onAddMkCardClicked,
            this::onNotNowClicked
        )
    }

    // CLOUDPAYMENTS
    lateinit var cloudPaymentData: CloudPaymentsContabModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A machine cart asks for confirmation and calls backPressed() only on continue; a
        // micro-market cart finishes the activity at once. With neither argument the enabled
        // callback still consumes the press, so nothing happens.
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {
                    args.vmSelected?.let {
                        AlertDialogManager.showNewAlertDialog(
                            requireActivity(), Alert.SimpleWithMessage(
                                titleRes = R.string.micro_market_back_pressed_alert_title,
                                message = requireActivity().getString(R.string.micro_market_back_pressed_alert_subtitle),
                                buttonRes = R.string.generic_continue,
                                buttonClick = { viewModel.backPressed() },
                                secondaryButtonRes = R.string.generic_btn_cancel,
                            )
                        )
                    } ?: args.serviceData?.let {
                        requireActivity().finish()
                    }
                }
            }
        // Passing the fragment as lifecycle owner keeps the callback active only while it is
        // started and removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = FragmentCartBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive while the fragment
        // instance survives on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: adapters and listeners first, then observers, then init, so the data init
        // loads reaches a wired RecyclerView and bound views.
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        init()
    }

    private fun init() {
        lifecycleScope.launch {
            args.vmSelected?.let {
                // The machine path also receives the activity; the micro-market path needs only
                // the service data.
                viewModel.init(requireActivity(), it)
            } ?: args.serviceData?.let {
                viewModel.initMK(it)
            }
        }
    }

    private fun setupListeners() {
        args.vmSelected?.let {
            binding.cartRv.adapter = adapter
            binding.toolbarTitleTxt.text =
                getString(R.string.micro_market_cart_title)
        } ?: args.serviceData?.let {
            binding.cartRv.adapter = mkAdapter
            // The title falls back to the serial number when the micro-market name is null.
            if (args.serviceData!!.microMarketName != null) {
                binding.toolbarTitleTxt.text =
                    args.serviceData!!.microMarketName
            } else {
                binding.toolbarTitleTxt.text =
                    args.serviceData!!.microMarketSerialNumber
            }
        }

        // Same decision as the back-press callback, so toolbar navigation and system back behave
        // alike.
        binding.toolbar.setNavigationOnClickListener {
            args.vmSelected?.let {
                AlertDialogManager.showNewAlertDialog(
                    requireActivity(), Alert.SimpleWithMessage(
                        titleRes = R.string.micro_market_back_pressed_alert_title,
                        message = requireActivity().getString(R.string.micro_market_back_pressed_alert_subtitle),
                        buttonRes = R.string.generic_continue,
                        buttonClick = { viewModel.backPressed() },
                        secondaryButtonRes = R.string.generic_btn_cancel,
                    )
                )
            } ?: args.serviceData?.let {
                requireActivity().finish()
            }
        }

        binding.addImg.setOnClickListener {
            if (args.vmSelected != null) viewModel.addClicked(requireActivity())
            else if (args.serviceData != null) viewModel.mkAddClicked()
        }

        binding.checkoutBtn.setOnClickListener {
            // checkoutFlow is a suspend function, so it needs a coroutine; lifecycleScope ties it
            // to the fragment rather than to the view.
            lifecycleScope.launch { checkoutFlow(this@CartFragment) }
        }
    }

    private fun observeViewModel() {

        // Wires the base class's shared observers before the cart-specific ones below.
        super.observeViewModel(viewModel)

        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            // Runs on every emission, including redelivery of an already handled event to a
            // recreated view, while finish() runs only the first time the event is consumed.
            viewModel.disconnectBleDevice("USER")
            it?.getContentIfNotHandledOrReturnNull()
                ?.let { requireActivity().finish() }
        }

        viewModel.checkoutButtonEnabled.observe(viewLifecycleOwner) {
            // The adapters also set this through onEnableCheckoutBtn, so whichever writes last
            // decides the button state.
            binding.checkoutBtn.isEnabled = it
        }
        viewModel.emptyCartVisible.observe(viewLifecycleOwner) {
            binding.emptyCartLayout.visibility =
                if (it) View.VISIBLE else View.GONE
        }

        viewModel.totalText.observe(viewLifecycleOwner) {
            binding.totalValueTxt.text = it
        }

        viewModel.cartItems.observe(viewLifecycleOwner) {
            // Each list is passed as a new mutable list, so the adapter can change its own list
            // without altering the one held by the LiveData.
            adapter.submitItems(it.toMutableList())
        }

        viewModel.mkCartItems.observe(viewLifecycleOwner) {
            mkAdapter.submitItems(it.toMutableList())
        }

        viewModel.productListNavigation.observe(viewLifecycleOwner) {
            // The pair holds the subcategory index, converted to Int as cartId, and the machine to
            // show; serviceData is null so the product list takes the machine branch.
            it?.getContentIfNotHandledOrReturnNull()?.let { (subcategoryIndex, items) ->
                val action =
                    CartFragmentDirections.goToProductList(
                        cartId = subcategoryIndex.toInt(),
                        vmSelected = items,
                        serviceData = null
                    )
                findNavController().navigate(
                    action
                )
            }
        }

        viewModel.mkProductListNavigation.observe(viewLifecycleOwner) {
            // Mirror of the machine navigation: the micro market goes in serviceData and
            // vmSelected is null.
            it?.getContentIfNotHandledOrReturnNull()?.let { (subcategoryIndex, items) ->
                val action =
                    CartFragmentDirections.goToProductList(
                        cartId = subcategoryIndex.toInt(),
                        vmSelected = null,
                        serviceData = items
                    )
                findNavController().navigate(
                    action
                )
            }
        }

        viewModel.vmModeSheet.observe(viewLifecycleOwner) {
            // A fetched machine takes precedence; when it is null the sheet is filled from the
            // micro market instead, and the mode list is set in either case.
            it?.getContentIfNotHandledOrReturnNull()?.let { (vmFetched, vmModes) ->
                vmFetched?.let {
                    selectVmUseBottomSheet.setVm(vmFetched)
                } ?: args.serviceData?.let {
                    selectVmUseBottomSheet.setMk(args.serviceData!!)
                }
                selectVmUseBottomSheet.setVmModes(vmModes)
            }
        }

        viewModel.modeBottomSheetCcData.observe(viewLifecycleOwner) {
            selectVmUseBottomSheet.setCreditCardMode(it)
        }

        viewModel.vmModeSheetShow.observe(viewLifecycleOwner) {
            // A true payload shows the shared sheet and false dismisses it.
            it?.getContentIfNotHandledOrReturnNull()?.let { show ->
                if (show) {
                    selectVmUseBottomSheet.show()
                } else {
                    selectVmUseBottomSheet.dismiss()
                }
            }
        }

        viewModel.receiptNavigation.observe(viewLifecycleOwner) { receiptModel ->
            receiptModel?.getContentIfNotHandledOrReturnNull()?.let {
                // Finishing after starting the receipt screen keeps back from returning to this
                // cart.
                startActivity(ConnectionActivity.getReceiptNavigationIntent(requireActivity(), it))
                requireActivity().finish()
            }
        }

        viewModel.xpayContab.observe(viewLifecycleOwner) {
            // The micro-market flag comes from the arguments, not the event, and later decides
            // which finalize call a valid payment reaches.
            it?.getContentIfNotHandledOrReturnNull()?.let { contabModel ->
                fridgeXpayPayment(
                    contabModel.shoppingCartTotalAmount,
                    contabModel.XPayParameters,
                    contabModel.vmMode,
                    isMicroMarketContext = args.serviceData != null
                )
            }
        }

        viewModel.cloudPaymentsContab.observe(viewLifecycleOwner) {
            it?.getContentIfNotHandledOrReturnNull()?.let { cloudPaymentContabModel ->
                cloudPaymentData = cloudPaymentContabModel
                fridgeCloudPaymentsPayment(
                    cloudPaymentContabModel.shoppingCartTotalAmount,
                    cloudPaymentContabModel.vmMode
                )
            }
        }

        viewModel.enableMinus.observe(viewLifecycleOwner) {
            // Clearing the pool discards cached row views, so the full refresh below rebuilds
            // every row instead of reusing pooled ones.
            binding.cartRv.recycledViewPool.clear()
            if (args.vmSelected != null) {
                adapter.notifyDataSetChanged()
            } else if (args.serviceData != null) {
                mkAdapter.notifyDataSetChanged()
            }
        }

        // The as? cast skips the loading indicator when the host is not a BaseMvvmActivity.
        viewModel.showLoading.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { show ->
                (activity as? BaseMvvmActivity)?.showLoading(show)
            }
        }

        // The pair supplies both actions: closing runs the first lambda and retrying runs the
        // second.
        viewModel.noConnection.observe(viewLifecycleOwner) { (onConfirmClicked, onGoToSettingsClicked) ->
            viewModel.fullScreenManager.showNoConnectionFullScreen(
                this,
                onClose = { onConfirmClicked.invoke() },
                onRetry = { onGoToSettingsClicked.invoke() }
            )
        }
    }

    // The checkout of the cart's flow: a machine's cart (vmSelected) or a micro market's (serviceData).
    private suspend fun checkoutFlow(fragment: CartFragment) {
        // The args are read through the fragment parameter, which is this same instance.
        if (fragment.args.vmSelected != null) viewModel.checkoutClicked()
        else if (fragment.args.serviceData != null) viewModel.mkCheckoutClicked()
    }

    private fun onModeItemClicked(mode: VmMode) {
        lifecycleScope.launch {
            // The last argument tells the view model whether the chosen mode applies to a micro
            // market.
            viewModel.onModeSelected(mode, requireActivity(), args.serviceData != null)
        }
    }

    private fun onCartItemUpdateClick(fridgeProduct: FridgeProduct) {
        lifecycleScope.launch {
            viewModel.onCartProductUpdateClicked(requireActivity(), fridgeProduct)
        }
    }

    private fun onMKCartItemUpdateClick(fridgeProduct: MicroMarketShoppingCartDetailModel) {
        lifecycleScope.launch {
            // Without service data the update is ignored, which also keeps the !! below from
            // failing.
            args.serviceData?.let {
                viewModel.onMKCartProductUpdateClicked(args.serviceData!!, fridgeProduct)
            }
        }
    }

    private fun onEnableCheckoutBtn(enable: Boolean) {
        // Called by both adapters when an item change makes checkout allowed or not.
        binding.checkoutBtn.isEnabled = enable
    }

    private fun onCartItemQuantityReset(fridgeProduct: FridgeProduct) {
        // Unlike the update click, the reset is a plain call with no coroutine.
        viewModel.onCartProductQuantityReset(requireActivity(), fridgeProduct)
    }

    private fun onMKCartItemQuantityReset(fridgeProduct: MicroMarketShoppingCartDetailModel) {
        args.serviceData?.let {
            viewModel.onMKCartProductQuantityReset(args.serviceData!!, fridgeProduct)
        }
    }

    /**
     * With a null amount or null parameters this only shows the generic error. Otherwise one XPay
     * instance and one order-status request serve all three callbacks; each callback queries the
     * back office for the order and logs the raw response under ONLINE_PAYMENT_RESPONSE tagged
     * XPAY.
     */
    private fun fridgeXpayPayment(
        shoppingCartTotalAmount: BigDecimal?,
        xPayParameters: XpayParameters?,
        vmMode: VmMode,
        isMicroMarketContext: Boolean,
    ) {

        if (shoppingCartTotalAmount != null && xPayParameters != null) {

            val gson = Gson()
            // Built with the secret key and set to the production back office; it is only used for
            // order-status queries after the front-office result.
            val pay = XPay(requireContext(), xPayParameters.xPaySecretKey)
            pay.BackOffice.setEnvironment(EnvironmentUtils.Environment.PROD)
            // Identifies the order by api key and order number, the same pair fridgePayment sends
            // as alias and order number.
            val request = ApiSituazioneOrdineRequest(
                xPayParameters.xPayApiKey,
                xPayParameters.xPayOrderNumber
            )

            fridgePayment(shoppingCartTotalAmount,
                xPayParameters.xPayApiKey,
                xPayParameters.xPayOrderNumber,
                xPayParameters.xPayContractNumber,
                xPayParameters.xPayEnabledMop,
                xPayParameters.xPaySecretKey,
                object : FrontOfficeCallbackQP {

                    override fun onConfirm(apiResponse: ApiFrontOfficeQPResponse) {
                        pay.BackOffice.situazioneOrdine(
                            request,
                            confirmOrderStatusCallback(xPayParameters, gson)
                        )
                        EventsLog.logEvent(
                            LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                            OnlinePaymentResponseData(
                                xPayParameters.xPayOrderNumber,
                                gson.toJson(FormatUtil.convertIntoXPayFrontOfficeResponse(apiResponse)),
                                "XPAY"
                            )
                        )

                        // Only a valid response finalizes: with isMicroMarketContext false,
                        // fridgeCheckoutFinalize receives the response and vmMode; with true,
                        // microMarketCheckoutFinalize does. An invalid one shows the generic
                        // error.
                        if (apiResponse.isValid) {

                            if (!isMicroMarketContext) {
                                viewModel.fridgeCheckoutFinalize(apiResponse, vmMode)
                            } else {
                                viewModel.microMarketCheckoutFinalize(apiResponse, vmMode)
                            }
                        } else {
                            viewModel.showGenericErrorAlert()
                        }
                    }

                    // The error object is serialized directly, whereas confirm and cancel
                    // responses are first converted by FormatUtil.
                    override fun onError(error: ApiErrorResponse) {
                        pay.BackOffice.situazioneOrdine(
                            request,
                            errorOrderStatusCallback(xPayParameters, gson)
                        )
                        EventsLog.logEvent(
                            LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                            OnlinePaymentResponseData(
                                xPayParameters.xPayOrderNumber,
                                gson.toJson(error),
                                "XPAY"
                            )
                        )
                        viewModel.showGenericErrorAlert()
                    }

                    // A cancellation is logged and its order status queried, but nothing is
                    // finalized and no alert is shown, so the user stays on the cart.
                    override fun onCancel(response: ApiFrontOfficeQPResponse) {
                        pay.BackOffice.situazioneOrdine(
                            request,
                            cancelOrderStatusCallback(xPayParameters, gson)
                        )

                        EventsLog.logEvent(
                            LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                            OnlinePaymentResponseData(
                                xPayParameters.xPayOrderNumber,
                                gson.toJson(FormatUtil.convertIntoXPayFrontOfficeResponse(response)),
                                "XPAY"
                            )
                        )
                    }
                })
        } else {
            viewModel.showGenericErrorAlert()
        }
    }

    // The order status that each payment outcome queries is logged.
    private fun confirmOrderStatusCallback(xPayParameters: XpayParameters, gson: Gson) = orderStatusLog(xPayParameters, gson)

    private fun errorOrderStatusCallback(xPayParameters: XpayParameters, gson: Gson) = orderStatusLog(xPayParameters, gson)

    private fun cancelOrderStatusCallback(xPayParameters: XpayParameters, gson: Gson) = orderStatusLog(xPayParameters, gson)

    /**
     * All three outcome callbacks resolve to this one XPayManager callback, keyed by the order
     * number.
     */
    private fun orderStatusLog(xPayParameters: XpayParameters, gson: Gson) = XPayManager.orderStatusLog(xPayParameters.xPayOrderNumber, gson)

    private fun fridgeCloudPaymentsPayment(
        shoppingCartTotalAmount: BigDecimal?,
        vmMode: VmMode?
    ) {
        // A missing amount ends in the generic error instead of starting the one-click payment.
        if (shoppingCartTotalAmount != null) {
            cloudPaymentsFridgePayment(shoppingCartTotalAmount)
        } else {
            viewModel.showGenericErrorAlert()
        }
    }

    @Throws(UnsupportedEncodingException::class, MacException::class, DeviceRootedException::class)
    fun cloudPaymentsFridgePayment(amount: BigDecimal?) {
        // The call returns nothing; the fragment's next step comes from
        // onCreateCloudpaymentsOneClickPaymentsEvent.
        CloudpaymentsManager.getOneClickPayments(
            creditSelected = amount!!,
            context = requireContext()
        )
    }

    @Throws(UnsupportedEncodingException::class, MacException::class, DeviceRootedException::class)
    fun fridgePayment(
        amount: BigDecimal?,
        alias: String?,
        orderNumber: String?,
        contractNum: String?,
        enabledMop: String?,
        secretKey: String?,
        qp: FrontOfficeCallbackQP?,
    ) {
        // A separate XPay instance from the one in fridgeXpayPayment, set to production for
        // FrontOffice and Ricorrenze.
        val pay = XPay(requireContext(), secretKey)

        pay.FrontOffice.setEnvironment(EnvironmentUtils.Environment.PROD)
        pay.Ricorrenze.setEnvironment(EnvironmentUtils.Environment.PROD)

        // XPayManager assembles the request from alias, order number, contract number, amount and
        // enabledMop; the other positional arguments are fixed at false, null and false.
        val request = XPayManager.getInstance(requireContext()).createApiFrontOfficeQPRequest(
            alias,
            orderNumber,
            contractNum,
            amount,
            false,
            null,
            false,
            enabledMop
        )

        // Starts the front-office payment; qp receives onConfirm, onError or onCancel.
        pay.FrontOffice.paga(
            request,
            false,
            qp
        )
    }

    override fun onPause() {
        super.onPause()
        // Registration lasts only while the fragment is resumed, so a bus event posted while it is
        // paused or stopped is not delivered here.
        BusManager.getInstance().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        BusManager.getInstance().register(this)
    }

    @Subscribe
    fun onCreateCloudpaymentsOneClickPaymentsEvent(event: CreateCloudpaymentsOneClickPaymentsEvent) {
        startActivity(
            ConnectionActivity.getReceiptNavigationIntent(
                requireActivity(),
                (cloudPaymentData.receiptModel)
            )
        )
        requireActivity().finish()
    }

    private fun onAddMkCardClicked(creditCardMode: CreditCardMode) {
        lifecycleScope.launch {
            viewModel.addNewCardFromMicroMarket(requireActivity())
        }
        // The sheet is dismissed right after the launch, without waiting for the card flow to
        // finish.
        selectVmUseBottomSheet.dismiss()
    }

    private fun onNotNowClicked() {
        // Only closes the sheet; no mode is chosen and the cart stays as it is.
        selectVmUseBottomSheet.dismiss()
    }
}
