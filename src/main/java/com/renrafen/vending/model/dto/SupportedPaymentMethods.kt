package com.renrafen.vending.model.dto

/**
 * Enum representing all the payment methods supported by the application.
 */
enum class SupportedPaymentMethods {
    /**
     * Adding or reordering entries changes their ordinal values, which matters wherever ordinals
     * are stored.
     */
    GPAY,
    CREDIT_CARD
}
