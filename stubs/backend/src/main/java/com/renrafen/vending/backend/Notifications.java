// Stand-in of the app's server, written for this project: the user's notifications and notification settings,
// and the promotions of a wallet's brand.
package com.renrafen.vending.backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Notifications {

    private Notifications() {
    }

    static void register(Backend b) {
        b.route("GET", "refresh-notifications", true, c -> refresh(c.user));
        b.route("POST", "analytics/update-notification-settings", true, Notifications::updateSettings);
        b.route("GET", "promo-preview", true, c -> promoPreview(b.store, c));
    }

    /** The user's notifications and how many are unread (none until a part of the server sends one). */
    private static Object refresh(Store.User user) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("notifications", user.notifications);
        answer.put("priorityNotifications", List.of());
        answer.put("newNotificationsNumber", user.notifications.size());
        answer.put("newCreditNotificationsNumber", 0);
        return answer;
    }

    /** The push-notification state and channels the app reports; kept for the user. */
    private static Object updateSettings(Call c) {
        JsonObject settings = c.json();
        if (settings.size() == 0) throw new Call.Fail(400, Call.ko("No notification settings sent.", "2001"));
        c.user.notificationSettings = settings;
        return Map.of("result", "ok");
    }

    /** The promotions of the brand of one of the user's wallets (Backend.addPromo). */
    private static Object promoPreview(Store store, Call c) {
        if (!c.user.wallets.containsKey(c.require("walletBrand")))
            throw new Call.Fail(404, Call.ko("The user has no wallet of this brand.", "2102"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("promoCounter", Services.promos(store, c.require("walletBrand")).size());
        answer.put("promoPreviews", List.of());
        return answer;
    }
}
