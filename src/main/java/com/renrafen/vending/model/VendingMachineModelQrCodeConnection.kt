/*
 * Holds one vending machine connection's type, online flag, display resource ids, brand, serial,
 * session token and logo URL as a Java-serializable record.
 */
package com.renrafen.vending.model

import java.io.Serializable

/**
 * Only brand is fixed after construction, isOnline starts true, and the nullable fields stay null
 * until set.
 */
data class VendingMachineModelQrCodeConnection(

    var vmType: Int,
    var isOnline: Boolean = true,
    var icon: Int,
    var title: Int,
    var description: Int?,
    val brand: String,
    var vmSerial: String? = null,
    var nameToShow: String? = null,
    var sessionToken: Long? = null,
    var logoUrl: String? = null,
) : Serializable
