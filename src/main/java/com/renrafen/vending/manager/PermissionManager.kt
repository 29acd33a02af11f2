/*
 * Answers whether runtime permissions are granted, checking against the application context so no
 * activity is needed. A permission that only exists from a given Android version counts as granted
 * on older versions, where it is not requested at run time.
 */
package com.renrafen.vending.manager

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext

class PermissionManager(@ApplicationContext private val context: Context) {

    fun hasGpsPermission(): Boolean {
        return checkPermissionState(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun checkPermissionState(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun hasNearDevicesPermission(): Boolean {
        // BLUETOOTH_SCAN exists from Android 12, so earlier versions return true without a check.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.BLUETOOTH_SCAN
                ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Fine location is always required; Bluetooth scan joins the requirement only on Android 12
     * and later.
     */
    fun hasMultiplePermission(): Boolean {
        val fineLocationPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            fineLocationPermission == PackageManager.PERMISSION_GRANTED
        else {
            val bluetoothScanPermission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_SCAN
            )
            fineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                    bluetoothScanPermission == PackageManager.PERMISSION_GRANTED
        }
    }

    fun chechkPostNotification(): Boolean {
        // POST_NOTIFICATIONS became a runtime permission in Android 13; below that no grant is
        // needed and this returns true.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
    }

}
