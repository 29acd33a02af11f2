// Stand-in of the app's server, written for this project: the operator's work on the user's support tickets
// (their status in the support-request history) and what the automatic reports ask before they open a ticket.
package com.renrafen.vending.backend;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;

final class SupportHistory {

    /** The states a ticket goes through after it is opened (OPEN). */
    static final Set<String> STATUSES = Set.of("OPEN", "WORKING", "REFUNDED", "CLOSED");

    private SupportHistory() {
    }

    static void register(Backend b) {
    }

    /**
     * Moves the user's ticket number [index] (in the order opened) to [status]. A ticket is refunded once: its credit
     * amount goes back to the wallet it was opened for; a closed or refunded ticket stays as it is.
     */
    static void setStatus(Store.User user, int index, String status) {
        if (!STATUSES.contains(status)) throw new IllegalArgumentException("Unknown ticket status: " + status);
        Map<String, Object> ticket = user.tickets.get(index);
        Object current = ticket.get("ticketStatus");
        if ("REFUNDED".equals(current) || "CLOSED".equals(current))
            throw new IllegalStateException("The ticket is already " + current);
        if ("REFUNDED".equals(status)) {
            BigDecimal amount = (BigDecimal) ticket.get("ticketCreditAmount");
            Store.Wallet wallet = user.wallets.get((String) ticket.get("walletBrand"));
            if (amount == null || wallet == null)
                throw new IllegalStateException("Only a credit ticket of a wallet can be refunded");
            wallet.credit(amount);
        }
        ticket.put("ticketStatus", status);
    }
}
