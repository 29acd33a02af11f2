/*
 * id, serial and logo are fixed at construction; only status can change, and it starts null.
 */
package com.renrafen.vending.model

/**
 * The NFC card bound to the user: id, serial (UID), wallet logo and status (ACTIVE, SUSPENDED or
 * INACTIVE).
 */
class NfcCardModel(val id: Long, val serial: String, val cardLogoUrl: String) {
    var status: String? = null
}
