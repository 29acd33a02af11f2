/*
 * Free-vend mode tied to one welfare service by id, with optional profile id, selections and
 * remaining value, whose remote way-to-use text is always wayToUseDescription.
 */
package com.renrafen.vending.model

import java.io.Serializable

class FreeVendWelfareCredit(
    title: String,
    description: String?,
    icon: Int,
    numSelection: Int,
    val selections: List<String>? = null,
    val welfareServiceId: Int,
    private val wayToUseDescription: String,
    var welfareServiceRemainingValue: Double? = null,
    val customPrice: Boolean? = null,
    val welfareServiceProfileId: String? = null
) : FreeMode(title, description, icon, numSelection), SelectionRemoteWayToUse, Serializable {

    override fun getRemoteWayToUse(): String? {
        return wayToUseDescription
    }
}
