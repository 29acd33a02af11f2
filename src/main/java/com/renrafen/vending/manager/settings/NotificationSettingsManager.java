/*
 * checkAndUpdateNotificationStatus() reads the app-wide permission and the state of each channel
 * and compares them with the last values the server accepted. The server is called only on a
 * difference, and nothing at all happens while no user is logged in. The stored values change only
 * after the call succeeds, so a failed call is tried again on the next check.
 * SharedPreferenceManager must already be set up, because it is read through get().
 */
package com.renrafen.vending.manager.settings;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.util.network.SmartVendingClient;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * Keeps the server informed of whether the user lets the app show notifications, and of each
 * notification channel's state. The last values sent are kept under PUSH_SETTINGS_ENABLED and
 * PUSH_SETTINGS_CHANNELS, so the server is called only when they change.
 */
public class NotificationSettingsManager {

    private static NotificationSettingsManager instance;

    private NotificationSettingsManager() {
    }

    public static synchronized NotificationSettingsManager getInstance() {
        if (instance == null) {
            instance = new NotificationSettingsManager();
        }
        return instance;
    }

    @SuppressLint("CheckResult")
    public void checkAndUpdateNotificationStatus(Context context) {
        String userId = UserDAO.getLoggedUserId();
        if (userId == null) {
            return;
        }
        boolean pushEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        String channels = getChannelsStatus(context);

        String storedEnabled = SharedPreferenceManager.get().getString("PUSH_SETTINGS_ENABLED", null);
        String storedChannels = SharedPreferenceManager.get().getString("PUSH_SETTINGS_CHANNELS", null);
        // Both values must match to skip the call. On the first run the stored values are null, so
        // a call is always made. The channels are compared as JSON text, so the same states listed
        // in another order count as a change.
        if (String.valueOf(pushEnabled).equals(storedEnabled) && channels != null && channels.equals(storedChannels)) {
            return;
        }

        SmartVendingClient.INSTANCE.updateNotificationSettings(context, userId, pushEnabled, channels)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    SharedPreferenceManager.get().save("PUSH_SETTINGS_ENABLED", String.valueOf(pushEnabled));
                    SharedPreferenceManager.get().save("PUSH_SETTINGS_CHANNELS", channels);
                }, Throwable::printStackTrace);
    }

    /**
     * The channels' ids with whether each one may show notifications, as JSON; "{}" before
     * Android 8, which has no channels.
     */
    private String getChannelsStatus(Context context) {
        // LinkedHashMap keeps the order in which the system lists the channels, so equal states
        // give equal text. Example: channel a enabled and channel b blocked give
        // {"a":true,"b":false}.
        Map<String, Boolean> status = new LinkedHashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
                // A channel the user blocked has IMPORTANCE_NONE; every other level counts as
                // allowed, even one that shows silently.
                status.put(channel.getId(), channel.getImportance() != NotificationManager.IMPORTANCE_NONE);
            }
        }
        return new Gson().toJson(status);
    }
}
