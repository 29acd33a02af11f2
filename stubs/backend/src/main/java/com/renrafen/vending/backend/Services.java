// Stand-in of the app's server, written for this project: the services a wallet's operator switches on for it
// (the home page's service banners), break-area booking (take5) and its tutorial, OTP codes (food stamps) and
// promotions.
package com.renrafen.vending.backend;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.vending.backend.Call.ko;

final class Services {

    /** Length of a break slot; slots start on the quarter hour. */
    static final long SLOT_MILLIS = 15 * 60 * 1000L;
    /** How many slots of the coming hours an area offers. */
    static final int SLOTS = 8;
    private static final SecureRandom RANDOM = new SecureRandom();

    private Services() {
    }

    static void register(Backend b) {
        b.route("GET", "take5-break-areas", true, c -> breakAreas(b.store, c));
        b.route("GET", "take5-break-area-time-slot", true, c -> timeSlots(b.store, c));
        b.route("POST", "take5-reservation", true, c -> reservation(b.store, c));
        b.route("GET", "get-screens", true, Services::screens);
        b.route("POST", "otp/generate", true, c -> generateOtp(b.store, c));
        b.route("POST", "otp/verify", true, c -> verifyOtp(b.store, c));
        b.route("GET", "promo-list", true, c -> promoList(b.store, c));
    }

    /** The wallet of the brand sent (walletBrand) among the caller's; 404 ko 2102 otherwise. */
    static Store.Wallet wallet(Call c) {
        Store.Wallet wallet = c.user.wallets.get(c.require("walletBrand"));
        if (wallet == null) throw new Call.Fail(404, ko("The user has no wallet of this brand.", "2102"));
        return wallet;
    }

    /** The wallet of the call, when its operator has switched the service on for it; 403 ko 2601 otherwise. */
    private static Store.Wallet walletWith(Call c, String service) {
        Store.Wallet wallet = wallet(c);
        if (!wallet.services.containsKey(service))
            throw new Call.Fail(403, ko("The service is not active on this wallet.", "2601"));
        return wallet;
    }

    // ---- break areas ----

    /** The slideshow tutorial of a service (get-screens' screenType): the service, then its pages' titles and texts. */
    private static final Map<String, List<String>> SLIDESHOWS = Map.of("TAKE5_TUTORIAL", List.of("MATIPAY_TAKE5",
            "Book a break", "Choose a break area of your office and a free slot of the coming two hours.",
            "Be reminded", "The app reminds you five minutes before your break."));

    /** A service's slideshow, for a wallet with that service (403 ko 2601); no such slideshow: 404 ko 2502. */
    private static Object screens(Call c) {
        List<String> show = SLIDESHOWS.get(c.require("screenType"));
        if (show == null) throw new Call.Fail(404, ko("There is no slideshow of this type.", "2502"));
        walletWith(c, show.get(0));
        List<Map<String, Object>> screens = new ArrayList<>();
        for (int i = 1; i < show.size(); i += 2)
            screens.add(Map.of("title", show.get(i), "description", show.get(i + 1), "scrollable", false));
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("screens", screens);
        return answer;
    }

    /** The caller's coming reservation at the brand's areas, else the brand's areas (an empty list when none). */
    private static Object breakAreas(Store store, Call c) {
        Store.Wallet wallet = walletWith(c, "MATIPAY_TAKE5");
        Map<String, Object> answer = new LinkedHashMap<>();
        for (Store.BreakReservation r : store.breakReservations.values()) {
            if (r.user() == c.user && r.area().brand().equals(wallet.brand.code()) && r.end() > System.currentTimeMillis()) {
                Map<String, Object> reservation = new LinkedHashMap<>();
                reservation.put("reservationId", r.id());
                reservation.put("reservationStartTime", r.start());
                reservation.put("breakAreaTitle", r.area().title());
                reservation.put("breakAreaDescription", r.area().description());
                answer.put("take5Reservation", reservation);
                return answer;
            }
        }
        List<Map<String, Object>> areas = new ArrayList<>();
        for (Store.BreakArea area : store.breakAreas.values())
            if (area.brand().equals(wallet.brand.code()))
                areas.add(Map.of("breakAreaId", area.id(), "breakAreaTitle", area.title(),
                        "breakAreaDescription", area.description()));
        answer.put("take5BreakAreasData", Map.of("breakAreas", areas));
        return answer;
    }

    private static Store.BreakArea area(Store store, Store.Wallet wallet, String id) {
        Store.BreakArea area = store.breakAreas.get(Integer.valueOf(id));
        if (area == null || !area.brand().equals(wallet.brand.code()))
            throw new Call.Fail(404, ko("No such break area.", "2602"));
        return area;
    }

    /** Start of the first slot offered now: the quarter hour after the next one (a break is booked ahead). */
    static long firstSlot() {
        return (System.currentTimeMillis() / SLOT_MILLIS + 2) * SLOT_MILLIS;
    }

    private static long booked(Store store, Store.BreakArea area, long start) {
        return store.breakReservations.values().stream().filter(r -> r.area() == area && r.start() == start).count();
    }

    /** The area's coming slots; a slot is available while its reservations are fewer than the area's capacity. */
    private static Object timeSlots(Store store, Call c) {
        Store.BreakArea area = area(store, walletWith(c, "MATIPAY_TAKE5"), c.require("breakAreaId"));
        List<Map<String, Object>> slots = new ArrayList<>();
        long first = firstSlot();
        for (int i = 0; i < SLOTS; i++) {
            long start = first + i * SLOT_MILLIS;
            Map<String, Object> slot = new LinkedHashMap<>();
            slot.put("slotStartTime", start);
            slot.put("slotEndTime", start + SLOT_MILLIS);
            slot.put("slotCapacity", area.capacity());
            slot.put("slotAvailable", booked(store, area, start) < area.capacity());
            slot.put("slotLoyaltyEnabled", false);
            slots.add(slot);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("breakAreaTitle", area.title());
        answer.put("breakAreaDescription", area.description());
        answer.put("breakAreaTimeSlotList", slots);
        return answer;
    }

    /**
     * status CONFIRMED books a slot (breakAreaId, slotStartTime, slotEndTime) that the area offers and that is not
     * full, one coming reservation per user and brand; CANCELED (reservationId of the caller's) frees it. Refusals
     * come back as a message without reservationId, as the app reads them.
     */
    private static Object reservation(Store store, Call c) {
        Store.Wallet wallet = walletWith(c, "MATIPAY_TAKE5");
        String status = c.require("status");
        Map<String, Object> answer = new LinkedHashMap<>();
        if ("CANCELED".equals(status)) {
            int id = Integer.parseInt(c.require("reservationId"));
            Store.BreakReservation r = store.breakReservations.get(id);
            if (r == null || r.user() != c.user) {
                answer.put("message", "The reservation does not exist.");
                return answer;
            }
            store.breakReservations.remove(id);
            answer.put("reservationId", id);
            return answer;
        }
        if (!"CONFIRMED".equals(status)) throw Call.oauth(400, "invalid_request", "Unknown status " + status);
        Store.BreakArea area = area(store, wallet, c.require("breakAreaId"));
        long start = Long.parseLong(c.require("slotStartTime"));
        long end = Long.parseLong(c.require("slotEndTime"));
        long first = firstSlot();
        boolean offered = start >= first && start < first + SLOTS * SLOT_MILLIS && (start - first) % SLOT_MILLIS == 0
                && end == start + SLOT_MILLIS;
        if (!offered) {
            answer.put("message", "This time slot is not available.");
        } else if (store.breakReservations.values().stream().anyMatch(r -> r.user() == c.user
                && r.area().brand().equals(wallet.brand.code()) && r.end() > System.currentTimeMillis())) {
            answer.put("message", "You already have a break reservation.");
        } else if (booked(store, area, start) >= area.capacity()) {
            answer.put("message", "This time slot is full.");
        } else {
            int id = store.nextId();
            store.breakReservations.put(id, new Store.BreakReservation(id, c.user, area, start, end));
            answer.put("reservationId", id);
        }
        return answer;
    }

    // ---- OTP ----

    /** A new one-time code of the wallet (9 characters), to be shown at a point of sale; replaces the previous one. */
    private static Object generateOtp(Store store, Call c) {
        Store.Wallet wallet = walletWith(c, "MATIPAY_OTP_GENERATE");
        String code;
        do {
            code = String.format("%09d", RANDOM.nextInt(1_000_000_000));
        } while (store.otps.containsKey(code));
        store.otps.values().removeIf(o -> o.wallet() == wallet && o.amount() == null);
        store.otps.put(code, new Store.Otp(code, wallet, null));
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("otp", code);
        return answer;
    }

    /**
     * action VERIFY_OTP with an otp that the wallet's operator issued (Backend.issueOtp): its amount goes to the
     * wallet once, TRANSACTION_REGISTERED with the new walletCredit; an unknown, used or other brand's code: ko.
     */
    private static Object verifyOtp(Store store, Call c) {
        Store.Wallet wallet = walletWith(c, "MATIPAY_OTP_VERIFY");
        if (!"VERIFY_OTP".equals(c.require("action"))) throw Call.oauth(400, "invalid_request", "Unknown action");
        Store.Otp otp = store.otps.get(c.require("otp").trim());
        if (otp == null || otp.amount() == null || !otp.brand().equals(wallet.brand.code()))
            return ko("The code is not valid.", "2603");
        store.otps.remove(otp.code());
        BigDecimal credit = wallet.credit(otp.amount());
        History.record(wallet, "RECHARGE", "OTP", wallet.brand.name(), otp.amount(), "OTP");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", "TRANSACTION_REGISTERED");
        answer.put("message", "Your credit was topped up by " + otp.amount().toPlainString() + ".");
        answer.put("walletCredit", credit);
        return answer;
    }

    // ---- promotions ----

    /** The promotions of the wallet's brand. */
    static List<Map<String, Object>> promos(Store store, String brand) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> promo : store.promos)
            if (brand.equals(promo.get("walletBrand"))) list.add(promo);
        return list;
    }

    private static Object promoList(Store store, Call c) {
        Store.Wallet wallet = wallet(c);
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("promo", promos(store, wallet.brand.code()));
        return answer;
    }
}
