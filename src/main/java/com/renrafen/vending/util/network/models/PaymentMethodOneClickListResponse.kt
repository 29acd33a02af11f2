/*
 * Gson maps a JSON body onto these data classes, matching keys by each SerializedName annotation;
 * the nested class describes one element of the list.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Only message is declared nullable; result and mopOneClickList are declared non-null.
 */
data class PaymentMethodOneClickListResponse(
    @SerializedName("message") val message: String?,
    @SerializedName("result") val result: String,
    @SerializedName("mopOneClickList") val mopOneClickList: List<MopOneClick>
) {
    /**
     * One element of mopOneClickList, whose paymentMethodIsDefault is read from a JSON boolean.
     */
    data class MopOneClick (
        @SerializedName("paymentMethodIconUrl") val paymentMethodIconUrl : String,
        @SerializedName("paymentMethodId") val paymentMethodId : String,
        @SerializedName("paymentMethodIdentifier") val paymentMethodIdentifier : String,
        @SerializedName("paymentMethodIsDefault") val paymentMethodIsDefault : Boolean,
        @SerializedName("paymentMethodName") val paymentMethodName : String
    )

}
