/*
 * Asks the repository to finalize the checkout for the transaction code taken from the payment
 * response, then turns the wrapped result into exactly one UI event. On success the server message
 * is checked before the cart detail, so a message wins even when items are present. Only a
 * response with no message but with cart detail produces a receipt, built from each purchased line
 * plus the cart total.
 */
package com.renrafen.vending.ui.micro_market.cart

import com.renrafen.vending.model.ReceiptItem
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.toFormattedAmount
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse
import com.renrafen.vending.R

// Finalizes a micro-market checkout after the card payment. A server message
// is shown as an info alert; otherwise the purchased items are turned into a
// receipt and posted for navigation. Any other outcome shows the generic error.
internal class MicroMarketCheckoutFinalizeAction(
    private val viewModel: CartViewModel,
    private val vmMode: VmMode,
    private val apiFrontOfficeQPResponse: ApiFrontOfficeQPResponse,
) {
    suspend operator fun invoke() {
        // wrapApiCall supplies the ResultWrapper matched below. The request uses the payment
        // response's codTrans and the view model's current service data.
        val result = viewModel.wrapApiCall {
            viewModel.repository.microMarketCheckoutFinalize(
                viewModel.serviceData,
                apiFrontOfficeQPResponse.codTrans,
            )
        }
        // Error and every other ResultWrapper variant end in the same generic error alert.
        when (result) {
            is ResultWrapper.Success -> {
                // postValue returns Unit, which is non-null, so the run block below executes only
                // when message is null.
                result.response.message.takeIf { it != null }?.let {
                    val alert = Alert.SimpleWithMessage(
                        R.string.generic_info_title,
                        it,
                    )
                    viewModel.alertDialog.postValue(Event(alert))
                } ?: run {
                    if (result.response.microMarketShoppingCartDetail != null) {
                        result.response.let { response ->
                            viewModel.receiptNavigation.postValue(
                                Event(
                                    ReceiptModel(
                                        null,
                                        viewModel.serviceData.microMarketName,
                                        null,
                                        null,
                                        vmMode,
                                        R.string.mk_purchases_completed_title,
                                        response.microMarketShoppingCartDetail
                                            ?.map {
                                                // Each line total is price times quantity as a
                                                // BigDecimal built from the price's text. For
                                                // example, price 1.5 and quantity 3 give 4.5 before
                                                // toFormattedAmount, with the label "X3". A missing
                                                // description becomes an empty string.
                                                ReceiptItem.FridgeProduct(
                                                    it.microMarketProdDes ?: "",
                                                    it.microMarketProdPrice
                                                        .toString()
                                                        .toBigDecimal()
                                                        .multiply(
                                                            it.microMarketProdQuantity
                                                                .toBigDecimal()
                                                        )
                                                        .toFormattedAmount(),
                                                    "X${it.microMarketProdQuantity}",
                                                    it.microMarketProdImgUrl
                                                )
                                            },
                                        response.microMarketShoppingCartTotalAmount
                                            .toString()
                                            .toBigDecimal(),
                                        null,
                                        false,
                                        response.receiptRequestUrl,
                                    ),
                                ),
                            )
                        }
                    } else {
                        // Reached for a success that carries neither a message nor cart detail.
                        viewModel.showGenericErrorAlert()
                    }
                }
            }

            is ResultWrapper.Error -> viewModel.showGenericErrorAlert()
            else -> viewModel.showGenericErrorAlert()
        }
    }
}
