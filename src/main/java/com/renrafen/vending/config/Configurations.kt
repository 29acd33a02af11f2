/*
 * Holds compile-time constants for the app: REST, OAuth, analytics and login endpoints, a version
 * label, the host name for certificate pins, image and icon path fragments and page sizes. Every
 * server URL shares one host and port. BASE_SERVER_PATH is that origin alone and serves as the
 * Retrofit base URL in the network module.
 */
package com.renrafen.vending.config

object Configurations {
    const val OAUTH_SERVER_PATH =
        "https://app.server.example:443/smart-vending-webapp/rest/oauth2/app-service/"
    const val ANALYTICS_SERVER_PATH =
        "https://app.server.example:443/smart-vending-webapp/rest/oauth2/app-service/analytics/"
    const val SERVER_PATH =
        "https://app.server.example:443/smart-vending-webapp/rest/app-service/"
    const val LOGIN_SERVER_PATH =
        "https://app.server.example:443/smart-vending-webapp/oauth/token"
    const val BASE_SERVER_PATH =
        "https://app.server.example:443"
    const val APP_VERSION =
        "A_4.2.0"


    const val CERTIFICATE_SUBJECT_DN_MATIPAY = "app.server.example"

    /**
     * Ends in a hyphen, so the rest of the image name must be appended before the URL is usable.
     */
    const val IMAGE_BASE_URL = "https://app.server.example:443/smart-vending-webapp/assets/img/brand-"

    const val MAPS_ENDPOINT = "https://maps.googleapis.com/maps/api/place/autocomplete/"

    /**
     * The number of club users to show in a page
     */
    const val CLUB_USERS_NUMBER_IN_PAG = 10

    /**
     * The number of notification to show in a page
     */
    const val NOTIFICATIONS_NUMBER_IN_PAG = 10

    const val WALLET_ICON_PATH = "/icons/android/"

    const val GENERIC_IMAGES_PATH = "/images/"

    const val NOTIFICATION_PREVIEW_ICON_PATH = "notifications/android/preview/"

    const val NOTIFICATION_DETAIL_ICON_PATH = "notifications/android/detail/"
}
