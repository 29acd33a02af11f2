/*
 * Holds the receipt's amount and method as a pair in paymentDetails, which the fragment observes
 * after it calls init.
 */
package com.renrafen.vending.ui.qrcode_payment_confirmation.payment_receipts

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PaymentReceiptsViewModel @Inject constructor(
    ): BaseViewModel() {

    val paymentDetails by lazy { MutableLiveData<Pair<String?, String?>>() }

    fun init(paymentAmount: String, paymentMethod: String?) {
        val paymentDetailsValue = Pair(paymentAmount, paymentMethod)
        // postValue hands the update to the main thread, so observers see it later, and if several
        // posts come quickly only the last is delivered.
        paymentDetails.postValue(paymentDetailsValue)
    }

}
