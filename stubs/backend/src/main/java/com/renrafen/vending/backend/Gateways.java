// Stand-in of the app's server, written for this project: the online recharge through the
// gateways other than XPay that a wallet can name (walletOnlineRechargeService). Each opens an
// order of the wallet at init and credits it once, at finalize, only when the call carries the
// paid result the gateway gave the app.
package com.renrafen.vending.backend;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.vending.backend.Call.OK;
import static com.renrafen.vending.backend.Call.ko;

final class Gateways {

    static final String ADYEN = "ADYEN", CLOUD_PAYMENTS = "CLOUD_PAYMENTS", BRAINTREE = "BRAINTREE", FONDY = "FONDY", EASYTRANSAC = "EASYTRANSAC", WORDLINE = "WORDLINE", RBK_MONEY = "RBK_MONEY";

    static void register(Backend b) {
        b.route("POST", "adyen-init", true, c -> adyenInit(b, c));
        b.route("POST", "adyen-finalize", true, c -> adyenFinalize(b, c));
        b.route("GET", "fondy-init", true, c -> fondyInit(b, c));
        b.route("POST", "fondy-finalize", true, c -> fondyFinalize(b, c));
        b.route("GET", "braintree-client-token", true, c -> braintreeClientToken(b, c));
        b.route("POST", "braintree-checkout", true, c -> braintreeCheckout(b, c));
        b.route("GET", "cloud-payments-one-click-payments", true, c -> cloudpaymentsCards(b, c));
        b.route("GET", "cloud-payments-init", true, c -> cloudpaymentsInit(b, c));
        b.route("POST", "cloud-payments-finalize", true, c -> cloudpaymentsFinalize(b, c));
        b.route("POST", "cloud-payments-delete-one-click", true, Gateways::cloudpaymentsDelete);
        b.route("GET", "easytransac-one-click-payments", true, c -> savedPageCards(c, EASYTRANSAC));
        b.route("GET", "easytransac-init", true, c -> openPage(b, c, EASYTRANSAC, minor(c, "amount")));
        b.route("GET", "wordline-one-click-payments", true, c -> savedPageCards(c, WORDLINE));
        b.route("GET", "wordline-init", true, c -> openPage(b, c, WORDLINE, minor(c, "amount")));
        b.route("GET", "rbkmoney-init", true, c -> openPage(b, c, RBK_MONEY, Call.amount(c.require("amount"))));
    }

    /** The user's wallet named by walletBrand, recharged through the given gateway; refused (400) otherwise. */
    private static Store.Wallet wallet(Call c, String gateway) {
        Store.Wallet wallet = c.user.wallets.get(c.require("walletBrand"));
        if (wallet == null) throw new Call.Fail(404, ko("The user has no wallet of this brand.", "2102"));
        if (!gateway.equals(wallet.rechargeService))
            throw new Call.Fail(400, ko("The wallet is not recharged through " + gateway + ".", "2205"));
        return wallet;
    }

    /** An open order of the gateway's kind, of this user and wallet; null when there is none. */
    private static Store.Order order(Backend b, Call c, Store.Wallet wallet, String number, String kind) {
        Store.Order order = number == null ? null : b.store.orders.get(number);
        return order == null || order.user != c.user || order.wallet != wallet || !order.kind.equals(kind) ? null : order;
    }

    /** Whether the amount is whole recharge steps (5) within the wallet's limit (10 steps), as the wallet offers them. */
    private static boolean validAmount(BigDecimal amount) {
        BigDecimal step = BigDecimal.valueOf(5), max = step.multiply(BigDecimal.valueOf(10));
        return amount.signum() > 0 && amount.compareTo(max) <= 0 && amount.remainder(step).signum() == 0;
    }

    /** Credits the order's wallet, closes the order and records the recharge; returns the new credit. */
    private static BigDecimal credit(Store.Order order, BigDecimal amount, String method) {
        Store.Wallet wallet = order.wallet;
        order.closed = true;
        BigDecimal credit = wallet.credit(amount.setScale(wallet.brand.decimals()));
        History.record(wallet, "RECHARGE", "Recharge", wallet.brand.name(), amount.setScale(wallet.brand.decimals()), method);
        return credit;
    }

    private static Map<String, Object> result(String result, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", result);
        answer.put("message", message);
        return answer;
    }

    // ---- Adyen ----

    /**
     * Opens an Adyen order of amount (minor units, whole recharge steps, else 400) on the wallet for
     * the checkout's sdkToken: the paymentSession (Base64 of the order number) the checkout screen
     * pays.
     */
    private static Object adyenInit(Backend b, Call c) {
        Store.Wallet wallet = wallet(c, ADYEN);
        c.require("sdkToken");
        BigDecimal amount = minor(c, "amount");
        if (!validAmount(amount.stripTrailingZeros())) throw new Call.Fail(400, ko("Not a valid recharge amount.", "2206"));
        Store.Order order = b.store.newOrder(c.user, wallet, ADYEN);
        order.amount = amount;
        Map<String, Object> answer = result("OK", "ok");
        // In this stub, paymentSession is just the order number in Base64, made locally, and
        // adyenPaid decodes it back. With Adyen, the paymentSession is opaque session data that
        // Adyen's paymentSession endpoint returns to the server.
        answer.put("paymentSession", java.util.Base64.getEncoder().encodeToString(order.number.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        return answer;
    }

    /**
     * Verifies the checkout's payload: only one the gateway gave for a paid session of this user and
     * wallet (Backend.payAdyenSession) credits the order's amount, once: {result: OK,
     * merchantReference, walletCredit}; anything else {result: KO, error: {code, message}}.
     */
    private static Object adyenFinalize(Backend b, Call c) {
        Store.Wallet wallet = wallet(c, ADYEN);
        // The payload is accepted only if it is one this stub handed out itself (adyenPayloads,
        // filled by adyenPaid). A server using Adyen's Checkout API instead sends the payload to
        // Adyen to verify the result.
        Store.Order order = b.store.adyenPayloads.get(c.require("payload"));
        if (order == null || order.user != c.user || order.wallet != wallet || order.closed) {
            Map<String, Object> answer = result("KO", "The payment was not authorised.");
            answer.put("error", Map.of("code", "REFUSED", "message", "The payment was not authorised."));
            return answer;
        }
        b.store.adyenPayloads.remove(c.param("payload"));
        Map<String, Object> answer = result("OK", "ok");
        answer.put("merchantReference", order.number);
        answer.put("walletCredit", credit(order, order.amount, "CREDIT_CARD").doubleValue());
        return answer;
    }

    /** The gateway's payload for the checkout's session paid by the user; null for a session it did not open. */
    static String adyenPaid(Backend b, String paymentSession) {
        String number = new String(java.util.Base64.getDecoder().decode(paymentSession), java.nio.charset.StandardCharsets.UTF_8);
        Store.Order order = b.store.orders.get(number);
        if (order == null || !order.kind.equals(ADYEN)) return null;
        String payload = "ab_" + b.store.newToken();
        b.store.adyenPayloads.put(payload, order);
        return payload;
    }

    // ---- Fondy ----

    /**
     * Opens a Fondy order on the wallet: the app pays it on the gateway's page with the merchant id,
     * the amount in whole units times amountMultiplicativeFactor, and then finalizes it here. Cards
     * only: Google Pay is offered to wallets whose gateway account has it (none on this server).
     */
    private static Object fondyInit(Backend b, Call c) {
        Store.Wallet wallet = wallet(c, FONDY);
        Store.Order order = b.store.newOrder(c.user, wallet, FONDY);
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("orderNumber", order.number);
        answer.put("merchantId", 1500000 + Integer.parseInt(wallet.brand.code()));
        answer.put("toFinalizePayment", true);
        answer.put("amountMultiplicativeFactor", (int) Math.pow(10, wallet.brand.decimals()));
        answer.put("supportedPaymentMethodTypes", List.of("CREDIT_CARD"));
        return answer;
    }

    /**
     * Closes a Fondy order (orderId): credited once, with amount whole units, only when the gateway
     * approved it, which the app tells by the payment system of the approved receipt
     * (paymentMethodType CREDIT_CARD or ANDROID_PAY). Anything else answers result KO.
     */
    private static Object fondyFinalize(Backend b, Call c) {
        Store.Wallet wallet = wallet(c, FONDY);
        Store.Order order = order(b, c, wallet, c.param("orderId"), FONDY);
        if (order == null) return result("KO", "Unknown order.");
        if (order.closed) return result("KO", "The order was already finalized.");
        String type = c.param("paymentMethodType");
        if (!"CREDIT_CARD".equals(type) && !"ANDROID_PAY".equals(type)) return result("KO", "The order was not paid.");
        BigDecimal amount = Call.amount(c.require("amount"));
        if (!validAmount(amount)) return result("KO", "Not a valid recharge amount.");
        Map<String, Object> answer = result("OK", "ok");
        answer.put("walletCredit", credit(order, amount, type).doubleValue());
        return answer;
    }

    // ---- Braintree ----

    /**
     * The client token with which the drop-in talks to the gateway for this wallet: Base64 of the
     * JSON the Braintree SDK reads (authorizationFingerprint, configUrl).
     */
    private static Object braintreeClientToken(Backend b, Call c) {
        Store.Wallet wallet = wallet(c, BRAINTREE);
        // The stub builds the client token locally, with a random authorizationFingerprint. A real
        // Braintree client token is generated by Braintree's gateway through its server SDK, and
        // the fingerprint is one the gateway issued.
        String token = "{\"version\":2,\"authorizationFingerprint\":\"" + b.store.newToken() + "\",\"configUrl\":"
                + "\"https://payments.example:443/braintree/merchants/" + wallet.brand.code() + "/client_api/v1/configuration\"}";
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("clientToken", java.util.Base64.getEncoder().encodeToString(token.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        return answer;
    }

    /**
     * Charges the drop-in's payment method nonce for amount whole units and credits the wallet. The
     * gateway charges only a nonce it issued (Backend.issueBraintreeNonce), once; any other is
     * declined (402), as is an amount that is not whole recharge steps (400).
     */
    private static Object braintreeCheckout(Backend b, Call c) {
        Store.Wallet wallet = wallet(c, BRAINTREE);
        BigDecimal amount = Call.amount(c.require("amount"));
        if (!validAmount(amount)) throw new Call.Fail(400, ko("Not a valid recharge amount.", "2206"));
        // The nonce is only removed from this stub's own set (braintreeNonces), so nothing is
        // charged anywhere. A Braintree server instead submits the nonce to the gateway in a
        // transaction sale, which declines a nonce that was already used.
        if (!b.store.braintreeNonces.remove(c.require("paymentMethodNonce")))
            throw new Call.Fail(402, ko("The payment was declined.", "2207"));
        String type = "PAYPAL".equals(c.param("paymentMethodType")) ? "PAYPAL" : "CREDIT_CARD";
        Store.Order order = b.store.newOrder(c.user, wallet, BRAINTREE);
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("result", "OK");
        answer.put("paymentId", order.number);
        answer.put("walletCredit", credit(order, amount, type).doubleValue());
        return answer;
    }

    // ---- CloudPayments ----

    /** The cards saved at CloudPayments (token, name, masked number), with an invoice opened for a one-click payment. */
    private static Object cloudpaymentsCards(Backend b, Call c) {
        Store.Wallet wallet = wallet(c, CLOUD_PAYMENTS);
        List<Map<String, Object>> cards = new java.util.ArrayList<>();
        for (String token : wallet.cloudpaymentsTokens) {
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("token", token);
            j.put("name", "VISA");
            j.put("identifier", "**** **** **** " + token.substring(token.length() - 4));
            j.put("iconUrl", "https://assets.example:443/smart-vending-webapp/assets/img/mop/visa.png");
            cards.add(j);
        }
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("oneClickPayments", cards);
        answer.put("invoiceId", b.store.newOrder(c.user, wallet, CLOUD_PAYMENTS).number);
        return answer;
    }

    /** The merchant's public id for the CloudPayments SDK and a new invoice. */
    private static Object cloudpaymentsInit(Backend b, Call c) {
        Store.Wallet wallet = wallet(c, CLOUD_PAYMENTS);
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("merchandPublicId", "pk_" + wallet.brand.prefix().toLowerCase() + "0001");
        answer.put("invoiceId", b.store.newOrder(c.user, wallet, CLOUD_PAYMENTS).number);
        return answer;
    }

    /**
     * Charges an invoice of this user and wallet, once, with the token of a card saved at
     * CloudPayments for the wallet: statusCode 3 (completed) with the new walletCredit; a token the
     * gateway does not hold, or none, is declined (statusCode 5, description). A new card's payment
     * comes with the transaction id that CloudPayments' screen returned instead: the transaction the
     * gateway holds as paid names the invoice and the amount (Backend.payCloudpaymentsInvoice).
     */
    private static Object cloudpaymentsFinalize(Backend b, Call c) {
        Store.Wallet wallet = wallet(c, CLOUD_PAYMENTS);
        BigDecimal amount = Call.amount(c.require("amount"));
        String transaction = c.param("transactionId");
        if (transaction != null) return cloudpaymentsTransaction(b, c, wallet, Long.parseLong(transaction), amount);
        Store.Order order = order(b, c, wallet, c.param("invoiceId"), CLOUD_PAYMENTS);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("invoiceId", c.param("invoiceId"));
        String token = c.param("token");
        if (order == null || order.closed) {
            answer.put("statusCode", 5);
            answer.put("description", "Unknown or closed invoice.");
        } else if (token == null || !wallet.cloudpaymentsTokens.contains(token)) {
            answer.put("statusCode", 5);
            answer.put("description", "The payment was declined.");
        } else if (!validAmount(amount.stripTrailingZeros())) {
            answer.put("statusCode", 5);
            answer.put("description", "Not a valid recharge amount.");
        } else {
            answer.put("statusCode", 3);
            answer.put("walletCredit", credit(order, amount, "CREDIT_CARD").doubleValue());
        }
        return answer;
    }

    /** Credits the invoice of a transaction CloudPayments holds as paid for this user and wallet, once, for its amount. */
    private static Object cloudpaymentsTransaction(Backend b, Call c, Store.Wallet wallet, long transactionId, BigDecimal amount) {
        Store.Order paid = b.store.cloudpaymentsTransactions.get(transactionId);
        Store.Order order = paid == null ? null : order(b, c, wallet, paid.number, CLOUD_PAYMENTS);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("invoiceId", paid == null ? null : paid.number);
        if (order == null || order.closed || order.amount.compareTo(amount) != 0) {
            answer.put("statusCode", 5);
            answer.put("description", "The payment was declined.");
        } else {
            answer.put("statusCode", 3);
            answer.put("walletCredit", credit(order, amount, "CREDIT_CARD").doubleValue());
        }
        return answer;
    }

    /** CloudPayments' screen charged the invoice with a new card: the transaction id it returns to the app; null for an invoice it did not open. */
    static Long cloudpaymentsPaid(Backend b, String invoiceId, BigDecimal amount) {
        Store.Order order = b.store.orders.get(invoiceId);
        if (order == null || !order.kind.equals(CLOUD_PAYMENTS) || order.closed) return null;
        order.amount = amount;
        long id = 100000L + b.store.cloudpaymentsTransactions.size() + 1;
        b.store.cloudpaymentsTransactions.put(id, order);
        return id;
    }

    private static Object cloudpaymentsDelete(Call c) {
        wallet(c, CLOUD_PAYMENTS).cloudpaymentsTokens.remove(c.require("token"));
        return OK;
    }

    // ---- payment pages (EasyTransac, Wordline, RBK Money) ----

    /** An amount sent in the wallet's minor units (amount), in whole units. */
    private static BigDecimal minor(Call c, String name) {
        Store.Wallet wallet = c.user.wallets.get(c.require("walletBrand"));
        int decimals = wallet == null ? 2 : wallet.brand.decimals();
        return Call.amount(c.require(name)).movePointLeft(decimals);
    }

    /** The cards saved at the page gateway for one-click payments: none are kept on this server. */
    private static Object savedPageCards(Call c, String gateway) {
        wallet(c, gateway);
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("oneClickPayments", List.of());
        return answer;
    }

    /**
     * Opens an order of the amount on the gateway's payment page, which the app opens in the
     * browser. The page tells the server when it is paid (Backend.payPage, as the gateway's
     * notification); only then is the wallet credited, once.
     */
    private static Object openPage(Backend b, Call c, String gateway, BigDecimal amount) {
        Store.Wallet wallet = wallet(c, gateway);
        if (!validAmount(amount.stripTrailingZeros()))
            throw new Call.Fail(400, ko("Not a valid recharge amount.", "2206"));
        Store.Order order = b.store.newOrder(c.user, wallet, gateway);
        order.amount = amount;
        String url = "https://payments.example:443/pay/" + gateway.toLowerCase() + "/" + order.number;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", "OK");
        if (gateway.equals(RBK_MONEY)) answer.put("invoiceUrl", url);
        else answer.put("pageURL", url);
        return answer;
    }

    /** The gateway's notification that its page was paid: credits the order's wallet once; null when nothing is credited. */
    static BigDecimal pagePaid(Backend b, String number) {
        Store.Order order = b.store.orders.get(number);
        if (order == null || order.amount == null || order.closed) return null;
        BigDecimal credit = credit(order, order.amount, "CREDIT_CARD");
        Notifications.onlineRecharge(b.store, order.user, order.wallet.brand.code(), order.amount);
        return credit;
    }
}
