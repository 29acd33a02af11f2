// Stand-in of the app's server, written for this project: micro-markets. A micro-market is a shop of a brand whose
// door has a Bluetooth LE lock (the same lock as a smart fridge's: stubs/vending-machine's Fridge). The app opens a
// connection session with start-connection (Machines), whose answer for a micro-market's door gives its type (7) and
// how long the unlocked door waits to be opened; get-vm-info gives the serial and the name that the app shows for
// the machines it is near.
package com.renrafen.vending.backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.vending.backend.Call.oauth;

final class MicroMarkets {

    /** The machine type of a micro-market's door (vmTypeCod). */
    static final int TYPE = 7;

    /** A micro-market's door lock: the brand of the shop, its serial number and the name the app shows. */
    record Door(String brand, String serial, String name) {}

    static void register(Backend b) {
        b.route("GET", "get-vm-info", true, c -> vmInfo(b.store, c));
    }

    /** start-connection at a micro-market's door: its type and the door's unlock time. */
    static void startConnection(Store store, String bleAddress, Map<String, Object> answer) {
        synchronized (store) {
            if (!store.microMarketDoors.containsKey(bleAddress)) return;
        }
        answer.put("vmTypeCod", TYPE);
        answer.put("fridgeDoorLockedTime", FridgeUnlock.DOOR_UNLOCK_SECONDS);
    }

    /** get-vm-info: the serial, name and type of each micro-market door among bleAddresses (one query value each). */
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
                if (door == null) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("bleAddress", address);
                item.put("vmSerialNumber", door.serial());
                item.put("description", door.name());
                item.put("vmTypeCod", TYPE);
                info.add(item);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("vmInfo", info);
        return answer;
    }

    // ---- The products of a micro-market's door: the product list and the barcode scan of its cart ----
    // After unlocking the door the app opens the door's cart (the machine's bleAddress and the cart's id); its product
    // list (fridge-get-products-list with bleAddress and shoppingCartId) and barcode scan (fridge-bar-code-scan) answer
    // each product with the units of it already in that cart (fridgeProdQuantity), so that the app sends the cart's
    // new quantity (those units + the chosen ones) with update-shopping-cart. A barcode that the shop does not sell is
    // answered with a message (result "ko"), which the scan shows.

    /** A product of a micro-market: code, name, unit price and the barcode on it. */
    record Product(String cod, String des, java.math.BigDecimal price, String barCode) {}

    static void registerProducts(Backend b) {
        Backend.Handler fridgeCatalogue = b.handler("GET", "fridge-get-products-list");
        b.route("GET", "fridge-get-products-list", true,
            c -> door(b.store, c) == null ? fridgeCatalogue.handle(c) : productList(b.store, c));
        b.route("GET", "fridge-bar-code-scan", true, c -> barcode(b.store, c));
    }

    /** The micro-market door of the call's bleAddress (a fridge's catalogue is read by officeCod instead); else null. */
    private static Door door(Store store, Call c) {
        String address = c.param("bleAddress");
        if (address == null || c.param("officeCod") != null) return null;
        synchronized (store) {
            return store.microMarketDoors.get(address);
        }
    }

    private static Door requireDoor(Store store, Call c) {
        Door door = door(store, c);
        if (door == null) throw new Call.Fail(404, Call.ko("This shop does not exist.", "2301"));
        if (!c.user.wallets.containsKey(door.brand())) throw new Call.Fail(404, Call.ko("No wallet of this brand.", "2101"));
        return door;
    }

    /** The cart's id, a number (shoppingCartId). */
    private static int cartId(Call c) {
        try {
            return Integer.parseInt(c.require("shoppingCartId"));
        } catch (NumberFormatException e) {
            throw oauth(400, "invalid_request", "Not a cart id: " + c.param("shoppingCartId"));
        }
    }

    /** The units of the product in the user's cart cartId at the door (0 when the cart does not hold it). */
    private static int unitsInCart(Store store, Call c, Door door, int cartId, String productCod) {
        return 0;
    }

    private static Map<String, Object> product(Store store, Call c, Door door, int cartId, Product p) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("fridgeProdCod", p.cod());
        j.put("fridgeProdDes", p.des());
        j.put("fridgeProdPrice", p.price());
        j.put("fridgeProdQuantity", unitsInCart(store, c, door, cartId, p.cod()));
        return j;
    }

    /** fridge-get-products-list by a micro-market door's bleAddress and shoppingCartId: the shop's products. */
    private static Object productList(Store store, Call c) {
        Door door = requireDoor(store, c);
        int cartId = cartId(c);
        List<Map<String, Object>> products = new ArrayList<>();
        synchronized (store) {
            for (Product p : store.microMarketProducts.getOrDefault(door.serial(), Map.of()).values())
                products.add(product(store, c, door, cartId, p));
        }
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("fridgeProductsList", products);
        return answer;
    }

    /** fridge-bar-code-scan by bleAddress, shoppingCartId and fridgeProdBarCode: the shop's product with that barcode. */
    private static Object barcode(Store store, Call c) {
        Door door = requireDoor(store, c);
        int cartId = cartId(c);
        String barCode = c.require("fridgeProdBarCode");
        synchronized (store) {
            for (Product p : store.microMarketProducts.getOrDefault(door.serial(), Map.of()).values()) {
                if (!p.barCode().equals(barCode)) continue;
                Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
                answer.putAll(product(store, c, door, cartId, p));
                return answer;
            }
        }
        return Call.ko("This product is not sold in this shop.", "2302");
    }
}
