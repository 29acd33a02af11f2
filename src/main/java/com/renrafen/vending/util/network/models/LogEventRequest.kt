/*
 * Request body that uploads a batch of logged events together with the phone's brand, model, NFC
 * flag and OS version.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.renrafen.vending.util.logger.logdatamodel.EventModel

/**
 * The Context goes to BaseRequestContext in place of the seven separate values, and hasNfc is sent
 * as a string.
 */
class LogEventRequest(
    context: Context,
    @SerializedName("phoneBrand")
    val phoneBrand: String?,
    @SerializedName("phoneModel")
    val phoneModel: String?,
    @SerializedName("hasNfc")
    val hasNfc: String?,
    @SerializedName("osVersion")
    val osVersion: String?,
    @SerializedName("events")
    val events: List<EventModel>?
) : BaseRequestContext(context)
