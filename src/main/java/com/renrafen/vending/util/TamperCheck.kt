/*
 * Reads two values from the installed package: a Base64 SHA-256 of the first signing certificate,
 * and the CRC stored for the classes.dex entry in its archive. Each value has a fixed fallback (""
 * or 0) for when it cannot be read.
 */
package com.renrafen.vending.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.util.zip.ZipFile

/**
 * Values by which the server recognises an unmodified app: the digest of the certificate that
 * signed the installed package, and the CRC of its classes.dex.
 */
object TamperCheck {

    /**
     * SHA-256 of the first signing certificate, Base64 encoded; empty when the package has none.
     */
    @Suppress("DEPRECATION")
    fun getAppSignature(context: Context): String {
        // GET_SIGNATURES is deprecated, which is why the warning is suppressed; it still returns
        // the package's signatures.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val signature = packageInfo.signatures?.firstOrNull() ?: return ""
        // Hashes the encoded certificate bytes; NO_WRAP keeps the Base64 text on one line.
        val digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())
        return Base64.encodeToString(digest, Base64.NO_WRAP)
    }

    /**
     * CRC of the classes.dex entry of the installed package; 0 when the package file or the entry
     * cannot be read.
     */
    fun getCrc(context: Context): Long {
        return try {
            // use closes the archive even when reading fails. A missing entry gives 0, and so does
            // any exception from opening the file.
            ZipFile(context.packageCodePath).use { zip -> zip.getEntry("classes.dex")?.crc ?: 0L }
        } catch (e: Exception) {
            0L
        }
    }
}
