// Stand-in of the app's server, written for this project: fridge reservation (the single-fridge mode). A user
// adds a brand's fridge as a delivery point by its number, fills a cart with the fridge's products (stock,
// ingredients, allergens), picks a delivery time slot and pays the order with the wallet's credit; the order
// then waits in the fridge until it is collected, and may be cancelled (credit back) before its slot begins.
package com.renrafen.vending.backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.vending.backend.Call.ko;

final class FridgeReservation {

    /** A fridge of a brand that takes reservations: where it stands and its products. */
    static final class Fridge {
        final String brand, serial, title, subtitle, officeCod, officeDes;
        final Map<String, Product> products = new LinkedHashMap<>();

        Fridge(String brand, String serial, String title, String subtitle, String officeCod, String officeDes) {
            this.brand = brand;
            this.serial = serial;
            this.title = title;
            this.subtitle = subtitle;
            this.officeCod = officeCod;
            this.officeDes = officeDes;
        }
    }

    /** A product of a fridge: price, pieces left, ingredients and allergens (title and description each). */
    static final class Product {
        final String cod, des, categoryCod, categoryDes, categoryColor, ingredients;
        final BigDecimal price;
        final List<String[]> allergens;
        int remaining;

        Product(String cod, String des, String categoryCod, String categoryDes, String categoryColor, BigDecimal price,
                int remaining, String ingredients, List<String[]> allergens) {
            this.cod = cod;
            this.des = des;
            this.categoryCod = categoryCod;
            this.categoryDes = categoryDes;
            this.categoryColor = categoryColor;
            this.price = price;
            this.remaining = remaining;
            this.ingredients = ingredients;
            this.allergens = allergens;
        }
    }

    /** A paid order: the fridge, the slot, the pieces of each product and what was paid. */
    static final class Reservation {
        final int id;
        final Store.User user;
        final Store.Wallet wallet;
        final Fridge fridge;
        final long[] slot;
        final Map<String, Integer> pieces;
        final BigDecimal total;
        final Map<String, Integer> taken = new LinkedHashMap<>();
        boolean cancelled;

        Reservation(int id, Store.User user, Store.Wallet wallet, Fridge fridge, long[] slot, Map<String, Integer> pieces,
                    BigDecimal total) {
            this.id = id;
            this.user = user;
            this.wallet = wallet;
            this.fridge = fridge;
            this.slot = slot;
            this.pieces = pieces;
            this.total = total;
        }

        int piecesNum() {
            return pieces.values().stream().mapToInt(Integer::intValue).sum();
        }

        int takenNum() {
            return taken.values().stream().mapToInt(Integer::intValue).sum();
        }
    }

    /** What the server keeps: the fridges of each brand, each user's delivery points and carts, the orders. */
    static final class Data {
        final Map<String, Map<String, Fridge>> fridges = new LinkedHashMap<>();
        /** user id -> brand -> the serial numbers of the fridges the user added. */
        final Map<Integer, Map<String, List<String>>> deliveryPoints = new LinkedHashMap<>();
        /** user id + "|" + fridge serial -> product code -> pieces in the cart. */
        final Map<String, Map<String, Integer>> carts = new LinkedHashMap<>();
        final List<Reservation> reservations = new ArrayList<>();
        int lastId = 100;
    }

    private static volatile Store store;

    static void register(Backend b) {
        store = b.store;
        Data d = b.store.fridgeReservations;
        b.route("GET", "fridge/list", true, c -> list(d, c));
        b.route("POST", "fridge/add", true, c -> add(d, c));
        b.route("GET", "fridge/detail", true, c -> detail(d, c));
        b.route("POST", "fridge/cart/update", true, c -> updateCart(d, c));
        b.route("POST", "fridge/cart/clear", true, c -> clearCart(d, c));
        b.route("GET", "fridge/cart/detail", true, c -> cartDetail(d, c));
        b.route("GET", "fridge/cart/payment-methods", true, c -> paymentMethods(d, c));
        b.route("POST", "fridge/cart/checkout", true, c -> checkout(d, c));
        b.route("GET", "fridge/reservation/list", true, c -> reservations(d, c));
        b.route("GET", "fridge/reservation/detail", true, c -> reservationDetail(d, c));
        b.route("POST", "fridge/reservation/cancel", true, c -> cancel(d, c));
    }

    /**
     * The wallets of a brand with reservation fridges reserve in the single-fridge mode; the operator switches the
     * service (MATIPAY_FRIDGE_RESERVATION) on a wallet as any other.
     */
    static void walletServices(Store.Brand brand, Map<String, Object> wallet) {
        Store s = store;
        if (s == null || s.fridgeReservations.fridges.getOrDefault(brand.code(), Map.of()).isEmpty()) return;
        wallet.put("walletFridgeReservationMode", "SINGLE_FRIDGE");
    }

    /** The delivery time slots offered: tomorrow from noon to one and from one to two, in the server's zone. */
    static List<long[]> slots() {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        List<long[]> slots = new ArrayList<>();
        for (int hour = 12; hour < 14; hour++) {
            long start = tomorrow.atTime(LocalTime.of(hour, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            slots.add(new long[] {hour - 11, start, start + 3_600_000L});
        }
        return slots;
    }

    private static Map<String, Object> slot(long[] s) {
        return Map.of("timeSlotId", s[0], "timeSlotStartTime", s[1], "timeSlotEndTime", s[2]);
    }

    private static Store.Wallet wallet(Call c) {
        Store.Wallet wallet = c.user.wallets.get(c.require("walletBrand"));
        if (wallet == null) throw new Call.Fail(404, ko("The user has no wallet of this brand.", "2102"));
        return wallet;
    }

    /** The fridge of the wallet's brand named by fridgeSerialNumber (a query) or fridgePvSerialNumber (a body). */
    private static Fridge fridge(Data d, Call c, Store.Wallet wallet) {
        String serial = c.param("fridgeSerialNumber") != null ? c.param("fridgeSerialNumber") : c.require("fridgePvSerialNumber");
        Fridge fridge = d.fridges.getOrDefault(wallet.brand.code(), Map.of()).get(serial);
        if (fridge == null) throw new Call.Fail(404, ko("No fridge of this wallet has this number.", "2301"));
        return fridge;
    }

    private static List<String> points(Data d, Call c, Store.Wallet wallet) {
        return d.deliveryPoints.computeIfAbsent(c.user.id, k -> new LinkedHashMap<>())
            .computeIfAbsent(wallet.brand.code(), k -> new ArrayList<>());
    }

    private static Map<String, Integer> cart(Data d, Call c, Fridge fridge) {
        return d.carts.computeIfAbsent(c.user.id + "|" + fridge.serial, k -> new LinkedHashMap<>());
    }

    private static BigDecimal total(Fridge fridge, Map<String, Integer> pieces) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, Integer> e : pieces.entrySet())
            total = total.add(fridge.products.get(e.getKey()).price.multiply(BigDecimal.valueOf(e.getValue())));
        return total;
    }

    private static Map<String, Object> point(Fridge f) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("fridgeSerialNumber", f.serial);
        j.put("fridgeTitle", f.title);
        j.put("fridgeSubtitle", f.subtitle);
        j.put("fridgeOfficeCod", f.officeCod);
        j.put("fridgeOfficeDes", f.officeDes);
        return j;
    }

    private static Map<String, Object> fridgeList(Data d, Call c, Store.Wallet wallet) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Fridge> fridges = d.fridges.getOrDefault(wallet.brand.code(), Map.of());
        // a fridge the brand no longer has is no delivery point
        for (String serial : points(d, c, wallet)) if (fridges.containsKey(serial)) list.add(point(fridges.get(serial)));
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("fridgeList", list);
        return answer;
    }

    /** fridge/list: the user's delivery points among the brand's fridges; ko once the brand has none. */
    private static Object list(Data d, Call c) {
        Store.Wallet wallet = wallet(c);
        if (d.fridges.getOrDefault(wallet.brand.code(), Map.of()).isEmpty())
            return ko("This wallet reserves from no fridge.", "2300");
        return fridgeList(d, c, wallet);
    }

    /** fridge/add: a fridge of the brand joins the user's delivery points, once; ko for an unknown number. */
    private static Object add(Data d, Call c) {
        Store.Wallet wallet = wallet(c);
        String serial = c.require("fridgePvSerialNumber").trim();
        if (!d.fridges.getOrDefault(wallet.brand.code(), Map.of()).containsKey(serial))
            return ko("No fridge has this number.", "2301");
        List<String> points = points(d, c, wallet);
        if (points.contains(serial)) return ko("This fridge is already among your delivery points.", "2302");
        points.add(serial);
        return fridgeList(d, c, wallet);
    }

    private static List<Map<String, Object>> products(Fridge fridge, Map<String, Integer> cart, boolean cartOnly) {
        List<Map<String, Object>> products = new ArrayList<>();
        for (Product p : fridge.products.values()) {
            int chosen = cart.getOrDefault(p.cod, 0);
            if (cartOnly ? chosen == 0 : p.remaining <= 0 && chosen == 0) continue;
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("fridgeProductCod", p.cod);
            j.put("fridgeProductDes", p.des);
            j.put("fridgeProductPrice", p.price);
            j.put("fridgeProductRemainingQuantity", p.remaining);
            j.put("fridgeProductSelectedQuantity", chosen);
            j.put("fridgeProductIngredients", p.ingredients);
            List<Map<String, Object>> allergens = new ArrayList<>();
            for (String[] a : p.allergens) allergens.add(allergen(a));
            j.put("fridgeProductAllergens", allergens);
            j.put("fridgeProductCategoryCod", p.categoryCod);
            j.put("fridgeProductCategoryDes", p.categoryDes);
            j.put("fridgeProductCategoryColor", p.categoryColor);
            products.add(j);
        }
        return products;
    }

    private static Map<String, Object> allergen(String[] a) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("allergeneTitle", a[0]);
        j.put("allergeneDescription", a[1]);
        return j;
    }

    /** fridge/detail: the fridge's products (in stock or in the cart), their categories, all allergens, the cart total. */
    private static Object detail(Data d, Call c) {
        Store.Wallet wallet = wallet(c);
        Fridge fridge = fridge(d, c, wallet);
        Map<String, Integer> cart = cart(d, c, fridge);
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("fridgeTitle", fridge.title);
        answer.put("fridgeSubtitle", fridge.subtitle);
        answer.put("fridgeOfficeDes", fridge.officeDes);
        List<Map<String, Object>> products = products(fridge, cart, false);
        answer.put("fridgeProductsList", products);
        Map<String, Map<String, Object>> categories = new LinkedHashMap<>();
        Map<String, Map<String, Object>> allergens = new LinkedHashMap<>();
        for (Product p : fridge.products.values()) {
            categories.computeIfAbsent(p.categoryCod, k -> Map.of("productCategoryCod", p.categoryCod,
                "productCategoryDes", p.categoryDes, "productCategoryColor", p.categoryColor));
            for (String[] a : p.allergens) allergens.computeIfAbsent(a[0], k -> allergen(a));
        }
        answer.put("fridgeProductCategoriesList", new ArrayList<>(categories.values()));
        answer.put("fridgeAllergenesList", new ArrayList<>(allergens.values()));
        answer.put("fridgeCartTotalAmount", total(fridge, cart).doubleValue());
        return answer;
    }

    /** fridge/cart/update: sets the pieces of a product in the cart (0 takes it out); ko beyond the pieces left. */
    private static Object updateCart(Data d, Call c) {
        Store.Wallet wallet = wallet(c);
        Fridge fridge = fridge(d, c, wallet);
        Product p = fridge.products.get(c.require("fridgeProductCod"));
        if (p == null) return ko("This product is not in this fridge.", "2303");
        int quantity;
        try {
            quantity = Integer.parseInt(c.require("fridgeProductQuantity"));
        } catch (NumberFormatException e) {
            quantity = -1;
        }
        if (quantity < 0) return ko("Not a quantity.", "2304");
        if (quantity > p.remaining) return ko("Only " + p.remaining + " pieces of " + p.des + " are left.", "2305");
        Map<String, Integer> cart = cart(d, c, fridge);
        if (quantity == 0) cart.remove(p.cod);
        else cart.put(p.cod, quantity);
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("fridgeCartTotalAmount", total(fridge, cart).doubleValue());
        return answer;
    }

    /** fridge/cart/clear: empties the cart of the fridge; answers 204 without a body. */
    private static Object clearCart(Data d, Call c) {
        Store.Wallet wallet = wallet(c);
        cart(d, c, fridge(d, c, wallet)).clear();
        throw new Call.Fail(204, "");
    }

    /** fridge/cart/detail: the products in the cart, the delivery time slots and the cart total. */
    private static Object cartDetail(Data d, Call c) {
        Store.Wallet wallet = wallet(c);
        Fridge fridge = fridge(d, c, wallet);
        Map<String, Integer> cart = cart(d, c, fridge);
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("fridgeProductsList", products(fridge, cart, true));
        List<Map<String, Object>> slots = new ArrayList<>();
        for (long[] s : slots()) slots.add(slot(s));
        answer.put("fridgeDeliveryTimeSlotList", slots);
        answer.put("fridgeCartTotalAmount", total(fridge, cart).doubleValue());
        return answer;
    }

    /** fridge/cart/payment-methods: a reservation is paid with the wallet's credit. */
    private static Object paymentMethods(Data d, Call c) {
        Store.Wallet wallet = wallet(c);
        fridge(d, c, wallet);
        Map<String, Object> credit = new LinkedHashMap<>();
        credit.put("paymentMethodType", "WALLET");
        credit.put("paymentMethodName", wallet.brand.name());
        credit.put("paymentMethodCredit", wallet.credit());
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("fridgePaymentMethods", List.of(credit));
        return answer;
    }

    /**
     * fridge/cart/checkout: pays the cart with the wallet's credit for a delivery slot. The credit goes down by the
     * total, the pieces leave the fridge's stock for the order and the cart empties. ko for another payment method,
     * an unknown slot, an empty cart or a credit that does not cover the total; PRODUCTS_NOT_AVAILABLE when the
     * fridge no longer holds the pieces.
     */
    private static Object checkout(Data d, Call c) {
        Store.Wallet wallet = wallet(c);
        Fridge fridge = fridge(d, c, wallet);
        if (!"WALLET".equals(c.require("paymentMethod"))) return ko("This order can be paid with the wallet's credit only.", "2306");
        long slotId;
        try {
            slotId = Long.parseLong(c.require("timeSlotId"));
        } catch (NumberFormatException e) {
            slotId = -1;
        }
        long id = slotId;
        long[] slot = slots().stream().filter(s -> s[0] == id).findFirst().orElse(null);
        if (slot == null) return ko("Choose one of the delivery time slots.", "2307");
        Map<String, Integer> cart = cart(d, c, fridge);
        if (cart.isEmpty()) return ko("The cart is empty.", "2308");
        for (Map.Entry<String, Integer> e : cart.entrySet()) {
            Product p = fridge.products.get(e.getKey());
            if (p.remaining < e.getValue()) {
                Map<String, Object> answer = ko("Only " + p.remaining + " pieces of " + p.des + " are left.", "2305");
                answer.put("result", "PRODUCTS_NOT_AVAILABLE");
                return answer;
            }
        }
        Reservation r;
        try {
            r = reserve(d, c.user, wallet, fridge, cart, slot);
        } catch (Store.InsufficientCredit e) {
            return ko("Your credit does not cover the order.", "2309");
        }
        List<Map<String, Object>> bought = new ArrayList<>();
        for (Map.Entry<String, Integer> e : r.pieces.entrySet()) {
            Product p = fridge.products.get(e.getKey());
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("fridgeProductCod", p.cod);
            j.put("fridgeProductDes", p.des);
            j.put("fridgeProductQuantity", e.getValue());
            j.put("fridgeProductTotalPrice", p.price.multiply(BigDecimal.valueOf(e.getValue())));
            j.put("fridgeProductCategoryCod", p.categoryCod);
            j.put("fridgeProductCategoryDes", p.categoryDes);
            j.put("fridgeProductCategoryColor", p.categoryColor);
            bought.add(j);
        }
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("fridgeReservationId", r.id);
        answer.put("fridgeTitle", fridge.title);
        answer.put("fridgePaymentMethod", Map.of("paymentMethodType", "WALLET", "paymentMethodName", wallet.brand.name(),
            "paymentMethodCredit", wallet.credit()));
        answer.put("fridgeProductsList", bought);
        answer.put("fridgeDeliveryTimeSlot", slot(slot));
        answer.put("fridgeCartTotalAmount", r.total);
        return answer;
    }

    /**
     * The order of the cart's pieces for the slot, paid with the wallet's credit (refused when it does not cover
     * the total): the credit goes down, the pieces leave the stock and the cart empties.
     */
    static Reservation reserve(Data d, Store.User user, Store.Wallet wallet, Fridge fridge, Map<String, Integer> cart,
                               long[] slot) {
        BigDecimal total = total(fridge, cart).setScale(wallet.brand.decimals());
        wallet.charge(total);
        History.record(wallet, "PURCHASE", "Fridge reservation", fridge.title, total.negate(), "WALLET");
        for (Map.Entry<String, Integer> e : cart.entrySet()) fridge.products.get(e.getKey()).remaining -= e.getValue();
        Reservation r = new Reservation(++d.lastId, user, wallet, fridge, slot, new LinkedHashMap<>(cart), total);
        d.reservations.add(r);
        cart.clear();
        return r;
    }

    private static boolean open(Reservation r) {
        return !r.cancelled && r.takenNum() < r.piecesNum();
    }

    private static Map<String, Object> reservation(Reservation r) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("fridgeReservationId", r.id);
        j.put("fridgeReservationLocation", r.fridge.subtitle != null ? r.fridge.subtitle : r.fridge.officeDes);
        j.put("fridgeReservationTimeSlot", slot(r.slot));
        j.put("fridgeReservationProductsNum", r.piecesNum());
        j.put("fridgeReservationRefundProductsNum", 0);
        j.put("fridgeReservationTakenProductsNum", r.takenNum());
        return j;
    }

    /** fridge/reservation/list: the user's open orders on this wallet. */
    private static Object reservations(Data d, Call c) {
        Store.Wallet wallet = wallet(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Reservation r : d.reservations)
            if (r.user == c.user && r.wallet == wallet && open(r)) list.add(reservation(r));
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("fridgeReservationsList", list);
        return answer;
    }

    private static Reservation own(Data d, Call c) {
        Store.Wallet wallet = wallet(c);
        String id = c.require("fridgeReservationId");
        return d.reservations.stream().filter(r -> r.user == c.user && r.wallet == wallet && !r.cancelled
                && String.valueOf(r.id).equals(id)).findFirst()
            .orElseThrow(() -> new Call.Fail(404, ko("The user has no such order.", "2310")));
    }

    /** An order can be cancelled until its delivery slot begins, if nothing of it was collected. */
    private static boolean cancellable(Reservation r) {
        return System.currentTimeMillis() < r.slot[1] && r.takenNum() == 0;
    }

    /** fridge/reservation/detail: one of the user's orders, with its products. */
    private static Object reservationDetail(Data d, Call c) {
        Reservation r = own(d, c);
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.putAll(reservation(r));
        answer.put("fridgeTitle", r.fridge.title);
        answer.put("fridgeReservationCancellable", cancellable(r));
        List<Map<String, Object>> products = new ArrayList<>();
        for (Map.Entry<String, Integer> e : r.pieces.entrySet()) {
            Product p = r.fridge.products.get(e.getKey());
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("fridgeProductCod", p.cod);
            j.put("fridgeProductDes", p.des);
            j.put("fridgeProductQuantity", e.getValue());
            j.put("fridgeProductRefundQuantity", 0);
            j.put("fridgeProductTakenQuantity", r.taken.getOrDefault(p.cod, 0));
            j.put("fridgeProductCategoryCod", p.categoryCod);
            j.put("fridgeProductCategoryDes", p.categoryDes);
            j.put("fridgeProductCategoryColor", p.categoryColor);
            products.add(j);
        }
        answer.put("fridgeReservationProducts", products);
        return answer;
    }

    /** fridge/reservation/cancel: before its slot begins an order is cancelled: the credit comes back, the pieces too. */
    private static Object cancel(Data d, Call c) {
        Reservation r = own(d, c);
        if (!cancellable(r)) return ko("This order can no longer be cancelled.", "2311");
        r.cancelled = true;
        for (Map.Entry<String, Integer> e : r.pieces.entrySet()) r.fridge.products.get(e.getKey()).remaining += e.getValue();
        r.wallet.credit(r.total);
        History.record(r.wallet, "CREDIT", "Fridge reservation cancelled", r.fridge.title, r.total, "WALLET");
        return Call.OK;
    }
}
