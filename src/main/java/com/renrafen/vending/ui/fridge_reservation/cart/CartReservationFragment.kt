/*
 * Shows a fridge reservation cart and drives checkout from it, using LiveData from
 * CartReservationViewModel and results from the XPay payment library. Observers copy view-model
 * state into the binding and into fields shared across the class: totalAmountSaved,
 * deliverytimeSlot, deliverytimeSlotList and list. Those fields are later read by click handlers
 * and by the coroutines that call back into the view model. Checkout passes through a mode bottom
 * sheet, then an xpayContab event runs payment(), and XPay reports the outcome through
 * FrontOfficeCallbackQP. The binding is only valid between onCreateView and onDestroyView, and
 * initialize() runs again on every onResume.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.gson.Gson
import com.renrafen.vending.R
import com.renrafen.vending.databinding.CartReservationFragmentBinding
import com.renrafen.vending.manager.payments.XPayManager
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerDetail
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationActivity
import com.renrafen.vending.ui.fridge_reservation.adapter.FridgeCartAdapter
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryTimeSlotListModel
import com.renrafen.vending.ui.fridge_reservation.model.FridgeProductModel
import com.renrafen.vending.ui.widget.bottomsheet.FridgeReservationModeBottomSheet
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentResponseData
import com.renrafen.vending.util.network.models.ShoppingXpayParameters
import com.renrafen.vending.util.toFormattedAmount
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import it.evroza.xpay.CallBacks.FrontOfficeCallbackQP
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse
import it.evroza.xpay.Models.WebApi.Requests.BackOffice.ApiSituazioneOrdineRequest
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeQPRequest
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse
import it.evroza.xpay.Utils.EnvironmentUtils
import it.evroza.xpay.Utils.Exceptions.DeviceRootedException
import it.evroza.xpay.Utils.Exceptions.MacException
import it.evroza.xpay.XPay
import java.io.UnsupportedEncodingException
import java.math.BigDecimal
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_CartReservationFragment on top of BaseMvvmFragment, which is what allows
 * viewModels() to hand back an injected view model.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class CartReservationFragment : Hilt_CartReservationFragment() {

    private var _binding: CartReservationFragmentBinding? = null
    /**
     * Throws NullPointerException if it is read outside the view lifecycle, for example by a
     * coroutine that resumes after onDestroyView.
     */
    private val binding get() = _binding!!
    internal val args: CartReservationFragmentArgs by navArgs()
    internal val viewModel: CartReservationViewModel by viewModels()
    /**
     * Holds the latest cart total as a Double. Both the totalAmount and cartBottomSheet observers
     * overwrite it, and it is passed to openModeBottomSheet and onModeClicked.
     */
    var totalAmountSaved = 0.0
    private var mLastClickTime: Long = 0
    /**
     * Set only when the activity's selectedSlot matches an entry in delivTimeSlot. While it is
     * null, openBottomSheetFlow and boughtSuccess do nothing.
     */
    private var deliverytimeSlot: DeliveryTimeSlotListModel? = null
    private var deliverytimeSlotList: List<DeliveryTimeSlotListModel>? = null
    private var giftCardDetail: ShoppingCatalogRetailerDetail? = null

    /**
     * Lazy, so one adapter lasts for the fragment instance even when the view is recreated. Row
     * taps are routed to onAddProduct.
     */
    private val productAdapter: FridgeCartAdapter by lazy {
        FridgeCartAdapter(::onAddProduct)
    }

    /**
     * Copy of the last product list. backHome reads it to decide whether to finish the activity.
     */
    private var list: MutableList<FridgeProductModel> = mutableListOf()

    /**
     * Built on first use, so requireContext() needs an attached fragment at that moment. When the
     * sheet is dismissed, the view model is told through bottomSheetDismissed().
     */
    private val selectModeBottomSheet by lazy {
        FridgeReservationModeBottomSheet(requireContext(), ::onModeItemClicked,
            DialogInterface.OnDismissListener { viewModel.bottomSheetDismissed() })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the FragmentManager adds the returned root itself.
        _binding = CartReservationFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** Lifecycle callbacks */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupListeners reads selectedSlot once here, so the checkout click handler keeps the
        // slot id that was current when the view was created.
        setupListeners()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the cart on every resume, including a return from the time slot screen, and
        // never opens the mode sheet; startInitializeFlow can rerun it with true.
        initialize(isModetoShow = false)
    }

    /** Livedata Observers */

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        viewModel.apply {
            setLayoutInfo.observe(viewLifecycleOwner) {
            }

            // The pair is (total, openSheet). For (12.5, true) the label shows 12.5 formatted, and
            // the mode sheet opens using the activity's current selectedSlot rather than
            // deliverytimeSlot.
            totalAmount.observe(viewLifecycleOwner) {
                totalAmountSaved = it.first
                // Double.toBigDecimal goes through the double's string form, so 12.5 becomes
                // exactly 12.5 before formatting.
                binding.totalValueTxt.setText(totalAmountSaved.toBigDecimal().toFormattedAmount())

                if (it.second) {
                    val timeSlotID = (requireActivity() as FridgeReservationActivity).selectedSlot

                    lifecycleScope.launch {
                        viewModel.openModeBottomSheet(
                            requireActivity(),
                            args.fridgeSerialNumber,
                            timeSlotID,
                            totalAmountSaved
                        )
                    }


                }
            }

            backNavigation.observe(viewLifecycleOwner) { event ->
                event?.getContentIfNotHandledOrReturnNull()?.let {
                    findNavController().popBackStack()
                }
            }

            backHome.observe(viewLifecycleOwner) { event ->
                if (list.isEmpty()) {
                    requireActivity().finish()
                }
            }

            productList.observe(viewLifecycleOwner) { it ->
                productAdapter.submitItems(it)
                setUpRecycle(productAdapter)
                list = it.toMutableList()

            }

            allergeneFullList.observe(viewLifecycleOwner) {

            }

            openBottomSheetFlow.observe(viewLifecycleOwner) {
                it?.getContentIfNotHandledOrReturnNull()?.let {
                    // Opening is skipped when no slot has been matched yet, so there is no slot id
                    // to send.
                    deliverytimeSlot?.timeSlotId?.let { timeSlotID ->
                        lifecycleScope.launch {
                            // The total is read before the suspend call, so a later observer
                            // update cannot change the value that gets sent.
                            val value = totalAmountSaved
                            viewModel.openModeBottomSheet(
                                requireActivity(),
                                args.fridgeSerialNumber,
                                timeSlotID,
                                value
                            )
                        }

                    }
                }
            }

            startInitializeFlow.observe(viewLifecycleOwner) {
                it?.getContentIfNotHandledOrReturnNull()?.let {
                    // The event content is the isModetoShow flag, which decides whether
                    // initialisation ends by opening the mode sheet.
                    initialize(isModetoShow = it)
                }
            }

            boughtSuccess.observe(viewLifecycleOwner) {
                val value = it?.getContentIfNotHandledOrReturnNull()

                if (value != null) {
                    // Navigation to the receipt needs both the purchase value and a matched slot;
                    // if there is no slot, the event is consumed and nothing happens.
                    deliverytimeSlot?.let {
                        findNavController().navigate(
                            CartReservationFragmentDirections.goToReceipt(
                                value,
                                it
                            )
                        )
                    }

                }
            }

            cartBottomSheet.observe(viewLifecycleOwner) {

                it?.getContentIfNotHandledOrReturnNull()?.let {
                    this@CartReservationFragment.totalAmountSaved = it
                    // Checkout and the time slot card are enabled only for a positive total; 0.0
                    // disables both. This overrides the slot-based enabling set in setupListeners.
                    binding.checkoutBtn.isEnabled = this@CartReservationFragment.totalAmountSaved>0.0
                    binding.timeSlotCard.isEnabled = this@CartReservationFragment.totalAmountSaved>0.0
                    binding.totalValueTxt.setText(it.toBigDecimal().toFormattedAmount())
                }
            }
            modeBottomSheetVisible.observe(viewLifecycleOwner) {
                // Because the sheet is lazy, the first true or false creates it.
                if (it) selectModeBottomSheet.show()
                else selectModeBottomSheet.dismiss()
            }
            addVmMode.observe(viewLifecycleOwner) {
                // Fills the sheet's detail and the mode list before showing it, so it never
                // appears with stale modes.
                with(selectModeBottomSheet) {
                    setDetail()
                    setVmModes(it)
                    show()
                }
            }
            startAddCardProcess.observe(viewLifecycleOwner) {
                // Every emission starts a new add-card attempt; emissions are not wrapped in
                // one-shot events.
                lifecycleScope.launch {
                    viewModel.addCardClick(requireActivity(), args.fridgeSerialNumber)
                }

            }
            xpayContab.observe(viewLifecycleOwner) { contabEvent ->
                contabEvent?.getContentIfNotHandledOrReturnNull()?.let {
                    // The event carries the amount and the XPay parameters; payment() rejects the
                    // event if either is null.
                    payment(it.totalAmount, it.xPayParameters)
                }
            }

            delivTimeSlot.observe(viewLifecycleOwner) { timeSlotList ->
                val selectedTimeSlot =
                    (requireActivity() as FridgeReservationActivity).selectedSlot

                this@CartReservationFragment.deliverytimeSlotList = timeSlotList
                // A selectedSlot of 0L means no slot is chosen, so the labels keep their text. If
                // no id matches, deliverytimeSlot keeps its earlier value.
                if (selectedTimeSlot != 0L) {
                    deliverytimeSlotList?.forEach {
                        if (selectedTimeSlot == it.timeSlotId) {
                            deliverytimeSlot = it
                            binding.dateTime.text = viewModel.getDateString(it.timeSlotStartTime)
                            binding.dateTimeSubLabel.text = viewModel.getHourString(
                                requireActivity(),
                                it.timeSlotStartTime,
                                it.timeSlotEndTime
                            )
                        }
                    }
                }
            }
        }
    }



    private fun payment(totalAmount: BigDecimal?, xPayParameters: ShoppingXpayParameters?) {
        // With a missing amount or missing parameters, only the generic alert is shown and XPay is
        // never contacted.
        if (totalAmount == null || xPayParameters == null) {
            viewModel.showGenericErrorAlert()
            return
        } else {
            val gSon = Gson()

            // A second XPay instance, built with the same secret key, runs the BackOffice
            // situazioneOrdine query. Its request is built once so that all three callbacks reuse
            // it.
            val pay = XPay(requireContext(), xPayParameters.xPaySecretKey)
            pay.BackOffice.setEnvironment(EnvironmentUtils.Environment.PROD)
            val request = ApiSituazioneOrdineRequest(
                xPayParameters.xPayApiKey,
                xPayParameters.xPayOrderNumber
            )
            // The caught exceptions are those xpayPayment declares, raised while the payment is
            // started; outcomes that arrive later come only through the callbacks.
            try {
            xpayPayment(
                totalAmount,
                xPayParameters.xPayApiKey,
                xPayParameters.xPayOrderNumber,
                xPayParameters.xPayContractNumber,
                xPayParameters.xPayEnabledMop,
                xPayParameters.xPaySecretKey,
                object : FrontOfficeCallbackQP {
                    // Each callback follows the same order: issue the situazioneOrdine query with
                    // its own response callback, log the raw response with source XPAY, then
                    // react.
                    override fun onConfirm(apiFrontOfficeQPResponse: ApiFrontOfficeQPResponse) {
                        pay.BackOffice.situazioneOrdine(
                            request,
                            ConfirmResponseCallback(xPayParameters, gSon)
                        )
                        EventsLog.logEvent(
                            LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                            OnlinePaymentResponseData(
                                xPayParameters.xPayOrderNumber,
                                gSon.toJson(FormatUtil.convertIntoXPayFrontOfficeResponse(apiFrontOfficeQPResponse)),
                                source = "XPAY"
                            )
                        )
                        // isValid decides the path. handleValidPayment suspends inside
                        // lifecycleScope, so it is cancelled if the fragment is destroyed first.
                        if (apiFrontOfficeQPResponse.isValid) {
                            lifecycleScope.launch {
                                handleValidPayment(xPayParameters, this@CartReservationFragment)
                            }
                        } else
                            viewModel.showGenericErrorAlert()
                    }

                    override fun onError(apiErrorResponse: ApiErrorResponse) {
                        pay.BackOffice.situazioneOrdine(
                            request, ErrorResponseCallback(
                                xPayParameters, gSon
                            )
                        )
                        EventsLog.logEvent(
                            LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                            OnlinePaymentResponseData(
                                xPayParameters.xPayOrderNumber,
                                gSon.toJson(apiErrorResponse),
                                source = "XPAY"
                            )
                        )
                        // Any front-office error ends with the generic alert, after the query and
                        // the log entry.
                        viewModel.showGenericErrorAlert()
                    }

                    // A cancel shows no alert; it only queries the order state and logs the
                    // response.
                    override fun onCancel(apiFrontOfficeQPResponse: ApiFrontOfficeQPResponse) {
                        pay.BackOffice.situazioneOrdine(
                            request, CancelResponseCallback(
                                xPayParameters, gSon
                            )
                        )

                        EventsLog.logEvent(
                            LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                            OnlinePaymentResponseData(
                                xPayParameters.xPayOrderNumber,
                                gSon.toJson(FormatUtil.convertIntoXPayFrontOfficeResponse(apiFrontOfficeQPResponse)),
                                source = "XPAY"
                            )
                        )
                    }

                })
            } catch (e: UnsupportedEncodingException) {
                viewModel.showGenericErrorAlert()
            } catch (e: MacException) {
                viewModel.showGenericErrorAlert()
            } catch (e: DeviceRootedException) {
                viewModel.showGenericErrorAlert()
            }
        }
    }

    /** XPay payment */

    @Throws(UnsupportedEncodingException::class, MacException::class, DeviceRootedException::class)
    fun xpayPayment(
        amountToPay: BigDecimal?,
        apiKey: String?,
        orderNumber: String?,
        contractNumber: String?,
        enableMop: String?,
        secretKey: String?,
        xpayCallback: FrontOfficeCallbackQP?,
    ) {
        // A fresh XPay instance is created for each payment. FrontOffice and Ricorrenze are both
        // set to PROD before the request goes out.
        val pay = XPay(requireContext(), secretKey)
        pay.FrontOffice.setEnvironment(EnvironmentUtils.Environment.PROD)
        pay.Ricorrenze.setEnvironment(EnvironmentUtils.Environment.PROD)

        // XPayManager builds the request from the parameters, passing the positional false, null
        // and false arguments as they are.
        val request: ApiFrontOfficeQPRequest =
            XPayManager.getInstance(requireContext()).createApiFrontOfficeQPRequest(
                apiKey, orderNumber, contractNumber, amountToPay,
                false, null, false, enableMop
            )

        // paga starts the front-office flow; its result comes back only through the given
        // callback's methods.
        pay.FrontOffice.paga(request, false, xpayCallback)
    }


    /** Product list rendering */

    private fun setUpRecycle(adapter: FridgeCartAdapter) {
        // notifyDataSetChanged is called before the adapter is set, and setting the adapter again
        // also makes the RecyclerView rebind its rows.
        adapter.notifyDataSetChanged()
        binding.productList.adapter = adapter
    }

    private fun initialize(isModetoShow: Boolean) {
        lifecycleScope.launch {
            // With a null serial number no initialisation happens and no view-model state is
            // loaded.
            args.fridgeSerialNumber?.let {
                viewModel.initialize(requireActivity(), it, isModetoShow)
            }
        }
    }

    /** Listeners Setup */
    private fun setupListeners() {
        val timeSlotID = (requireActivity() as FridgeReservationActivity).selectedSlot
        // Until the totals arrive, checkout is enabled only when a slot id other than 0L is
        // already selected.
        binding.checkoutBtn.isEnabled = timeSlotID != 0L

        binding.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        binding.checkoutBtn.setOnClickListener {
            lifecycleScope.launch {
                val value = totalAmountSaved
                viewModel.openModeBottomSheet(
                    requireActivity(),
                    args.fridgeSerialNumber,
                    timeSlotID,
                    value
                )
            }
        }

        binding.infoImg.setOnClickListener {
            findNavController().popBackStack()
        }

        binding.timeSlotCard.setOnClickListener {
            // Before the time slot list has arrived, taps on the card are ignored.
            deliverytimeSlotList?.let {
                // The navigation argument is an array, so the list is copied into one.
                val arrayItem = it.toTypedArray()
                findNavController().navigate(
                    CartReservationFragmentDirections.goToTimeSlot(
                        arrayItem
                    )
                )
            }
        }


        // Slot id 0 shows the select prompt; any other id offers to modify the slot.
        if (timeSlotID.toInt() == 0)
            binding.timeSlotLabel.text = getString(R.string.select_time_slot)
        else
            binding.timeSlotLabel.text = getString(R.string.modify_time_slot)
    }


    /** Listener Callbacks */

    internal fun onAddProduct(fridge: FridgeProductModel) {
        lifecycleScope.launch {
            args.fridgeSerialNumber?.let {
                // The tapped product goes to updateFridgeCart together with the fridge serial
                // number, and is dropped when there is none.
                viewModel.updateFridgeCart(requireActivity(), it, fridge)
            }
        }
    }

    internal fun onModeItemClicked(model: VmMode) {
        // The slot id is read at click time, unlike checkoutBtn, which uses the id captured in
        // setupListeners.
        val timeSlotID = (requireActivity() as FridgeReservationActivity).selectedSlot
        lifecycleScope.launch {
            viewModel.onModeClicked(
                requireActivity(), model, args.fridgeSerialNumber, timeSlotID, totalAmountSaved
            )
        }
    }
}
