package com.renrafen.vending.ui.permissions

import com.renrafen.vending.ui.base.BaseMvvmFragment

/**
 * Base of the screens that check what a connection to a vending machine needs (Bluetooth, location,
 * nearby-device permissions) before a machine is searched or tapped by NFC.
 */
abstract class VMNFCFragment : BaseMvvmFragment()
