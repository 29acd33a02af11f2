// Stand-in of the app's server, written for this project: the account of the logged-in user
// (PIN change, deletion request and its revocation, logout) and the state of the user's notifications.
package com.renrafen.vending.backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UserAccount {

    /** Days between a deletion request and the deletion (the login answer's accountDeletionThreshold). */
    static final int DELETION_DAYS = 30;

    /** The statuses a notification can be moved to, and the one it must have for each move. */
    private static final Map<String, Set<String>> MOVES = Map.of(
            "VIEW", Set.of("NEW"),
            "READ", Set.of("NEW", "VIEW", "READED_NOT_SEND"),
            "ACCEPTED", Set.of("NEW", "VIEW", "READ"),
            "REFUSED", Set.of("NEW", "VIEW", "READ"),
            "DELETED", Set.of("NEW", "VIEW", "READ", "ACCEPTED", "REFUSED"));

    private UserAccount() {
    }

    static void register(Backend b) {
        b.route("POST", "change-pincode", true, UserAccount::changePin);
        b.route("POST", "delete-account", true, UserAccount::deleteAccount);
        b.route("POST", "logout", true, c -> logout(b, c));
        b.route("POST", "update-notifications", true, UserAccount::updateNotifications);
        b.route("GET", "get-notification-detail", true, UserAccount::notificationDetail);
        b.route("GET", "get-notifications", true, UserAccount::notifications);
        b.route("GET", "get-services", true, UserAccount::services);
    }

    /** The old PIN must be the user's; the new one six digits and different. */
    private static Object changePin(Call c) {
        String oldPin = c.require("oldPinCode"), newPin = c.require("newPinCode");
        if (!oldPin.equals(c.user.pin)) return Call.ko("The current PIN is not valid.", "PIN_NOT_VALID");
        if (!newPin.matches("[0-9]{6}")) return Call.ko("The PIN must be six digits.", "PIN_FORMAT");
        if (newPin.equals(oldPin)) return Call.ko("The new PIN must differ from the current one.", "PIN_SAME");
        c.user.pin = newPin;
        c.user.hasToInsertCustomPinCode = false;
        return Call.OK;
    }

    /**
     * status CONFIRMED asks for the deletion (it happens DELETION_DAYS later; answered with its time),
     * CANCELED revokes a pending one (answered 204 without a body, as the app checks).
     */
    private static Object deleteAccount(Call c) {
        String accountId = c.param("accountId");
        if (accountId != null && !accountId.equals(String.valueOf(c.user.id)))
            throw Call.oauth(403, "access_denied", "Access is denied");
        switch (c.require("status")) {
            case "CONFIRMED" -> {
                if (c.user.accountDeletionTime != null)
                    return Call.ko("A deletion request is already pending.", "DELETION_PENDING");
                c.user.accountDeletionTime = System.currentTimeMillis() + DELETION_DAYS * 86_400_000L;
                Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
                answer.put("accountDeletionTime", c.user.accountDeletionTime);
                return answer;
            }
            case "CANCELED" -> {
                if (c.user.accountDeletionTime == null)
                    throw new Call.Fail(404, Call.ko("No deletion request is pending.", "NO_DELETION"));
                c.user.accountDeletionTime = null;
                throw new Call.Fail(204, "");
            }
            default -> throw Call.oauth(400, "invalid_request", "Unknown status " + c.param("status"));
        }
    }

    /** Ends the session: the access token used and the user's refresh tokens stop working. */
    private static Object logout(Backend b, Call c) {
        b.store.accessTokens.values().removeIf(t -> t.user() == c.user);
        b.store.refreshTokens.values().removeIf(t -> t.user() == c.user);
        return Call.OK;
    }

    /** Moves the listed notifications of the user to the status; unknown ids and wrong moves are refused. */
    private static Object updateNotifications(Call c) {
        String status = c.require("status");
        Set<String> from = MOVES.get(status);
        if (from == null) throw Call.oauth(400, "invalid_request", "Unknown status " + status);
        JsonElement ids = c.json().get("notificationIdList");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().isEmpty())
            throw Call.oauth(400, "invalid_request", "Missing parameter notificationIdList");
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            Map<String, Object> n = notification(c.user, id.getAsString());
            // the list names every row it still shows new when it adds a page: one seen before stays as it is
            if (status.equals("VIEW") && !"NEW".equals(n.get("status"))) continue;
            if (!from.contains(String.valueOf(n.get("status"))))
                return Call.ko("Notification " + n.get("id") + " is " + n.get("status") + ".", "NOTIFICATION_STATUS");
            Map<String, Object> refused = status.equals("ACCEPTED") ? Notifications.refusesAcceptance(c.user, n) : null;
            if (refused != null) return refused;
            found.add(n);
        }
        for (Map<String, Object> n : found) {
            if (status.equals("ACCEPTED")) Notifications.accept(c.user, n);
            if (status.equals("DELETED")) c.user.notifications.remove(n);
            else n.put("status", status);
        }
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("newNotificationsNumber", unread(c.user));
        answer.put("newCreditNotificationsNumber", 0);
        answer.put("surveyList", List.of());
        return answer;
    }

    /**
     * A page of the user's notifications, newest first: without startId the newest `limit` (20 when not a number),
     * with direction UP those older than startId (the list's next page), DOWN those newer.
     */
    private static Object notifications(Call c) {
        String start = c.param("startId"), direction = c.param("direction"), limit = c.param("limit");
        int size = limit != null && limit.matches("[0-9]+") ? Integer.parseInt(limit) : 20;
        List<Map<String, Object>> page = c.user.notifications.stream()
                .filter(n -> start == null || start.isEmpty() || ("DOWN".equals(direction)
                        ? Integer.parseInt((String) n.get("id")) > Integer.parseInt(start)
                        : Integer.parseInt((String) n.get("id")) < Integer.parseInt(start)))
                .sorted((a, b) -> Integer.parseInt((String) b.get("id")) - Integer.parseInt((String) a.get("id")))
                .limit(size).toList();
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("notifications", page);
        answer.put("priorityNotifications", List.of());
        answer.put("newNotificationsNumber", unread(c.user));
        answer.put("newCreditNotificationsNumber", 0);
        return answer;
    }

    /** The service types a wallet can have, as get-services names them. */
    static final List<String> SERVICE_TYPES = List.of("MATIPAY_STARS", "MATIPAY_SHOPPING", "MATIPAY_TAKE5",
            "MATIPAY_MICRO_MARKET", "MATIPAY_FRIDGE_CATALOG", "MATIPAY_ADDITIONAL_SERVICES", "MATIPAY_OTP_GENERATE",
            "MATIPAY_OTP_VERIFY", "MATIPAY_FRIDGE_RESERVATION", "MATIPAY_FRIDGE_OFFICE_RESERVATION");

    /** Every service type with whether the user's wallet of walletBrand has it switched on. */
    private static Object services(Call c) {
        Store.Wallet wallet = c.user.wallets.get(c.require("walletBrand"));
        if (wallet == null) throw new Call.Fail(404, Call.ko("The user has no wallet of this brand.", "2102"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String type : SERVICE_TYPES) {
            Map<String, Object> service = new LinkedHashMap<>();
            service.put("type", type);
            service.put("enabled", wallet.services.containsKey(type));
            list.add(service);
        }
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("services", list);
        return answer;
    }

    private static Object notificationDetail(Call c) {
        Map<String, Object> n = notification(c.user, c.require("notifId"));
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.putAll(n);
        return answer;
    }

    private static Map<String, Object> notification(Store.User user, String id) {
        return user.notifications.stream().filter(n -> String.valueOf(n.get("id")).equals(id)).findFirst()
                .orElseThrow(() -> new Call.Fail(404, Call.ko("Notification " + id + " not found.", "NOT_FOUND")));
    }

    static int unread(Store.User user) {
        return (int) user.notifications.stream().filter(n -> "NEW".equals(n.get("status"))).count();
    }

    /** A notification for the user, as a part of the server sends one (status NEW); returns its id. */
    static int send(Store store, Store.User user, String type, String title, String description) {
        Map<String, Object> n = new LinkedHashMap<>();
        int id = store.nextNotificationId++;
        n.put("id", String.valueOf(id));
        n.put("type", type);
        n.put("title", title);
        n.put("description", description);
        n.put("regTime", System.currentTimeMillis());
        n.put("status", "NEW");
        n.put("brand", Store.APP_BRAND);
        user.notifications.add(0, n);
        return id;
    }
}
