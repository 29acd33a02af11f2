// Stand-in of the app's server, written for this project: referral codes ("call a friend"). A wallet with the
// service gives the user a friend code (the brand's prefix and 9 digits) to share; a friend who redeems it, once
// and never their own, makes the user earn the brand's bonus: credit on the user's wallet of that brand.
package com.renrafen.vending.backend;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.renrafen.vending.backend.Call.OK;
import static com.renrafen.vending.backend.Call.ko;

final class Referrals {

    static final String SERVICE = "CALL_FRIEND";
    static final BigDecimal BONUS = new BigDecimal("1.00");

    private Referrals() {
    }

    static void register(Backend b) {
        b.route("GET", "callfriend-page", true, c -> page(b, c));
        b.route("POST", "callfriend-redeem-code", true, c -> redeem(b, c));
    }

    /** The user's friend code for the wallet's brand, made on first use. */
    static String code(Store store, Store.User user, Store.Wallet wallet) {
        String prefix = wallet.brand.prefix();
        for (Map.Entry<String, Object[]> e : store.friendCodes.entrySet())
            if (e.getValue()[0] == user && e.getValue()[1].equals(wallet.brand.code())) return e.getKey();
        String code = prefix + String.format("%09d", user.id % 1_000_000_000);
        store.friendCodes.put(code, new Object[] {user, wallet.brand.code()});
        return code;
    }

    /** The user's code, the friends who redeemed it and the bonus earned, and the message to share. */
    private static Object page(Backend b, Call c) {
        Store.Wallet wallet = c.user.wallets.get(c.require("walletBrand"));
        if (wallet == null) throw new Call.Fail(404, ko("The user has no wallet of this brand.", "2102"));
        if (!wallet.services.containsKey(SERVICE)) throw new Call.Fail(404, ko("Invite a friend is not offered on this wallet.", "6001"));
        String code = code(b.store, c.user, wallet);
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("callerCod", code);
        answer.put("userGuestRegisteredNum", c.user.guests);
        answer.put("bonusReceived", BONUS.multiply(BigDecimal.valueOf(c.user.guests)).toPlainString());
        answer.put("typeReward", "CREDIT");
        answer.put("callerHowWorkMessage", "For each friend who signs up with your code you get " + BONUS.toPlainString()
                + " of credit on " + wallet.brand.name() + ".");
        answer.put("callerMessage", "Join me on the vending app with my code " + code + ".");
        return answer;
    }

    /** Redeems a friend's code: once per user, not one's own; the friend earns the bonus. ko + message otherwise. */
    private static Object redeem(Backend b, Call c) {
        String code = c.require("callfriendCode").trim().toUpperCase(java.util.Locale.ROOT);
        Object[] owner = b.store.friendCodes.get(code);
        if (owner == null) return ko("This code is not valid.", "6002");
        if (owner[0] == c.user) return ko("You cannot use your own code.", "6003");
        if (c.user.redeemedCode != null) return ko("You already used a friend's code.", "6004");
        Store.User friend = (Store.User) owner[0];
        Store.Wallet wallet = friend.wallets.get((String) owner[1]);
        c.user.redeemedCode = code;
        friend.guests++;
        wallet.credit(BONUS.setScale(wallet.brand.decimals()));
        History.record(wallet, "CALL_FRIEND", "Invite a friend", wallet.brand.name(), BONUS.setScale(wallet.brand.decimals()), "BONUS");
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("message", wallet.brand.name());
        return answer;
    }
}
