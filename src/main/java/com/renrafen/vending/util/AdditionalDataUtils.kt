/*
 * Decides whether encrypted additional data belongs to the signed-in user: a key is built from the
 * stored user id, the hex ciphertext is AES-decrypted with it, and the plain text must start with
 * a fixed 22-character marker.
 */
package com.renrafen.vending.util

import android.content.Context

import com.renrafen.vending.manager.crypto.CryptoManager
import com.renrafen.vending.persistence.dao.UserDAO

object AdditionalDataUtils {
    fun retrieveAdditionalDataKey(userdId: String, walletBrand: String): String {
        val uuid = userdId.reversed()
        // The reversed id needs at least nine characters or subSequence throws; e.g. "abcdefghij"
        // with brand "01" gives "jih01gfe01dcb", whose upper-case MD5 hex is the key.
        val triple = Triple(uuid.subSequence(0, 3), uuid.subSequence(3, 6), uuid.subSequence(6, 9))

        val string = triple.first.toString() + walletBrand + triple.second.toString() + walletBrand + triple.third.toString()

        val hash = CryptoManager.md5(string)
        return hash.uppercase()
    }

    fun retrieveAdditionalDataInformation(cipherText: String, key: String, context: Context): String {
        val cryptoManager = CryptoManager.getInstance(context)

        val plain = cryptoManager.doAesDecrypt(cipherText.decodeHex(), key.toByteArray())

        return String(plain)
    }

    fun String.decodeHex(): ByteArray {
        check(length % 2 == 0) { "Must have an even length" }

        return chunked(2)
            .map { it.toInt(16).toByte() }
            .toByteArray()
    }

    fun checkAdditionalData(data: String?, context: Context): Boolean {
        if(data != null){
            if (UserDAO.getUserId().isNotEmpty()){
                val additionalDataInformation = retrieveAdditionalDataInformation(data, retrieveAdditionalDataKey(UserDAO.getUserId(), "01"), context)
                return additionalDataInformation.take(22) == "service.vendor.example"
            }
        }
        // Null data or an empty stored user id returns true without decrypting anything.
        return true
    }
}
