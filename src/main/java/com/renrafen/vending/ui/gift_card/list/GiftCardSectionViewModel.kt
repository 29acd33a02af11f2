/*
 * Loads the shopping catalog and the user's gift cards, then drives the add-payment-card flow; the
 * UI observes the LiveData fields and reacts to each one-shot Event. Catalog loading checks
 * connectivity, fetches through wrapApiCall, and picks what to publish from the response's result
 * string. Adding a card calls addNewPaymentMethod, hands the XPay credentials to
 * CreditCardManager, and suspends on addCardResultChannel until it gets an outcome. On CardAdded,
 * finalizeAddCard confirms the transaction code with the server, and closing its success alert
 * fires refreshGiftCardListData.
 */
package com.renrafen.vending.ui.gift_card.list

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.CreditCardManager
import com.renrafen.vending.manager.CreditCardManager.CreditCardResult
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerCard
import com.renrafen.vending.model.dto.ShoppingCatalogUserGiftCard
import com.renrafen.vending.repository.GiftCardRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

@HiltViewModel
class GiftCardSectionViewModel @Inject constructor(
    private val giftCardRepository: GiftCardRepository,
) : BaseViewModel() {

    /**
     * Posted only when the catalog result is exactly "ok": first holds retailersCatalog, second
     * holds userGiftCards.
     */
    val giftCardList: MutableLiveData<Pair<List<ShoppingCatalogRetailerCard>, List<ShoppingCatalogUserGiftCard>>> by lazy { MutableLiveData() }
    /**
     * Carries the server message when the catalog result is "ADD_CARD", so the screen can ask for
     * a card before showing gift cards.
     */
    val addCardRequiredData: MutableLiveData<String> by lazy { MutableLiveData() }
    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    val goToProfileNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    /**
     * This class only ever posts false here, at the start of addCardClick, to dismiss the sheet.
     */
    val addCardSheetVisible: MutableLiveData<Event<Boolean>> by lazy { MutableLiveData() }
    /**
     * Fired by the close button of the success alert shown after finalizeAddCard, so the observer
     * can reload the list.
     */
    val refreshGiftCardListData: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }

    // Rendezvous channel receiving the outcome of the XPay add-card flow
    private val addCardResultChannel: Channel<CreditCardResult> = Channel()

    /**
     * Suspends until the catalog request and its handling finish, so the caller must provide the
     * coroutine.
     */
    suspend fun init() {
        retrieveGiftCardList()
    }

    private suspend fun retrieveGiftCardList() {
        // When offline, no request is made; the alert's retry callback is not a suspend function,
        // so it starts a new retrieveGiftCardList in viewModelScope, and this call returns at
        // once.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.retry,
                        {
                            viewModelScope.launch { retrieveGiftCardList() }
                        },
                        R.string.generic_close,
                        { closeNavigation.postValue(Event(Unit)) }
                    )
                )
            )
            return
        }

        showLoading.postValue(Event(true))
        // Loading is shown before and hidden after this call, so the spinner covers only the
        // request itself.
        val response = wrapApiCall { giftCardRepository.getShoppingCatalog() }
        showLoading.postValue(Event(false))

        when (response) {
            is ResultWrapper.Success -> {
                val giftCardSkuList = response.response.retailersCatalog
                val giftCardUserList = response.response.userGiftCards
                val result = response.response.result

                // Matching here is case-sensitive, so "OK" or any unlisted value posts nothing,
                // and the screen gets neither data nor an alert.
                when (result) {
                    // A card must be added first
                    "ADD_CARD" -> addCardRequiredData.postValue(response.response.message)

                    // GO to gift card list
                    "ok" -> giftCardList.postValue(Pair(giftCardSkuList, giftCardUserList))

                    "CONFIRM_MAIL" -> {
                        // Offers a jump to the profile screen or closing the section; the profile
                        // callback only posts an event.
                        alertDialog.postValue(
                            Event(
                                Alert.Fullscreen(
                                    R.string.notice_dialog_title,
                                    R.string.gift_card_profile_required_message,
                                    R.string.gift_card_profile_required_go_to_profile,
                                    {
                                        viewModelScope.launch { goToProfileNavigation.postValue(Event(Unit)) }
                                    },
                                    R.string.generic_close,
                                    { closeNavigation.postValue(Event(Unit)) }
                                )
                            )
                        )
                    }
                }
            }

            is ResultWrapper.Error -> {
                // A failed request reuses the same retry alert text as the offline case, and its
                // retry callback starts another full retrieval.
                alertDialog.postValue(
                    Event(
                        Alert.Fullscreen(
                            R.string.generic_something_went_wrong_error,
                            R.string.generic_error_retry_no_connection,
                            R.string.retry,
                            {
                                viewModelScope.launch { retrieveGiftCardList() }
                            },
                            R.string.generic_close,
                            { closeNavigation.postValue(Event(Unit)) }
                        )
                    )
                )
            }

            else -> {}
        }
    }
    /**
     * Suspends across the whole card flow: the server request, the external XPay step and the
     * finalize call, so it returns only after the final alert has been posted.
     */
    suspend fun addCardClick(activity: Activity) {
        // Hides the sheet before any network check, so it is gone even when the offline alert
        // follows.
        addCardSheetVisible.postValue(Event(false))
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.generic_close
                    )
                )
            )
            return
        }

        showLoading.postValue(Event(true))
        // Unlike the catalog load, this request is not passed through wrapApiCall.
        val response = giftCardRepository.addNewPaymentMethod()
        showLoading.postValue(Event(false))

        when (response) {
            is ResultWrapper.Success -> {
                // Stops when the result is anything but "ok" (ignoring case), after an alert has
                // been posted.
                if (handleResponseError(response.response.result, response.response.message)) return

                // XPay is used only when all four credentials are present; xPayEnabledMop is not
                // checked and may be null.
                if (response.response.onlinePaymentService == "XPAY" &&
                    response.response.xPayApiKey != null &&
                    response.response.xPaySecretKey != null &&
                    response.response.xPayOrderNumber != null &&
                    response.response.xPayContractNumber != null
                ) {
                    CreditCardManager.addXPayCreditCard(
                        response.response.xPayApiKey,
                        response.response.xPaySecretKey,
                        response.response.xPayOrderNumber,
                        response.response.xPayContractNumber,
                        response.response.xPayEnabledMop,
                        activity,
                        addCardResultChannel
                    )

                    // The channel is a rendezvous channel, so this suspends until
                    // CreditCardManager sends a result; the codTrans of a CardAdded result becomes
                    // the order number for finalizing.
                    when (val result = addCardResultChannel.receive()) {
                        is CreditCardResult.CardAdded -> {
                            // Finalize process
                            finalizeAddCard(result.codTrans)
                        }

                        is CreditCardResult.Error -> {
                            // Show error
                            showGenericErrorFullScreen { closeNavigation.postValue(Event(Unit)) }
                        }

                        else -> {}
                    }
                } else if (response.response.onlinePaymentService == "CLOUD_PAYMENTS") {
                    // Nothing to do for cloud payments
                } else {
                    // Show error
                    showGenericErrorFullScreen { closeNavigation.postValue(Event(Unit)) }
                }
            }

            is ResultWrapper.Error -> {
                // Show error
                showGenericErrorFullScreen { closeNavigation.postValue(Event(Unit)) }
            }

            else -> {}
        }
    }

    /**
     * Confirms the added card with the server using the transaction code; on success it shows an
     * animated alert whose close button asks for a list refresh.
     */
    private suspend fun finalizeAddCard(orderNumber: String) {
        showLoading.postValue(Event(true))
        val response = giftCardRepository.finalizeAddPaymentMethod(orderNumber)
        showLoading.postValue(Event(false))

        when (response) {
            is ResultWrapper.Success -> {
                if (handleResponseError(response.response.result, response.response.message)) return

                alertDialog.postValue(
                    Event(
                        Alert.Animated(
                            R.string.add_payment_method_success_title,
                            R.string.add_payment_method_success_message,
                            R.raw.confirm_dark,
                            R.string.generic_close,
                            { refreshGiftCardListData.postValue(Event(Unit)) }
                        )
                    )
                )
            }

            is ResultWrapper.Error -> {
                // Show error
                showGenericErrorFullScreen { closeNavigation.postValue(Event(Unit)) }
            }

            else -> {}
        }
    }

    /**
     * Returns true after posting an alert when the result is not "ok". For example, "OK" returns
     * false, while a null result returns true, because null only equals null. The alert shows the
     * server message when there is one and a generic error when the message is null. buttonClick
     * defaults to null, and no caller here passes it.
     */
    private fun handleResponseError(
        responseResult: String?,
        responseMessage: String?,
        buttonClick: (() -> Unit)? = null,
    ): Boolean {
        return if (!responseResult.equals("ok", ignoreCase = true)) {
            if (responseMessage == null) {
                showGenericErrorFullScreen(buttonClick)
            } else {
                alertDialog.postValue(
                    Event(
                        Alert.FullscreenWithMessage(
                            R.string.generic_something_went_wrong_error,
                            responseMessage,
                            R.string.generic_close,
                            buttonClick
                        )
                    )
                )
            }
            true
        } else false
    }
}
