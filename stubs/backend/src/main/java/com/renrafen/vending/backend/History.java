// Stand-in of the app's server, written for this project: the transaction history of a user's wallet, as the
// server recorded the transactions when they happened (machine purchases and reversals, recharges, credit sent
// and received).
package com.renrafen.vending.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.vending.backend.Call.ko;

final class History {

    private History() {
    }

    static void register(Backend b) {
        b.route("GET", "get-transactions", true, History::transactions);
    }

    /**
     * Records a transaction of the wallet: amount is signed (negative when the credit went down); currentCredit is
     * the wallet's credit after it. Newest first in the history.
     */
    static Map<String, Object> record(Store.Wallet wallet, String type, String title, String subtitle, BigDecimal amount,
                                      String method) {
        Map<String, Object> tx = new LinkedHashMap<>();
        tx.put("type", type);
        tx.put("url", "https://assets.example:443/smart-vending-webapp/assets/img/history/" + type.toLowerCase() + ".svg");
        tx.put("title", title);
        tx.put("subtitle", subtitle);
        tx.put("amount", amount.doubleValue());
        tx.put("amountCharged", amount.doubleValue());
        tx.put("time", System.currentTimeMillis());
        tx.put("method", method);
        tx.put("currentCredit", wallet.credit().doubleValue());
        synchronized (wallet.history) {
            wallet.history.add(0, tx);
        }
        return tx;
    }

    /**
     * The transactions of one wallet of the caller: walletBrand must be one of the caller's wallets. The app asks for
     * no page: the whole history comes back, newest first.
     */
    private static Object transactions(Call c) {
        Store.Wallet wallet = c.user.wallets.get(c.require("walletBrand"));
        if (wallet == null) throw new Call.Fail(404, ko("The user has no wallet of this brand.", "2102"));
        List<Map<String, Object>> list;
        synchronized (wallet.history) {
            list = new ArrayList<>(wallet.history);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", "OK");
        answer.put("transactions", list);
        return answer;
    }
}
