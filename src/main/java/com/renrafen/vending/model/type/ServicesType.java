/*
 * Lists the service kinds as bare enum constants with no fields or methods, so each one is
 * identified only by its name and its ordinal.
 */
package com.renrafen.vending.model.type;

public enum ServicesType {
    MATIPAY_STARS,
    MATIPAY_SHOPPING,
    MATIPAY_TAKE5,
    MATIPAY_MICRO_MARKET,
    MATIPAY_FRIDGE_CATALOG,
    MATIPAY_ADDITIONAL_SERVICES,
    MATIPAY_OTP_GENERATE,
    MATIPAY_OTP_VERIFY,
    MATIPAY_FRIDGE_RESERVATION,
    MATIPAY_FRIDGE_OFFICE_RESERVATION
}
