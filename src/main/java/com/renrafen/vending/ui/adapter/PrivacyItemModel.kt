/*
 * Holds the resource ids and consent type for one privacy page, plus a mutable accepted flag that
 * defaults to false. The class is Serializable so it can be stored as a Serializable value.
 */
package com.renrafen.vending.ui.adapter

import androidx.annotation.IntDef
import java.io.Serializable

class PrivacyItemModel(
    val titleRes: Int,
    val subtitleRes: Int,
    val descriptionRes: Int,
    val animationRes: Int,
    @PrivacyType val type: Int,
    var accepted: Boolean = false
): Serializable {

    /**
     * Limits type to the three constants below when the code is checked.
     */
    @IntDef(PROMOTIONAL_COMMUNICATION, PERSONAL_DATA_ELABORATION, PERSONAL_DATA_TRANSFER)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class PrivacyType
    companion object {
        const val PROMOTIONAL_COMMUNICATION = 1
        const val PERSONAL_DATA_ELABORATION = 2
        const val PERSONAL_DATA_TRANSFER = 3
    }
}
