// Stand-in of the app's server, written for this project: buying from a smart fridge. A fridge stands at a point of
// sale (office) of its brand. The app opens a connection session with start-connection (Machines), whose answer for a
// fridge also tells how long the unlocked door waits to be opened; connection-pre-auth confirms that the wallet pays
// for the session (a wallet with no credit cannot open the fridge) or cancels it when the door was never opened.
// When the door closes, the fridge reports the products taken (doorReport): the server prices them from the office's
// catalogue, takes them from its stock and charges the wallet once; what the credit does not cover is left to pay.
// purchases-list gives the app the session's purchases for the receipt. A wallet of a brand with fridges can claim an
// incorrect fridge charge: get-fridge-transactions lists the wallet's fridge purchases, and the claim is a CREDIT_FRIDGE
// ticket naming one of them and the products charged wrongly; the server values the claim at their prices.
// A fridge purchase is in the wallet's history (FRIDGE_PURCHASE, with its products); when the credit did not cover it,
// the server tells the user with a GET_PURCHASES_LIST notification, and the rest is paid with the wallet's saved card:
// purchases-pay-remaining opens an XPay order for it, purchases-pay-remaining-finalize closes it once the gateway
// reported the order charged.
package com.renrafen.vending.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.vending.backend.Call.ko;
import static com.renrafen.vending.backend.Call.oauth;

final class FridgeUnlock {

    /** Seconds the unlocked door waits to be opened (fridgeDoorLockedTime). */
    static final int DOOR_UNLOCK_SECONDS = 15;

    /** A fridge: the office of its brand whose catalogue it holds. */
    record Fridge(String brand, String officeCod) {}

    /** A connection session with a fridge, once the wallet is confirmed to pay for it. */
    static final class FridgeSession {
        final Machines.Session session;
        boolean cancelled, closed;
        final List<Map<String, Object>> purchases = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO, remaining = BigDecimal.ZERO;
        /** The session's entry in the wallet's history. */
        Map<String, Object> history;
        final long transactionId = 7_000_000L + sessions.size();
        long time;

        FridgeSession(Machines.Session session) {
            this.session = session;
        }
    }

    private static final Map<Long, FridgeSession> sessions = new HashMap<>();

    /** The kind of an order that pays what is left of a fridge purchase, and the session each such order pays. */
    private static final String REMAINDER = "FRIDGE_REMAINDER";
    private static final Map<String, FridgeSession> remainderOrders = new HashMap<>();
    /** Orders that the card gateway reports charged (its back office answers unpaid for the others). */
    private static final java.util.Set<String> gatewayCharged = new java.util.HashSet<>();

    /** The card gateway reports that it charged the amount of the order. */
    static void gatewayCharges(String orderNumber) {
        synchronized (sessions) { gatewayCharged.add(orderNumber); }
    }

    /** Whether the card gateway reports the order charged (also a micro-market cart's card order). */
    static boolean gatewayCharged(String orderNumber) {
        synchronized (sessions) { return gatewayCharged.contains(orderNumber); }
    }

    private static Store store;

    static void register(Backend b) {
        store = b.store;
        b.route("GET", "tickets/get-fridge-transactions", true, FridgeUnlock::transactions);
        b.route("POST", "purchases-pay-remaining", true, FridgeUnlock::payRemaining);
        b.route("POST", "purchases-pay-remaining-finalize", true, FridgeUnlock::payRemainingFinalize);
        b.route("GET", "fridge-product-tag", true, FridgeUnlock::productTag);
    }

    /**
     * purchases-pay-remaining: what is left of the caller's fridge session (sessionToken at bleAddress) is paid with
     * the wallet's saved card: an XPay order for it (remainingAmount in cents); ADD_CARD when the wallet has no card;
     * ko for another session or one with nothing left to pay.
     */
    private static Object payRemaining(Call c) {
        JsonObject body = c.json();
        FridgeSession fs;
        synchronized (sessions) {
            var token = body.get("sessionToken");
            fs = token == null || token.isJsonNull() ? null : sessions.get(token.getAsLong());
        }
        if (fs == null || fs.session.user() != c.user || !fs.session.bleAddress().equals(text(body, "bleAddress")))
            return ko("Not a fridge purchase of yours.", "3106");
        Store.Wallet wallet = c.user.wallets.get(fs.session.brand());
        Store.Order order;
        synchronized (sessions) {
            if (!fs.closed || fs.remaining.signum() <= 0) return ko("Nothing is left to pay for this purchase.", "3107");
            if (wallet.defaultCard == null) return Map.of("result", "ADD_CARD", "message", "Add a card to pay the rest.");
            order = store.newOrder(c.user, wallet, REMAINDER);
            order.amount = fs.remaining;
            remainderOrders.put(order.number, fs);
        }
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("onlinePaymentService", "XPAY");
        answer.put("remainingAmount", order.amount.movePointRight(wallet.brand.decimals()).intValueExact());
        answer.put("xPayParameters", Map.of("xPayApiKey", order.apiKey, "xPaySecretKey", order.secretKey,
                "xPayOrderNumber", order.number, "xPayContractNumber", wallet.defaultCard.contractNumber));
        return answer;
    }

    /**
     * purchases-pay-remaining-finalize: an order of the caller that pays a fridge purchase's rest, once the gateway
     * reported it charged: the purchase is paid in full (its history entry too), once; ko otherwise.
     */
    private static Object payRemainingFinalize(Call c) {
        Store.Order order = store.orders.get(c.require("orderNumber"));
        FridgeSession fs;
        synchronized (sessions) {
            fs = order == null ? null : remainderOrders.get(order.number);
            if (fs == null || order.user != c.user) return ko("Unknown order.", "3108");
            if (order.closed || fs.remaining.signum() <= 0) return ko("This purchase is already paid.", "3109");
            if (!gatewayCharged(order.number)) return ko("The payment was not completed.", "3110");
            order.closed = true;
            fs.remaining = BigDecimal.ZERO;
            fs.history.remove("remainingAmount");
            fs.history.put("amountCharged", fs.total.negate().doubleValue());
        }
        return Call.OK;
    }

    /** A wallet of a brand that has fridges can claim an incorrect fridge charge. */
    static void walletServices(Store.Brand brand, Map<String, Object> wallet) {
        Store s = store;
        if (s == null) return;
        synchronized (s) {
            wallet.put("walletHasCreditFridgeSupport",
                    s.fridges.values().stream().anyMatch(f -> f.brand().equals(brand.code())));
        }
    }

    /** The charged fridge sessions of the user's wallet of the brand, newest first. */
    private static List<FridgeSession> charged(Store.User user, String brand) {
        List<FridgeSession> list = new ArrayList<>();
        synchronized (sessions) {
            for (FridgeSession fs : sessions.values())
                if (fs.closed && !fs.purchases.isEmpty() && fs.session.user() == user && fs.session.brand().equals(brand))
                    list.add(fs);
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    /**
     * get-fridge-transactions: the fridge purchases of the wallet, each with the products taken (tag, name, price)
     * and its session; ko with a message when there is none; 404 for a wallet the user has not.
     */
    private static Object transactions(Call c) {
        String brand = c.require("walletBrand");
        if (!c.user.wallets.containsKey(brand))
            throw new Call.Fail(404, ko("The user has no wallet of this brand.", "2102"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (FridgeSession fs : charged(c.user, brand)) {
            List<Map<String, Object>> products = new ArrayList<>();
            synchronized (sessions) {
                for (Map<String, Object> p : fs.purchases)
                    products.add(Map.of("productTag", p.get("productTagId"), "productDes", p.get("productDes"),
                            "productPrice", p.get("productAmount")));
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("transactionId", fs.transactionId);
            item.put("transactionTitle", "Fridge purchase");
            item.put("transactionAmount", fs.total);
            item.put("transactionTime", fs.time);
            item.put("transactionSoldProducts", products);
            item.put("sessionToken", fs.session.token());
            list.add(item);
        }
        if (list.isEmpty()) return ko("You have no fridge purchases to report.", "3101");
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("transactionsList", list);
        return answer;
    }

    /**
     * A CREDIT_FRIDGE ticket names one fridge purchase of the wallet (ticketProductTransactionId) and products of it
     * (ticketFridgeTransactionId, their tags, each at most as often as it was taken). The ticket claims their prices
     * as the server charged them. A product of the fridge's catalogue that the purchase did not take (its tag scanned
     * or typed by the user) is kept with the ticket and claims nothing. Refused with 400 otherwise.
     */
    static void checkClaim(Call c, String brand, Map<String, Object> ticket) {
        JsonElement ids = c.json().get("ticketProductTransactionId");
        JsonElement tags = c.json().get("ticketFridgeTransactionId");
        if (brand == null || ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() != 1)
            throw new Call.Fail(400, ko("A fridge claim names one fridge purchase of a wallet.", "3102"));
        long id = ids.getAsJsonArray().get(0).getAsLong();
        FridgeSession fs = charged(c.user, brand).stream().filter(s -> s.transactionId == id).findFirst().orElse(null);
        if (fs == null) throw new Call.Fail(400, ko("Not a fridge purchase of this wallet: " + id, "3103"));
        if (tags == null || !tags.isJsonArray() || tags.getAsJsonArray().isEmpty())
            throw new Call.Fail(400, ko("A fridge claim names the products charged wrongly.", "3104"));
        List<Map<String, Object>> left;
        synchronized (sessions) { left = new ArrayList<>(fs.purchases); }
        BigDecimal total = BigDecimal.ZERO;
        List<String> claimed = new ArrayList<>(), scanned = new ArrayList<>();
        for (JsonElement tag : tags.getAsJsonArray()) {
            Map<String, Object> p = left.stream().filter(x -> x.get("productTagId").equals(tag.getAsString()))
                    .findFirst().orElse(null);
            if (p == null && product(fs, tag.getAsString()) != null && fs.purchases.stream()
                    .noneMatch(x -> x.get("productTagId").equals(tag.getAsString()))) {
                scanned.add(tag.getAsString());
                continue;
            }
            if (p == null) throw new Call.Fail(400, ko("Not a product of this purchase: " + tag.getAsString(), "3105"));
            left.remove(p);
            claimed.add(tag.getAsString());
            total = total.add((BigDecimal) p.get("productAmount"));
        }
        ticket.put("ticketCreditAmount", total);
        ticket.put("fridgeTransactionId", id);
        ticket.put("fridgeProducts", claimed);
        ticket.put("fridgeProductsScanned", scanned);
    }

    /** The product of the catalogue of the fridge of the session whose tag (product code) is given; null if none. */
    private static Fridges.Product product(FridgeSession fs, String tag) {
        synchronized (store) {
            Fridge fridge = store.fridges.get(fs.session.bleAddress());
            Fridges.Office office = fridge == null ? null : store.fridgeOffices.get(fridge.brand()).get(fridge.officeCod());
            return office == null || tag == null ? null : office.products.get(tag);
        }
    }

    /**
     * fridge-product-tag: a product's tag read at a fridge purchase that the user claims (sessionToken): its name and
     * price in the fridge's catalogue and whether it was taken in that purchase; ko (1040) for a tag the fridge does
     * not hold; 404 for a session that is not a charged fridge purchase of the user.
     */
    private static Object productTag(Call c) {
        String tag = c.require("productTagId");
        FridgeSession fs;
        try {
            synchronized (sessions) { fs = sessions.get(Long.parseLong(c.require("sessionToken"))); }
        } catch (NumberFormatException e) {
            fs = null;
        }
        if (fs == null || !fs.closed || fs.session.user() != c.user)
            throw new Call.Fail(404, ko("No such fridge purchase.", "3106"));
        Fridges.Product p = product(fs, tag);
        if (p == null) return ko("This tag is not of a product of the fridge.", "1040");
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("fridgeProdTag", tag);
        answer.put("fridgeProdDes", p.des());
        answer.put("fridgeProdPrice", p.discountedPrice() != null ? p.discountedPrice() : p.price());
        synchronized (sessions) {
            answer.put("productTaken", fs.purchases.stream().anyMatch(x -> x.get("productTagId").equals(tag)));
        }
        answer.put("fridgeProdQuantity", 1);
        return answer;
    }

    /** Whether the machine at bleAddress is a fridge (its connection-pre-auth is answered here, for Machines). */
    static boolean isFridge(Store store, String bleAddress) {
        synchronized (store) {
            return store.fridges.containsKey(bleAddress);
        }
    }

    private static String text(JsonObject o, String key) {
        var e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** start-connection at a fridge: its type, the door's unlock time and the way to pay, the wallet. */
    static void startConnection(Store store, String bleAddress, Map<String, Object> answer) {
        synchronized (store) {
            if (!store.fridges.containsKey(bleAddress)) return;
        }
        answer.put("vmTypeCod", 8);
        answer.put("fridgeDoorLockedTime", DOOR_UNLOCK_SECONDS);
        answer.put("paymentMethods", List.of(Map.of("paymentMethodType", "WALLET",
                "paymentMethodCredit", answer.get("walletCredit"))));
    }

    /**
     * connection-pre-auth: the wallet pays the fridge session (PRE_AUTH_CONFIRM, when it has credit) or the session
     * ends unpaid (PRE_AUTH_CANCEL, before the door closed). Cards are not taken at fridges here.
     */
    static Object preAuth(Store store, Call c) {
        JsonObject body = c.json();
        Machines.Session s = Machines.session(c, text(body, "sessionToken"));
        synchronized (store) {
            if (!store.fridges.containsKey(s.bleAddress()))
                return ko("This machine takes no pre-authorisation.", "2301");
        }
        if (!"WALLET".equals(text(body, "paymentMethodType")))
            return ko("This payment method is not available at this fridge.", "2302");
        Store.Wallet wallet = s.user().wallets.get(s.brand());
        String action = text(body, "action");
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        synchronized (sessions) {
            FridgeSession fs = sessions.get(s.token());
            if ("PRE_AUTH_CONFIRM".equals(action)) {
                if (wallet.credit().signum() <= 0)
                    return ko("The wallet's credit is not enough to open the fridge.", "2303");
                if (fs == null) sessions.put(s.token(), new FridgeSession(s));
            } else if ("PRE_AUTH_CANCEL".equals(action)) {
                if (fs == null || fs.closed) return ko("No open fridge session to cancel.", "2304");
                fs.cancelled = true;
            } else {
                throw oauth(400, "invalid_request", "action is PRE_AUTH_CONFIRM or PRE_AUTH_CANCEL");
            }
        }
        answer.put("walletCredit", wallet.credit());
        answer.put("walletOnlineRechargeService", wallet.rechargeService);
        return answer;
    }

    /**
     * The fridge at bleAddress closed its door in the session: the products taken (their codes) are priced from the
     * office's catalogue (the discounted price when there is one), taken from its stock and charged to the wallet;
     * what the credit does not cover stays to pay. Returns the amount charged in cents; 0 for a session that is not
     * confirmed, was cancelled or was already charged.
     */
    static int doorReport(Store store, String bleAddress, long sessionToken, List<String> products) {
        FridgeSession fs;
        synchronized (sessions) {
            fs = sessions.get(sessionToken);
            if (fs == null || fs.cancelled || fs.closed || !fs.session.bleAddress().equals(bleAddress)) {
                System.out.println("[backend] fridge " + bleAddress + ": no paid session " + sessionToken);
                return 0;
            }
            fs.closed = true;
        }
        Fridge fridge = store.fridges.get(bleAddress);
        Fridges.Office office = store.fridgeOffices.get(fridge.brand()).get(fridge.officeCod());
        Store.Wallet wallet = fs.session.user().wallets.get(fs.session.brand());
        BigDecimal total = BigDecimal.ZERO;
        for (String cod : products) {
            Fridges.Product p = office.products.get(cod);
            if (p == null) throw new IllegalArgumentException("no product " + cod + " at office " + office.cod);
            BigDecimal price = p.discountedPrice() != null ? p.discountedPrice() : p.price();
            office.products.put(cod, new Fridges.Product(p.cod(), p.des(), p.categoryCod(), p.categoryDes(),
                    p.categoryColor(), p.price(), p.discountedPrice(), p.remaining() - 1));
            Map<String, Object> purchase = new LinkedHashMap<>();
            purchase.put("productAmount", price);
            purchase.put("productDes", p.des());
            purchase.put("productTagId", cod);
            fs.purchases.add(purchase);
            total = total.add(price);
        }
        BigDecimal charged = total.min(wallet.credit());
        if (charged.signum() > 0) wallet.charge(charged);
        fs.total = total;
        fs.remaining = total.subtract(charged);
        fs.time = System.currentTimeMillis();
        fs.history = History.record(wallet, "FRIDGE_PURCHASE", "Fridge purchase", office.des, total.negate(), "WALLET");
        fs.history.put("amountCharged", charged.negate().doubleValue());
        fs.history.put("purchases", fs.purchases.stream().map(p -> Map.of("description", p.get("productDes"),
                "amount", ((BigDecimal) p.get("productAmount")).doubleValue())).toList());
        fs.history.put("sessionToken", sessionToken);
        fs.history.put("bleAddress", bleAddress);
        if (fs.remaining.signum() > 0) {
            fs.history.put("remainingAmount", fs.remaining.doubleValue());
            fs.history.put("chip", "To pay");
            UserAccount.send(store, fs.session.user(), "GET_PURCHASES_LIST", "Fridge purchase to complete",
                    "Your credit did not cover what you took from the fridge: pay the rest.");
            Map<String, Object> n = fs.session.user().notifications.get(0);
            n.put("brand", fs.session.brand());
            n.put("bleAddress", bleAddress);
            n.put("sessionToken", sessionToken);
            n.put("vmDescription", office.des);
        }
        System.out.println("[backend] fridge " + bleAddress + ": " + products + " for " + total + ", charged " + charged
                + ": credit " + wallet.credit());
        return charged.movePointRight(wallet.brand.decimals()).intValueExact();
    }

    /**
     * A confirmed session of the user's wallet at the fridge at bleAddress whose door closed with the products taken,
     * as the app and the fridge make one; returns the id of the notification that asks to pay the rest (0 if none).
     */
    static int purchase(Store store, Store.User user, String bleAddress, List<String> products) {
        long token;
        synchronized (sessions) {
            // above the int tokens of start-connection
            token = 1L + Integer.MAX_VALUE + sessions.size();
            sessions.put(token, new FridgeSession(new Machines.Session(token, user, store.fridges.get(bleAddress).brand(),
                    bleAddress, 0)));
        }
        int next = store.nextNotificationId;
        doorReport(store, bleAddress, token, products);
        return store.nextNotificationId > next ? next : 0;
    }

    /** purchases-list of a fridge session: what was taken, the total and what is left to pay; null for other sessions. */
    static Object purchasesList(Call c) {
        FridgeSession fs;
        try {
            synchronized (sessions) { fs = sessions.get(Long.parseLong(c.param("sessionToken"))); }
        } catch (NumberFormatException e) {
            return null;
        }
        if (fs == null || fs.session.user() != c.user) return null;
        Store.Wallet wallet = fs.session.user().wallets.get(fs.session.brand());
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        synchronized (sessions) {
            answer.put("purchasesList", new ArrayList<>(fs.purchases));
            answer.put("totalAmount", fs.total);
            if (fs.remaining.signum() > 0) answer.put("remainingAmount", fs.remaining);
            answer.put("transactionId", fs.transactionId);
            if (fs.closed) answer.put("transactionTime", fs.time);
        }
        answer.put("paymentMethod", Map.of("paymentMethodType", "WALLET", "paymentMethodCredit", wallet.credit()));
        answer.put("supportRequestsEnabled", false);
        return answer;
    }
}
