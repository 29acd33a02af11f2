/*
 * Logs the XPay back-office order-status reply, or its error, as an ONLINE_PAYMENT_CONFIRM event
 * tagged with the XPay order number and "XPAY". The confirm, error and cancel callbacks share one
 * logging body, so all three record the same shape and differ only in type. handleValidPayment is
 * the only part that acts on a payment. It asks the fragment's view model to finalize with that
 * order number and the fridge serial from the navigation arguments.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import com.google.gson.Gson
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentConfirmData
import com.renrafen.vending.util.network.models.ShoppingXpayParameters
import it.evroza.xpay.CallBacks.ApiResponseCallback
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse
import it.evroza.xpay.Models.WebApi.Responses.BackOffice.ApiSituazioneOrdineResponse

/**
 * The order status that XPay's back office gives after the payment page closed (confirmed, failed or
 * cancelled): it is logged with the order number; the reservation itself is finalized on the app's server.
 */
internal open class OrderStatusLogCallback(
    private val xPayParameters: ShoppingXpayParameters,
    private val gson: Gson
) : ApiResponseCallback<ApiSituazioneOrdineResponse> {

    /**
     * The response is first converted by FormatUtil.convertIntoXPayBackofficeResponse and then
     * serialized, so the log holds the converted form and not the raw reply.
     */
    override fun onSuccess(response: ApiSituazioneOrdineResponse) {
        EventsLog.logEvent(
            event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
            data = OnlinePaymentConfirmData(
                orderReceived = gson.toJson(FormatUtil.convertIntoXPayBackofficeResponse(response)),
                orderNumber = xPayParameters.xPayOrderNumber,
                paymentMethod = "XPAY"
            )
        )
    }

    /**
     * Failures are logged under the same confirm event, with the raw error object serialized as
     * orderReceived.
     */
    override fun onError(error: ApiErrorResponse) {
        EventsLog.logEvent(
            event = LoggableEvents.Events.ONLINE_PAYMENT_CONFIRM,
            data = OnlinePaymentConfirmData(
                orderReceived = gson.toJson(error),
                orderNumber = xPayParameters.xPayOrderNumber,
                paymentMethod = "XPAY"
            )
        )
    }
}

/**
 * Confirm, error and cancel are empty subclasses, so they exist as separate types with identical
 * behavior.
 */
internal class ConfirmResponseCallback(xPayParameters: ShoppingXpayParameters, gson: Gson) :
    OrderStatusLogCallback(xPayParameters, gson)

internal class ErrorResponseCallback(xPayParameters: ShoppingXpayParameters, gson: Gson) :
    OrderStatusLogCallback(xPayParameters, gson)

internal class CancelResponseCallback(xPayParameters: ShoppingXpayParameters, gson: Gson) :
    OrderStatusLogCallback(xPayParameters, gson)

/** A payment the page confirmed: the reservation is finalized with the XPay order number. */
internal suspend fun handleValidPayment(xPayParameters: ShoppingXpayParameters, fragment: CartReservationFragment) =
    fragment.viewModel.xpayFinalize(xPayParameters.xPayOrderNumber, fragment.args.fridgeSerialNumber)
