package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Gson target for the reply to adding a one-click payment method: result and message report the
 * outcome, onlinePaymentService is a string naming a service, and the other fields are grouped by
 * key prefix for each service. Gson fills fields by reflection without Kotlin's null checks, so an
 * absent key leaves even the non-null Strings null and cloudPaymentsAddCardAmount at 0.
 */
data class AddPaymentMethodOneClickResponse(
    @SerializedName("onlinePaymentService"    ) val onlinePaymentService    : String,
    @SerializedName("xPayApiKey"              ) val xPayApiKey              : String?,
    @SerializedName("xPaySecretKey"           ) val xPaySecretKey           : String?,
    @SerializedName("xPayOrderNumber"         ) val xPayOrderNumber         : String?,
    @SerializedName("xPayContractNumber"      ) val xPayContractNumber      : String?,
    @SerializedName("xPayEnabledMop"          ) val xPayEnabledMop          : String?,
    @SerializedName("easytransacAddCardPageUrl") val easytransacAddCardPageUrl : String?,
    @SerializedName("cloudPaymentsPublicId") val cloudPaymentsPublicId: String,
    @SerializedName("cloudPaymentsInvoiceId") val cloudPaymentsInvoiceId: String,
    @SerializedName("cloudPaymentsAddCardAmount") val cloudPaymentsAddCardAmount: Int,
    @SerializedName("message"                 ) val message                 : String?,
    @SerializedName("result"                  ) val result                  : String,
)
