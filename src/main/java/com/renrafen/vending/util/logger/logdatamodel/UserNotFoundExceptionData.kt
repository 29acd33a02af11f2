/*
 * Log payload carrying a stack trace as a nullable string.
 */
package com.renrafen.vending.util.logger.logdatamodel

data class UserNotFoundExceptionData(
    val stackTrace: String?
) : LogDataModel()
