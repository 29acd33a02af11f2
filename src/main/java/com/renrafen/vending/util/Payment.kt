/*
 * Checks a service name against the set of payment gateways that can be opened for online
 * recharge.
 */
package com.renrafen.vending.util

/**
 * The online recharge services the app can open.
 */
object Payment {

    private val PAYMENT_GATEWAYS = setOf(
        "BRAINTREE", "XPAY", "ADYEN", "CLOUD_PAYMENTS", "EASYTRANSAC", "WORDLINE", "RBK_MONEY", "FONDY"
    )

    /**
     * null gives false. The match is exact and case-sensitive, so "XPAY" passes and "xpay" does
     * not.
     */
    fun isPaymentGatewayValid(service: String?): Boolean = service != null && service in PAYMENT_GATEWAYS
}
