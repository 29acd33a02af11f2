package com.renrafen.vending.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Data class for report options.
 *
 * @property imageRes Drawable for the icon
 * @property titleRes String resource for the report title
 * @property subtitleRes String resource for the report description
 * @property type Identifier for the report type
 *
 * @see Type
 */
data class SelectReportItem(
    @DrawableRes val imageRes: Int?,
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int,
    val type: Int
) {
    /**
     * Report types are plain Int constants stored in SelectReportItem.type. Code that branches on
     * a type compares the number, not the constant's name.
     */
    companion object Type {
        const val CREDIT = 1
        const val FAULT = 2
        const val OUT_OF_STOCK = 3
        const val FRIDGE = 4
        const val FRIDGE_RESERVATION = 4
        const val CONNECTION = 5
        const val CASH_POINT = 6
        const val DISPENSING_ERROR = 7
    }
}
