/*
 * Runs card operations through the XPay SDK: a zero-amount request whose valid confirm is reported
 * as CardAdded, a pre-authorised charge, and a charge for a remaining amount. Each public method
 * follows the same path. It builds a fresh XPay instance and a front-office request, starts paga
 * with a three-branch listener, and in every branch starts a situazioneOrdine lookup for the same
 * order. It then logs the outcomes through EventsLog and reports one CreditCardResult. Overloads
 * deliver that result either through a lambda or by trySend on a Channel the caller owns. The
 * object keeps no state between calls.
 */
package com.renrafen.vending.manager

import android.app.Activity
import com.google.gson.Gson
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.FridgeBalanceData
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentConfirmData
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentResponseData
import it.evroza.xpay.CallBacks.ApiResponseCallback
import it.evroza.xpay.CallBacks.FrontOfficeCallbackQP
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse
import it.evroza.xpay.Models.WebApi.Requests.BackOffice.ApiSituazioneOrdineRequest
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeQPRequest
import it.evroza.xpay.Models.WebApi.Responses.BackOffice.ApiSituazioneOrdineResponse
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse
import it.evroza.xpay.Utils.EnvironmentUtils
import it.evroza.xpay.XPay
import kotlinx.coroutines.channels.Channel
import java.math.BigDecimal
import java.math.MathContext

/**
 * Holds no fields, so nothing carries over from one call to the next. Each call owns its own XPay
 * instance, requests and Gson objects, which its listeners capture by closure.
 */
object CreditCardManager {

    /**
     * Lambda overload of the zero-amount card operation. callback receives CardAdded with codTrans
     * on a valid confirm, Error on an invalid confirm or a front-office error, and Cancel on
     * cancel. A null selectedCard just means no selectedcard key is sent.
     */
    fun addXPayCreditCard(
        apiKey: String,
        secretKey: String,
        orderNumber: String,
        contractNumber: String,
        selectedCard: String?,
        activity: Activity,
        callback: (CreditCardResult) -> Unit
    ) {
        // A new instance for this call, bound to this activity and secret key and set to PROD; the
        // listener below captures it and uses it again for the back-office lookup.
        val paymentObject = getXPayInstance(activity = activity, secretKey = secretKey)

        // The amount is fixed at zero inside generateAddCardRequest, so only the extra keys and
        // the optional card shape this request.
        val apiFrontOfficeQPRequest = generateAddCardRequest(
            apiKey = apiKey,
            orderNumber = orderNumber,
            contractNumber = contractNumber,
            selectedCard = selectedCard
        )

        // Carries the same apiKey and orderNumber as the front-office request, so every lookup
        // below refers to the order paga just handled; it is built once and shared by all three
        // branches.
        val apiSituazioneOrdineRequest = ApiSituazioneOrdineRequest(apiKey, orderNumber)

        // Starts the front-office flow; the anonymous listener turns each of its three outcomes
        // into one CreditCardResult for the caller.
        paymentObject.FrontOffice.paga(
            apiFrontOfficeQPRequest,
            false,
            object :
                FrontOfficeCallbackQP {
                // Confirm branch. It logs the back-office view of the order and the front-office
                // response, then reports CardAdded only when isValid is true, so a confirm with an
                // invalid response still ends as Error.
                override fun onConfirm(apiFrontOfficeQPResponse: ApiFrontOfficeQPResponse) {
                    // One Gson per branch, reached by the nested back-office callbacks through the
                    // closure.
                    val gson = Gson()

                    // The lookup is started but not awaited in this code: execution goes straight
                    // on to the response log and the callback, so the caller's result never
                    // depends on how this lookup ends.
                    paymentObject.BackOffice.situazioneOrdine(
                        apiSituazioneOrdineRequest,
                        object : ApiResponseCallback<ApiSituazioneOrdineResponse> {
                            // Logs the back-office response, first converted by FormatUtil and
                            // then serialised to JSON, under ONLINE_PAYMENT_CONFIRM together with
                            // the order number.
                            override fun onSuccess(response: ApiSituazioneOrdineResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(
                                            FormatUtil.convertIntoXPayBackofficeResponse(
                                                response
                                            )
                                        ),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }

                            // A failed lookup is logged under the same event as a success, with
                            // the ApiErrorResponse serialised in place of the order, so the two
                            // can only be told apart by the JSON content.
                            override fun onError(error: ApiErrorResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(error),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }
                        }
                    )

                    // Records the converted front-office response under ONLINE_PAYMENT_RESPONSE;
                    // this runs before isValid is checked, so valid and invalid confirms are both
                    // logged.
                    EventsLog.logEvent(
                        event = LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                        data = OnlinePaymentResponseData(
                            orderNumber = orderNumber,
                            xPayResponse = gson.toJson(
                                FormatUtil.convertIntoXPayFrontOfficeResponse(
                                    apiFrontOfficeQPResponse
                                )
                            ),
                            source = "XPAY"
                        )
                    )

                    // isValid alone picks the result, and codTrans from the same response becomes
                    // the value carried by CardAdded.
                    if (apiFrontOfficeQPResponse.isValid) {
                        callback(CreditCardResult.CardAdded(apiFrontOfficeQPResponse.codTrans))
                    } else {
                        callback(CreditCardResult.Error)
                    }
                }

                // Error branch. The front-office error is logged in place of a response, and the
                // caller gets Error afterwards whether or not the logging succeeds.
                override fun onError(error: ApiErrorResponse) {
                    // The try covers only the lookup and the logging, so an exception from Gson,
                    // FormatUtil or EventsLog goes to CrashlyticsManager and does not stop the
                    // Error result below.
                    try {
                        val gson = Gson()

                        // Same lookup as in onConfirm. The inner onError parameter is also named
                        // error and shadows the outer one, so inside it only the lookup's own
                        // error is visible.
                        paymentObject.BackOffice.situazioneOrdine(
                            apiSituazioneOrdineRequest,
                            object : ApiResponseCallback<ApiSituazioneOrdineResponse> {
                                override fun onSuccess(response: ApiSituazioneOrdineResponse) {
                                    EventsLog.logEvent(
                                        event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                        data = OnlinePaymentConfirmData(
                                            orderReceived = gson.toJson(
                                                FormatUtil.convertIntoXPayBackofficeResponse(
                                                    response
                                                )
                                            ),
                                            orderNumber = orderNumber,
                                            paymentMethod = "XPAY"
                                        )
                                    )
                                }

                                override fun onError(error: ApiErrorResponse) {
                                    EventsLog.logEvent(
                                        event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                        data = OnlinePaymentConfirmData(
                                            orderReceived = gson.toJson(error),
                                            orderNumber = orderNumber,
                                            paymentMethod = "XPAY"
                                        )
                                    )
                                }
                            }
                        )

                        // The raw ApiErrorResponse is serialised directly here, without the
                        // FormatUtil conversion that the confirm and cancel branches apply.
                        EventsLog.logEvent(
                            event = LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                            data = OnlinePaymentResponseData(
                                orderNumber = orderNumber,
                                xPayResponse = gson.toJson(error),
                                source = "XPAY"
                            )
                        )
                    } catch (exception: Exception) {
                        // The exception is reported and then dropped, so no exception from this
                        // try block reaches the XPay listener.
                        CrashlyticsManager.reportException(exception = exception)
                    }

                    // Placed after the try so it runs on both the normal and the exception path.
                    callback(CreditCardResult.Error)
                }

                // Cancel branch. It logs exactly as onConfirm does but never reads isValid, and
                // the caller always gets Cancel.
                override fun onCancel(apiFrontOfficeQPResponse: ApiFrontOfficeQPResponse) {
                    val gson = Gson()

                    // Queried on cancel as well, so the log holds the back-office state of the
                    // order for this outcome too.
                    paymentObject.BackOffice.situazioneOrdine(
                        apiSituazioneOrdineRequest,
                        object : ApiResponseCallback<ApiSituazioneOrdineResponse> {
                            override fun onSuccess(response: ApiSituazioneOrdineResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(
                                            FormatUtil.convertIntoXPayBackofficeResponse(
                                                response
                                            )
                                        ),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }

                            override fun onError(error: ApiErrorResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(error),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }
                        }
                    )

                    // The cancel response goes through the same FormatUtil conversion and event as
                    // a confirm response, so only its content marks it as a cancel.
                    EventsLog.logEvent(
                        event = LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                        data = OnlinePaymentResponseData(
                            orderNumber = orderNumber,
                            xPayResponse = gson.toJson(
                                FormatUtil.convertIntoXPayFrontOfficeResponse(
                                    apiFrontOfficeQPResponse
                                )
                            ),
                            source = "XPAY"
                        )
                    )

                    // Cancel carries no codTrans, even though the response here has one.
                    callback(CreditCardResult.Cancel)
                }
            }
        )
    }

    /**
     * Lambda overload of a pre-authorised charge of amount. A valid confirm yields
     * PreAuthCompleted with codTrans; the other branches match the card operation above.
     * generatePaymentRequest can throw ArithmeticException for some amounts, which happens before
     * paga is called and before any callback.
     */
    fun preAuthPayment(
        amount: BigDecimal,
        apiKey: String,
        secretKey: String,
        orderNumber: String,
        contractNumber: String,
        activity: Activity,
        callback: (CreditCardResult) -> Unit
    ) {
        // A fresh instance per call, configured the same way as in every other method.
        val paymentObject = getXPayInstance(activity = activity, secretKey = secretKey)

        // With isPreAuth = true the request gets the pre-auth TCONTAB value; an amount of 2.50 is
        // sent as 250.
        val apiFrontOfficeQPRequest = generatePaymentRequest(
            amount = amount,
            apiKey = apiKey,
            orderNumber = orderNumber,
            contractNumber = contractNumber,
            isPreAuth = true
        )

        // The lookup request shared by the three branches below, tied to this order number.
        val apiSituazioneOrdineRequest = ApiSituazioneOrdineRequest(apiKey, orderNumber)

        // From here on the flow matches addXPayCreditCard; only the success result type differs.
        paymentObject.FrontOffice.paga(
            apiFrontOfficeQPRequest,
            false,
            object :
                FrontOfficeCallbackQP {
                // Confirm branch. A valid response gives PreAuthCompleted instead of CardAdded.
                override fun onConfirm(apiFrontOfficeQPResponse: ApiFrontOfficeQPResponse) {
                    val gson = Gson()

                    // The lookup is only logged, never awaited, so the caller's result does not
                    // depend on it.
                    paymentObject.BackOffice.situazioneOrdine(
                        apiSituazioneOrdineRequest,
                        object : ApiResponseCallback<ApiSituazioneOrdineResponse> {
                            override fun onSuccess(response: ApiSituazioneOrdineResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(
                                            FormatUtil.convertIntoXPayBackofficeResponse(
                                                response
                                            )
                                        ),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }

                            override fun onError(error: ApiErrorResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(error),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }
                        }
                    )

                    // Logged for every confirm, before the isValid check picks the result.
                    EventsLog.logEvent(
                        event = LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                        data = OnlinePaymentResponseData(
                            orderNumber = orderNumber,
                            xPayResponse = gson.toJson(
                                FormatUtil.convertIntoXPayFrontOfficeResponse(
                                    apiFrontOfficeQPResponse
                                )
                            ),
                            source = "XPAY"
                        )
                    )

                    // An invalid response becomes Error with no codTrans, so from the result alone
                    // the caller cannot tell it apart from an onError outcome.
                    if (apiFrontOfficeQPResponse.isValid) {
                        callback(CreditCardResult.PreAuthCompleted(apiFrontOfficeQPResponse.codTrans))
                    } else {
                        callback(CreditCardResult.Error)
                    }
                }

                // Error branch of the pre-auth charge. Logging is guarded, and Error is always
                // delivered after it.
                override fun onError(error: ApiErrorResponse) {
                    // Guards Gson, FormatUtil and EventsLog, so a logging failure still leads to
                    // the Error result below.
                    try {
                        val gson = Gson()

                        paymentObject.BackOffice.situazioneOrdine(
                            apiSituazioneOrdineRequest,
                            object : ApiResponseCallback<ApiSituazioneOrdineResponse> {
                                override fun onSuccess(response: ApiSituazioneOrdineResponse) {
                                    EventsLog.logEvent(
                                        event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                        data = OnlinePaymentConfirmData(
                                            orderReceived = gson.toJson(
                                                FormatUtil.convertIntoXPayBackofficeResponse(
                                                    response
                                                )
                                            ),
                                            orderNumber = orderNumber,
                                            paymentMethod = "XPAY"
                                        )
                                    )
                                }

                                override fun onError(error: ApiErrorResponse) {
                                    EventsLog.logEvent(
                                        event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                        data = OnlinePaymentConfirmData(
                                            orderReceived = gson.toJson(error),
                                            orderNumber = orderNumber,
                                            paymentMethod = "XPAY"
                                        )
                                    )
                                }
                            }
                        )

                        // The error object is logged as the xPayResponse, serialised without
                        // conversion.
                        EventsLog.logEvent(
                            event = LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                            data = OnlinePaymentResponseData(
                                orderNumber = orderNumber,
                                xPayResponse = gson.toJson(error),
                                source = "XPAY"
                            )
                        )
                    } catch (exception: Exception) {
                        // Reported and dropped, so control continues to the Error callback.
                        CrashlyticsManager.reportException(exception = exception)
                    }

                    // Outside the try, so it runs on every path through this branch.
                    callback(CreditCardResult.Error)
                }

                // Cancel branch. isValid is ignored and the caller always receives Cancel.
                override fun onCancel(apiFrontOfficeQPResponse: ApiFrontOfficeQPResponse) {
                    val gson = Gson()

                    // The back-office state is logged for the cancelled order too.
                    paymentObject.BackOffice.situazioneOrdine(
                        apiSituazioneOrdineRequest,
                        object : ApiResponseCallback<ApiSituazioneOrdineResponse> {
                            override fun onSuccess(response: ApiSituazioneOrdineResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(
                                            FormatUtil.convertIntoXPayBackofficeResponse(
                                                response
                                            )
                                        ),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }

                            override fun onError(error: ApiErrorResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(error),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }
                        }
                    )

                    // Same event and conversion as the confirm log, so a reader of the log sees
                    // the cancel only in the content.
                    EventsLog.logEvent(
                        event = LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                        data = OnlinePaymentResponseData(
                            orderNumber = orderNumber,
                            xPayResponse = gson.toJson(
                                FormatUtil.convertIntoXPayFrontOfficeResponse(
                                    apiFrontOfficeQPResponse
                                )
                            ),
                            source = "XPAY"
                        )
                    )

                    // No transaction code travels with Cancel.
                    callback(CreditCardResult.Cancel)
                }
            }
        )
    }

    /**
     * Charges amount as a non-pre-auth payment and reports only through remainingAmountChannel.
     * Unlike the other methods, it logs the front-office outcome as FRIDGE_BALANCE_RESPONSE and
     * sends Error, not Cancel, when the flow is cancelled. An amount that generatePaymentRequest
     * cannot convert throws before paga and before anything is sent.
     */
    fun remainingAmountPayment(
        amount: BigDecimal,
        apiKey: String,
        secretKey: String,
        orderNumber: String,
        contractNumber: String,
        activity: Activity,
        remainingAmountChannel: Channel<CreditCardResult>
    ) {
        // A fresh XPay instance, captured by this call's listener.
        val paymentObject = getXPayInstance(activity = activity, secretKey = secretKey)

        // isPreAuth = false gives the non-pre-auth TCONTAB value; for example 12.30 becomes 1230.
        val apiFrontOfficeQPRequest = generatePaymentRequest(
            amount = amount,
            apiKey = apiKey,
            orderNumber = orderNumber,
            contractNumber = contractNumber,
            isPreAuth = false
        )

        // Shared by all branches, so each lookup targets this order.
        val apiSituazioneOrdineRequest = ApiSituazioneOrdineRequest(apiKey, orderNumber)

        // The listener below sends exactly one result on remainingAmountChannel per branch it
        // runs.
        paymentObject.FrontOffice.paga(
            apiFrontOfficeQPRequest,
            false,
            object :
                FrontOfficeCallbackQP {
                // Confirm branch. A valid response sends PurchaseRemainingPayCompleted with
                // codTrans; otherwise it sends Error.
                override fun onConfirm(apiFrontOfficeQPResponse: ApiFrontOfficeQPResponse) {
                    val gson = Gson()

                    // The back-office lookup here is logged under ONLINE_PAYMENT_CONFIRM, as in
                    // the other methods; only the front-office log uses a different event.
                    paymentObject.BackOffice.situazioneOrdine(
                        apiSituazioneOrdineRequest,
                        object : ApiResponseCallback<ApiSituazioneOrdineResponse> {
                            override fun onSuccess(response: ApiSituazioneOrdineResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(
                                            FormatUtil.convertIntoXPayBackofficeResponse(
                                                response
                                            )
                                        ),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }

                            override fun onError(error: ApiErrorResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(error),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }
                        }
                    )

                    // Only paymentMethod, orderNumber and xPayResponse are filled.
                    // orderTotalToPay, moneyInserted and remainingPaidWithCcData are null because
                    // this method has none of those values.
                    EventsLog.logEvent(
                        event = LoggableEvents.Events.FRIDGE_BALANCE_RESPONSE,
                        data = FridgeBalanceData(
                            orderTotalToPay = null,
                            moneyInserted = null,
                            paymentMethod = "XPAY",
                            orderNumber = orderNumber,
                            remainingPaidWithCcData = null,
                            xPayResponse = gson.toJson(
                                FormatUtil.convertIntoXPayFrontOfficeResponse(
                                    apiFrontOfficeQPResponse
                                )
                            )
                        )
                    )

                    // Same validity rule as the other confirm branches; codTrans is read only when
                    // the response is valid.
                    if (apiFrontOfficeQPResponse.isValid) {
                        // trySend does not suspend, so this listener returns at once; whether the
                        // value is received depends on the capacity and state of the channel the
                        // caller passed in.
                        remainingAmountChannel.trySend(CreditCardResult.PurchaseRemainingPayCompleted(apiFrontOfficeQPResponse.codTrans))
                    } else {
                        remainingAmountChannel.trySend(CreditCardResult.Error)
                    }
                }

                // Error branch. It logs under FRIDGE_BALANCE_RESPONSE with the error serialised as
                // xPayResponse, then always sends Error.
                override fun onError(error: ApiErrorResponse) {
                    // A logging exception is caught so that the channel still receives Error
                    // below.
                    try {
                        val gson = Gson()

                        paymentObject.BackOffice.situazioneOrdine(
                            apiSituazioneOrdineRequest,
                            object : ApiResponseCallback<ApiSituazioneOrdineResponse> {
                                override fun onSuccess(response: ApiSituazioneOrdineResponse) {
                                    EventsLog.logEvent(
                                        event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                        data = OnlinePaymentConfirmData(
                                            orderReceived = gson.toJson(
                                                FormatUtil.convertIntoXPayBackofficeResponse(
                                                    response
                                                )
                                            ),
                                            orderNumber = orderNumber,
                                            paymentMethod = "XPAY"
                                        )
                                    )
                                }

                                override fun onError(error: ApiErrorResponse) {
                                    EventsLog.logEvent(
                                        event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                        data = OnlinePaymentConfirmData(
                                            orderReceived = gson.toJson(error),
                                            orderNumber = orderNumber,
                                            paymentMethod = "XPAY"
                                        )
                                    )
                                }
                            }
                        )

                        // The raw error object fills xPayResponse, and the fridge-side fields stay
                        // null as in the confirm branch.
                        EventsLog.logEvent(
                            event = LoggableEvents.Events.FRIDGE_BALANCE_RESPONSE,
                            data = FridgeBalanceData(
                                orderTotalToPay = null,
                                moneyInserted = null,
                                paymentMethod = "XPAY",
                                orderNumber = orderNumber,
                                remainingPaidWithCcData = null,
                                xPayResponse = gson.toJson(error)
                            )
                        )
                    } catch (exception: Exception) {
                        CrashlyticsManager.reportException(exception = exception)
                    }

                    // Outside the try, so an Error result is sent even when the logging above
                    // threw.
                    remainingAmountChannel.trySend(CreditCardResult.Error)
                }

                // Cancel branch. It logs like onConfirm, but its result is Error, not Cancel.
                override fun onCancel(apiFrontOfficeQPResponse: ApiFrontOfficeQPResponse) {
                    val gson = Gson()

                    // The lookup runs on cancel too, so the log always holds the order's
                    // back-office state.
                    paymentObject.BackOffice.situazioneOrdine(
                        apiSituazioneOrdineRequest,
                        object : ApiResponseCallback<ApiSituazioneOrdineResponse> {
                            override fun onSuccess(response: ApiSituazioneOrdineResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(
                                            FormatUtil.convertIntoXPayBackofficeResponse(
                                                response
                                            )
                                        ),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }

                            override fun onError(error: ApiErrorResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(error),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }
                        }
                    )

                    // The cancel response is logged through the same FridgeBalanceData shape as a
                    // confirm.
                    EventsLog.logEvent(
                        event = LoggableEvents.Events.FRIDGE_BALANCE_RESPONSE,
                        data = FridgeBalanceData(
                            orderTotalToPay = null,
                            moneyInserted = null,
                            paymentMethod = "XPAY",
                            orderNumber = orderNumber,
                            remainingPaidWithCcData = null,
                            xPayResponse = gson.toJson(
                                FormatUtil.convertIntoXPayFrontOfficeResponse(
                                    apiFrontOfficeQPResponse
                                )
                            )
                        )
                    )

                    // A cancel is reported as Error here, so a consumer of this channel sees a
                    // cancelled charge the same way as a failed one.
                    remainingAmountChannel.trySend(CreditCardResult.Error)
                }
            }
        )

    }

    /**
     * Channel overload of the zero-amount card operation. The flow and logging match the lambda
     * version, but each result is offered with trySend, so the caller has to receive from
     * addCardResultChannel to learn the outcome.
     */
    fun addXPayCreditCard(
        apiKey: String,
        secretKey: String,
        orderNumber: String,
        contractNumber: String,
        selectedCard: String?,
        activity: Activity,
        addCardResultChannel: Channel<CreditCardResult>
    ) {
        // Built per call; the listener below keeps it for the back-office lookups.
        val paymentObject = getXPayInstance(activity = activity, secretKey = secretKey)

        // Same request as the lambda overload: zero amount, with selectedcard only when
        // selectedCard is not null.
        val apiFrontOfficeQPRequest = generateAddCardRequest(
            apiKey = apiKey,
            orderNumber = orderNumber,
            contractNumber = contractNumber,
            selectedCard = selectedCard
        )

        // Shared lookup request for the order just sent to paga.
        val apiSituazioneOrdineRequest = ApiSituazioneOrdineRequest(apiKey, orderNumber)

        // Each branch below ends with one trySend on addCardResultChannel.
        paymentObject.FrontOffice.paga(
            apiFrontOfficeQPRequest,
            false,
            object :
                FrontOfficeCallbackQP {
                // Confirm branch. CardAdded with codTrans on a valid response, Error otherwise.
                override fun onConfirm(apiFrontOfficeQPResponse: ApiFrontOfficeQPResponse) {
                    val gson = Gson()

                    // Logged under ONLINE_PAYMENT_CONFIRM; the result sent below does not wait for
                    // it.
                    paymentObject.BackOffice.situazioneOrdine(
                        apiSituazioneOrdineRequest,
                        object : ApiResponseCallback<ApiSituazioneOrdineResponse> {
                            override fun onSuccess(response: ApiSituazioneOrdineResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(
                                            FormatUtil.convertIntoXPayBackofficeResponse(
                                                response
                                            )
                                        ),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }

                            override fun onError(error: ApiErrorResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(error),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }
                        }
                    )

                    // Logged for every confirm, whether valid or not.
                    EventsLog.logEvent(
                        event = LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                        data = OnlinePaymentResponseData(
                            orderNumber = orderNumber,
                            xPayResponse = gson.toJson(
                                FormatUtil.convertIntoXPayFrontOfficeResponse(
                                    apiFrontOfficeQPResponse
                                )
                            ),
                            source = "XPAY"
                        )
                    )

                    // isValid is the only check; no other field of the response affects the
                    // result.
                    if (apiFrontOfficeQPResponse.isValid) {
                        // Offered without suspending; the channel's capacity, chosen by the
                        // caller, decides whether it is kept.
                        addCardResultChannel.trySend(CreditCardResult.CardAdded(apiFrontOfficeQPResponse.codTrans))
                    } else {
                        addCardResultChannel.trySend(CreditCardResult.Error)
                    }
                }

                // Error branch. Logging is guarded by the try, and Error is always sent
                // afterwards.
                override fun onError(error: ApiErrorResponse) {
                    // Keeps a logging exception from skipping the trySend below.
                    try {
                        val gson = Gson()

                        paymentObject.BackOffice.situazioneOrdine(
                            apiSituazioneOrdineRequest,
                            object : ApiResponseCallback<ApiSituazioneOrdineResponse> {
                                override fun onSuccess(response: ApiSituazioneOrdineResponse) {
                                    EventsLog.logEvent(
                                        event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                        data = OnlinePaymentConfirmData(
                                            orderReceived = gson.toJson(
                                                FormatUtil.convertIntoXPayBackofficeResponse(
                                                    response
                                                )
                                            ),
                                            orderNumber = orderNumber,
                                            paymentMethod = "XPAY"
                                        )
                                    )
                                }

                                override fun onError(error: ApiErrorResponse) {
                                    EventsLog.logEvent(
                                        event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                        data = OnlinePaymentConfirmData(
                                            orderReceived = gson.toJson(error),
                                            orderNumber = orderNumber,
                                            paymentMethod = "XPAY"
                                        )
                                    )
                                }
                            }
                        )

                        // The front-office error is serialised as is, without FormatUtil.
                        EventsLog.logEvent(
                            event = LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                            data = OnlinePaymentResponseData(
                                orderNumber = orderNumber,
                                xPayResponse = gson.toJson(error),
                                source = "XPAY"
                            )
                        )
                    } catch (exception: Exception) {
                        // Reported and dropped so that the branch goes on to send Error.
                        CrashlyticsManager.reportException(exception = exception)
                    }

                    // Runs on both the normal and the exception path.
                    addCardResultChannel.trySend(CreditCardResult.Error)
                }

                // Cancel branch. It sends Cancel regardless of the response content.
                override fun onCancel(apiFrontOfficeQPResponse: ApiFrontOfficeQPResponse) {
                    val gson = Gson()

                    // The lookup is logged for cancels as well.
                    paymentObject.BackOffice.situazioneOrdine(
                        apiSituazioneOrdineRequest,
                        object : ApiResponseCallback<ApiSituazioneOrdineResponse> {
                            override fun onSuccess(response: ApiSituazioneOrdineResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(
                                            FormatUtil.convertIntoXPayBackofficeResponse(
                                                response
                                            )
                                        ),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }

                            override fun onError(error: ApiErrorResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(error),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }
                        }
                    )

                    // Same event and conversion as the confirm log above.
                    EventsLog.logEvent(
                        event = LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                        data = OnlinePaymentResponseData(
                            orderNumber = orderNumber,
                            xPayResponse = gson.toJson(
                                FormatUtil.convertIntoXPayFrontOfficeResponse(
                                    apiFrontOfficeQPResponse
                                )
                            ),
                            source = "XPAY"
                        )
                    )

                    // Unlike remainingAmountPayment, this overload passes the cancel on as Cancel.
                    addCardResultChannel.trySend(CreditCardResult.Cancel)
                }
            }
        )

    }

    /**
     * Channel overload of the pre-authorised charge. It sends PreAuthCompleted with codTrans on a
     * valid confirm, Error on an invalid confirm or a front-office error, and Cancel on cancel.
     * Amount conversion errors surface as exceptions from this call, before paga runs.
     */
    fun preAuthPayment(
        amount: BigDecimal,
        apiKey: String,
        secretKey: String,
        orderNumber: String,
        contractNumber: String,
        activity: Activity,
        preAuthResultChannel: Channel<CreditCardResult>
    ) {
        // A fresh instance, also used by the listener for the back-office lookups.
        val paymentObject = getXPayInstance(activity = activity, secretKey = secretKey)

        // isPreAuth = true gives the pre-auth TCONTAB value; 7.99 is sent as 799.
        val apiFrontOfficeQPRequest = generatePaymentRequest(
            amount = amount,
            apiKey = apiKey,
            orderNumber = orderNumber,
            contractNumber = contractNumber,
            isPreAuth = true
        )

        // The lookup request all three branches share.
        val apiSituazioneOrdineRequest = ApiSituazioneOrdineRequest(apiKey, orderNumber)

        // Each branch below offers exactly one result on preAuthResultChannel.
        paymentObject.FrontOffice.paga(
            apiFrontOfficeQPRequest,
            false,
            object :
                FrontOfficeCallbackQP {
                // Confirm branch. The result depends only on isValid.
                override fun onConfirm(apiFrontOfficeQPResponse: ApiFrontOfficeQPResponse) {
                    val gson = Gson()

                    // Started and logged but not awaited before the result is sent.
                    paymentObject.BackOffice.situazioneOrdine(
                        apiSituazioneOrdineRequest,
                        object : ApiResponseCallback<ApiSituazioneOrdineResponse> {
                            override fun onSuccess(response: ApiSituazioneOrdineResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(
                                            FormatUtil.convertIntoXPayBackofficeResponse(
                                                response
                                            )
                                        ),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }

                            override fun onError(error: ApiErrorResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(error),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }
                        }
                    )

                    // The front-office response is logged before the validity check, so invalid
                    // confirms also appear in the log.
                    EventsLog.logEvent(
                        event = LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                        data = OnlinePaymentResponseData(
                            orderNumber = orderNumber,
                            xPayResponse = gson.toJson(
                                FormatUtil.convertIntoXPayFrontOfficeResponse(
                                    apiFrontOfficeQPResponse
                                )
                            ),
                            source = "XPAY"
                        )
                    )

                    // Valid responses carry codTrans into PreAuthCompleted; invalid ones lose it.
                    if (apiFrontOfficeQPResponse.isValid) {
                        // trySend returns immediately; whether the value is delivered depends on
                        // the channel's state when it is called.
                        preAuthResultChannel.trySend(CreditCardResult.PreAuthCompleted(apiFrontOfficeQPResponse.codTrans))
                    } else {
                        preAuthResultChannel.trySend(CreditCardResult.Error)
                    }
                }

                // Error branch. It logs the error, then always sends Error.
                override fun onError(error: ApiErrorResponse) {

                    // Wraps only the lookup and logging, so their exceptions cannot block the
                    // trySend below.
                    try {
                        val gson = Gson()

                        paymentObject.BackOffice.situazioneOrdine(
                            apiSituazioneOrdineRequest,
                            object : ApiResponseCallback<ApiSituazioneOrdineResponse> {
                                override fun onSuccess(response: ApiSituazioneOrdineResponse) {
                                    EventsLog.logEvent(
                                        event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                        data = OnlinePaymentConfirmData(
                                            orderReceived = gson.toJson(
                                                FormatUtil.convertIntoXPayBackofficeResponse(
                                                    response
                                                )
                                            ),
                                            orderNumber = orderNumber,
                                            paymentMethod = "XPAY"
                                        )
                                    )
                                }

                                override fun onError(error: ApiErrorResponse) {
                                    EventsLog.logEvent(
                                        event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                        data = OnlinePaymentConfirmData(
                                            orderReceived = gson.toJson(error),
                                            orderNumber = orderNumber,
                                            paymentMethod = "XPAY"
                                        )
                                    )
                                }
                            }
                        )


                        // The raw error object is logged under ONLINE_PAYMENT_RESPONSE.
                        EventsLog.logEvent(
                            event = LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                            data = OnlinePaymentResponseData(
                                orderNumber = orderNumber,
                                xPayResponse = gson.toJson(error),
                                source = "XPAY"
                            )
                        )
                    } catch (exception: Exception) {
                        // Reported and dropped, so the branch continues normally.
                        CrashlyticsManager.reportException(exception = exception)
                    }

                    // Outside the try, so it is reached on every path.
                    preAuthResultChannel.trySend(CreditCardResult.Error)
                }

                // Cancel branch. It always sends Cancel, whatever the response says.
                override fun onCancel(apiFrontOfficeQPResponse: ApiFrontOfficeQPResponse) {
                    val gson = Gson()

                    // Logs the back-office state of the order for the cancel as well.
                    paymentObject.BackOffice.situazioneOrdine(
                        apiSituazioneOrdineRequest,
                        object : ApiResponseCallback<ApiSituazioneOrdineResponse> {
                            override fun onSuccess(response: ApiSituazioneOrdineResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(
                                            FormatUtil.convertIntoXPayBackofficeResponse(
                                                response
                                            )
                                        ),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }

                            override fun onError(error: ApiErrorResponse) {
                                EventsLog.logEvent(
                                    event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
                                    data = OnlinePaymentConfirmData(
                                        orderReceived = gson.toJson(error),
                                        orderNumber = orderNumber,
                                        paymentMethod = "XPAY"
                                    )
                                )
                            }
                        }
                    )

                    // Same conversion and event as the confirm log.
                    EventsLog.logEvent(
                        event = LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                        data = OnlinePaymentResponseData(
                            orderNumber = orderNumber,
                            xPayResponse = gson.toJson(
                                FormatUtil.convertIntoXPayFrontOfficeResponse(
                                    apiFrontOfficeQPResponse
                                )
                            ),
                            source = "XPAY"
                        )
                    )

                    // No codTrans is sent with a cancel.
                    preAuthResultChannel.trySend(CreditCardResult.Cancel)
                }
            }
        )

    }

    /**
     * Called at the start of every public method. The returned instance is captured by that call's
     * listener and reused for the situazioneOrdine lookups, so it must stay usable until those
     * callbacks have run.
     */
    private fun getXPayInstance(activity: Activity, secretKey: String): XPay {
        // create the XPay object with the provided secret key, all services on the production environment
        val xPay = XPay(activity, secretKey)
        xPay.FrontOffice.setEnvironment(EnvironmentUtils.Environment.PROD)
        xPay.Ricorrenze.setEnvironment(EnvironmentUtils.Environment.PROD)
        xPay.BackOffice.setEnvironment(EnvironmentUtils.Environment.PROD)
        return xPay
    }

    /**
     * Builds the request shared by both payment methods: converts amount to a whole count of
     * hundredths, sets currency and the fixed extra keys, and lets isPreAuth choose the TCONTAB
     * value.
     */
    private fun generatePaymentRequest(
        amount: BigDecimal,
        apiKey: String,
        orderNumber: String,
        contractNumber: String,
        isPreAuth: Boolean
    ): ApiFrontOfficeQPRequest {
        // DECIMAL32 keeps seven significant digits: 2.50 × 100 = 250.00, unchanged by rounding,
        // and becomes 250. longValueExact throws ArithmeticException if a fraction remains; 1.005
        // gives 100.500, which keeps its fraction. Values over seven digits are rounded first;
        // 123456.78 gives 12345678, which rounds to 12345680.
        val amountValueXPay = (amount * BigDecimal(100))
            .round(MathContext.DECIMAL32)
            .longValueExact()

        // Currency is fixed to EUR, and the converted long, not the BigDecimal, is passed as the
        // amount.
        val apiFrontOfficeQPRequest = ApiFrontOfficeQPRequest(
            apiKey,
            orderNumber,
            "EUR",
            amountValueXPay
        )

        // The same three fixed keys as the zero-amount request, except that tipo_richiesta
        // differs; num_contratto carries the caller's contract number unchanged.
        apiFrontOfficeQPRequest.addExtraKey("tipo_richiesta", "PR")
        apiFrontOfficeQPRequest.addExtraKey("tipo_servizio", "paga_oc3d")
        apiFrontOfficeQPRequest.addExtraKey("num_contratto", contractNumber)

        // TCONTAB is "D" for the pre auth payment, "C" otherwise
        val tcontabValue = if (isPreAuth) "D" else "C"
        apiFrontOfficeQPRequest.addExtraKey("TCONTAB", tcontabValue)

        return apiFrontOfficeQPRequest
    }

    /**
     * Builds the zero-amount request. It shares tipo_servizio and num_contratto with the payment
     * request, differs in tipo_richiesta, has no TCONTAB key, and may add a selectedcard key.
     */
    private fun generateAddCardRequest(
        apiKey: String,
        orderNumber: String,
        contractNumber: String,
        selectedCard: String?
    ): ApiFrontOfficeQPRequest {

        // BigDecimal.ZERO.toLong() is 0, so this request asks for no amount.
        val apiFrontOfficeQPRequest = ApiFrontOfficeQPRequest(
            apiKey,
            orderNumber,
            "EUR",
            BigDecimal.ZERO.toLong()
        )

        // PP here, against PR in generatePaymentRequest; together with the missing TCONTAB key
        // this is the only difference in extra keys apart from selectedcard.
        apiFrontOfficeQPRequest.addExtraKey("tipo_richiesta", "PP")
        apiFrontOfficeQPRequest.addExtraKey("tipo_servizio", "paga_oc3d")
        apiFrontOfficeQPRequest.addExtraKey("num_contratto", contractNumber)

        // A null selectedCard leaves the key out entirely rather than sending an empty value.
        selectedCard?.let {
            apiFrontOfficeQPRequest.addExtraKey("selectedcard", it)
        }

        return apiFrontOfficeQPRequest
    }

    /**
     * Closed set of outcomes that callers match on exhaustively. The three data classes carry
     * codTrans from a valid confirm; the two objects carry nothing.
     */
    sealed class CreditCardResult {

        /**
         * Sent only by the two addXPayCreditCard overloads on a valid confirm.
         */
        data class CardAdded(val codTrans: String) : CreditCardResult()

        /**
         * Sent only by the two preAuthPayment overloads on a valid confirm.
         */
        data class PreAuthCompleted(val codTrans: String) : CreditCardResult()

        /**
         * Sent only by remainingAmountPayment on a valid confirm.
         */
        data class PurchaseRemainingPayCompleted(val codTrans: String) : CreditCardResult()

        /**
         * Covers invalid confirms, front-office errors and, from remainingAmountPayment, cancels
         * as well.
         */
        object Error : CreditCardResult()

        /**
         * Sent by the card and pre-auth overloads on cancel; remainingAmountPayment never sends
         * it.
         */
        object Cancel : CreditCardResult()

    }

}
