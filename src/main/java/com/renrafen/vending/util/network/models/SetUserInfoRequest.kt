/*
 * Body with the user id, first name and last name. The last name is sent under lastName, whereas
 * SetEmailToConfirmRequest uses surname.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

class SetUserInfoRequest(
    context: Context,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("firstName")
    val firstName: String?,
    @SerializedName("lastName")
    val lastName: String?
) : BaseRequestContext(context)
