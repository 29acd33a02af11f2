// Stand-in of the app's server, written for this project: gift cards (the shopping service of a wallet).
// The catalogue of retailers and their cards, the ways to pay, the purchase with the wallet's credit (charged
// at once) or with a saved card (an XPay order, bought once the gateway reports it paid), and the cards bought.
package com.renrafen.vending.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.vending.backend.Call.OK;
import static com.renrafen.vending.backend.Call.ko;

final class GiftCards {

    static final String SERVICE = "MATIPAY_SHOPPING";
    static final int MAX_QUANTITY = 5;
    static final BigDecimal UNIT_FEE = new BigDecimal("0.50");
    private static final String ASSETS = "https://assets.example:443/smart-vending-webapp/assets/img/shopping/";

    /** A retailer of the catalogue and the amounts (whole units of the wallet's currency) of its cards. */
    record Retailer(String id, String name, String description, int... amounts) {
        String imageUrl() {
            return ASSETS + id + ".png";
        }

        String productCode(int amount) {
            return id + "-" + amount;
        }
    }

    static final List<Retailer> RETAILERS = List.of(
            new Retailer("BOOKS", "Corner Books", "Books, comics and magazines", 10, 25),
            new Retailer("CINEMA", "Star Cinema", "Tickets for every show", 15, 30));

    private GiftCards() {
    }

    static void register(Backend b) {
        b.route("GET", "shopping-catalog", true, GiftCards::catalog);
        b.route("GET", "shopping-retailer-detail", true, GiftCards::retailerDetail);
        b.route("GET", "shopping-get-payment-methods", true, GiftCards::paymentMethods);
        b.route("POST", "shopping-checkout-product", true, c -> checkoutProduct(b, c));
        b.route("POST", "shopping-checkout-finalize", true, c -> checkoutFinalize(b, c));
    }

    /** The user's wallet of walletBrand that offers gift cards; 404 ko otherwise. */
    private static Store.Wallet wallet(Call c) {
        Store.Wallet wallet = c.user.wallets.get(c.require("walletBrand"));
        if (wallet == null) throw new Call.Fail(404, ko("The user has no wallet of this brand.", "2102"));
        if (!wallet.services.containsKey(SERVICE))
            throw new Call.Fail(404, ko("Gift cards are not offered on this wallet.", "4001"));
        return wallet;
    }

    /** The catalogue and the cards the user bought; CONFIRM_MAIL until the user has a confirmed e-mail (the cards are sent there). */
    private static Object catalog(Call c) {
        Store.Wallet wallet = wallet(c);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!c.user.emailConfirmed) {
            answer.put("result", "CONFIRM_MAIL");
            answer.put("message", "Confirm your e-mail address to buy gift cards.");
            return answer;
        }
        List<Map<String, Object>> retailers = new ArrayList<>();
        for (Retailer r : RETAILERS)
            retailers.add(Map.of("retailerId", r.id(), "retailerName", r.name(), "retailerImageUrl", r.imageUrl()));
        answer.put("result", "ok");
        answer.put("retailersCatalog", retailers);
        answer.put("userGiftCards", wallet.giftCards);
        return answer;
    }

    private static Retailer retailer(String id) {
        return RETAILERS.stream().filter(r -> r.id().equals(id)).findFirst()
                .orElseThrow(() -> new Call.Fail(404, ko("Unknown retailer.", "4002")));
    }

    private static Object retailerDetail(Call c) {
        wallet(c);
        Retailer r = retailer(c.require("retailerId"));
        List<Map<String, Object>> products = new ArrayList<>();
        for (int amount : r.amounts()) products.add(Map.of("productCode", r.productCode(amount), "productPrice", amount));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("retailerId", r.id());
        detail.put("retailerName", r.name());
        detail.put("retailerImageUrl", r.imageUrl());
        detail.put("retailerShortDescription", r.description());
        detail.put("retailerLongDescription", r.description() + ". The card is sent to your e-mail address.");
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("retailerDetail", detail);
        answer.put("retailerProducts", products);
        answer.put("maxProductQuantity", MAX_QUANTITY);
        answer.put("purchaseFeeLabel", "Service fee per card");
        answer.put("purchaseUnitFee", UNIT_FEE.doubleValue());
        return answer;
    }

    /** The wallet's credit and each saved card; a new order id for the purchase. */
    private static Object paymentMethods(Call c) {
        Store.Wallet wallet = wallet(c);
        List<Map<String, Object>> methods = new ArrayList<>();
        Map<String, Object> credit = new LinkedHashMap<>();
        credit.put("paymentMethodType", "WALLET");
        credit.put("paymentMethodName", wallet.brand.name());
        credit.put("paymentMethodCredit", wallet.credit());
        methods.add(credit);
        for (Store.Card card : wallet.cards) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("paymentMethodType", "CREDIT_CARD");
            m.put("paymentMethodId", card.id);
            m.put("paymentMethodName", card.name);
            m.put("paymentMethodIdentifier", card.identifier);
            m.put("paymentMethodIconUrl", card.iconUrl());
            methods.add(m);
        }
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("paymentMethods", methods);
        answer.put("shoppingOrderId", "SO" + System.nanoTime());
        return answer;
    }

    /** The product of the catalogue with this code (retailer-amount). */
    private static int[] product(String code) {
        for (int i = 0; i < RETAILERS.size(); i++)
            for (int amount : RETAILERS.get(i).amounts())
                if (RETAILERS.get(i).productCode(amount).equals(code)) return new int[] {i, amount};
        throw new Call.Fail(200, ko("Unknown gift card.", "4003"));
    }

    /** The cards bought: one per unit, sent to the user's e-mail. */
    private static List<Map<String, Object>> cards(Retailer r, int amount, int quantity, Map<String, Object> method) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (int i = 0; i < quantity; i++) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("giftCardRetailerName", r.name());
            card.put("giftCardImageUrl", r.imageUrl());
            card.put("giftCardAmount", amount);
            card.put("giftCardPurchaseDate", System.currentTimeMillis());
            card.put("giftCardVoucherUrl", "https://assets.example:443/smart-vending-webapp/vouchers/" + r.id() + "-" + System.nanoTime() + ".pdf");
            card.put("giftCardPaymentMethod", method);
            cards.add(card);
        }
        return cards;
    }

    /**
     * Buys quantity (1..5) cards of productCode: with WALLET the price and the fee are charged to the credit at
     * once (ko when it does not cover them); with CREDIT_CARD (cardId of a saved card) an XPay order is opened
     * that shopping-checkout-finalize closes once paid.
     */
    private static Object checkoutProduct(Backend b, Call c) {
        Store.Wallet wallet = wallet(c);
        int[] product = product(c.require("productCode"));
        Retailer r = RETAILERS.get(product[0]);
        int quantity;
        try {
            quantity = Integer.parseInt(c.require("quantity"));
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (quantity < 1 || quantity > MAX_QUANTITY) return ko("Choose from 1 to " + MAX_QUANTITY + " cards.", "4004");
        String type = c.require("paymentMethodType");
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("productsTotalAmount", total(wallet, product[1], quantity));
        if (type.equals("WALLET")) {
            BigDecimal credit;
            try {
                credit = buyWithCredit(wallet, r, product[1], quantity);
            } catch (Store.InsufficientCredit e) {
                return ko("Your credit does not cover the gift card.", "4005");
            }
            answer.put("paymentMethod", Map.of("paymentMethodType", "WALLET", "paymentMethodCredit", credit));
            return answer;
        }
        if (type.equals("CREDIT_CARD")) {
            Store.Card card = wallet.cardById(c.require("cardId"));
            if (card == null) return ko("Unknown payment method.", "2201");
            Store.Order order = b.store.newOrder(c.user, wallet, Store.Order.GIFT_CARD);
            order.giftCards = cards(r, product[1], quantity, Map.of("paymentMethodName", card.name,
                    "paymentMethodIconUrl", card.iconUrl(), "paymentMethodIdentifier", card.identifier, "paymentMethodType", "CREDIT_CARD"));
            answer.put("onlinePaymentService", "XPAY");
            answer.put("xPayParameters", Map.of("xPayApiKey", order.apiKey, "xPaySecretKey", order.secretKey,
                    "xPayOrderNumber", order.number, "xPayContractNumber", card.contractNumber));
            return answer;
        }
        return ko("This payment method cannot buy gift cards.", "4006");
    }

    private static BigDecimal total(Store.Wallet wallet, int amount, int quantity) {
        return BigDecimal.valueOf((long) amount * quantity).add(UNIT_FEE.multiply(BigDecimal.valueOf(quantity)))
                .setScale(wallet.brand.decimals());
    }

    /** Charges the price and the fee of the cards to the wallet's credit (refused when short); returns the new credit. */
    static BigDecimal buyWithCredit(Store.Wallet wallet, Retailer r, int amount, int quantity) {
        BigDecimal total = total(wallet, amount, quantity);
        BigDecimal credit = wallet.charge(total);
        wallet.giftCards.addAll(0, cards(r, amount, quantity, Map.of("paymentMethodName", wallet.brand.name(),
                "paymentMethodIconUrl", ASSETS + "wallet.png", "paymentMethodIdentifier", wallet.brand.code(), "paymentMethodType", "WALLET")));
        History.record(wallet, "GIFT_CARD", "Gift card", r.name(), total.negate(), "WALLET");
        return credit;
    }

    /** Buys with the wallet's credit, as shopping-checkout-product does (for tests). */
    static BigDecimal buyWithCredit(Store.Wallet wallet, String productCode, int quantity) {
        int[] product = product(productCode);
        return buyWithCredit(wallet, RETAILERS.get(product[0]), product[1], quantity);
    }

    /** Closes a gift-card order of this user paid on the gateway's page: the cards are bought, once. */
    private static Object checkoutFinalize(Backend b, Call c) {
        Store.Wallet wallet = wallet(c);
        Store.Order order = b.store.orders.get(c.require("orderNumber"));
        if (order == null || order.user != c.user || order.wallet != wallet || !order.kind.equals(Store.Order.GIFT_CARD))
            return ko("Unknown order.", "4007");
        if (order.closed) return ko("The order was already finalized.", "4008");
        if (!order.paid) return ko("The payment was not completed.", "4009");
        order.closed = true;
        wallet.giftCards.addAll(0, order.giftCards);
        BigDecimal total = order.giftCards.stream().map(g -> BigDecimal.valueOf((Integer) g.get("giftCardAmount")).add(UNIT_FEE))
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        History.record(wallet, "GIFT_CARD", "Gift card", (String) order.giftCards.get(0).get("giftCardRetailerName"),
                total.negate(), "CREDIT_CARD");
        return OK;
    }
}
