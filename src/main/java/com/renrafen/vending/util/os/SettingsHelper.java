/*
 * Reads the device's location mode from the system's secure settings.
 */
package com.renrafen.vending.util.os;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads system settings.
 */
public class SettingsHelper {

    /**
     * The location mode of the device, one of Settings.Secure.LOCATION_MODE_*; 0
     * (LOCATION_MODE_OFF) when location is off or the setting cannot be read.
     */
    public static int getLocationMode(Context context) {
        try {
            // The two-argument getInt has no default and throws SettingNotFoundException when the
            // setting is absent, which is why the catch is needed.
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            return Settings.Secure.LOCATION_MODE_OFF;
        }
    }
}
