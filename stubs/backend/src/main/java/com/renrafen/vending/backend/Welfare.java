// Stand-in of the app's server, written for this project: welfare services (the wallet's additional services). An
// operator issues a code (16 characters, printed or in a barcode) for a service of its brand: welfare credit, free
// vends, a discount or a welfare card. The user adds it once by its code; credit and free vends are applied to the
// user's wallet of the brand at once. The services are listed per wallet and each one's detail shows what is left.
package com.renrafen.vending.backend;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.vending.backend.Call.ko;

final class Welfare {

    static final String CREDIT = "WELFARE_CREDIT", FREE_VEND = "FREE_VEND", DISCOUNT = "DISCOUNT", CARD = "WELFARE_CARD";
    static final List<String> TYPES = List.of(CREDIT, FREE_VEND, DISCOUNT, CARD);
    static final int CODE_LENGTH = 16;
    private static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String ICONS = "https://assets.example:443/smart-vending-webapp/assets/img/welfare/";
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A code an operator issued: the service it adds (amount = credit, free vends or discount percent), valid for days
     * once added; the user who added it, or null. */
    static final class Code {
        final String code, brand, type, description;
        final BigDecimal amount;
        final int days;
        Store.User redeemedBy;

        Code(String code, String brand, String type, String description, BigDecimal amount, int days) {
            this.code = code;
            this.brand = brand;
            this.type = type;
            this.description = description;
            this.amount = amount;
            this.days = days;
        }
    }

    /** A service added to a user's wallet. */
    record Profile(int id, Store.User user, Store.Wallet wallet, Code code, long expireDate) {
        boolean expired() {
            return System.currentTimeMillis() > expireDate;
        }
    }

    private Welfare() {
    }

    static void register(Backend b) {
        b.route("GET", "welfare-services", true, c -> services(b.store, c));
        b.route("GET", "welfare-service-profile-details", true, c -> details(b.store, c));
        b.route("POST", "welfare-redeem-code", true, c -> redeem(b.store, c));
    }

    /** A new code of the brand for a service of the type. */
    static String issue(Store store, String brand, String type, String description, BigDecimal amount, int days) {
        if (store.brand(brand) == null || !TYPES.contains(type) || amount.signum() <= 0 || days <= 0)
            throw new IllegalArgumentException("invalid welfare code " + brand + " " + type + " " + amount + " " + days);
        StringBuilder code;
        do {
            code = new StringBuilder();
            for (int i = 0; i < CODE_LENGTH; i++) code.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        } while (store.welfareCodes.containsKey(code.toString()));
        store.welfareCodes.put(code.toString(), new Code(code.toString(), brand, type, description, amount, days));
        return code.toString();
    }

    /** The services of the caller's wallet of walletBrand (WelfareServicesResponse), active and expired. */
    private static Object services(Store store, Call c) {
        Store.Wallet wallet = Services.wallet(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Profile p : store.welfareProfiles.values()) {
            if (p.user() != c.user || p.wallet() != wallet) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("welfareServiceProfileId", p.id());
            item.put("welfareServiceIconUrl", icon(p));
            item.put("welfareServiceExpireDate", p.expireDate());
            item.put("welfareServiceProfileDes", p.code().description);
            item.put("welfareServiceType", p.code().type);
            item.put("expired", p.expired());
            list.add(item);
        }
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("welfareServiceProfileList", list);
        return answer;
    }

    private static String icon(Profile p) {
        return ICONS + p.code().type.toLowerCase() + ".png";
    }

    /** One service of the caller's wallet (WelfareServiceProfileDetailResponse); 404 ko when it is not the caller's. */
    private static Object details(Store store, Call c) {
        Store.Wallet wallet = Services.wallet(c);
        Profile p;
        try {
            p = store.welfareProfiles.get(Integer.valueOf(c.require("welfareServiceProfileId")));
        } catch (NumberFormatException e) {
            p = null;
        }
        if (p == null || p.user() != c.user || p.wallet() != wallet)
            throw new Call.Fail(404, ko("No such service on this wallet.", "2701"));
        Code code = p.code();
        BigDecimal remaining = remaining(p);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("welfareType", code.type);
        answer.put("welfareExpireDate", p.expireDate());
        answer.put("expired", p.expired());
        answer.put("welfareProfileName", code.description);
        answer.put("welfareIconUrl", icon(p));
        answer.put("welfareProfileDetail", code.description);
        answer.put("welfareMessage", message(code));
        if (remaining != null)
            answer.put("welfareProfileRemainingQuantity", Map.of("welfareProfileTotalAmount", code.amount.toPlainString(),
                    "welfareProfileRemainingAmount", remaining.toPlainString()));
        answer.put("welfareActionButtonEnabled", !p.expired() && (remaining == null || remaining.signum() > 0));
        return answer;
    }

    /** What is left of the service: of its credit, what the wallet still holds; of its free vends, those the wallet has
     * not used; null for a discount or a card (they have no quantity). */
    private static BigDecimal remaining(Profile p) {
        Code code = p.code();
        if (code.type.equals(CREDIT)) return p.wallet().credit().min(code.amount);
        if (code.type.equals(FREE_VEND)) return BigDecimal.valueOf(p.wallet().freeVendWarm).min(code.amount);
        return null;
    }

    private static String message(Code code) {
        return switch (code.type) {
            case CREDIT -> "The credit was added to your wallet: spend it at any vending machine of the operator.";
            case FREE_VEND -> "Your free vends are in your wallet: choose a product at a vending machine.";
            case DISCOUNT -> "Connect to a vending machine: the discount of " + code.amount.toPlainString()
                    + "% is applied to your purchases.";
            default -> "Choose a gift card with the credit of your welfare card.";
        };
    }

    /**
     * Adds the service of the code (amzWaasAuthorizationCardCode) to the caller's wallet of the code's brand. A code is
     * added once: an unknown, used or malformed code answers ko with the message the app shows. When the caller has no
     * wallet of the brand yet, the answer names the brand (welfareCodeBrand) and adds nothing: the app joins the wallet
     * and sends the code again.
     */
    private static Object redeem(Store store, Call c) {
        String text = c.param("amzWaasAuthorizationCardCode");
        if (text == null || text.trim().length() != CODE_LENGTH)
            return ko("The code must have " + CODE_LENGTH + " characters.", "2702");
        Code code = store.welfareCodes.get(text.trim().toUpperCase());
        if (code == null) return ko("This code is not valid.", "2703");
        if (code.redeemedBy != null) return ko("This code has already been used.", "2704");
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("welfareCodeBrand", code.brand);
        Store.Wallet wallet = c.user.wallets.get(code.brand);
        if (wallet == null) {
            answer.put("message", "Join the wallet of " + store.brand(code.brand).name() + " to add the service.");
            return answer;
        }
        add(store, c.user, wallet, code);
        answer.put("message", code.description + " was added to your wallet.");
        return answer;
    }

    /** A welfare code read from its barcode ("WS-<walletBrand>-<code>", verify-qr-code): the code of the wallet's brand adds
     * its service once, answered as serviceType WELFARE_SERVICE; otherwise ko with the message shown. */
    static Map<String, Object> barcode(Store store, Store.User user, Store.Wallet wallet, String text) {
        Code code = store.welfareCodes.get(text);
        if (code == null || !code.brand.equals(wallet.brand.code())) return ko("This code is not valid.", "2703");
        if (code.redeemedBy != null) return ko("This code has already been used.", "2704");
        add(store, user, wallet, code);
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("serviceType", "WELFARE_SERVICE");
        answer.put("message", code.description + " was added to your wallet.");
        return answer;
    }

    /** Adds the code's service to the user's wallet of its brand: its credit or free vends go to the wallet. */
    static void add(Store store, Store.User user, Store.Wallet wallet, Code code) {
        code.redeemedBy = user;
        int id = store.nextId();
        store.welfareProfiles.put(id, new Profile(id, user, wallet, code, System.currentTimeMillis() + code.days * DAY));
        if (code.type.equals(CREDIT)) {
            wallet.credit(code.amount);
            History.record(wallet, "RECHARGE", code.description, store.brand(code.brand).name(), code.amount, "WELFARE");
        } else if (code.type.equals(FREE_VEND)) {
            wallet.freeVendWarm += code.amount.intValueExact();
        }
    }
}
