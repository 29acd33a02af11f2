// Stand-in of the app's server, written for this project: the user's notifications and notification settings,
// the promotions of a wallet's brand, and what accepting a credit or gift notification gives the user.
package com.renrafen.vending.backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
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

    /** The user's notifications and how many are unread (still NEW). */
    private static Object refresh(Store.User user) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("notifications", user.notifications);
        answer.put("priorityNotifications", List.of());
        answer.put("newNotificationsNumber", UserAccount.unread(user));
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

    /** The types whose acceptance credits the wallet of the notification's brand with its creditAmount. */
    private static final java.util.Set<String> CREDITS = java.util.Set.of("CREDIT", "CALLFRIEND_CREDIT");
    /** The types whose acceptance gives the wallet giftNumber free vends at hot-drink machines. */
    private static final java.util.Set<String> GIFTS = java.util.Set.of("GIFT", "CALLFRIEND_GIFT");

    /**
     * Why the user cannot accept the notification (an answer in the form the app reads), or null: the user must hold
     * a wallet of its brand, and a credit must keep the wallet within its brand's maximum.
     */
    static Map<String, Object> refusesAcceptance(Store.User user, Map<String, Object> n) {
        String type = String.valueOf(n.get("type"));
        if (!CREDITS.contains(type) && !GIFTS.contains(type)) return null;
        Store.Wallet wallet = user.wallets.get(String.valueOf(n.get("brand")));
        if (wallet == null) return Call.ko("The user has no wallet of this brand.", "2102");
        if (CREDITS.contains(type) && wallet.credit().add(amount(wallet, n)).compareTo(wallet.brand.maxVmCredit()) > 0)
            return Call.ko("The credit would exceed the wallet's maximum.", "CREDIT_OVER_MAX");
        return null;
    }

    /** Gives the user what the accepted notification carries (checked first by refusesAcceptance). */
    static void accept(Store.User user, Map<String, Object> n) {
        String type = String.valueOf(n.get("type"));
        Store.Wallet wallet = user.wallets.get(String.valueOf(n.get("brand")));
        if (CREDITS.contains(type) && amount(wallet, n).signum() > 0) wallet.credit(amount(wallet, n));
        else if (GIFTS.contains(type) && n.get("giftNumber") != null) wallet.freeVendWarm += ((Number) n.get("giftNumber")).intValue();
    }

    private static BigDecimal amount(Store.Wallet wallet, Map<String, Object> n) {
        Object amount = n.get("creditAmount");
        return amount == null ? BigDecimal.ZERO
                : BigDecimal.valueOf(((Number) amount).doubleValue()).setScale(wallet.brand.decimals(), java.math.RoundingMode.HALF_UP);
    }

    /**
     * The receipt of a recharge that a gateway confirmed to the server after the app left its page (ONLINE_RECHARGE,
     * creditAmount: the amount credited); nothing is left to accept. Returns its id.
     */
    static int onlineRecharge(Store store, Store.User user, String brand, BigDecimal amount) {
        return sendGrant(store, user, "ONLINE_RECHARGE", brand, amount.doubleValue(), 0, "Online recharge",
                "Your wallet was recharged with " + amount.toPlainString() + ".");
    }

    /**
     * A credit (creditAmount) or gift (giftNumber) notification of a wallet's brand for the user, status NEW, as the
     * part of the server that grants it sends one; returns its id.
     */
    static int sendGrant(Store store, Store.User user, String type, String brand, double creditAmount, int giftNumber,
                         String title, String description) {
        int id = UserAccount.send(store, user, type, title, description);
        Map<String, Object> n = user.notifications.get(0);
        n.put("brand", brand);
        n.put("creditAmount", creditAmount);
        n.put("giftNumber", giftNumber);
        return id;
    }
}
