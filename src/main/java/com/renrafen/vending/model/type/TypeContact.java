/*
 * A plain enum. PHONE_FACEBOOK is a separate constant, not a mix of the other two.
 */
package com.renrafen.vending.model.type;

/**
 * How a contact can receive credit: by phone number, by Facebook, or both.
 */
public enum TypeContact {
    PHONE,
    FACEBOOK,
    PHONE_FACEBOOK
}
