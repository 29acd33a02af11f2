// Stand-in of the app's server, written for this project: the QR codes that the app scans at a sale point
// (a totem asking for a payment, a micro-market) and the NFC cards that users bind to a wallet.
// QR codes read "<TYPE>-<walletBrand>-<id>": TP is a totem payment, MK a micro-market; a totem's code is
// issued for one payment and can be paid once, with the wallet's credit. WS is a welfare service code (Welfare).
package com.renrafen.vending.backend;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.renrafen.vending.backend.Call.oauth;

final class Codes {

    /** Days an NFC card stays suspended before the server deactivates it. */
    static final int CARD_DEACTIVATION_DAYS = 30;

    static void register(Backend b) {
        b.route("POST", "verify-qr-code", true, c -> verify(b.store, c));
        b.route("GET", "nfc-card-detail", true, c -> cardDetail(b.store, c));
        b.route("POST", "nfc-bind-card", true, c -> bindCard(b.store, c));
        b.route("POST", "nfc-card-change-status", true, c -> changeCardStatus(b.store, c));
    }

    private static Map<String, Object> result(String result, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", result);
        if (message != null) answer.put("message", message);
        return answer;
    }

    /**
     * verify-qr-code: without action (or CHECK_PAYMENT) it tells what the code is; CONFIRM_PAYMENT pays a totem's
     * amount from the user's wallet of the code's brand. Answers ok, ko (with a message) or INSUFFICIENT_CREDIT.
     */
    private static Object verify(Store store, Call c) {
        String code = c.require("qrCode"), action = c.param("action");
        String[] parts = code.split("-");
        Store.Wallet wallet = parts.length == 3 ? c.user.wallets.get(parts[1]) : null;
        if (wallet == null) return result("ko", "This QR code is not valid for your wallets.");
        switch (parts[0]) {
            case "TP": {
                Store.TotemPayment payment = store.totemPayments.get(code);
                if (payment == null) return result("ko", "This QR code is not valid for your wallets.");
                if (payment.paid) return result("ko", "This payment has already been made.");
                Map<String, Object> answer = result("ok", null);
                answer.put("serviceType", "TOTEM_PAYMENT");
                answer.put("paymentAmount", payment.amount.doubleValue());
                if (wallet.credit().compareTo(payment.amount) < 0) {
                    answer.put("result", "INSUFFICIENT_CREDIT");
                    answer.put("message", "Your credit does not cover " + payment.amount.toPlainString() + ".");
                    return answer;
                }
                if ("CONFIRM_PAYMENT".equals(action)) {
                    BigDecimal credit = wallet.charge(payment.amount);
                    payment.paid = true;
                    Map<String, Object> method = new LinkedHashMap<>();
                    method.put("paymentMethodType", "WALLET");
                    method.put("paymentMethodCredit", credit);
                    if (!payment.methodUnnamed) answer.put("paymentMethod", method);
                } else if (action != null && !"CHECK_PAYMENT".equals(action)) {
                    throw oauth(400, "invalid_request", "unknown action " + action);
                }
                return answer;
            }
            case "MK": {
                String name = store.microMarkets.get(code);
                if (name == null) return result("ko", "This QR code is not valid for your wallets.");
                Map<String, Object> answer = result("ok", null);
                answer.put("serviceType", "MICRO_MARKET");
                Map<String, Object> data = new LinkedHashMap<>();
                MicroMarkets.scanned(store, c.user, parts[1], parts[2], name, data);
                answer.put("serviceData", data);
                return answer;
            }
            case "WS":
                return Welfare.barcode(store, c.user, wallet, parts[2]);
            default:
                return result("ko", "This QR code is not valid for your wallets.");
        }
    }

    /** The card in the form of CardNfcDetailResponse.CardDetail. */
    private static Map<String, Object> json(Store.NfcCard card) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("cardId", card.id);
        j.put("cardUid", card.uid);
        j.put("cardStatus", card.status);
        j.put("cardWalletLogo", "https://assets.example:443/smart-vending-webapp/assets/img/brand-" + card.brand + "/images/logo.png");
        j.put("cardDeactivationTime", card.suspendedAt == 0 ? null : card.suspendedAt + CARD_DEACTIVATION_DAYS * 86_400_000L);
        j.put("cardDeactivationThreshold", CARD_DEACTIVATION_DAYS);
        j.put("cardBrand", card.brand);
        return j;
    }

    private static Object answer(Store.NfcCard card) {
        Map<String, Object> answer = result("0", null);
        answer.put("cardDetail", json(card));
        return answer;
    }

    private static String brand(Store store, Call c) {
        String brand = c.param("walletBrand");
        return brand == null || brand.isEmpty() ? Store.APP_BRAND : brand;
    }

    /** nfc-card-detail: "0" with the user's card of the wallet, "1" when the user has none bound. */
    private static Object cardDetail(Store store, Call c) {
        String brand = brand(store, c);
        Store.NfcCard card = store.nfcCards.values().stream()
                .filter(k -> k.owner == c.user && k.brand.equals(brand)).findFirst().orElse(null);
        return card == null ? result("1", null) : answer(card);
    }

    /**
     * nfc-bind-card: a card of the operator's stock, named by the code printed on it (cardDisplayCode) or by the UID
     * read over NFC, bound to the user's wallet; refused when unknown, bound to someone else, or when the user
     * already has a card on that wallet.
     */
    private static Object bindCard(Store store, Call c) {
        String brand = brand(store, c), display = c.param("cardDisplayCode"), uid = c.param("cardUid");
        if (!c.user.wallets.containsKey(brand)) throw new Call.Fail(404, Call.ko("The user has no wallet of this brand.", "2102"));
        Store.NfcCard card = display != null && !display.isEmpty() ? store.nfcCards.get(display.trim().toUpperCase())
                : store.nfcCards.values().stream().filter(k -> k.uid.equalsIgnoreCase(String.valueOf(uid))).findFirst().orElse(null);
        if (card == null) return result("2", "The card was not recognised.");
        if (card.owner != null && card.owner != c.user) return result("3", "The card is already bound to another user.");
        if (card.owner == null && store.nfcCards.values().stream().anyMatch(k -> k.owner == c.user && k.brand.equals(brand)))
            return result("4", "A card is already bound to this wallet: remove it first.");
        card.owner = c.user;
        card.brand = brand;
        card.status = "ACTIVE";
        card.suspendedAt = 0;
        return answer(card);
    }

    /** nfc-card-change-status: ACTIVE, SUSPENDED or DISASSOCIATED (unbinds it) for one of the user's cards. */
    private static Object changeCardStatus(Store store, Call c) {
        String status = c.require("newStatus");
        long id = Long.parseLong(c.require("cardId"));
        Store.NfcCard card = store.nfcCards.values().stream().filter(k -> k.id == id && k.owner == c.user).findFirst().orElse(null);
        if (card == null) return result("1", "The card is not bound to this user.");
        switch (status) {
            case "ACTIVE" -> card.suspendedAt = 0;
            case "SUSPENDED" -> card.suspendedAt = System.currentTimeMillis();
            case "DISASSOCIATED" -> {
                card.owner = null;
                card.suspendedAt = 0;
            }
            default -> throw oauth(400, "invalid_request", "unknown status " + status);
        }
        card.status = status;
        return answer(card);
    }
}
