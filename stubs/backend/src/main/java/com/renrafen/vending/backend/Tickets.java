// Stand-in of the app's server, written for this project: support tickets (credit problems, machine faults,
// sold-out products, fridge reports) that the user opens, and their history per wallet.
package com.renrafen.vending.backend;

import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Tickets {

    /** The ticket types the app opens (sent as ticketStatus). */
    static final Set<String> TYPES = Set.of("CREDIT", "FAULT", "SOLD_OUT", "FRIDGE");

    private Tickets() {
    }

    static void register(Backend b) {
        b.route("POST", "ticket-clustered", true, Tickets::open);
        b.route("GET", "tickets/history", true, Tickets::history);
    }

    /**
     * Opens a ticket of the user: a known type, a wallet of the user or a machine's address, a credit amount not
     * below zero; a sale point's recharge (CREDIT_WALLET) names its machine. It is stored OPEN, with the time it arrived.
     */
    private static Object open(Call c) {
        String type = c.param("ticketStatus");
        if (type == null || !TYPES.contains(type))
            throw new Call.Fail(400, Call.ko("Unknown ticket type: " + type, "3001"));
        String walletBrand = c.param("walletBrand");
        String bleAddress = c.param("ticketBleAddress");
        if (walletBrand != null && !c.user.wallets.containsKey(walletBrand))
            throw new Call.Fail(404, Call.ko("The user has no wallet of this brand.", "2102"));
        if (walletBrand == null && (bleAddress == null || bleAddress.isBlank()))
            throw new Call.Fail(400, Call.ko("A ticket needs a wallet or a machine.", "3002"));
        String amount = c.param("ticketCreditAmount");
        BigDecimal credit = amount == null ? null : Call.amount(amount);
        if (credit != null && credit.signum() < 0)
            throw new Call.Fail(400, Call.ko("The credit amount is negative.", "3003"));

        SupportHistory.refuseIfAlreadyOpened(c.user, walletBrand, type, c.param("ticketSubtype"),
                "true".equals(c.param("ticketForceSend")));
        Map<String, Object> ticket = new LinkedHashMap<>();
        ticket.put("ticketDate", System.currentTimeMillis());
        ticket.put("ticketType", type);
        ticket.put("ticketSubtype", c.param("ticketSubtype"));
        ticket.put("ticketNotes", c.param("ticketNotes"));
        ticket.put("ticketStatus", "OPEN");
        ticket.put("ticketCreditAmount", credit);
        ticket.put("ticketSerialNumberVm", bleAddress);
        ticket.put("walletBrand", walletBrand);
        JsonElement logs = c.json().get("ticketLogs");
        ticket.put("logs", logs == null || !logs.isJsonArray() ? 0 : logs.getAsJsonArray().size());
        if ("CREDIT_PRODUCT_DELIVERY".equals(ticket.get("ticketSubtype")))
            SupportHistory.checkDelivery(c, walletBrand == null ? null : c.user.wallets.get(walletBrand), ticket);
        if ("CREDIT_FRIDGE".equals(ticket.get("ticketSubtype"))) FridgeUnlock.checkClaim(c, walletBrand, ticket);
        if ("FRIDGE".equals(type)) FridgeReports.checkReport(c, walletBrand, ticket);
        c.user.tickets.add(ticket);
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("message", "Ticket opened.");
        if ("CREDIT_PAYPAL".equals(ticket.get("ticketSubtype")))
            return SupportHistory.checkOnlineRecharge(c.user.wallets.get(walletBrand), ticket, c.param("ticketCreditDatetime"));
        return answer;
    }

    /** The tickets of a wallet of the user (and those opened for a machine), newest first: open and closed. */
    private static Object history(Call c) {
        String walletBrand = c.require("walletBrand");
        if (!c.user.wallets.containsKey(walletBrand))
            throw new Call.Fail(404, Call.ko("The user has no wallet of this brand.", "2102"));
        List<Map<String, Object>> open = new ArrayList<>(), closed = new ArrayList<>();
        for (Map<String, Object> ticket : c.user.tickets) {
            Object brand = ticket.get("walletBrand");
            if (brand != null && !brand.equals(walletBrand)) continue;
            Map<String, Object> item = new LinkedHashMap<>(ticket);
            item.remove("walletBrand");
            item.remove("logs");
            ("OPEN".equals(ticket.get("ticketStatus")) || "WORKING".equals(ticket.get("ticketStatus")) ? open : closed).add(0, item);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("openTickets", open);
        answer.put("closedTickets", closed);
        return answer;
    }
}
