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
}
