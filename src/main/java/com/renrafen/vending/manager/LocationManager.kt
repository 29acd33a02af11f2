/*
 * Reads whether location services are switched on. It uses the platform service from the
 * application context and the compat helper that works across API levels.
 */
package com.renrafen.vending.manager

import android.content.Context
import androidx.core.location.LocationManagerCompat
import dagger.hilt.android.qualifiers.ApplicationContext

/**
 * Tells whether the device's location (GPS) is on.
 */
class LocationManager(@ApplicationContext private val context: Context) {

    fun checkLocationSettingsEnabled(): Boolean {
        // The name is fully qualified because this class has the same simple name as the platform
        // type.
        val systemLocationManager = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        return LocationManagerCompat.isLocationEnabled(systemLocationManager)
    }
}
