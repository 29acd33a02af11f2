/*
 * The free-use count goes to FreeMode as numSelection. welfareServiceRemainingValue and
 * welfareServiceProfileId may be null, while the way-to-use text is never null and is served
 * through getRemoteWayToUse().
 */
package com.renrafen.vending.model

import java.io.Serializable

/**
 * A welfare service of free vends on the listed selections; the server message tells how to use it.
 */
class FreeVendWelfareMode(
    title: String,
    description: String?,
    icon: Int,
    numSelection: Int,
    val selections: List<String>?,
    val welfareServiceId: Int,
    private val wayToUseDescription: String,
    val welfareServiceRemainingValue: Int?,
    val welfareServiceProfileId: String?
) : FreeMode(title, description, icon, numSelection), SelectionRemoteWayToUse, Serializable {

    override fun getRemoteWayToUse(): String? {
        return wayToUseDescription
    }
}
