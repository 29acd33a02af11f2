/*
 * Parcelable holder for three nullable consent flags, which Gson maps from the JSON keys
 * firstProfiling, secondProfiling and thirdProfiling.
 */
package com.renrafen.vending.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProfilingModel(

        @SerializedName("firstProfiling") var promotionalNoProfilingCommunication: Boolean?,
        @SerializedName("secondProfiling") var promotionalCommunication: Boolean?,
        @SerializedName("thirdProfiling") var dataTransfer: Boolean?
) : Parcelable
