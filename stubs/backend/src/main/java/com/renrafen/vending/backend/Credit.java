// Stand-in of the app's server, written for this project: credit bought and moved: the online
// recharge through the wallet's gateway (XPay: an order opened by xpay-init, credited once by
// xpay-finalize when the page answered paid), the saved cards for one-click payments, and credit
// sent to a contact (check-transfer names the recipient, transfer-credit moves the amount).
package com.renrafen.vending.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.vending.backend.Call.OK;
import static com.renrafen.vending.backend.Call.ko;
import static com.renrafen.vending.backend.Call.oauth;

final class Credit {

    /** The answer the sync calls read as "credit updated" (SyncResultResponse.code). */
    static final int UPDATED_VALID_CREDIT = 0;

    static void register(Backend b) {
        b.route("GET", "xpay-one-click-payments", true, Credit::xpayOneClickPayments);
        b.route("GET", "xpay-init", true, c -> xpayInit(b, c));
        b.route("POST", "xpay-finalize", true, c -> xpayFinalize(b, c));
        b.route("GET", "mop-one-click-list", true, c -> cards(wallet(c)));
        b.route("POST", "mop-one-click-add", true, c -> addCard(b, c));
        b.route("POST", "mop-one-click-finalize", true, c -> finalizeCard(b, c));
        b.route("POST", "mop-one-click-delete", true, Credit::deleteCard);
        b.route("POST", "mop-one-click-set-default", true, Credit::setDefaultCard);
        b.route("POST", "filter-contacts", true, c -> filterContacts(b, c));
        b.route("POST", "check-transfer", true, c -> checkTransfer(b, c));
        b.route("POST", "transfer-credit", true, c -> transferCredit(b, c));
    }

    /** The user's wallet named by walletBrand; 404 when the user has none of that brand. */
    private static Store.Wallet wallet(Call c) {
        Store.Wallet wallet = c.user.wallets.get(c.require("walletBrand"));
        if (wallet == null) throw new Call.Fail(404, ko("The user has no wallet of this brand.", "2102"));
        return wallet;
    }

    // ---- online recharge (XPay) ----

    /** The saved cards of the wallet, in the form the recharge screen lists for one-click payments. */
    private static Object xpayOneClickPayments(Call c) {
        List<Map<String, Object>> payments = new ArrayList<>();
        for (Store.Card card : wallet(c).cards) {
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("name", card.name);
            j.put("identifier", card.identifier);
            j.put("iconUrl", card.iconUrl());
            j.put("contractNumber", card.contractNumber);
            payments.add(j);
        }
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("oneClickPayments", payments);
        return answer;
    }

    /** Opens a recharge order on the wallet; the payment page is given its number and keys. */
    private static Object xpayInit(Backend b, Call c) {
        Store.Wallet wallet = wallet(c);
        Store.Order order = b.store.newOrder(c.user, wallet, Store.Order.RECHARGE);
        String contract = c.param("contractNumber");
        if (contract != null && !contract.isEmpty() && wallet.card(contract) == null)
            throw new Call.Fail(200, ko("Unknown payment method.", "2201"));
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("orderNumber", order.number);
        answer.put("contractNumber", contract);
        answer.put("apiKey", order.apiKey);
        answer.put("secretKey", order.secretKey);
        answer.put("overrideUrl", false);
        answer.put("xPayWorksWithNotification", false);
        return answer;
    }

    /**
     * Closes a recharge order: credited once, only for an order of this user and wallet that the
     * page answered paid (the paid answer names the method type, CREDIT_CARD or PAYPAL), with an
     * amount of whole recharge steps within the wallet's limit.
     */
    private static Object xpayFinalize(Backend b, Call c) {
        Store.Wallet wallet = wallet(c);
        Store.Order order = b.store.orders.get(c.require("orderNumber"));
        if (order == null || order.user != c.user || order.wallet != wallet || !order.kind.equals(Store.Order.RECHARGE))
            return xpayError("ORDER_NOT_FOUND", "Unknown order.");
        if (order.closed) return xpayError("ORDER_ALREADY_FINALIZED", "The order was already finalized.");
        String type = c.param("paymentMethodType");
        if (!"CREDIT_CARD".equals(type) && !"PAYPAL".equals(type))
            return xpayError("ORDER_NOT_PAID", "The payment page did not answer paid.");
        BigDecimal amount = Call.amount(c.require("amount"));
        BigDecimal step = BigDecimal.valueOf(5), max = step.multiply(BigDecimal.valueOf(10));
        if (amount.signum() <= 0 || amount.compareTo(max) > 0 || amount.remainder(step).signum() != 0)
            return xpayError("AMOUNT_NOT_VALID", "Not a valid recharge amount.");
        order.closed = true;
        BigDecimal credit = wallet.credit(amount.setScale(wallet.brand.decimals()));
        History.record(wallet, "RECHARGE", "Recharge", wallet.brand.name(), amount.setScale(wallet.brand.decimals()), type);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", "OK");
        answer.put("paymentId", order.number + "-P");
        answer.put("walletCredit", credit.doubleValue());
        return answer;
    }

    private static Map<String, Object> xpayError(String code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", "KO");
        answer.put("message", message);
        answer.put("error", Map.of("code", code));
        return answer;
    }

    // ---- saved cards (one-click) ----

    /** The wallet's saved cards, the default one marked (PaymentMethodOneClickListResponse). */
    private static Object cards(Store.Wallet wallet) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Card card : wallet.cards) {
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("paymentMethodId", card.id);
            j.put("paymentMethodName", card.name);
            j.put("paymentMethodIdentifier", card.identifier);
            j.put("paymentMethodIconUrl", card.iconUrl());
            j.put("paymentMethodIsDefault", card == wallet.defaultCard);
            list.add(j);
        }
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("mopOneClickList", list);
        return answer;
    }

    /** Opens an add-card order: the payment page verifies the card under a new contract. */
    private static Object addCard(Backend b, Call c) {
        Store.Wallet wallet = wallet(c);
        Store.Order order = b.store.newOrder(c.user, wallet, Store.Order.ADD_CARD);
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("onlinePaymentService", "XPAY");
        answer.put("xPayApiKey", order.apiKey);
        answer.put("xPaySecretKey", order.secretKey);
        answer.put("xPayOrderNumber", order.number);
        answer.put("xPayContractNumber", order.contractNumber);
        return answer;
    }

    /** Saves the card of an add-card order of this user and wallet, once; the first card is the default. */
    private static Object finalizeCard(Backend b, Call c) {
        Store.Wallet wallet = wallet(c);
        Store.Order order = b.store.orders.get(c.require("orderNumber"));
        if (order == null || order.user != c.user || order.wallet != wallet || !order.kind.equals(Store.Order.ADD_CARD))
            return ko("Unknown order.", "2202");
        if (order.closed) return ko("The card of this order was already added.", "2203");
        order.closed = true;
        Store.Card card = new Store.Card(order.contractNumber, wallet.cards.size() + 1);
        wallet.cards.add(card);
        if (wallet.defaultCard == null) wallet.defaultCard = card;
        return cards(wallet);
    }

    private static Store.Card card(Call c, Store.Wallet wallet) {
        Store.Card card = wallet.cardById(c.require("paymentMethodId"));
        if (card == null) throw new Call.Fail(200, ko("This payment method is not among the saved ones.", "2204"));
        return card;
    }

    /** Removes a saved card; when it was the default, the first remaining card becomes the default. */
    private static Object deleteCard(Call c) {
        Store.Wallet wallet = wallet(c);
        Store.Card card = card(c, wallet);
        wallet.cards.remove(card);
        if (wallet.defaultCard == card) wallet.defaultCard = wallet.cards.isEmpty() ? null : wallet.cards.get(0);
        return cards(wallet);
    }

    private static Object setDefaultCard(Call c) {
        Store.Wallet wallet = wallet(c);
        wallet.defaultCard = card(c, wallet);
        return cards(wallet);
    }

    // ---- credit sent to a contact ----

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Of the phone numbers sent (contactList; "RELOAD" reuses the last list), those of registered users. */
    private static Object filterContacts(Backend b, Call c) {
        JsonElement list = c.json().get("contactList");
        if (list != null && list.isJsonArray()) {
            c.user.contacts.clear();
            for (JsonElement e : (JsonArray) list) {
                String phone = e.isJsonObject() ? text(e.getAsJsonObject(), "phoneNumber") : null;
                if (phone != null && !phone.isBlank()) c.user.contacts.add(phone.replaceAll("[\\s-]", ""));
            }
        } else if (!"RELOAD".equals(c.param("type"))) {
            throw oauth(400, "invalid_request", "contactList is required");
        }
        List<Map<String, Object>> contacts = new ArrayList<>();
        for (String phone : c.user.contacts) {
            Store.User other = b.store.usersByPhone.get(phone);
            if (other == null || other == c.user || !other.confirmed) continue;
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("phoneNumber", phone);
            j.put("firstName", phone);
            contacts.add(j);
        }
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("contacts", contacts);
        return answer;
    }

    /**
     * Whether credit can go to recipientUser (a phone number): 409 for the sender's own number,
     * code 1002 for an unregistered number, 1001 when the recipient turned gifts off, else 1000
     * with the transfer's id (transfer-credit then moves the amount).
     */
    private static Object checkTransfer(Backend b, Call c) {
        String phone = c.require("recipientUser").replaceAll("[\\s-]", "");
        Store.Wallet wallet = wallet(c);
        if (phone.equals(c.user.phone)) throw Call.oauth(409, "conflict", "The recipient is the sender");
        Store.User recipient = b.store.usersByPhone.get(phone);
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        if (recipient == null || !recipient.confirmed) {
            answer.put("code", 1002);
        } else if (!recipient.acceptsCredit) {
            answer.put("code", 1001);
        } else {
            Store.Transfer transfer = b.store.newTransfer(c.user, recipient, wallet.brand);
            answer.put("code", 1000);
            answer.put("transferId", transfer.id);
        }
        return answer;
    }

    /**
     * Moves transactionAmount of a checked transfer from the sender's wallet to the recipient's
     * wallet of the same brand (joined if new), once; refused (400) when the credit does not cover it.
     */
    private static Object transferCredit(Backend b, Call c) {
        if (!transfer(b, c.user, wallet(c), c.require("transferId"), Call.amount(c.require("transactionAmount")).abs()))
            throw new Call.Fail(400, ko("The transfer was already made.", "2302"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", UPDATED_VALID_CREDIT);
        answer.put("message", "ok");
        return answer;
    }

    /**
     * Moves the amount of the sender's checked transfer (by its id) out of the wallet into the recipient's, once
     * (false when it was already made); refused (400) for another transfer or a credit that does not cover it.
     * transfer-credit and recovery-transactions (TRANSFER) apply a transfer through here.
     */
    static boolean transfer(Backend b, Store.User sender, Store.Wallet wallet, String transferId, BigDecimal amount) {
        Store.Transfer transfer;
        try {
            transfer = b.store.transfers.get(Integer.parseInt(transferId));
        } catch (NumberFormatException e) {
            transfer = null;
        }
        if (transfer == null || transfer.sender != sender || transfer.brand != wallet.brand)
            throw new Call.Fail(400, ko("Unknown transfer.", "2301"));
        if (transfer.done) return false;
        try {
            wallet.charge(amount);
        } catch (Store.InsufficientCredit | IllegalArgumentException e) {
            throw new Call.Fail(400, ko("The credit does not cover the transfer: " + e.getMessage(), "2303"));
        }
        transfer.done = true;
        History.record(wallet, "CREDIT", "Credit sent", transfer.recipient.phone, amount.negate(), "WALLET").put("to", transfer.recipient.phone);
        transfer.recipient.wallets.computeIfAbsent(wallet.brand.code(), k -> new Store.Wallet(wallet.brand)).credit(amount);
        History.record(transfer.recipient.wallets.get(wallet.brand.code()), "CREDIT", "Credit received", sender.phone, amount,
                "WALLET").put("from", sender.phone);
        return true;
    }
}
