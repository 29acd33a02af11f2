/*
 * Decodes fields at fixed offsets of a vending-machine BLE notification: a little-endian balance
 * or code, transaction id and type bytes, a seconds timestamp and a rack position. It also builds
 * a 16-bit checksum, zero padding and hex dumps. Readers assume the array covers their range,
 * since copyOfRange throws otherwise; only the balance reader touches Realm, for the wallet's
 * decimal places.
 */
package com.renrafen.vending.util

import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.persistence.dao.UserWalletDAO

import io.realm.Realm

import java.math.BigDecimal
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder

import okhttp3.internal.and

import org.apache.commons.lang3.ArrayUtils

object BleUtils {

    private const val BALANCE_START_INDEX = 4
    private const val BALANCE_END_INDEX = 6

    private const val LAST_UPDATE_CREDIT_START_INDEX = 10
    private const val LAST_UPDATE_CREDIT_END_INDEX = 14
    private const val TRANSACTION_TYPE_START_INDEX = 7
    private const val TRANSACTION_TYPE_END_INDEX = 8
    private const val TRANSACTION_VM_TIMESTAMP_INDEX = 14

    private const val RACK_POSITION_START_INDEX = 0
    private const val RACK_POSITION_END_INDEX = 10


    private const val TRANSACTION_ID_START_INDEX = 6
    private const val TRANSACTION_ID_END_INDEX = 7

    private const val TYPE_NORMAL = 'N'
    private const val TYPE_DENIED = 'D'
    private const val TYPE_LOCK = 'L'
    private const val TYPE_SESSION = 'S'
    private const val TYPE_FAULT = 'F'

    fun getUserBalanceFromBytes(data: ByteArray): BigDecimal {
        // Bytes 4 and 5 are little-endian, so they are reversed for BigInteger, which reads
        // big-endian two's complement: 0x10, 0x27 gives 10000, while 0x00, 0x80 gives -32768.
        val reversedArray = data.copyOfRange(BALANCE_START_INDEX, BALANCE_END_INDEX)
        ArrayUtils.reverse(reversedArray)
        val balance = BigInteger(reversedArray)
        // Stays at two if the wallet lookup fails; the exception is reported, not rethrown.
        var decimalPlaces = 2
        try {
            Realm.getDefaultInstance().use { realm ->
                decimalPlaces = UserWalletDAO.getCurrentWallet(realm).walletDecimalPlaces
            }
        } catch (ex: Exception) {
            CrashlyticsManager.reportException(ex)
        }
        return Iso4217CurrencyUtil.getUserBalanceFromDataAvailable(balance, decimalPlaces)
    }

    fun getCodeFromBytes(data: ByteArray): Int {
        val reversedArray = data.copyOfRange(BALANCE_START_INDEX, BALANCE_END_INDEX)
        ArrayUtils.reverse(reversedArray)
        return BigInteger(reversedArray).toInt()
    }

    fun getTransactionIdFromBytes(data: ByteArray): Int {
        // Byte 6 is signed, so values from 0x80 come back negative.
        return data.copyOfRange(TRANSACTION_ID_START_INDEX, TRANSACTION_ID_END_INDEX)[0].toInt()
    }

    fun getLastUpdateCreditFromBytes(data: ByteArray): Long {
        val b = ByteBuffer.wrap(
            data.copyOfRange(
                LAST_UPDATE_CREDIT_START_INDEX,
                LAST_UPDATE_CREDIT_END_INDEX
            )
        )
        b.order(ByteOrder.LITTLE_ENDIAN)
        // Bytes 10 to 13 are little-endian seconds, returned in milliseconds: 0x10, 0, 0, 0 gives
        // 16000.
        val time_in_seconds = b.int
        return time_in_seconds.toLong() * 1000
    }
    fun getTimestampFromBytesToBytes(data: ByteArray): ByteArray {
        return data.copyOfRange(LAST_UPDATE_CREDIT_START_INDEX, LAST_UPDATE_CREDIT_END_INDEX)
    }

    fun getRackPosition(plainByte: ByteArray?): Int {
        val input = ArrayUtils.subarray(
            plainByte,
            RACK_POSITION_START_INDEX,
            RACK_POSITION_END_INDEX
        )
        ArrayUtils.reverse(input)
        // After reversal the first two entries are bytes 9 and 8, so bytes 8 and 9 form a
        // little-endian value: 0x05, 0x01 gives 261; with fewer than ten bytes, the last two
        // present are used.
        return (input[0].and(0xFF) shl 8)
            .or(input[1].and(0xFF))
    }

    fun generateSimpleCheckSum(data: ByteArray): ByteArray{
        var sum = 0
        data.forEach {
            sum += it.toUnsignedInt()
        }
        // Writing the sum big-endian and reversing puts its low byte first, and bits above 16 are
        // dropped: 0xFF, 0xFF, 0x03 sums to 513, giving 0x01, 0x02.
        val checksum = ByteBuffer.allocate(4).putInt(sum).array().reversedArray()
        return byteArrayOf(checksum[0], checksum[1])
    }

    fun getTransactionTypeFromBytes(data: ByteArray) : BleNotificationType {
        val type = data.copyOfRange(TRANSACTION_TYPE_START_INDEX, TRANSACTION_TYPE_END_INDEX)[0]
        // Byte 7 is read as a character; unknown codes map to NORMAL.
        return when(type.toChar()){
            TYPE_LOCK -> BleNotificationType.LOCK
            TYPE_SESSION -> BleNotificationType.SESSION
            TYPE_DENIED -> BleNotificationType.DENIED
            TYPE_FAULT -> BleNotificationType.FAULT
            TYPE_NORMAL -> BleNotificationType.NORMAL
            else -> BleNotificationType.NORMAL
        }
    }

    fun checkIfLastUpdateTimeStampRefersToVmTS(data : ByteArray): Boolean{
        // Arrays of 14 bytes or fewer give false.
        if (data.size > TRANSACTION_VM_TIMESTAMP_INDEX)
            return data[TRANSACTION_VM_TIMESTAMP_INDEX] == 2.toByte() || data[TRANSACTION_VM_TIMESTAMP_INDEX] == 3.toByte()
            return false
    }


    private fun Byte.toUnsignedInt() = toInt() and 0xff

    enum class BleNotificationType{
        NORMAL, DENIED, LOCK, SESSION, FAULT
    }

    fun paddingZeroByte(data : ByteArray, dim : Int) : ByteArray{
        // Longer arrays are returned unchanged, never truncated.
        return data + if(data.size < dim) ByteArray(dim - data.size) else ByteArray(0)
    }

    fun byteArrayToHex(data : ByteArray):String{
        val stringBuilder = StringBuilder()
        data.forEach {
            stringBuilder.append(String.format("%02x", it) + " ")
        }
        return stringBuilder.toString()
    }
}
