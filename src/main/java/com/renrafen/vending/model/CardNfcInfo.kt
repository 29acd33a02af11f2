package com.renrafen.vending.model

/**
 * What identifies a tapped NFC card: its UID (hex) and the NfcA SAK and ATQA values.
 */
data class CardNfcInfo(val uid: String, val sak: Long, val atqa: Long)
