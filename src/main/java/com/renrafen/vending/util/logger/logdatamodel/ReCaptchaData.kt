package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for reCAPTCHA: error text and phone number, each possibly null.
 */
data class ReCaptchaData(
    val error: String?,
    val phoneNumber: String?
) : LogDataModel()
