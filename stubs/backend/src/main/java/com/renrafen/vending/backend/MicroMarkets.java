// Stand-in of the app's server, written for this project: micro-markets. A micro-market is a shop of a brand whose
// door has a Bluetooth LE lock (the same lock as a smart fridge's: stubs/vending-machine's Fridge). The app opens a
// connection session with start-connection (Machines), whose answer for a micro-market's door gives its type (7) and
// how long the unlocked door waits to be opened; get-vm-info gives the serial and the name that the app shows for
// the machines it is near. Once the door is open, the shop's cart belongs to the door's connection session
// (fridgeSessionToken): the products in it are priced from the shop's catalogue (by the shop's serial), the cart's
// payment methods are the wallet when its credit covers the total, and the checkout charges the wallet once; a
// wallet's saved card pays through an XPay order, and fridge-checkout-finalize closes the cart once the card gateway
// reports the order charged.
package com.renrafen.vending.backend;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.vending.backend.Call.ko;
import static com.renrafen.vending.backend.Call.oauth;

final class MicroMarkets {

    /** The machine type of a micro-market's door (vmTypeCod). */
    static final int TYPE = 7;

    /** A micro-market's door lock: the brand of the shop, its serial number and the name the app shows. */
    record Door(String brand, String serial, String name) {}

    static void register(Backend b) {
        b.route("GET", "get-vm-info", true, c -> vmInfo(b.store, c));
        b.route("GET", "fridge-get-shopping-cart", true, c -> answer(b.store, cart(b.store, c)));
        b.route("POST", "fridge-update-shopping-cart", true, c -> updateCart(b.store, c));
        b.route("GET", "fridge-get-payment-methods", true, c -> paymentMethods(b.store, c));
        b.route("POST", "fridge-checkout-shopping-cart", true, c -> checkout(b.store, c));
        b.route("POST", "fridge-checkout-finalize", true, c -> finalizeCheckout(b.store, c));
        registerServiceCarts(b);
    }

    /** start-connection at a micro-market's door: its type and the door's unlock time. */
    static void startConnection(Store store, String bleAddress, Map<String, Object> answer) {
        synchronized (store) {
            if (!store.microMarketDoors.containsKey(bleAddress)) return;
        }
        answer.put("vmTypeCod", TYPE);
        answer.put("fridgeDoorLockedTime", FridgeUnlock.DOOR_UNLOCK_SECONDS);
        synchronized (doorSessions) { doorSessions.put(bleAddress, (Long) answer.get("sessionToken")); }
    }

    /** The last connection session opened at each door (by BLE address). */
    private static final Map<String, Long> doorSessions = new HashMap<>();

    /** How the cart of the last session at the door was paid: WALLET, CREDIT_CARD (its card order); null while unpaid. */
    static String paidWith(String bleAddress) {
        Long token;
        synchronized (doorSessions) { token = doorSessions.get(bleAddress); }
        synchronized (carts) {
            Cart cart = token == null ? null : carts.get(token);
            if (cart == null || !cart.paid) return null;
            return cart.order != null && cart.order.closed ? "CREDIT_CARD" : "WALLET";
        }
    }

    /**
     * get-vm-info: the serial and name of each vending machine (Backend.addMachine) and micro-market door (with its
     * type) among bleAddresses (one query value each).
     */
    private static Object vmInfo(Store store, Call c) {
        List<String> addresses = new ArrayList<>();
        String query = c.exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals("bleAddresses"))
                    addresses.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (addresses.isEmpty()) throw oauth(400, "invalid_request", "bleAddresses is required");
        List<Map<String, Object>> info = new ArrayList<>();
        synchronized (store) {
            for (String address : addresses) {
                Door door = store.microMarketDoors.get(address);
                Machines.Machine machine = store.machines.get(address);
                if (door == null && machine == null) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("bleAddress", address);
                item.put("vmSerialNumber", door != null ? door.serial() : machine.serial());
                item.put("description", door != null ? door.name() : machine.name());
                if (door != null) item.put("vmTypeCod", TYPE);
                info.add(item);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("vmInfo", info);
        return answer;
    }

    // ---- The cart of a door's session (ui.micro_market.cart) ----

    /** A product of a micro-market's catalogue: its code, name and price. */
    record Product(String cod, String des, BigDecimal price) {}

    /** The cart of a door's connection session: the products' quantities by code, in the order they were added. */
    static final class Cart {
        final int id;
        final Machines.Session session;
        final Door door;
        final Map<String, Integer> quantities = new LinkedHashMap<>();
        boolean paid;
        /** The XPay order that pays the cart by card, once opened. */
        Store.Order order;

        Cart(int id, Machines.Session session, Door door) {
            this.id = id;
            this.session = session;
            this.door = door;
        }
    }

    /** The carts, by session token. */
    private static final Map<Long, Cart> carts = new HashMap<>();

    /** The cart of the session named by fridgeSessionToken (the user's, at a micro-market's door), made the first time. */
    private static Cart cart(Store store, Call c) {
        Machines.Session s = Machines.session(c, c.param("fridgeSessionToken"));
        Door door;
        synchronized (store) { door = store.microMarketDoors.get(s.bleAddress()); }
        if (door == null) throw new Call.Fail(200, ko("This machine has no shopping cart.", "3301"));
        Cart cart;
        synchronized (carts) { cart = carts.computeIfAbsent(s.token(), t -> new Cart(8_000 + carts.size(), s, door)); }
        if (cart.paid) throw new Call.Fail(200, ko("This cart is already paid.", "3302"));
        String id = c.param("shoppingCartId");
        if (id != null && !id.equals(String.valueOf(cart.id)))
            throw new Call.Fail(200, ko("Not the cart of this session.", "3303"));
        return cart;
    }

    private static Map<String, Product> catalogue(Store store, Door door) {
        synchronized (store) { return store.microMarketProducts.getOrDefault(door.serial(), Map.of()); }
    }

    /** The cart's total at the catalogue's prices. */
    private static BigDecimal total(Store store, Cart cart) {
        BigDecimal total = BigDecimal.ZERO;
        Map<String, Product> products = catalogue(store, cart.door);
        for (Map.Entry<String, Integer> e : cart.quantities.entrySet())
            total = total.add(products.get(e.getKey()).price().multiply(BigDecimal.valueOf(e.getValue())));
        return total;
    }

    /** The cart as the app reads it: its id, total and products (code, name, price, quantity). */
    private static Map<String, Object> answer(Store store, Cart cart) {
        List<Map<String, Object>> detail = new ArrayList<>();
        Map<String, Product> products = catalogue(store, cart.door);
        for (Map.Entry<String, Integer> e : cart.quantities.entrySet()) {
            Product p = products.get(e.getKey());
            detail.add(Map.of("fridgeProdCod", p.cod(), "fridgeProdDes", p.des(), "fridgeProdPrice", p.price(),
                    "fridgeProdQuantity", e.getValue()));
        }
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("shoppingCartId", cart.id);
        answer.put("shoppingCartTotalAmount", total(store, cart));
        answer.put("shoppingCartDetail", detail);
        return answer;
    }

    /** fridge-update-shopping-cart: sets a product's quantity in the cart (0 takes it out); a product of the shop only. */
    private static Object updateCart(Store store, Call c) {
        Cart cart = cart(store, c);
        String cod = c.require("idging");
        int quantity;
        try {
            quantity = Integer.parseInt(c.require("quantity"));
        } catch (NumberFormatException e) {
            throw oauth(400, "invalid_request", "quantity is a number");
        }
        if (quantity < 0) return ko("The quantity cannot be negative.", "3304");
        if (!catalogue(store, cart.door).containsKey(cod)) return ko("This product is not sold in this shop.", "3305");
        synchronized (carts) {
            if (quantity == 0) cart.quantities.remove(cod);
            else cart.quantities.put(cod, quantity);
        }
        return answer(store, cart);
    }

    /** The checks of a cart to pay: it has products and the amount the app shows is the cart's total. */
    private static BigDecimal totalToPay(Store store, Cart cart, Call c) {
        if (cart.quantities.isEmpty()) throw new Call.Fail(200, ko("Your cart is empty.", "3306"));
        BigDecimal total = total(store, cart);
        if (Call.amount(c.require("amount")).compareTo(total) != 0)
            throw new Call.Fail(200, ko("The cart's total has changed.", "3307"));
        return total;
    }

    /** fridge-get-payment-methods: the wallet, when its credit covers the cart's total, and the wallet's saved card. */
    private static Object paymentMethods(Store store, Call c) {
        Cart cart = cart(store, c);
        BigDecimal total = totalToPay(store, cart, c);
        Store.Wallet wallet = cart.session.user().wallets.get(cart.session.brand());
        List<Map<String, Object>> methods = new ArrayList<>();
        if (wallet.credit().compareTo(total) >= 0)
            methods.add(Map.of("paymentMethodType", "WALLET", "paymentMethodCredit", wallet.credit()));
        Store.Card card = wallet.defaultCard;
        if (card != null)
            methods.add(Map.of("paymentMethodType", "CREDIT_CARD", "paymentMethodId", card.id, "paymentMethodIdentifier",
                    card.identifier, "paymentMethodName", card.name, "paymentMethodIconUrl", card.iconUrl()));
        if (methods.isEmpty()) return ko("The wallet's credit is not enough to pay the cart.", "3308");
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("paymentMethods", methods);
        return answer;
    }

    /** fridge-checkout-shopping-cart: the wallet pays the cart's total once; the answer gives the credit left. */
    private static Object checkout(Store store, Call c) {
        Cart cart = cart(store, c);
        BigDecimal total = totalToPay(store, cart, c);
        Store.Wallet wallet = cart.session.user().wallets.get(cart.session.brand());
        if ("CREDIT_CARD".equals(c.param("paymentMethodEnc"))) {
            String tokenId = c.param("tokenId");
            Store.Card card = tokenId == null ? null : wallet.cardById(tokenId);
            if (card == null) return ko("Unknown payment method.", "3310");
            Store.Order order = store.newOrder(cart.session.user(), wallet, "MICRO_MARKET");
            order.amount = total;
            synchronized (carts) { cart.order = order; }
            Map<String, Object> answer = answer(store, cart);
            answer.put("fridgeOnlinePaymentService", "XPAY");
            answer.put("fridgeXPayParameters", Map.of("xPayApiKey", order.apiKey, "xPaySecretKey", order.secretKey,
                    "xPayOrderNumber", order.number, "xPayContractNumber", card.contractNumber));
            return answer;
        }
        if (!"WALLET".equals(c.param("paymentMethodEnc")))
            return ko("This payment method is not available in this shop.", "3309");
        BigDecimal credit;
        synchronized (carts) {
            if (cart.paid) return ko("This cart is already paid.", "3302");
            try {
                credit = wallet.charge(total);
            } catch (Store.InsufficientCredit e) {
                return ko("The wallet's credit is not enough to pay the cart.", "3308");
            }
            cart.paid = true;
        }
        History.record(wallet, "PURCHASE", cart.door.name(), cart.session.bleAddress(), total.negate(), "WALLET");
        Map<String, Object> answer = answer(store, cart);
        answer.put("fridgePaymentMethod", Map.of("paymentMethodType", "WALLET", "paymentMethodCredit", credit));
        return answer;
    }

    /** fridge-checkout-finalize: the cart's card order (codTrans), once the gateway reports it charged, pays the cart. */
    private static Object finalizeCheckout(Store store, Call c) {
        Cart cart = cart(store, c);
        synchronized (carts) {
            if (cart.order == null || !cart.order.number.equals(c.param("codTrans")))
                return ko("Unknown order.", "3311");
            if (!FridgeUnlock.gatewayCharged(cart.order.number))
                return ko("The payment service did not confirm the payment.", "3312");
            cart.order.closed = true;
            cart.paid = true;
        }
        History.record(cart.order.wallet, "PURCHASE", cart.door.name(), cart.session.bleAddress(),
                cart.order.amount.negate(), "CREDIT_CARD");
        return Call.OK;
    }

    // ---- The products of a door's cart: the product list and the barcode scan (ui.micro_market.product_list,
    // scan_product) ----
    // The product list and the scan name the cart by the door (bleAddress) and the cart's id (shoppingCartId); they
    // answer each product of the shop with the pieces of it already in that cart (fridgeProdQuantity), and the app
    // puts the cart's new quantity (those pieces + the chosen ones) with fridge-update-shopping-cart, naming the cart
    // the same way (fridgeBleAddress, fridgeCartId). A barcode that the shop does not sell is answered with a message.

    static void registerProducts(Backend b) {
        Backend.Handler fridgeCatalogue = b.handler("GET", "fridge-get-products-list");
        b.route("GET", "fridge-get-products-list", true,
            c -> door(b.store, c) == null ? fridgeCatalogue.handle(c) : productList(b.store, c));
        b.route("GET", "fridge-bar-code-scan", true, c -> barcode(b.store, c));
        Backend.Handler sessionCartUpdate = b.handler("POST", "fridge-update-shopping-cart");
        b.route("POST", "fridge-update-shopping-cart", true,
            c -> c.param("fridgeSessionToken") == null ? putProduct(b.store, c) : sessionCartUpdate.handle(c));
    }

    /** The micro-market door of the call's bleAddress (a fridge's catalogue is read by officeCod instead); else null. */
    private static Door door(Store store, Call c) {
        String address = c.param("bleAddress");
        if (address == null || c.param("officeCod") != null) return null;
        synchronized (store) {
            return store.microMarketDoors.get(address);
        }
    }

    private static int number(Call c, String key) {
        try {
            return Integer.parseInt(c.require(key));
        } catch (NumberFormatException e) {
            throw oauth(400, "invalid_request", key + " is a number");
        }
    }

    /** The user's unpaid cart with this id at the door of bleAddress. */
    private static Cart cart(Call c, String bleAddress, int cartId) {
        synchronized (carts) {
            for (Cart cart : carts.values())
                if (cart.id == cartId && cart.session.user() == c.user && cart.session.bleAddress().equals(bleAddress)
                        && !cart.paid) return cart;
        }
        throw new Call.Fail(200, ko("Not the cart of this session.", "3303"));
    }

    private static Map<String, Object> product(Cart cart, Product p) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("fridgeProdCod", p.cod());
        j.put("fridgeProdDes", p.des());
        j.put("fridgeProdPrice", p.price());
        synchronized (carts) { j.put("fridgeProdQuantity", cart.quantities.getOrDefault(p.cod(), 0)); }
        return j;
    }

    /** fridge-get-products-list by a door's bleAddress and shoppingCartId: the shop's products. */
    private static Object productList(Store store, Call c) {
        Cart cart = cart(c, c.require("bleAddress"), number(c, "shoppingCartId"));
        List<Map<String, Object>> products = new ArrayList<>();
        for (Product p : catalogue(store, cart.door).values()) products.add(product(cart, p));
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("fridgeProductsList", products);
        return answer;
    }

    /** fridge-bar-code-scan by bleAddress, shoppingCartId and fridgeProdBarCode: the shop's product with that barcode. */
    private static Object barcode(Store store, Call c) {
        Cart cart = cart(c, c.require("bleAddress"), number(c, "shoppingCartId"));
        String cod;
        synchronized (store) {
            cod = store.microMarketBarcodes.getOrDefault(cart.door.serial(), Map.of()).get(c.require("fridgeProdBarCode"));
        }
        Product p = cod == null ? null : catalogue(store, cart.door).get(cod);
        if (p == null) return ko("This product is not sold in this shop.", "3305");
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.putAll(product(cart, p));
        return answer;
    }

    /** fridge-update-shopping-cart from the product list or the scan: sets the product's quantity in the cart. */
    private static Object putProduct(Store store, Call c) {
        Cart cart = cart(c, c.require("fridgeBleAddress"), number(c, "fridgeCartId"));
        String cod = c.require("fridgeProdCod");
        int quantity = number(c, "fridgeProdQuantity");
        if (quantity < 0) return ko("The quantity cannot be negative.", "3304");
        if (!catalogue(store, cart.door).containsKey(cod)) return ko("This product is not sold in this shop.", "3305");
        synchronized (carts) {
            if (quantity == 0) cart.quantities.remove(cod);
            else cart.quantities.put(cod, quantity);
        }
        return answer(store, cart);
    }

    // ---- The cart of a micro-market's QR code (ui.micro_market.cart with serviceData) ----
    // Scanning a micro-market's code (verify-qr-code, Codes) opens the user's cart at that shop: the code's answer
    // names it by a session token (microMarketSessionToken) with the shop's ids. The cart's calls name it by that
    // token; the product list and its "add" name the shop by its serial (microMarketSerialNumber): the user's unpaid
    // cart there. Prices are the shop's catalogue's; the wallet of the code's brand pays the cart once.

    /** The cart of a scanned code: the user's, at the shop with this serial, paid by the wallet of the brand. */
    static final class ServiceCart {
        final long token;
        final Store.User user;
        final String brand, serial, name;
        final Map<String, Integer> quantities = new LinkedHashMap<>();
        boolean paid;

        ServiceCart(long token, Store.User user, String brand, String serial, String name) {
            this.token = token;
            this.user = user;
            this.brand = brand;
            this.serial = serial;
            this.name = name;
        }
    }

    /** The scanned codes' carts, by session token. */
    private static final Map<Long, ServiceCart> serviceCarts = new LinkedHashMap<>();
    private static long nextServiceToken = 71_000;

    static void registerServiceCarts(Backend b) {
        b.route("GET", "micro-market/shopping-cart", true, c -> serviceAnswer(b.store, serviceCart(c)));
        b.route("POST", "micro-market/update-shopping-cart", true, c -> updateServiceCart(b.store, c));
        b.route("GET", "micro-market/products-list", true, c -> serviceProducts(b.store, c));
        b.route("GET", "micro-market/payment-methods", true, c -> servicePaymentMethods(b.store, c));
        b.route("POST", "micro-market/checkout", true, c -> serviceCheckout(b.store, c));
        b.route("POST", "micro-market/checkout-finalize", true,
            c -> { serviceCart(c); return ko("Unknown order.", "3311"); });
    }

    /** verify-qr-code of a micro-market's code: the user's unpaid cart at the shop (opened the first time) in data. */
    static void scanned(Store store, Store.User user, String brand, String serial, String name, Map<String, Object> data) {
        ServiceCart cart;
        synchronized (serviceCarts) {
            cart = unpaidCart(user, serial);
            if (cart == null) {
                cart = new ServiceCart(nextServiceToken++, user, brand, serial, name);
                serviceCarts.put(cart.token, cart);
            }
        }
        data.putAll(serviceAnswer(store, cart));
        data.remove("result");
        data.put("microMarketSessionToken", String.valueOf(cart.token));
        data.put("microMarketId", Math.floorMod(serial.hashCode(), 100_000));
        data.put("serviceId", 1);
        data.put("establishmentId", 1);
    }

    private static ServiceCart unpaidCart(Store.User user, String serial) {
        for (ServiceCart cart : serviceCarts.values())
            if (cart.user == user && cart.serial.equals(serial) && !cart.paid) return cart;
        return null;
    }

    /** The cart named by microMarketSessionToken (the user's, unpaid), else the user's unpaid cart at the serial. */
    private static ServiceCart serviceCart(Call c) {
        String token = c.param("microMarketSessionToken");
        ServiceCart cart;
        synchronized (serviceCarts) {
            if (token != null && !token.isBlank()) {
                try {
                    cart = serviceCarts.get(Long.parseLong(token));
                } catch (NumberFormatException e) {
                    cart = null;
                }
                if (cart != null && cart.user != c.user) cart = null;
                if (cart != null && cart.paid) throw new Call.Fail(200, ko("This cart is already paid.", "3302"));
            } else {
                cart = unpaidCart(c.user, c.require("microMarketSerialNumber"));
            }
        }
        if (cart == null) throw new Call.Fail(200, ko("Scan the shop's QR code to open its cart.", "3313"));
        return cart;
    }

    private static Map<String, Product> catalogue(Store store, ServiceCart cart) {
        synchronized (store) { return store.microMarketProducts.getOrDefault(cart.serial, Map.of()); }
    }

    private static BigDecimal total(Store store, ServiceCart cart) {
        BigDecimal total = BigDecimal.ZERO;
        Map<String, Product> products = catalogue(store, cart);
        synchronized (serviceCarts) {
            for (Map.Entry<String, Integer> e : cart.quantities.entrySet())
                total = total.add(products.get(e.getKey()).price().multiply(BigDecimal.valueOf(e.getValue())));
        }
        return total;
    }

    private static Map<String, Object> serviceProduct(Product p, int quantity) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("microMarketProdCod", p.cod());
        j.put("microMarketProdDes", p.des());
        j.put("microMarketProdPrice", p.price());
        j.put("microMarketProdQuantity", quantity);
        return j;
    }

    /** The cart as the app reads it: the shop's serial and name, the total and the products with their quantities. */
    private static Map<String, Object> serviceAnswer(Store store, ServiceCart cart) {
        List<Map<String, Object>> detail = new ArrayList<>();
        Map<String, Product> products = catalogue(store, cart);
        synchronized (serviceCarts) {
            for (Map.Entry<String, Integer> e : cart.quantities.entrySet())
                detail.add(serviceProduct(products.get(e.getKey()), e.getValue()));
        }
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("microMarketSerialNumber", cart.serial);
        answer.put("microMarketName", cart.name);
        answer.put("microMarketShoppingCartTotalAmount", total(store, cart));
        answer.put("microMarketShoppingCartDetail", detail);
        return answer;
    }

    /**
     * micro-market/update-shopping-cart: sets a product's quantity in the cart (0 takes it out), the product named by
     * microMarketProdCod (the product list) or microMarketIdging (the cart); a product of the shop only.
     */
    private static Object updateServiceCart(Store store, Call c) {
        ServiceCart cart = serviceCart(c);
        String cod = c.param("microMarketProdCod");
        if (cod == null) cod = c.param("microMarketIdging");
        int quantity = number(c, "microMarketProdQuantity");
        if (quantity < 0) return ko("The quantity cannot be negative.", "3304");
        if (cod == null || !catalogue(store, cart).containsKey(cod)) return ko("This product is not sold in this shop.", "3305");
        synchronized (serviceCarts) {
            if (quantity == 0) cart.quantities.remove(cod);
            else cart.quantities.put(cod, quantity);
        }
        return serviceAnswer(store, cart);
    }

    /** micro-market/products-list by microMarketSerialNumber: the shop's products with the pieces in the user's cart. */
    private static Object serviceProducts(Store store, Call c) {
        ServiceCart cart = serviceCart(c);
        List<Map<String, Object>> products = new ArrayList<>();
        for (Product p : catalogue(store, cart).values()) {
            int quantity;
            synchronized (serviceCarts) { quantity = cart.quantities.getOrDefault(p.cod(), 0); }
            products.add(serviceProduct(p, quantity));
        }
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("microMarketProductsList", products);
        return answer;
    }

    /** The cart's total, checked against the one the app shows (microMarketShoppingCartTotalAmount) when it sends it. */
    private static BigDecimal serviceTotalToPay(Store store, ServiceCart cart, Call c) {
        if (cart.quantities.isEmpty()) throw new Call.Fail(200, ko("Your cart is empty.", "3306"));
        BigDecimal total = total(store, cart);
        String shown = c.param("microMarketShoppingCartTotalAmount");
        if (shown != null && Call.amount(shown).compareTo(total) != 0)
            throw new Call.Fail(200, ko("The cart's total has changed.", "3307"));
        return total;
    }

    /** micro-market/payment-methods: the wallet of the code's brand, when its credit covers the cart's total. */
    private static Object servicePaymentMethods(Store store, Call c) {
        ServiceCart cart = serviceCart(c);
        BigDecimal total = serviceTotalToPay(store, cart, c);
        Store.Wallet wallet = cart.user.wallets.get(cart.brand);
        if (wallet.credit().compareTo(total) < 0) return ko("The wallet's credit is not enough to pay the cart.", "3308");
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("microMarketPaymentMethods", List.of(Map.of("paymentMethodType", "WALLET", "paymentMethodCredit", wallet.credit())));
        return answer;
    }

    /** micro-market/checkout with paymentMethodEnc (or paymentMethodType) WALLET: the wallet pays the cart once. */
    private static Object serviceCheckout(Store store, Call c) {
        ServiceCart cart = serviceCart(c);
        BigDecimal total = serviceTotalToPay(store, cart, c);
        String method = c.param("paymentMethodEnc");
        if (method == null) method = c.param("paymentMethodType");
        if (!"WALLET".equals(method)) return ko("This payment method is not available in this shop.", "3309");
        Store.Wallet wallet = cart.user.wallets.get(cart.brand);
        BigDecimal credit;
        synchronized (serviceCarts) {
            if (cart.paid) return ko("This cart is already paid.", "3302");
            try {
                credit = wallet.charge(total);
            } catch (Store.InsufficientCredit e) {
                return ko("The wallet's credit is not enough to pay the cart.", "3308");
            }
            cart.paid = true;
        }
        History.record(wallet, "PURCHASE", cart.name, cart.serial, total.negate(), "WALLET");
        Map<String, Object> answer = serviceAnswer(store, cart);
        answer.put("microMarketPaymentMethod", Map.of("paymentMethodType", "WALLET", "paymentMethodCredit", credit));
        return answer;
    }
}
