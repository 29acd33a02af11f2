/*
 * Collects the string keys that name request parameters and JSON fields for the network API. They
 * are compile-time constants so they can be used inside annotations such as Gson's
 * @SerializedName. Each constant's value, not its Kotlin name, is what goes over the wire, so
 * renaming a constant is harmless but editing a value changes what the server receives.
 */
package com.renrafen.vending.util.network.api

/**
 * common parameters
 */
const val DEVICE_ID_PARAM = "deviceId"
const val BRAND_PARAM = "brand"
const val LANG_PARAM = "language"
const val OS_PARAM = "os"
const val HMS_PARAM = "hasHMS"
const val HAS_NFC_PARAM = "hasNfc"
const val PHONE_BRAND_PARAM = "phoneBrand"
const val PHONE_MODEL_PARAM = "phoneModel"
const val APP_KEY_PARAM = "appKey"
const val APP_CRC_PARAM = "appCrc"
const val APP_VERSION_PARAM = "appVersion"
const val CLIENT_TS_PARAM = "clientTimestamp"

/**
 * oauth parameters
 */
const val CLIENT_ID_PARAM = "client_id"
/**
 * These snake_case values follow the OAuth 2 standard parameter names and must keep that exact
 * spelling.
 */
const val CLIENT_SECRET_PARAM = "client_secret"
const val USERNAME_PARAM = "username"
const val PASSWORD_PARAM = "password"
const val GRANT_TYPE_PARAM = "grant_type"
const val SCOPE_PARAM = "scope"
const val REFRESH_TOKEN_PARAM = "refresh_token"
const val ACCESS_TOKEN_PARAM = "access_token"
const val AUTO_LOGIN_PARAM = "auto"
const val FIRST_LOGIN_PARAM = "firstLogin"
const val BLE_NAME_PARAM = "bleName"
const val BLE_ADDRESS_PARAM = "bleAddress"
const val BLE_ADDRESSES_PARAM = "bleAddresses"
const val BLE_NAME_PREFIX = "bleNamePrefix"
const val COUNTRY_ISO_CODE_PARAM = "countryIsoCode"
const val USER_ID_PARAM = "userId"
const val FB_ID_PARAM = "fbId"

const val FRIDGE_OFFICE_COD = "fridgeOfficeCod"
/**
 * Several values differ from their constant names, for example PRODUCT_CODE sends productCod and
 * MK_SERIAL_NUMBER sends microMarketSerialNumber.
 */
const val PRODUCT_CODE="productCod"
const val PRODUCT_TAG = "productTag"
const val SERVICE_TYPE = "serviceType"
const val MK_SERIAL_NUMBER="microMarketSerialNumber"
const val FRIDGE_SERIAL_NUMBER="fridgeSerialNumber"

const val PROD_PRICE="productPrice"
const val PROD_DISC_PRICE="productDiscountedPrice"
const val EXPIRE_TIME="productExpireTime"

const val OFFICE_COD="officeCod"
const val RETAILER_ID_PARAM = "retailerId"
const val BREAK_AREA_ID = "breakAreaId"

const val CLUB_ID="clubId"
const val STATUS ="status"

const val PHONE_NUMBER = "phoneNumber"

const val TUTORIAL_TYPE = "tutorialType"
const val WELFARE_SERVICE_PROFILE_ID="welfareServiceProfileId"
const val WALLET_BRAND_PARAM="walletBrand"
const val NOTIFICATION_ID = "notifId"
