/*
 * Reads an encrypted activation flag from a server response. The key is derived from the device id
 * the same way AdditionalDataUtils derives its user-id key. The hex value is AES-decrypted, and
 * characters 6 to 9 of the plain text must equal ACTIVE.
 */
package com.renrafen.vending.util

import android.content.Context

import com.renrafen.vending.manager.crypto.CryptoManager
import com.renrafen.vending.util.network.models.BaseResponse

object CertificateTransparencyActivatorUtils {
    const val ACTIVE = "A101"
    const val INACTIVE = "D303"

    fun retrieveValueKey(userdId: String, walletBrand: String): String {
        val uuid = userdId.reversed()
        // The device id needs at least nine characters.
        val triple = Triple(uuid.subSequence(0, 3), uuid.subSequence(3, 6), uuid.subSequence(6, 9))

        val string = triple.first.toString() + walletBrand + triple.second.toString() + walletBrand + triple.third.toString()

        val hash = CryptoManager.md5(string)
        return hash.uppercase()
    }

    @Throws(Exception::class)
    fun retrieveValueInformation(cipherText: String, key: String, context: Context): String {
        val cryptoManager = CryptoManager.getInstance(context)

        val value = cryptoManager.doAesDecrypt(cipherText.decodeHex(), key.toByteArray())

        return String(value)
    }

    fun String.decodeHex(): ByteArray {
        check(length % 2 == 0) { "Must have an even length" }

        return chunked(2)
            .map { it.toInt(16).toByte() }
            .toByteArray()
    }

    @Throws(Exception::class)
    fun checkAdditionalData(response: BaseResponse, context: Context, deviceId: String): Boolean {
        // A null value yields false; decoding and decryption errors propagate to the caller as
        // @Throws declares, and plain text shorter than ten characters makes subSequence throw.
        val bool = response.value?.let {
            val key = retrieveValueKey(deviceId, "01")
            val information = retrieveValueInformation(it, key, context)
            information.subSequence(startIndex = 6, endIndex = 10) == ACTIVE
        }
        return bool ?: false
    }
}
