// Stand-in of the app's server, written for this project: the fridge report of the support tab's report list. The
// user describes a problem at a fridge, with the time it happened, and picks the fridge from those nearby; the app
// sends it as a FRIDGE ticket naming the fridge by its BLE address.
package com.renrafen.vending.backend;

import java.util.Map;

import static com.renrafen.vending.backend.Call.ko;

final class FridgeReports {

    private static Store store;

    private FridgeReports() {
    }

    static void register(Backend b) {
        store = b.store;
    }

    /**
     * A FRIDGE ticket: a wallet of the user, a fridge of the wallet's brand (ticketBleAddress), a description and a
     * time (ticketCreditDatetime, ms) that is not in the future. Refused with 400 otherwise.
     */
    static void checkReport(Call c, String brand, Map<String, Object> ticket) {
        String address = (String) ticket.get("ticketSerialNumberVm");
        FridgeUnlock.Fridge fridge;
        synchronized (store) {
            fridge = address == null ? null : store.fridges.get(address.replace(":", "").toUpperCase());
        }
        if (brand == null || fridge == null || !fridge.brand().equals(brand))
            throw new Call.Fail(400, ko("Not a fridge of this wallet: " + address, "3201"));
        String notes = (String) ticket.get("ticketNotes");
        if (notes == null || notes.isBlank())
            throw new Call.Fail(400, ko("A fridge report describes the problem.", "3202"));
        long time;
        try {
            time = Long.parseLong(c.require("ticketCreditDatetime"));
        } catch (NumberFormatException e) {
            throw new Call.Fail(400, ko("The time of the problem is not a time.", "3203"));
        }
        if (time > System.currentTimeMillis() + 60_000)
            throw new Call.Fail(400, ko("The time of the problem is in the future.", "3203"));
        ticket.put("fridgeOffice", fridge.officeCod());
        ticket.put("ticketEventTime", time);
    }
}
