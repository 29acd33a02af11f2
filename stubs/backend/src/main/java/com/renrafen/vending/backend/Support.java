// Stand-in of the app's server, written for this project: the support tab's content of a wallet (the tutorials
// the operator offers and the answers to frequently asked questions).
package com.renrafen.vending.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.vending.backend.Call.ko;

final class Support {

    /** The operator's tutorials (by the type the app knows them) and its FAQ entries with their answers. */
    private static final String[][] CONTENT = {
            {"CONNECTION", "How to connect to a vending machine", null},
            {"ONLINE_RECHARGE", "How to recharge online", null},
            {"PROMO", "Promotions", null},
            {"FAQ", "How do I get my credit back?", "Open a credit report from the support tab: the operator checks it and refunds the wallet."},
            {"FAQ", "Can I use the app without Bluetooth?", "Yes: machines with a QR code or an NFC tag can be reached without Bluetooth."},
    };

    private Support() {
    }

    static void register(Backend b) {
        b.route("GET", "tutorial/list", true, Support::tutorials);
    }

    /** The support content of a wallet of the caller: userId must be the caller's id, walletBrand one of its wallets. */
    private static Object tutorials(Call c) {
        if (!String.valueOf(c.user.id).equals(c.require("userId")))
            throw new Call.Fail(403, ko("Not the support content of this user.", "2501"));
        if (!c.user.wallets.containsKey(c.require("walletBrand")))
            throw new Call.Fail(404, ko("The user has no wallet of this brand.", "2102"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] entry : CONTENT) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("tutorialType", entry[0]);
            item.put("tutorialTitle", entry[1]);
            item.put("tutorialAnswer", entry[2]);
            list.add(item);
        }
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("tutorialList", list);
        return answer;
    }
}
