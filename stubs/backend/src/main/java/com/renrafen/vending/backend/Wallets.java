// Stand-in of the app's server, written for this project: wallets and their credit: getting or
// joining a brand's wallet at a sale point, wallet and user privacy consents, and the recovery of
// purchases and recharges the app made offline.
package com.renrafen.vending.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.renrafen.vending.backend.Call.OK;
import static com.renrafen.vending.backend.Call.ko;
import static com.renrafen.vending.backend.Call.oauth;

final class Wallets {

    static void register(Backend b) {
        b.route("GET", "get-wallet", true, c -> json(c.user, wallet(b, c)));
        b.route("POST", "update-privacy", true, Wallets::updatePrivacy);
        b.route("POST", "recovery-transactions", true, c -> recovery(b, c));
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static void copyPrivacy(JsonObject from, Store.Privacy to) {
        if (from.has("legalContentAccepted")) to.legalContentAccepted = flag(from, "legalContentAccepted");
        if (from.has("personalDataElaboration")) to.personalDataElaboration = flag(from, "personalDataElaboration");
        if (from.has("personalDataTransfer")) to.personalDataTransfer = flag(from, "personalDataTransfer");
        if (from.has("promotionalCommunication")) to.promotionalCommunication = flag(from, "promotionalCommunication");
        if (from.has("promotionalNoProfilingCommunication"))
            to.promotionalNoProfilingCommunication = flag(from, "promotionalNoProfilingCommunication");
    }

    /** The wallet of the brand named by walletBrand, a machine's bleName or a bleNamePrefix; joined if new. */
    private static Store.Wallet wallet(Backend b, Call c) {
        String code = c.param("walletBrand"), bleName = c.param("bleName"), prefix = c.param("bleNamePrefix");
        Store.Brand brand;
        if (code != null && !code.isEmpty()) {
            brand = b.store.brand(code);
        } else if (bleName != null && !bleName.isEmpty()) {
            String name = bleName.replace("*", "");
            brand = name.matches(".{3}[0-9]{7,}") ? b.store.brandByPrefix(name.substring(0, 3)) : null;
        } else if (prefix != null && !prefix.isEmpty()) {
            brand = b.store.brandByPrefix(prefix);
        } else {
            throw oauth(400, "invalid_request", "walletBrand, bleName or bleNamePrefix is required");
        }
        if (brand == null) throw new Call.Fail(404, ko("No wallet is available for this sale point.", "2101"));
        return c.user.wallets.computeIfAbsent(brand.code(), k -> new Store.Wallet(brand));
    }

    /** The wallet flag the app reads for each service type the main page offers. */
    static final Map<String, String> SERVICE_FLAGS = Map.of("walletHasLoyaltySession", "MATIPAY_STARS",
            "walletHasTake5Service", "MATIPAY_TAKE5", "walletHasGenerateOtp", "MATIPAY_OTP_GENERATE",
            "walletHasVerifyOtp", "MATIPAY_OTP_VERIFY", "walletHasFridgeCatalog", "MATIPAY_FRIDGE_CATALOG",
            "walletHasCallFriendSession", "CALL_FRIEND", "walletHasMicroMarket", "MATIPAY_MICRO_MARKET",
            "walletHasShopping", "MATIPAY_SHOPPING");

    /** The user's wallet in the form the app reads (UserWalletResponse, UserWallet). */
    static Map<String, Object> json(Store.User user, Store.Wallet w) {
        Store.Brand brand = w.brand;
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("walletBrand", brand.code());
        j.put("walletName", brand.name());
        j.put("walletLocalNamePrefix", brand.prefix());
        j.put("walletCredit", w.credit());
        j.put("walletLastUpdate", w.lastUpdate);
        j.put("walletCountryCode", brand.country());
        j.put("walletCurrencyCode", brand.currency());
        j.put("walletDecimalPlaces", brand.decimals());
        j.put("walletMaxVmCredit", brand.maxVmCredit());
        j.put("walletOnlineRechargeStep", 5.0);
        j.put("walletDefaultOnlineRechargeStep", 10.0);
        j.put("walletOnlineRechargeMaxStepNum", 10);
        j.put("walletMicroCreditStep", 0.5);
        j.put("walletMainOfficeCod", brand.mainOffice());
        j.put("walletBrandLogoUrl", "https://assets.example:443/smart-vending-webapp/assets/img/brand-" + brand.code() + "/images/logo.png");
        j.put("walletPrivacy", w.privacy);
        j.put("walletPrivacyConsentThreshold", 0);
        j.put("walletServices", java.util.List.of());
        // the operator's services on the wallet (Backend.enableService), in the order of the main page
        java.util.List<Map<String, Object>> priorities = new java.util.ArrayList<>();
        w.services.forEach((type, priority) -> priorities.add(Map.of("serviceType", type, "servicePriority", priority)));
        j.put("walletServicePriorityItems", priorities);
        // the services this server offers on a wallet: an NFC card; the ticket history once tickets/history lists a
        // ticket of the user for the wallet; the others when enabled
        j.put("walletHasCardNfc", true);
        j.put("walletHasTicketHistory", user.tickets.stream()
                .anyMatch(t -> t.get("walletBrand") == null || brand.code().equals(t.get("walletBrand"))));
        for (String service : new String[] {"walletHasLoyaltySession", "walletHasTake5Service", "walletHasGenerateOtp",
                "walletHasVerifyOtp", "walletTicketAutomationEnabled", "walletRechargeServiceWorksWithNotification",
                "walletHasFridgeCatalog", "walletHasCallFriendSession", "walletHasMicroMarket", "walletHasShopping"})
            j.put(service, w.services.containsKey(SERVICE_FLAGS.getOrDefault(service, "")));
        Fridges.walletServices(brand, j);
        FridgeReservation.walletServices(brand, j);
        FridgeUnlock.walletServices(brand, j);
        SupportHistory.walletServices(w, j);
        j.put("walletPromoCounter", 0);
        j.put("walletFreeVend", w.freeVendWarm);
        j.put("walletOnlineRechargeService", w.rechargeService);
        // the saved cards (mop-one-click-*, xpay-one-click-payments) are kept at the XPay gateway only
        j.put("walletOnlineRechargeServiceSupportOneClick", "XPAY".equals(w.rechargeService));
        return j;
    }

    /** Moves the onboarding on once a wallet's terms and then the user's terms are accepted. */
    static void advance(Store.User user) {
        if (user.registrationStatus.equals("ONBOARDING_CREATE_WALLET")
                && user.wallets.values().stream().anyMatch(w -> w.privacy.legalContentAccepted))
            user.registrationStatus = "ONBOARDING_LEGAL_CONTENT";
        if (user.registrationStatus.equals("ONBOARDING_LEGAL_CONTENT") && user.privacy.legalContentAccepted)
            user.registrationStatus = "REGISTRATION_COMPLETED";
    }

    /** The user's terms (userPrivacy) or a wallet's (walletBrand and walletPrivacy): both come to update-privacy. */
    private static Object updatePrivacy(Call c) {
        JsonObject body = c.json();
        if (body.has("walletPrivacy") && body.get("walletPrivacy").isJsonObject()) {
            Store.Wallet wallet = c.user.wallets.get(c.require("walletBrand"));
            if (wallet == null) throw new Call.Fail(404, ko("The user has no wallet of this brand.", "2102"));
            copyPrivacy(body.getAsJsonObject("walletPrivacy"), wallet.privacy);
        } else if (body.has("userPrivacy") && body.get("userPrivacy").isJsonObject()) {
            copyPrivacy(body.getAsJsonObject("userPrivacy"), c.user.privacy);
        } else {
            throw oauth(400, "invalid_request", "userPrivacy or walletPrivacy is required");
        }
        advance(c.user);
        return OK;
    }

    /**
     * Records the transactions the app could not send: machine purchases charge the wallet, cash
     * put in a machine and credit reversals (status D) credit it, a credit transfer (TRANSFER, by its
     * transferId) moves as transfer-credit moves it. Payments and recharges were recorded by the server
     * when they happened. A transaction sent again is not applied twice; one that cannot be applied is
     * answered 400 (ko), so that the app keeps it unsent.
     */
    private static Object recovery(Backend b, Call c) {
        java.util.List<String> refused = new java.util.ArrayList<>();
        JsonElement list = c.json().get("transactions");
        if (list == null || !list.isJsonArray()) throw oauth(400, "invalid_request", "transactions is required");
        for (JsonElement element : (JsonArray) list) {
            JsonObject tx = element.getAsJsonObject();
            String type = text(tx, "transactionType"), status = text(tx, "status"), brand = text(tx, "walletBrand");
            Store.Wallet wallet = c.user.wallets.get(brand);
            BigDecimal amount = Call.amount(text(tx, "transactionAmount")).abs();
            String key = String.join("|", brand, type, status, text(tx, "date"), text(tx, "bleAddress"), text(tx, "sessionToken"));
            if (wallet == null || amount.signum() == 0 || !c.user.appliedTransactions.add(key)) continue;
            try {
                if ("D".equals(status) || "WALLET".equals(type)) {
                    wallet.credit(amount);
                    History.record(wallet, "BALANCE", "Credit added", text(tx, "bleAddress"), amount, "WALLET");
                } else if ("PURCHASE".equals(type) && !flag(tx, "isFreeVend")) {
                    wallet.charge(amount);
                    History.record(wallet, "PURCHASE", "Purchase", text(tx, "bleAddress"), amount.negate(), "WALLET");
                } else if ("TRANSFER".equals(type)) {
                    Credit.transfer(b, c.user, wallet, text(tx, "transferId"), amount);
                }
            } catch (Store.InsufficientCredit | IllegalArgumentException | Call.Fail e) {
                System.out.println("[backend] recovery of " + key + " refused: " + e.getMessage());
                c.user.appliedTransactions.remove(key);
                refused.add(type + " " + text(tx, "date"));
            }
        }
        if (!refused.isEmpty()) throw new Call.Fail(400, ko("Not applied: " + String.join(", ", refused) + ".", "2304"));
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("userWallets", c.user.wallets.values().stream().map(w -> json(c.user, w)).toList());
        return answer;
    }
}
