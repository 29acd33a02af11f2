// Stand-in of the app's server, written for this project: the server's data, kept in memory
// (brands, users, wallets and their credit, OAuth tokens, the SMS outbox, captcha tokens).
package com.renrafen.vending.backend;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    /** An operator whose wallets users hold; its machines are named prefix + 7 or more digits. */
    record Brand(String code, String name, String prefix, String country, String currency, int decimals,
                 String mainOffice, BigDecimal maxVmCredit) {}

    /** The app's own brand: every user gets its wallet at sign-up. */
    static final String APP_BRAND = "01";

    final List<Brand> brands = List.of(
            new Brand(APP_BRAND, "Renrafen Vending", "RVA", "IT", "EUR", 2, "RV-HQ", new BigDecimal("50.00")),
            new Brand("02", "Caffe Aurora", "CAU", "IT", "EUR", 2, "CAU-MI01", new BigDecimal("30.00")),
            new Brand("03", "Nordic Snacks", "NSN", "DE", "EUR", 2, "NSN-BE01", new BigDecimal("25.00")));

    static final class Privacy {
        boolean legalContentAccepted, personalDataElaboration, personalDataTransfer, promotionalCommunication,
                promotionalNoProfilingCommunication;
    }

    static final class InsufficientCredit extends RuntimeException {
        InsufficientCredit(BigDecimal credit, BigDecimal amount) {
            super("credit " + credit + " is less than " + amount);
        }
    }

    static final class Wallet {
        final Brand brand;
        final Privacy privacy = new Privacy();
        private BigDecimal credit;
        long lastUpdate = System.currentTimeMillis();
        final List<Card> cards = new java.util.ArrayList<>();
        Card defaultCard;
        /** The wallet's transactions as History records them, newest first. */
        final List<Map<String, Object>> history = new java.util.ArrayList<>();
        /** Free vends the wallet holds at hot-drink machines (type 1), given by the operator. */
        int freeVendWarm;
        /** The operator's services offered on this wallet: service type -> priority on the main page. */
        final Map<String, Integer> services = new LinkedHashMap<>();
        /** The gift cards bought with this wallet (ShoppingCatalogUserGiftCard keys), newest first. */
        final List<Map<String, Object>> giftCards = new java.util.ArrayList<>();
        /** Loyalty: the stars collected, whether the user joined the programme, and when its session ends. */
        int stars;
        boolean loyaltyJoined;
        Long loyaltySessionEnd;
        /** The gateway through which the wallet is recharged online (walletOnlineRechargeService). */
        String rechargeService = "XPAY";
        /** The tokens of the cards saved at CloudPayments for one-click payments of this wallet. */
        final List<String> cloudpaymentsTokens = new java.util.ArrayList<>();
        /** Whether the operator runs the automatic reports (ticket automation) on this wallet. */
        boolean ticketAutomation;

        Wallet(Brand brand) {
            this.brand = brand;
            credit = BigDecimal.ZERO.setScale(brand.decimals());
        }

        synchronized BigDecimal credit() {
            return credit;
        }

        /** Adds a positive amount to the credit and returns the new credit. */
        synchronized BigDecimal credit(BigDecimal amount) {
            credit = credit.add(positive(amount));
            lastUpdate = System.currentTimeMillis();
            return credit;
        }

        /** Takes a positive amount from the credit; refuses when the credit does not cover it. */
        synchronized BigDecimal charge(BigDecimal amount) {
            if (credit.compareTo(positive(amount)) < 0) throw new InsufficientCredit(credit, amount);
            credit = credit.subtract(amount);
            lastUpdate = System.currentTimeMillis();
            return credit;
        }

        Card card(String contractNumber) {
            return cards.stream().filter(c -> c.contractNumber.equals(contractNumber)).findFirst().orElse(null);
        }

        Card cardById(String id) {
            return cards.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
        }

        private BigDecimal positive(BigDecimal amount) {
            if (amount.signum() <= 0 || amount.scale() > brand.decimals())
                throw new IllegalArgumentException("invalid amount " + amount.toPlainString());
            return amount;
        }
    }

    static final class User {
        final int id;
        String phone;
        final long creationTime = System.currentTimeMillis();
        final Privacy privacy = new Privacy();
        final Map<String, Wallet> wallets = new LinkedHashMap<>();
        final Set<String> appliedTransactions = new HashSet<>();
        String countryIsoCode, pin, dateOfBirth, pushToken;
        boolean confirmed, banned, newUser = true;
        String registrationStatus = "USER_INFO_NOT_CONFIRMED";
        final java.util.List<Map<String, Object>> notifications = new java.util.ArrayList<>();
        com.google.gson.JsonObject notificationSettings;
        String email, pendingEmail, emailCode, firstName, surname, fbId, pendingPhone, pendingPhonePin;
        boolean emailConfirmed, completeProfilePopUpShowed;
        final java.util.List<Map<String, Object>> tickets = new java.util.ArrayList<>();
        /** Surveys the operator asked the user, with their status and answer (Support). */
        final java.util.List<Map<String, Object>> surveys = new java.util.ArrayList<>();
        Long accountDeletionTime;
        boolean hasToInsertCustomPinCode;
        /** The phone numbers of the user's contacts last sent to filter-contacts. */
        final Set<String> contacts = new java.util.LinkedHashSet<>();
        /** Whether other users may send the user credit (the gift setting). */
        boolean acceptsCredit = true;
        /** Referral: the friend code the user redeemed (once), and the friends who redeemed the user's codes. */
        String redeemedCode;
        int guests;
        /** The profile page (UserProfile): sex, city, picture and its consent, the social setting. */
        String sex, city, profileImgLink;
        Long profileImgConsent;
        int profileImages;
        boolean socialPointsSetting;

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    /** A card saved for one-click payments under a gateway contract. */
    static final class Card {
        final String id, contractNumber, name = "VISA", identifier;

        Card(String contractNumber, int n) {
            this.id = "PM" + contractNumber;
            this.contractNumber = contractNumber;
            this.identifier = String.format("**** **** **** %04d", n);
        }

        String iconUrl() {
            return "https://assets.example:443/smart-vending-webapp/assets/img/mop/visa.png";
        }
    }

    /** A payment page order: a recharge of the wallet or the check of a new card; closed once. */
    static final class Order {
        static final String RECHARGE = "RECHARGE", ADD_CARD = "ADD_CARD", GIFT_CARD = "GIFT_CARD";
        final String number, kind, apiKey, secretKey, contractNumber;
        final User user;
        final Wallet wallet;
        boolean closed;
        /** Set when the gateway reports the order's page paid (gift cards bought by card). */
        boolean paid;
        /** The gift cards a GIFT_CARD order buys once paid. */
        List<Map<String, Object>> giftCards;
        /** The amount a gateway's payment page was opened for, in whole units (page gateways only). */
        BigDecimal amount;

        Order(String number, String kind, User user, Wallet wallet, String secretKey, String contractNumber) {
            this.number = number;
            this.kind = kind;
            this.user = user;
            this.wallet = wallet;
            this.apiKey = "ALIAS_" + wallet.brand.code();
            this.secretKey = secretKey;
            this.contractNumber = contractNumber;
        }
    }

    /** Credit the sender may send to the recipient, once checked; made once. */
    static final class Transfer {
        final int id;
        final User sender, recipient;
        final Brand brand;
        boolean done;

        Transfer(int id, User sender, User recipient, Brand brand) {
            this.id = id;
            this.sender = sender;
            this.recipient = recipient;
            this.brand = brand;
        }
    }

    final Map<String, Order> orders = new HashMap<>();
    /** The payment method nonces the Braintree gateway issued to the drop-in and will charge, each once. */
    final Set<String> braintreeNonces = new HashSet<>();
    /** The payloads Adyen's checkout gave for paid sessions, with their order, until finalized. */
    final Map<String, Order> adyenPayloads = new HashMap<>();
    /** The transactions CloudPayments' screen paid with a new card (transaction id), with their invoice; amount set. */
    final Map<Long, Order> cloudpaymentsTransactions = new HashMap<>();
    final Map<Integer, Transfer> transfers = new HashMap<>();
    private int nextOrder = 1, nextTransfer = 1;

    synchronized String peekOrderNumber() {
        return String.format("RV%010d", nextOrder);
    }

    synchronized Order newOrder(User user, Wallet wallet, String kind) {
        String number = peekOrderNumber();
        int n = nextOrder++;
        Order order = new Order(number, kind, user, wallet, newToken(),
                kind.equals(Order.ADD_CARD) ? String.format("C%d%06d", user.id, n) : null);
        orders.put(order.number, order);
        return order;
    }

    synchronized Transfer newTransfer(User sender, User recipient, Brand brand) {
        Transfer transfer = new Transfer(nextTransfer++, sender, recipient, brand);
        transfers.put(transfer.id, transfer);
        return transfer;
    }

    record Token(String value, User user, long expiresAt) {
        boolean expired() {
            return System.currentTimeMillis() >= expiresAt;
        }
    }

    /** A payment a totem asks for; its QR code can be paid once. */
    static final class TotemPayment {
        final BigDecimal amount;
        boolean paid;
        /** The server confirms its payment without naming the payment method. */
        boolean methodUnnamed;

        TotemPayment(BigDecimal amount) {
            this.amount = amount;
        }
    }

    /** An NFC card of the operator's stock: its printed code, the UID its chip answers, and whom it is bound to. */
    static final class NfcCard {
        final long id;
        final String displayCode, uid;
        User owner;
        String brand = APP_BRAND, status = "INACTIVE";
        long suspendedAt;

        NfcCard(long id, String displayCode, String uid) {
            this.id = id;
            this.displayCode = displayCode;
            this.uid = uid;
        }
    }

    /** The users' friend codes (brand prefix + 9 digits): code -> [user, wallet brand]. */
    final Map<String, Object[]> friendCodes = new HashMap<>();
    final Map<String, TotemPayment> totemPayments = new HashMap<>();
    final Map<String, String> microMarkets = new HashMap<>();
    /** The fridge offices of each brand (by brand code, then office code). */
    final Map<String, Map<String, Fridges.Office>> fridgeOffices = new HashMap<>();
    /** Fridge reservation: the brands' fridges, the users' delivery points and carts, the orders. */
    final FridgeReservation.Data fridgeReservations = new FridgeReservation.Data();
    /** The smart fridges, by BLE address (12 hex digits). */
    final Map<String, FridgeUnlock.Fridge> fridges = new HashMap<>();
    /** The vending machines, by BLE address (12 hex digits). */
    final Map<String, Machines.Machine> machines = new HashMap<>();
    /** The micro-markets' door locks, by BLE address (12 hex digits). */
    final Map<String, MicroMarkets.Door> microMarketDoors = new HashMap<>();
    /** The micro-markets' catalogues, by the shop's serial (product code -> product). */
    final Map<String, Map<String, MicroMarkets.Product>> microMarketProducts = new HashMap<>();
    /** The barcodes on the micro-markets' products, by the shop's serial (barcode -> product code). */
    final Map<String, Map<String, String>> microMarketBarcodes = new HashMap<>();
    final Map<String, NfcCard> nfcCards = new LinkedHashMap<>();
    final Map<String, User> usersByPhone = new HashMap<>();
    final Map<String, Token> accessTokens = new HashMap<>();
    final Map<String, Token> refreshTokens = new HashMap<>();
    final Map<String, Deque<String>> outbox = new HashMap<>();
    final Set<String> captchaTokens = new HashSet<>();
    /** Facebook access tokens as Facebook issued them: token -> Facebook user id. */
    final Map<String, String> facebookTokens = new HashMap<>();
    final Map<String, Deque<String>> mailbox = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 100000001;
    int nextNotificationId = 1;
    private int nextServiceId = 1;

    /** A break area of a brand (take5) and its places per slot; a reservation of a slot by a user. */
    record BreakArea(int id, String brand, String title, String description, int capacity) {}
    record BreakReservation(int id, User user, BreakArea area, long start, long end) {}
    /** A one-time code: one the user generated (amount null), or one the operator issued for an amount. */
    record Otp(String code, Wallet wallet, BigDecimal amount, String brand) {
        Otp(String code, Wallet wallet, BigDecimal amount) {
            this(code, wallet, amount, wallet.brand.code());
        }
    }
    final Map<Integer, BreakArea> breakAreas = new LinkedHashMap<>();
    final Map<Integer, BreakReservation> breakReservations = new LinkedHashMap<>();
    final Map<String, Otp> otps = new HashMap<>();
    /** Promotions as promo-list answers them (SinglePromo), each with its walletBrand. */
    final List<Map<String, Object>> promos = new java.util.ArrayList<>();
    /** Welfare service codes the operators issued (Welfare): code -> the service it adds; welfare services added to
     * users' wallets: profile id -> profile. */
    final Map<String, Welfare.Code> welfareCodes = new HashMap<>();
    final Map<Integer, Welfare.Profile> welfareProfiles = new LinkedHashMap<>();

    synchronized int nextId() {
        return nextServiceId++;
    }

    Brand brand(String code) {
        return brands.stream().filter(b -> b.code().equals(code)).findFirst().orElse(null);
    }

    Brand brandByPrefix(String prefix) {
        return brands.stream().filter(b -> b.prefix().equals(prefix)).findFirst().orElse(null);
    }

    /** The regex the app matches machine names with: a brand prefix, optionally followed by the digits. */
    String prefixesRegex() {
        return "(" + String.join("|", brands.stream().map(Brand::prefix).toList()) + ")([0-9]{7,})?";
    }

    synchronized User newUser(String phone) {
        User user = new User(nextUserId++, phone);
        user.wallets.put(APP_BRAND, new Wallet(brand(APP_BRAND)));
        usersByPhone.put(phone, user);
        return user;
    }

    String newPin() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return java.util.HexFormat.of().formatHex(bytes);
    }

    synchronized void sendSms(String phone, String text) {
        outbox.computeIfAbsent(phone, p -> new ArrayDeque<>()).add(text);
        System.out.println("[backend] SMS to " + phone + ": " + text);
    }

    synchronized void sendMail(String address, String text) {
        mailbox.computeIfAbsent(address.toLowerCase(java.util.Locale.ROOT), a -> new ArrayDeque<>()).add(text);
        System.out.println("[backend] mail to " + address + ": " + text);
    }

    synchronized String lastMail(String address) {
        Deque<String> messages = mailbox.get(address.toLowerCase(java.util.Locale.ROOT));
        return messages == null ? null : messages.peekLast();
    }

    synchronized String lastSms(String phone) {
        Deque<String> messages = outbox.get(phone);
        return messages == null ? null : messages.peekLast();
    }
}
