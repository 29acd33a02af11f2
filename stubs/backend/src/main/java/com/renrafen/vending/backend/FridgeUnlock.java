// Stand-in of the app's server, written for this project: buying from a smart fridge. A fridge stands at a point of
// sale (office) of its brand. The app opens a connection session with start-connection (Machines), whose answer for a
// fridge also tells how long the unlocked door waits to be opened; connection-pre-auth confirms that the wallet pays
// for the session (a wallet with no credit cannot open the fridge) or cancels it when the door was never opened.
// When the door closes, the fridge reports the products taken (doorReport): the server prices them from the office's
// catalogue, takes them from its stock and charges the wallet once; what the credit does not cover is left to pay.
// purchases-list gives the app the session's purchases for the receipt. A wallet of a brand with fridges can claim an
// incorrect fridge charge: get-fridge-transactions lists the wallet's fridge purchases, and the claim is a CREDIT_FRIDGE
// ticket naming one of them and the products charged wrongly; the server values the claim at their prices.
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
        final long transactionId = 7_000_000L + sessions.size();
        long time;

        FridgeSession(Machines.Session session) {
            this.session = session;
        }
    }

    private static final Map<Long, FridgeSession> sessions = new HashMap<>();

    private static Store store;

    static void register(Backend b) {
        store = b.store;
        b.route("GET", "tickets/get-fridge-transactions", true, FridgeUnlock::transactions);
        b.route("GET", "fridge-product-tag", true, FridgeUnlock::productTag);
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
        if (charged.signum() > 0) {
            wallet.charge(charged);
            History.record(wallet, "PURCHASE", "Fridge purchase", office.des, charged.negate(), "WALLET");
        }
        fs.total = total;
        fs.remaining = total.subtract(charged);
        fs.time = System.currentTimeMillis();
        System.out.println("[backend] fridge " + bleAddress + ": " + products + " for " + total + ", charged " + charged
                + ": credit " + wallet.credit());
        return charged.movePointRight(wallet.brand.decimals()).intValueExact();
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
            answer.put("remainingAmount", fs.remaining);
            answer.put("transactionId", fs.transactionId);
            if (fs.closed) answer.put("transactionTime", fs.time);
        }
        answer.put("paymentMethod", Map.of("paymentMethodType", "WALLET", "paymentMethodCredit", wallet.credit()));
        answer.put("supportRequestsEnabled", false);
        return answer;
    }
}
