package com.renrafen.vending.manager.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.Context

/**
 * The Bluetooth LE session with a vending machine or a fridge lock, one for the app. The adapter is null on a
 * device without Bluetooth.
 */
class BleSessionManager(
    private val context: Context,
    private val bluetoothAdapter: BluetoothAdapter?
)
