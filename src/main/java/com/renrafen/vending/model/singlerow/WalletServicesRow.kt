/*
 * Immutable banner data. The constructor stores the title and position directly and copies the
 * other three parameters into renamed read-only properties, keeping the artwork and service
 * nullable.
 */
package com.renrafen.vending.model.singlerow

/**
 * A service banner of the home page: title, message, artwork and the service it opens; position
 * is the service priority, higher first.
 */
class WalletServicesRow(
    val titleRes: Int,
    descriptionRes: Int,
    imageRes: Int?,
    serviceType: String?,
    val position: Int
) {
    val messageRes: Int = descriptionRes
    val bannerRes: Int? = imageRes
    val serviceDefinition: String? = serviceType
}
