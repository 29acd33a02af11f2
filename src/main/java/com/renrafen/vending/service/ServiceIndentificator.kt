/*
 * Checks Google Play services first and looks for the HMS core package only if that check fails,
 * so a device with both reports GMS. Any result other than SUCCESS, such as services that need an
 * update, falls through to the HMS check.
 */
package com.renrafen.vending.service

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Tells which mobile services the device has: Google Play services (GMS), else Huawei Mobile
 * Services (HMS); null when neither is installed.
 */
object ServiceIndentificator {

    private const val HMS_CORE_PACKAGE = "com.huawei.hwid"

    fun checkInstalledService(context: Context): CoreService? {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            return CoreService.GMS
        }
        return try {
            // The returned package info is not used. The lookup is there only to throw
            // NameNotFoundException when the package is absent.
            context.packageManager.getPackageInfo(HMS_CORE_PACKAGE, 0)
            CoreService.HMS
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
