/*
 * Converts payment-method names to enum constants by exact name; an unmatched name makes valueOf
 * throw.
 */
package com.renrafen.vending.ui.utils

import com.renrafen.vending.model.dto.SupportedPaymentMethods

object SupportedPaymentListToStringConverter {

    fun fromStringToEnum(supported: List<String>): List<SupportedPaymentMethods> {
        return supported.map { SupportedPaymentMethods.valueOf(it) }
    }
}
