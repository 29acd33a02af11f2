package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * The loyalty club the user belongs to at a wallet: his points and position, the points of the
 * next threshold and the club session.
 */
data class WalletCurrentClub(
    @SerializedName("clubId")
    val clubId: String? = null,
    @SerializedName("clubName")
    val clubName: String? = null,
    @SerializedName("clubPoints")
    val clubPoints: Long? = null,
    @SerializedName("clubUserPosition")
    val clubUserPosition: Int? = null,
    @SerializedName("clubNextThreshold")
    val clubNextThreshold: Long? = null,
    @SerializedName("clubLastUpdate")
    val clubLastUpdate: Long? = null,
    @SerializedName("clubParent")
    val isClubParent: Boolean? = null,
    @SerializedName("clubSessionId")
    val clubSessionId: Long? = null
)
