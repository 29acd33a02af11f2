/*
 * Sealed set of four Bluetooth outcome records, each holding an integer status plus a UUID,
 * written bytes or new state, so a when over them can be exhaustive.
 */
package com.renrafen.vending.manager.bluetooth

import java.util.UUID

sealed class BluetoothResult {
    class CharacteristicWrite(
        val uuid: UUID,
        val data: ByteArray,
        val status: Int,
    ): BluetoothResult()

    class DescriptorWrite(
        val uuid: UUID,
        val status: Int,
    ): BluetoothResult()

    class ServiceDiscover(val status: Int): BluetoothResult()

    class ConnectionState(
        val status: Int,
        val newState: Int,
    ): BluetoothResult()
}
