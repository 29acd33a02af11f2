// Stand-in of the app's server, written for this project: the loyalty programme of a wallet (the stars
// service). The user joins it once (loyalty-tutorial-accepted) for a session of a year, collects stars, and
// spends them on the catalogue's rewards: a free hot drink (a free vend at hot-drink machines) or a discount.
// Leaving the programme (loyalty-cancel-session) forfeits the stars.
package com.renrafen.vending.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.vending.backend.Call.OK;
import static com.renrafen.vending.backend.Call.ko;

final class Loyalty {

    static final String SERVICE = "MATIPAY_STARS";
    static final long SESSION_MILLIS = 365L * 86_400_000L;

    /** A reward of the catalogue: its price in stars and what it gives. */
    record Item(int id, String type, int threshold, int warmGifts, int discount, int days) {}

    static final List<Item> CATALOG = List.of(
            new Item(1, "ONE_SHOT_GIFT", 50, 1, 0, 0),
            new Item(2, "PROMO_DISCOUNT", 100, 0, 10, 7));

    private Loyalty() {
    }

    static void register(Backend b) {
        b.route("GET", "loyalty-get-catalog", true, Loyalty::catalog);
        b.route("GET", "loyalty-get-catalog-item", true, Loyalty::catalogItem);
        b.route("POST", "loyalty-tutorial-accepted", true, Loyalty::join);
        b.route("POST", "loyalty-cancel-session", true, Loyalty::leave);
        b.route("POST", "loyalty-unlock-catalog-item", true, Loyalty::unlock);
    }

    /** The user's wallet of walletBrand with the stars service; 404 ko otherwise. */
    private static Store.Wallet wallet(Call c) {
        Store.Wallet wallet = c.user.wallets.get(c.require("walletBrand"));
        if (wallet == null) throw new Call.Fail(404, ko("The user has no wallet of this brand.", "2102"));
        if (!wallet.services.containsKey(SERVICE))
            throw new Call.Fail(404, ko("The loyalty programme is not offered on this wallet.", "5001"));
        return wallet;
    }

    private static Map<String, Object> json(Store.Wallet wallet, Item item) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("loyaltyCatalogItemId", item.id());
        j.put("loyaltyCatalogItemType", item.type());
        j.put("loyaltyCatalogItemPointThreshold", String.valueOf(item.threshold()));
        j.put("loyaltyCatalogItemImageUrl", "https://assets.example:443/smart-vending-webapp/assets/img/loyalty/" + item.id() + ".png");
        j.put("loyaltyCatalogItemDays", item.days());
        j.put("loyaltyCatalogItemDiscount", item.discount());
        j.put("loyaltyCatalogItemDiscountVMType", item.discount() > 0 ? 1 : 0);
        j.put("loyaltyCatalogItemOneShotVmType", item.warmGifts() > 0 ? 1 : 0);
        j.put("loyaltyCatalogItemWarmGiftNum", item.warmGifts());
        j.put("loyaltyCatalogItemUnlockable", wallet.loyaltyJoined && wallet.stars >= item.threshold());
        j.put("loyaltyUserCatalogPoints", String.valueOf(wallet.stars));
        return j;
    }

    /** The catalogue with the user's stars; loyaltyUserFirstAccess until the user joined. */
    private static Object catalog(Call c) {
        Store.Wallet wallet = wallet(c);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Item item : CATALOG) items.add(json(wallet, item));
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("loyaltyCatalogItemList", items);
        answer.put("loyaltySessionEndTime", wallet.loyaltySessionEnd);
        answer.put("loyaltyUserPoints", String.valueOf(wallet.stars));
        answer.put("loyaltyUserFirstPurchase", false);
        answer.put("loyaltyUserFirstAccess", !wallet.loyaltyJoined);
        return answer;
    }

    private static Item item(Call c) {
        String id = c.require("catalogItemId");
        return CATALOG.stream().filter(i -> String.valueOf(i.id()).equals(id)).findFirst()
                .orElseThrow(() -> new Call.Fail(404, ko("Unknown reward.", "5002")));
    }

    private static Object catalogItem(Call c) {
        Store.Wallet wallet = wallet(c);
        Item item = item(c);
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("loyaltyCatalogItem", json(wallet, item));
        answer.put("loyaltyCatalogItemDetailMessage", item.warmGifts() > 0
                ? "A free hot drink at the machines of " + wallet.brand.name() + "."
                : item.discount() + "% off every purchase for " + item.days() + " days.");
        answer.put("loyaltyCatalogItemHtml", "<p>Spend " + item.threshold() + " stars to unlock this reward.</p>");
        return answer;
    }

    /** Joins the programme: a session of a year starts (once; joining again keeps it). */
    private static Object join(Call c) {
        Store.Wallet wallet = wallet(c);
        if (!wallet.loyaltyJoined) {
            wallet.loyaltyJoined = true;
            wallet.loyaltySessionEnd = System.currentTimeMillis() + SESSION_MILLIS;
        }
        return OK;
    }

    /** Leaves the programme: the stars are forfeited. 400 ko when the user had not joined. */
    private static Object leave(Call c) {
        Store.Wallet wallet = wallet(c);
        if (!wallet.loyaltyJoined) throw new Call.Fail(400, ko("You are not in the loyalty programme.", "5003"));
        wallet.loyaltyJoined = false;
        wallet.loyaltySessionEnd = null;
        wallet.stars = 0;
        return OK;
    }

    /** Spends the reward's stars: a free hot drink becomes a free vend of the wallet. 400 ko when short. */
    private static Object unlock(Call c) {
        Store.Wallet wallet = wallet(c);
        Item item = item(c);
        if (!wallet.loyaltyJoined) throw new Call.Fail(400, ko("You are not in the loyalty programme.", "5003"));
        if (!item.type().equals(c.require("catalogItemType"))) throw new Call.Fail(400, ko("Unknown reward.", "5002"));
        if (wallet.stars < item.threshold()) throw new Call.Fail(400, ko("Not enough stars for this reward.", "5004"));
        wallet.stars -= item.threshold();
        wallet.freeVendWarm += item.warmGifts();
        return OK;
    }
}
