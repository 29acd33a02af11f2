// Stand-in of the app's server, written for this project: what the automatic reports ask before they open a ticket,
// and the checks of the credit tickets they open.
package com.renrafen.vending.backend;

import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SupportHistory {

    private SupportHistory() {
    }

    static void register(Backend b) {
        b.route("GET", "tickets/get-transactions", true, SupportHistory::reportTransactions);
    }

    /** The problems of a product delivery the user can report: id, description, whether notes are required. */
    static final List<Object[]> DELIVERY_ISSUES = List.of(
            new Object[] {"PRODUCT_NOT_DELIVERED", "The product was not delivered", false},
            new Object[] {"PRODUCT_BLOCKED", "The product stayed blocked in the machine", false},
            new Object[] {"WRONG_PRODUCT", "Another product was delivered", true});

    /**
     * For a product-delivery report: the wallet's machine purchases, newest first (the time of each is its id), and
     * the problems the user can choose; 404 for a wallet the user has not.
     */
    private static Object reportTransactions(Call c) {
        Store.Wallet wallet = c.user.wallets.get(c.require("walletBrand"));
        if (wallet == null) throw new Call.Fail(404, Call.ko("The user has no wallet of this brand.", "2102"));
        List<Map<String, Object>> transactions = new ArrayList<>();
        synchronized (wallet.history) {
            for (Map<String, Object> tx : wallet.history) {
                if (!"PURCHASE".equals(tx.get("type"))) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("transactionId", tx.get("time"));
                item.put("transactionTitle", tx.get("title"));
                item.put("transactionAmount", -(Double) tx.get("amount"));
                item.put("transactionTime", tx.get("time"));
                item.put("transactionSerialNumberVm", tx.get("subtitle"));
                item.put("transactionIconUrl", tx.get("url"));
                transactions.add(item);
            }
        }
        List<Map<String, Object>> issues = new ArrayList<>();
        for (Object[] issue : DELIVERY_ISSUES)
            issues.add(Map.of("ticketIssueId", issue[0], "ticketIssueDescr", issue[1], "ticketIssueNotesMandatory", issue[2]));
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("transactionsList", transactions);
        answer.put("productDeliveryIssuesList", issues);
        return answer;
    }

    /**
     * A product-delivery ticket names purchases of the wallet (by id) and a known problem; notes where the problem
     * needs them. The ticket claims the purchases' amount. Refused with 400 otherwise.
     */
    static void checkDelivery(Call c, Store.Wallet wallet, Map<String, Object> ticket) {
        JsonElement ids = c.json().get("ticketProductTransactionId");
        String issueId = c.param("ticketIssueCode");
        Object[] issue = DELIVERY_ISSUES.stream().filter(i -> i[0].equals(issueId)).findFirst().orElse(null);
        if (wallet == null || ids == null || !ids.isJsonArray() || ids.getAsJsonArray().isEmpty())
            throw new Call.Fail(400, Call.ko("A delivery report names the purchases of a wallet.", "3004"));
        if (ids.getAsJsonArray().size() == 1 && issue == null)
            throw new Call.Fail(400, Call.ko("Unknown delivery problem: " + issueId, "3005"));
        String notes = c.param("ticketNotes");
        if (((issue != null && (Boolean) issue[2]) || ids.getAsJsonArray().size() > 1) && (notes == null || notes.isBlank()))
            throw new Call.Fail(400, Call.ko("This problem needs a description.", "3006"));
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement id : ids.getAsJsonArray()) {
            Map<String, Object> purchase;
            synchronized (wallet.history) {
                purchase = wallet.history.stream().filter(tx -> "PURCHASE".equals(tx.get("type"))
                        && tx.get("time").equals(id.getAsLong())).findFirst().orElse(null);
            }
            if (purchase == null) throw new Call.Fail(400, Call.ko("Not a purchase of this wallet: " + id, "3007"));
            total = total.add(BigDecimal.valueOf(-(Double) purchase.get("amount")));
        }
        ticket.put("ticketCreditAmount", total.setScale(wallet.brand.decimals()));
        ticket.put("ticketIssueCode", issueId);
    }

    /** The automatic reports of a wallet: enabled by the operator (Backend.enableTicketAutomation). */
    static void walletServices(Store.Wallet w, Map<String, Object> wallet) {
        wallet.put("walletTicketAutomationEnabled", w.ticketAutomation);
        wallet.put("walletOnlineRechargeServiceSupportTicketRealTimeRefund", w.ticketAutomation);
        // seconds the app waits for an automatic check, and the hours after which it asks the user to call
        wallet.put("walletTicketAutomationRequestTimeout", 30);
        wallet.put("walletTicketAutomationNetworkIssueThreshold", 24);
    }

    /**
     * A credit ticket is not opened twice: while a credit ticket of the same subtype of the wallet is open or being
     * worked on, another is refused (400, TICKET_ALREADY_OPENED) unless the user confirmed to send it anyway.
     */
    static void refuseIfAlreadyOpened(Store.User user, String walletBrand, String type, String subtype, boolean force) {
        if (force || !"CREDIT".equals(type) || walletBrand == null) return;
        for (Map<String, Object> ticket : user.tickets) {
            Object status = ticket.get("ticketStatus");
            if (walletBrand.equals(ticket.get("walletBrand")) && "CREDIT".equals(ticket.get("ticketType"))
                    && java.util.Objects.equals(subtype, ticket.get("ticketSubtype"))
                    && ("OPEN".equals(status) || "WORKING".equals(status)))
                throw new Call.Fail(400, "TICKET_ALREADY_OPENED");
        }
    }

    /**
     * The online-recharge report: the server looks for an online recharge of the wallet in the day before the time
     * reported. Found: the credit was given, the ticket is closed at once (result ok, the recharge named). Not
     * found: the ticket stays open for the operator (result ko).
     */
    static Map<String, Object> checkOnlineRecharge(Store.Wallet wallet, Map<String, Object> ticket, String datetime) {
        long reported = datetime == null ? System.currentTimeMillis() : Long.parseLong(datetime);
        Map<String, Object> found = null;
        synchronized (wallet.history) {
            for (Map<String, Object> tx : wallet.history) {
                long time = (Long) tx.get("time");
                if ("RECHARGE".equals(tx.get("type")) && time <= reported + 60_000 && time >= reported - 86_400_000L) {
                    found = tx;
                    break;
                }
            }
        }
        Map<String, Object> answer = new java.util.LinkedHashMap<>();
        if (found != null) {
            ticket.put("ticketStatus", "CLOSED");
            answer.put("result", "ok");
            answer.put("message", "Your online recharge of " + BigDecimal.valueOf((Double) found.get("amount"))
                    .setScale(wallet.brand.decimals()) + " was credited to your wallet.");
        } else {
            answer.put("result", "ko");
            answer.put("message", "We found no online recharge of your wallet at that time.");
        }
        return answer;
    }
}
