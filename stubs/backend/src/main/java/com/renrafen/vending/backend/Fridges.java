// Stand-in of the app's server, written for this project: the smart fridges of a brand, grouped by
// point of sale (office): the offices a user of the brand's wallet can shop at and the catalogue of
// each office's fridges (products with price, discount, stock and category).
package com.renrafen.vending.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.vending.backend.Call.ko;

final class Fridges {

    /** A fridge point of sale of a brand. */
    static final class Office {
        final String brand, cod, des, city, address;
        final Map<String, Product> products = new LinkedHashMap<>();

        Office(String brand, String cod, String des, String city, String address) {
            this.brand = brand;
            this.cod = cod;
            this.des = des;
            this.city = city;
            this.address = address;
        }

        boolean hasDiscounts() {
            return products.values().stream().anyMatch(p -> p.discountedPrice != null);
        }
    }

    /** A product in an office's fridges: a null discounted price means no discount. */
    record Product(String cod, String des, String categoryCod, String categoryDes, String categoryColor,
                   BigDecimal price, BigDecimal discountedPrice, int remaining) {}

    /** The server's store, for the wallet answer (Wallets.json has no access to it otherwise). */
    private static volatile Store store;

    static void register(Backend b) {
        store = b.store;
        b.route("GET", "fridge/user-offices", true, c -> userOffices(b.store, c));
        b.route("GET", "fridge-get-products-list", true, c -> products(b.store, c));
        b.route("GET", "fridge-get-product-details", true, c -> productDetail(b.store, c));
    }

    /** Whether the brand has fridge offices: its wallets then offer the fridge catalogue service. */
    static void walletServices(Store.Brand brand, Map<String, Object> wallet) {
        Store s = store;
        if (s == null || !s.fridgeOffices.containsKey(brand.code())) return;
        wallet.put("walletHasFridgeCatalog", true);
        List<Object> items = new java.util.ArrayList<>((List<?>) wallet.get("walletServicePriorityItems"));
        items.add(Map.of("serviceType", "MATIPAY_FRIDGE_CATALOG", "servicePriority", 1));
        wallet.put("walletServicePriorityItems", items);
    }

    private static Store.Wallet wallet(Call c) {
        String brand = c.require("walletBrand");
        Store.Wallet wallet = c.user.wallets.get(brand);
        if (wallet == null) throw new Call.Fail(404, ko("No wallet of this brand.", "2101"));
        return wallet;
    }

    private static Map<String, Object> office(Office o) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("officeCod", o.cod);
        j.put("officeDes", o.des);
        j.put("officeAddress", o.address);
        j.put("officeCity", o.city);
        j.put("officeHasDiscounts", o.hasDiscounts());
        return j;
    }

    /** fridge/user-offices: the fridge offices of the wallet's brand. */
    private static Object userOffices(Store store, Call c) {
        Store.Wallet wallet = wallet(c);
        List<Map<String, Object>> offices = new ArrayList<>();
        for (Office o : store.fridgeOffices.getOrDefault(wallet.brand.code(), Map.of()).values()) offices.add(office(o));
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("fridgeUserOffices", offices);
        return answer;
    }

    private static Office office(Store store, Call c) {
        Store.Wallet wallet = wallet(c);
        Office office = store.fridgeOffices.getOrDefault(wallet.brand.code(), Map.of()).get(c.require("officeCod"));
        if (office == null) throw new Call.Fail(404, ko("This point of sale does not exist.", "2201"));
        return office;
    }

    private static Integer discountPerc(Product p) {
        if (p.discountedPrice() == null) return null;
        return BigDecimal.ONE.subtract(p.discountedPrice().divide(p.price(), 2, java.math.RoundingMode.HALF_UP))
            .movePointRight(2).intValue();
    }

    /** fridge-get-product-details by officeCod and productCod: the product and the office's fridge where it is. */
    private static Object productDetail(Store store, Call c) {
        Office office = office(store, c);
        Product p = office.products.get(c.require("productCod"));
        if (p == null) throw new Call.Fail(404, ko("This product is not sold here.", "2202"));
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("fridgeProductDes", p.des());
        answer.put("fridgeProductPrice", p.price());
        if (p.discountedPrice() != null) {
            answer.put("fridgeProductDiscountedPrice", p.discountedPrice());
            answer.put("fridgeProductDiscountPerc", discountPerc(p));
        }
        answer.put("fridgeProductRemainingQuantity", p.remaining());
        answer.put("fridgeProductCategoryColor", p.categoryColor());
        Map<String, Object> site = new LinkedHashMap<>();
        site.put("siteCode", office.des);
        site.put("siteDescription", office.address);
        answer.put("fridgeProductSitesList", List.of(site));
        return answer;
    }

    /** fridge-get-products-list by officeCod: the office's catalogue, products in stock only, with their categories. */
    private static Object products(Store store, Call c) {
        Office office = office(store, c);
        List<Map<String, Object>> products = new ArrayList<>();
        Map<String, Map<String, Object>> categories = new LinkedHashMap<>();
        for (Product p : office.products.values()) {
            if (p.remaining() <= 0) continue;
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("fridgeProdCod", p.cod());
            j.put("fridgeProdDes", p.des());
            j.put("fridgeProdCategoryDes", p.categoryDes());
            j.put("fridgeProdCategoryCod", p.categoryCod());
            j.put("fridgeProdCategoryColor", p.categoryColor());
            j.put("fridgeProdPrice", p.price());
            if (p.discountedPrice() != null) {
                j.put("fridgeProdDiscountedPrice", p.discountedPrice());
                j.put("fridgeProdDiscountPerc", discountPerc(p));
            }
            j.put("fridgeProdRemainingQuantity", p.remaining());
            products.add(j);
            categories.computeIfAbsent(p.categoryCod(), k -> Map.of("productCategoryCod", p.categoryCod(),
                "productCategoryDes", p.categoryDes(), "productCategoryColor", p.categoryColor()));
        }
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("userOffice", office(office));
        answer.put("fridgeProductsList", products);
        answer.put("fridgeProductCategoriesList", new ArrayList<>(categories.values()));
        return answer;
    }
}
