/*
 * Drives the confirmation step of a QR-code payment: the screen seeds the amount with init, then
 * passes a scanned code to payWithQr. payWithQr checks connectivity, recovers saved transactions
 * and asks the repository to verify the code for confirmation. It then turns the outcome into
 * LiveData events for the amount, method, success, recharge or closing. On failure it shows
 * fullscreen alerts whose retry buttons rerun payWithQr in viewModelScope.
 */
package com.renrafen.vending.ui.qrcode_payment_confirmation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.repository.QrCodeRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.VerifyQrCodeResponse
import javax.inject.Inject
import kotlinx.coroutines.launch
import dagger.hilt.android.lifecycle.HiltViewModel

@HiltViewModel
class PaymentConfirmationViewModel @Inject constructor(
    private val qrCodeRepository: QrCodeRepository
) : BaseViewModel() {

    /**
     * Set at the start of every payWithQr call and read only by the retry in handleGenericError,
     * which takes no parameter.
     */
    private var barcode: String = ""

    val paymentAmount by lazy { MutableLiveData<Double>() }
    val paymentMethod by lazy { MutableLiveData<String>() }
    val closeNavigation by lazy { MutableLiveData<Event<Unit>>() }
    val boughtSuccess by lazy { MutableLiveData<Event<Unit>>() }
    val callRechargeActivity by lazy { MutableLiveData<Event<Unit>>() }

    /**
     * Shows the caller's expected amount until a successful verification replaces it with the
     * server's paymentAmount.
     */
    fun init(toPay: Double) {
        paymentAmount.postValue(toPay)
    }

    suspend fun payWithQr(barcodeScanned: String) {
        barcode = barcodeScanned
        if (!NetworkConnectionMonitor.isConnected) {
            // Retry is wrapped in viewModelScope.launch because payWithQr suspends and the click
            // handler does not.
            alertDialog.postValue(Event(
                Alert.Fullscreen(
                    titleRes = R.string.generic_something_went_wrong_error, messageRes = R.string.generic_error_retry_no_connection,
                    primaryButtonRes = R.string.retry, primaryButtonClick = { viewModelScope.launch { payWithQr(barcodeScanned) } },
                    secondaryButtonRes = R.string.generic_close, secondaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                )
            ))
            return
        }

        //recupero delle transazioni salvate nel db
        if (!qrCodeRepository.recoveryTransactions()) {
            showGenericErrorFullScreen { closeNavigation.postValue(Event(Unit)) }
            return
        }

        showLoading.postValue(Event(true))
        val response = wrapApiCall { qrCodeRepository.verifyQrCode(barcodeScanned, "CONFIRM_PAYMENT") }
        // Loading is hidden before the result is inspected, so every outcome below runs with the
        // spinner off.
        showLoading.postValue(Event(false))
        if (response is ResultWrapper.Success) {
            val verifyQrCodeResponse = response.response as VerifyQrCodeResponse
            // A null result becomes an empty string, which matches no branch, so nothing is
            // posted.
            val result = verifyQrCodeResponse.result ?: ""
            // If paymentMethod or its type is null, toString yields the text "null", which is
            // posted as the method.
            val paymentMethodType = verifyQrCodeResponse.paymentMethod?.paymentMethodType.toString()
            // Without a payment method or credit the local credit is left as it is.
            val amount = verifyQrCodeResponse.paymentMethod?.paymentMethodCredit
            val toPay = verifyQrCodeResponse.paymentAmount
            //aggiornamento del credito residuo locale
            when (result) {
                "ok" -> {
                    amount?.let { qrCodeRepository.updateLocalWalletCredit(it) }
                    paymentAmount.postValue(toPay)
                    paymentMethod.postValue(paymentMethodType)
                    boughtSuccess.postValue(Event(Unit))
                }
                "INSUFFICIENT_CREDIT" -> alertDialog.postValue(Event(
                    Alert.Fullscreen(
                        titleRes = R.string.not_enough_wallet_credit_title, messageRes = R.string.not_enough_wallet_credit_message,
                        primaryButtonRes = R.string.credit_recharge, primaryButtonClick = { callRechargeActivity.postValue(Event(Unit)) },
                        secondaryButtonRes = R.string.generic_close, secondaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                    )
                ))
            }
            // Results other than the two handled values return without any event or alert.
            return
        }

        handleGenericError()
    }

    private fun handleGenericError() {
        // Unlike the other alerts, this one offers only retry and has no close button.
        alertDialog.postValue(Event(
            Alert.Fullscreen(
                titleRes = R.string.generic_something_went_wrong_error, messageRes = R.string.generic_error_retry_no_connection,
                primaryButtonRes = R.string.retry, primaryButtonClick = { viewModelScope.launch { payWithQr(barcode) } }
            )
        ))
    }
}
