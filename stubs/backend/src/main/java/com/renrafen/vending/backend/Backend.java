// Stand-in of the app's server, written for this project: an HTTPS server that answers the app's
// calls at its host names (see README.md), keeps its data in memory and checks what it is sent.
// Each area registers its endpoints here; tests in the same JVM start it and read its state.
package com.renrafen.vending.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {

    /** Handles one call; returns the body to send with 200 (a String as text/plain, else JSON). */
    interface Handler {
        Object handle(Call call) throws Exception;
    }

    private record Route(boolean authenticated, Handler handler) {}

    private static final String[] PREFIXES = {
            "/smart-vending-webapp/rest/oauth2/app-service/", "/smart-vending-webapp/rest/app-service/",
            "/smart-vending-webapp/", "/maps/api/place/"};
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Backend instance;

    final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpsServer server;
    volatile long accessTokenSeconds = Long.getLong("backend.accessTokenSeconds", 43200);
    final long refreshTokenSeconds = Long.getLong("backend.refreshTokenSeconds", 2592000);
    final String minAppVersion = System.getProperty("backend.minAppVersion", "A_4.2.0");
    volatile boolean captchaActive = Boolean.getBoolean("backend.captcha");
    volatile boolean integrityCheck = Boolean.getBoolean("backend.integrity");
    private volatile boolean unavailable;
    private volatile String failNext;
    private volatile String slowNext;
    private volatile long slowMillis;

    private Backend(int port) throws Exception {
        Accounts.register(this);
        Wallets.register(this);
        Maps.register(this);
        Notifications.register(this);
        Profiles.register(this);
        UserAccount.register(this);
        Onboarding.register(this);
        Tickets.register(this);
        Machines.register(this);
        Codes.register(this);
        Fridges.register(this);
        FridgeReservation.register(this);
        FridgeUnlock.register(this);
        FridgeReports.register(this);
        Credit.register(this);
        Gateways.register(this);
        History.register(this);
        GiftCards.register(this);
        Loyalty.register(this);
        Referrals.register(this);
        Services.register(this);
        Welfare.register(this);
        Support.register(this);
        UserProfile.register(this);
        SupportHistory.register(this);
        MicroMarkets.register(this);
        MicroMarkets.registerProducts(this);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("backend.ip", "127.0.0.1")), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::dispatch);
        // Started from a daemon thread, the server's own threads are daemons too: a test JVM can end.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        System.out.println("[backend] listening on https://" + server.getAddress().getHostString() + ":" + port);
    }

    /** Starts the server on the port once per JVM and returns it; later calls return the same one. */
    public static synchronized Backend start(int port) {
        if (instance == null) {
            try {
                instance = new Backend(port);
            } catch (Exception e) {
                throw new IllegalStateException("cannot start the backend on port " + port, e);
            }
        } else if (instance.server.getAddress().getPort() != port) {
            throw new IllegalStateException("the backend already runs on port " + instance.server.getAddress().getPort());
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("backend.storepass", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Backend.class.getResourceAsStream("/backend-keystore.p12")) {
            if (in == null) throw new IllegalStateException("backend-keystore.p12 is missing: build stubs/backend with Maven");
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static volatile long lastRequest;

    void route(String method, String name, boolean authenticated, Handler handler) {
        routes.put(method + " " + name, new Route(authenticated, handler));
    }

    /** The handler registered for method and name (null when none), for an area that answers some of its calls. */
    Handler handler(String method, String name) {
        Route route = routes.get(method + " " + name);
        return route == null ? null : route.handler();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        lastRequest = System.currentTimeMillis();
        String path = exchange.getRequestURI().getPath();
        String name = java.util.Arrays.stream(PREFIXES).filter(path::startsWith).findFirst()
                .map(prefix -> path.substring(prefix.length())).orElse(path);
        int status = 200;
        Object answer;
        Map<String, String> headers = Map.of();
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Route route = routes.get(exchange.getRequestMethod() + " " + name);
            if (route == null) {
                boolean other = routes.keySet().stream().anyMatch(k -> k.endsWith(" " + name));
                throw Call.oauth(other ? 405 : 404, other ? "method_not_allowed" : "not_found", path);
            }
            if (unavailable) throw Call.oauth(503, "service_unavailable", "Service under maintenance");
            if (name.equals(failNext)) {
                failNext = null;
                throw Call.oauth(500, "server_error", "Internal server error");
            }
            if (name.equals(slowNext)) {
                slowNext = null;
                Thread.sleep(slowMillis);
            }
            Call call = new Call(exchange, name, body);
            synchronized (store) {
                if (route.authenticated()) authenticate(call);
                answer = route.handler().handle(call);
            }
        } catch (Call.Fail fail) {
            status = fail.status;
            answer = fail.body;
            headers = fail.headers;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = Map.of("error", "server_error", "error_description", String.valueOf(e));
        }
        byte[] out = (answer instanceof String s ? s : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        for (Map.Entry<String, String> header : headers.entrySet())
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        System.out.println("[backend] " + exchange.getRequestMethod() + " " + path + " -> " + status);
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
        lastRequest = System.currentTimeMillis();
    }

    /** For tests: milliseconds since the server last took or answered a request. */
    public static long quietMillis() {
        return System.currentTimeMillis() - lastRequest;
    }

    /** Checks the access token (access_token parameter or Bearer header) and that a userId sent matches it. */
    private void authenticate(Call call) {
        String token = call.params.get("access_token");
        String header = call.exchange.getRequestHeaders().getFirst("Authorization");
        if (token == null && header != null && header.startsWith("Bearer ")) token = header.substring(7);
        if (token == null || token.isEmpty())
            throw Call.oauth(401, "unauthorized", "Full authentication is required to access this resource");
        Store.Token access = store.accessTokens.get(token);
        if (access == null) throw Call.oauth(401, "invalid_token", "Invalid access token: " + token);
        if (access.expired()) throw Call.oauth(401, "invalid_token", "Access token expired: " + token);
        String userId = call.param("userId");
        if (userId != null && !userId.isEmpty() && !userId.equals(String.valueOf(access.user().id)))
            throw Call.oauth(403, "access_denied", "Access is denied");
        call.user = access.user();
    }

    // ---- for tests in the same JVM (the server must have been started) ----

    private static Backend running() {
        if (instance == null) throw new IllegalStateException("Backend.start(port) has not run");
        return instance;
    }

    /** The last SMS text sent to the phone number (e.g. "+393331234567"), or null. */
    public static String lastSms(String phone) {
        return running().store.lastSms(phone);
    }

    /** Makes every access token issued so far expired; refresh tokens stay valid. */
    public static void expireAccessTokens() {
        Store store = running().store;
        synchronized (store) {
            store.accessTokens.replaceAll((k, t) -> new Store.Token(k, t.user(), 0));
        }
    }

    /** Switches the captcha on or off for registration, new-PIN and phone-number requests. */
    public static void setCaptchaActive(boolean active) {
        running().captchaActive = active;
    }

    /** Makes every call answer 503, as the server does during maintenance. */
    public static void setServiceUnavailable(boolean unavailable) {
        running().unavailable = unavailable;
    }

    /** Makes the next call of the named route (e.g. "verify-qr-code") answer 500, as a server that fails once. */
    public static void failNextCall(String name) {
        running().failNext = name;
    }

    /** Makes the next call of the named route (e.g. "get-profile-data") answer only after millis, as a slow server. */
    public static void slowNextCall(String name, long millis) {
        running().slowMillis = millis;
        running().slowNext = name;
    }

    /** A user who completed sign-up and onboarding: phone confirmed, terms accepted, app wallet accepted. */
    public static int addUser(String phone, String pin) {
        Store store = running().store;
        synchronized (store) {
            Store.User user = store.newUser(phone);
            user.pin = pin;
            user.confirmed = true;
            user.newUser = false;
            user.countryIsoCode = "IT";
            user.privacy.legalContentAccepted = true;
            user.wallets.get(Store.APP_BRAND).privacy.legalContentAccepted = true;
            user.registrationStatus = "REGISTRATION_COMPLETED";
            return user.id;
        }
    }

    /** The user's credit in the brand's wallet, or null when the user has no such wallet. */
    public static BigDecimal credit(String phone, String brand) {
        Store store = running().store;
        synchronized (store) {
            Store.Wallet wallet = store.usersByPhone.get(phone).wallets.get(brand);
            return wallet == null ? null : wallet.credit();
        }
    }

    /** Adds credit to the user's wallet of the brand (joining it if needed), as a paid recharge would. */
    public static BigDecimal addCredit(String phone, String brand, BigDecimal amount) {
        Store store = running().store;
        synchronized (store) {
            Store.User user = store.usersByPhone.get(phone);
            return user.wallets.computeIfAbsent(brand, b -> new Store.Wallet(store.brand(b))).credit(amount);
        }
    }

    /** A paid recharge of the user's wallet of the brand (joined if needed), recorded in its history as xpay-finalize does. */
    public static BigDecimal recharge(String phone, String brand, BigDecimal amount) {
        Store store = running().store;
        synchronized (store) {
            Store.Wallet wallet = store.usersByPhone.get(phone).wallets.computeIfAbsent(brand, b -> new Store.Wallet(store.brand(b)));
            BigDecimal credit = wallet.credit(amount);
            History.record(wallet, "RECHARGE", "Recharge", wallet.brand.name(), amount, "CREDIT_CARD");
            return credit;
        }
    }

    /** A purchase at a machine (its BLE address) paid with the wallet's credit, recorded as purchase-product does. */
    public static BigDecimal purchase(String phone, String brand, BigDecimal amount, String bleAddress) {
        Store store = running().store;
        synchronized (store) {
            Store.Wallet wallet = store.usersByPhone.get(phone).wallets.get(brand);
            BigDecimal credit = wallet.charge(amount);
            History.record(wallet, "PURCHASE", "Purchase", bleAddress, amount.negate(), "WALLET");
            return credit;
        }
    }

    /** Credit sent by the user to another user from the brand's wallet, as check-transfer and transfer-credit make it. */
    public static void sendCredit(String phone, String recipient, String brand, BigDecimal amount) {
        Backend b = running();
        synchronized (b.store) {
            Store.User sender = b.store.usersByPhone.get(phone);
            Store.Wallet wallet = sender.wallets.get(brand);
            Credit.transfer(b, sender, wallet, String.valueOf(b.store.newTransfer(sender, b.store.usersByPhone.get(recipient), wallet.brand).id), amount);
        }
    }

    /** Gives the user's wallet of the brand free vends at hot-drink machines, as the operator would. */
    public static void addFreeVends(String phone, String brand, int count) {
        Store store = running().store;
        synchronized (store) {
            store.usersByPhone.get(phone).wallets.get(brand).freeVendWarm += count;
        }
    }

    /** The free vends left in the user's wallet of the brand. */
    public static int freeVends(String phone, String brand) {
        Store store = running().store;
        synchronized (store) {
            return store.usersByPhone.get(phone).wallets.get(brand).freeVendWarm;
        }
    }

    /** A break area of the brand with capacity places per slot; returns its id. */
    public static int addBreakArea(String brand, String title, String description, int capacity) {
        Store store = running().store;
        synchronized (store) {
            int id = store.nextId();
            store.breakAreas.put(id, new Store.BreakArea(id, brand, title, description, capacity));
            return id;
        }
    }

    /** The start times of the user's break reservations. */
    public static java.util.List<Long> breakReservations(String phone) {
        Store store = running().store;
        synchronized (store) {
            return store.breakReservations.values().stream().filter(r -> r.user().phone.equals(phone))
                    .map(Store.BreakReservation::start).toList();
        }
    }

    /** A food-stamp code of the brand's operator worth amount, as printed on a voucher; returns the code. */
    public static String issueOtp(String brand, BigDecimal amount) {
        Store store = running().store;
        synchronized (store) {
            String code = String.format("%09d", 100000000 + store.nextId());
            store.otps.put(code, new Store.Otp(code, null, amount, brand));
            return code;
        }
    }

    /** A promotion of the brand (promoType a PromoType name); returns its id. */
    public static int addPromo(String brand, String type, String title, String description) {
        Store store = running().store;
        synchronized (store) {
            int id = store.nextId();
            Map<String, Object> promo = new java.util.LinkedHashMap<>();
            promo.put("promoId", id);
            promo.put("promoType", type);
            promo.put("promoExpireTime", java.time.LocalDate.now().plusDays(30) + " 23:59:59");
            promo.put("promoIcon", "https://assets.example:443/smart-vending-webapp/assets/img/promo/" + type.toLowerCase() + ".png");
            promo.put("promoTitle", title);
            promo.put("promoDescription", description);
            promo.put("walletBrand", brand);
            store.promos.add(promo);
            return id;
        }
    }

    /** Ends the promotion (addPromo's id). */
    public static void removePromo(int id) {
        Store store = running().store;
        synchronized (store) {
            store.promos.removeIf(p -> p.get("promoId").equals(id));
        }
    }

    /** The last mail sent to the address (e.g. the e-mail confirmation code), or null. */
    public static String lastMail(String address) {
        return running().store.lastMail(address);
    }

    /** An access token as Facebook would issue it to the app for the Facebook user fbId. */
    public static String issueFacebookToken(String fbId) {
        Backend b = running();
        synchronized (b.store) {
            String token = "EAA" + b.store.newToken();
            b.store.facebookTokens.put(token, fbId);
            return token;
        }
    }

    /** Links the Facebook user fbId to the user of the phone number, as the app's profile update does. */
    public static void linkFacebook(String phone, String fbId) {
        Backend b = running();
        synchronized (b.store) {
            b.store.usersByPhone.get(phone).fbId = fbId;
        }
    }

    /** Makes the user of the phone one who finished sign-up without an e-mail (the step was skipped). */
    public static void removeEmail(String phone) {
        Backend b = running();
        synchronized (b.store) {
            Store.User user = b.store.usersByPhone.get(phone);
            user.email = null;
            user.emailConfirmed = false;
        }
    }

    /** Whether the user of the phone has accepted the legal documents (terms of use and privacy policy). */
    public static boolean legalContentAccepted(String phone) {
        Backend b = running();
        synchronized (b.store) {
            return b.store.usersByPhone.get(phone).privacy.legalContentAccepted;
        }
    }

    /** The confirmed e-mail address of the user of the phone, or null. */
    public static String confirmedEmail(String phone) {
        Backend b = running();
        synchronized (b.store) {
            Store.User user = b.store.usersByPhone.get(phone);
            return user.emailConfirmed ? user.email : null;
        }
    }

    /** The user's consents as the server keeps them: legalContentAccepted, promotionalCommunication, ... */
    public static Map<String, Boolean> consents(String phone) {
        Backend b = running();
        synchronized (b.store) {
            Store.Privacy p = b.store.usersByPhone.get(phone).privacy;
            return Map.of("legalContentAccepted", p.legalContentAccepted, "personalDataElaboration", p.personalDataElaboration,
                    "personalDataTransfer", p.personalDataTransfer, "promotionalCommunication", p.promotionalCommunication,
                    "promotionalNoProfilingCommunication", p.promotionalNoProfilingCommunication);
        }
    }

    /** Whether log-in answers ask the app for a Play Integrity check (setting backend.integrity, off by default). */
    public static void setIntegrityCheck(boolean on) {
        running().integrityCheck = on;
    }

    /** A user who signed up and confirmed the phone, with the terms of service accepted, at an onboarding step:
     * ONBOARDING_CREATE_WALLET (the app wallet's terms not yet accepted) or ONBOARDING_LEGAL_CONTENT (accepted,
     * the profiling consents not yet given). */
    public static int addUserInOnboarding(String phone, String pin, String status) {
        Store store = running().store;
        synchronized (store) {
            int id = addUser(phone, pin);
            Store.User user = store.usersByPhone.get(phone);
            user.newUser = true;
            user.wallets.get(Store.APP_BRAND).privacy.legalContentAccepted = status.equals("ONBOARDING_LEGAL_CONTENT");
            user.registrationStatus = status;
            return id;
        }
    }

    /** Joins the user to the brand's wallet, as get-wallet does at a sale point; with termsAccepted, as the
     * onboarding at the sale point ends. */
    public static void joinWallet(String phone, String brand, boolean termsAccepted) {
        Store store = running().store;
        synchronized (store) {
            store.usersByPhone.get(phone).wallets.computeIfAbsent(brand, b -> new Store.Wallet(store.brand(b)))
                    .privacy.legalContentAccepted = termsAccepted;
        }
    }

    /** The user's registration status (USER_INFO_NOT_CONFIRMED ... REGISTRATION_COMPLETED). */
    public static String registrationStatus(String phone) {
        Store store = running().store;
        synchronized (store) {
            return store.usersByPhone.get(phone).registrationStatus;
        }
    }

    /** The consents of the user's wallet of the brand, by name (legalContentAccepted, personalDataElaboration,
     * personalDataTransfer, promotionalCommunication, promotionalNoProfilingCommunication); null without it. */
    public static Map<String, Boolean> walletConsents(String phone, String brand) {
        Store store = running().store;
        synchronized (store) {
            Store.Wallet wallet = store.usersByPhone.get(phone).wallets.get(brand);
            if (wallet == null) return null;
            Store.Privacy p = wallet.privacy;
            return Map.of("legalContentAccepted", p.legalContentAccepted, "personalDataElaboration", p.personalDataElaboration,
                    "personalDataTransfer", p.personalDataTransfer, "promotionalCommunication", p.promotionalCommunication,
                    "promotionalNoProfilingCommunication", p.promotionalNoProfilingCommunication);
        }
    }

    /** The tickets the user opened, oldest first (type, subtype, notes, status, wallet, machine, number of logs). */
    /** Asks the user a survey (type LIKERT or NPS), as the operator would; returns its id. */
    public static int addSurvey(String phone, String type, String title, String text, boolean requestStoreRating) {
        Store store = running().store;
        synchronized (store) {
            return Support.addSurvey(store.usersByPhone.get(phone), type, title, text, requestStoreRating);
        }
    }

    /** The user's surveys: id, type, status (NEW, VIEWED, RATING_SENT, FEEDBACK_SENT), result and feedback. */
    public static java.util.List<Map<String, Object>> surveys(String phone) {
        Store store = running().store;
        synchronized (store) {
            return new java.util.ArrayList<>(store.usersByPhone.get(phone).surveys);
        }
    }

    public static java.util.List<Map<String, Object>> tickets(String phone) {
        Store store = running().store;
        synchronized (store) {
            Store.User user = store.usersByPhone.get(phone);
            return user == null ? java.util.List.of() : new java.util.ArrayList<>(user.tickets);
        }
    }

    /** The operator runs the automatic reports (ticket automation) on the user's wallet of the brand. */
    public static void enableTicketAutomation(String phone, String brand) {
        Store store = running().store;
        synchronized (store) {
            store.usersByPhone.get(phone).wallets.get(brand).ticketAutomation = true;
        }
    }

    /** Sends the user a notification (status NEW) as a part of the server would; returns its id. */
    public static int sendNotification(String phone, String type, String title, String description) {
        Store store = running().store;
        synchronized (store) {
            return UserAccount.send(store, store.usersByPhone.get(phone), type, title, description);
        }
    }

    /** Sends the user a credit (creditAmount) or gift (giftNumber) notification of the brand's wallet; returns its id. */
    public static int sendGrantNotification(String phone, String type, String brand, double creditAmount, int giftNumber,
                                            String title, String description) {
        Store store = running().store;
        synchronized (store) {
            return Notifications.sendGrant(store, store.usersByPhone.get(phone), type, brand, creditAmount, giftNumber,
                    title, description);
        }
    }

    /** The status of the user's notification, or null when the user has none with this id. */
    public static String notificationStatus(String phone, int id) {
        Store store = running().store;
        synchronized (store) {
            return store.usersByPhone.get(phone).notifications.stream()
                    .filter(n -> String.valueOf(id).equals(n.get("id"))).map(n -> (String) n.get("status"))
                    .findFirst().orElse(null);
        }
    }

    /** The id of the user's newest notification of the type (the one its push names), or null when there is none. */
    public static Integer lastNotification(String phone, String type) {
        Store store = running().store;
        synchronized (store) {
            return store.usersByPhone.get(phone).notifications.stream().filter(n -> type.equals(n.get("type")))
                    .map(n -> Integer.valueOf((String) n.get("id"))).findFirst().orElse(null);
        }
    }

    /** The time at which the user's requested deletion happens, or null when none is pending. */
    public static Long deletionTime(String phone) {
        Store store = running().store;
        synchronized (store) {
            return store.usersByPhone.get(phone).accountDeletionTime;
        }
    }

    /** The user's PIN as the server keeps it. */
    public static String pin(String phone) {
        Store store = running().store;
        synchronized (store) {
            return store.usersByPhone.get(phone).pin;
        }
    }

    /** Makes the server ask the user, at the next log-in, to choose a PIN of their own. */
    public static void requireCustomPin(String phone) {
        Store store = running().store;
        synchronized (store) {
            store.usersByPhone.get(phone).hasToInsertCustomPinCode = true;
        }
    }

    /** Records a deletion request of the user, as the app's delete-account call would. */
    public static long requestDeletion(String phone) {
        Store store = running().store;
        synchronized (store) {
            Store.User user = store.usersByPhone.get(phone);
            user.accountDeletionTime = System.currentTimeMillis() + UserAccount.DELETION_DAYS * 86_400_000L;
            return user.accountDeletionTime;
        }
    }

    /** A totem of the brand asks for a payment of the amount: returns the QR code it shows ("TP-brand-n"). */
    public static String openTotemPayment(String brand, BigDecimal amount) {
        Store store = running().store;
        synchronized (store) {
            String code = "TP-" + brand + "-" + (1000 + store.totemPayments.size());
            store.totemPayments.put(code, new Store.TotemPayment(amount));
            return code;
        }
    }

    /** As openTotemPayment, but the server confirms the payment without naming its payment method. */
    public static String openTotemPaymentWithoutMethod(String brand, BigDecimal amount) {
        String code = openTotemPayment(brand, amount);
        Store store = running().store;
        synchronized (store) {
            store.totemPayments.get(code).methodUnnamed = true;
        }
        return code;
    }

    /** A micro-market of the brand: returns the QR code on its door ("MK-brand-serial"). */
    public static String addMicroMarket(String brand, String serial, String name) {
        Store store = running().store;
        synchronized (store) {
            String code = "MK-" + brand + "-" + serial;
            store.microMarkets.put(code, name);
            return code;
        }
    }

    /** A vending machine of the brand at bleAddress (12 hex digits), with its serial and name. */
    public static void addMachine(String brand, String serial, String name, String bleAddress) {
        Store store = running().store;
        synchronized (store) {
            store.machines.put(bleAddress, new Machines.Machine(brand, serial, name));
        }
    }

    /** A micro-market of the brand whose door lock is at bleAddress (12 hex digits), with its serial and name. */
    public static void addMicroMarketDoor(String brand, String serial, String name, String bleAddress) {
        Store store = running().store;
        synchronized (store) {
            store.microMarketDoors.put(bleAddress, new MicroMarkets.Door(brand, serial, name));
        }
    }

    /**
     * How the cart of the session last opened at the micro-market's door at bleAddress (12 hex digits) was paid: WALLET
     * or CREDIT_CARD; null while it is unpaid.
     */
    public static String microMarketCartPaidWith(String bleAddress) {
        return MicroMarkets.paidWith(bleAddress);
    }

    /** A product of the catalogue of the micro-market with this serial, at its price. */
    public static void addMicroMarketProduct(String serial, String productCod, String name, BigDecimal price) {
        Store store = running().store;
        synchronized (store) {
            store.microMarketProducts.computeIfAbsent(serial, k -> new java.util.LinkedHashMap<>())
                .put(productCod, new MicroMarkets.Product(productCod, name, price));
        }
    }

    /** The barcode on a product of the catalogue of the micro-market with this serial. */
    public static void addMicroMarketBarcode(String serial, String productCod, String barCode) {
        Store store = running().store;
        synchronized (store) {
            store.microMarketBarcodes.computeIfAbsent(serial, k -> new java.util.HashMap<>()).put(barCode, productCod);
        }
    }

    /** A fridge point of sale of the brand (its wallets then offer the fridge catalogue); returns nothing. */
    public static void addFridgeOffice(String brand, String officeCod, String name, String city, String address) {
        Store store = running().store;
        synchronized (store) {
            store.fridgeOffices.computeIfAbsent(brand, k -> new java.util.LinkedHashMap<>())
                .put(officeCod, new Fridges.Office(brand, officeCod, name, city, address));
        }
    }

    /** The brand's fridge points of sale close, with their fridges: its wallets no longer offer the fridge catalogue. */
    public static void closeFridgeOffices(String brand) {
        Store store = running().store;
        synchronized (store) {
            store.fridgeOffices.remove(brand);
            store.fridges.values().removeIf(fridge -> fridge.brand().equals(brand));
        }
    }

    /** A product in the fridges of an office: price, discounted price (or null) and the pieces in stock. */
    public static void addFridgeProduct(String brand, String officeCod, String productCod, String name, String categoryCod,
                                        String categoryName, BigDecimal price, BigDecimal discountedPrice, int pieces) {
        Store store = running().store;
        synchronized (store) {
            store.fridgeOffices.get(brand).get(officeCod).products.put(productCod, new Fridges.Product(productCod, name,
                categoryCod, categoryName, "#2E7D32", price, discountedPrice, pieces));
        }
    }

    /** A smart fridge at bleAddress (12 hex digits) that holds the catalogue of the brand's office officeCod. */
    public static void addFridge(String brand, String officeCod, String bleAddress) {
        Store store = running().store;
        synchronized (store) {
            store.fridges.put(bleAddress, new FridgeUnlock.Fridge(brand, officeCod));
        }
    }

    /**
     * The fridge at bleAddress closed its door in the session: the products taken (their codes) are charged to the
     * session's wallet; returns the amount charged, in cents (the fridge's link to the server).
     */
    public static int fridgeDoorReport(String bleAddress, long sessionToken, java.util.List<String> products) {
        Store store = running().store;
        synchronized (store) {
            return FridgeUnlock.doorReport(store, bleAddress, sessionToken, products);
        }
    }

    /**
     * A purchase of the user at the fridge at bleAddress (12 hex digits): the wallet pays a session whose door closes
     * with the products taken. Returns the id of the notification that asks to pay the rest (0 when the credit covered it).
     */
    public static int fridgePurchase(String phone, String bleAddress, java.util.List<String> products) {
        Store store = running().store;
        synchronized (store) {
            return FridgeUnlock.purchase(store, store.usersByPhone.get(phone), bleAddress, products);
        }
    }

    /** Puts an NFC card in the operator's stock, with the code printed on it and its chip's UID. */
    /** A fridge of the brand that takes reservations (its wallets then offer fridge reservation). */
    public static void addReservationFridge(String brand, String serial, String title, String subtitle, String officeCod,
                                            String officeDes) {
        Store store = running().store;
        synchronized (store) {
            store.fridgeReservations.fridges.computeIfAbsent(brand, k -> new java.util.LinkedHashMap<>())
                .put(serial, new FridgeReservation.Fridge(brand, serial, title, subtitle, officeCod, officeDes));
        }
    }

    /** A product of a reservation fridge: price, pieces in stock, ingredients and allergens ({title, description}). */
    public static void addReservationProduct(String brand, String serial, String productCod, String name, String categoryCod,
                                             String categoryDes, BigDecimal price, int remaining, String ingredients,
                                             java.util.List<String[]> allergens) {
        Store store = running().store;
        synchronized (store) {
            store.fridgeReservations.fridges.get(brand).get(serial).products.put(productCod, new FridgeReservation.Product(
                productCod, name, categoryCod, categoryDes, "#4CAF50", price, remaining, ingredients, allergens));
        }
    }

    /** The user adds a reservation fridge of the brand as a delivery point. */
    public static void addDeliveryPoint(String phone, String brand, String serial) {
        Store store = running().store;
        synchronized (store) {
            store.fridgeReservations.deliveryPoints.computeIfAbsent(store.usersByPhone.get(phone).id,
                k -> new java.util.LinkedHashMap<>()).computeIfAbsent(brand, k -> new java.util.ArrayList<>()).add(serial);
        }
    }

    /** An order of pieces of one product for the first delivery slot, paid with the wallet's credit; returns its id. */
    public static int reserveFromFridge(String phone, String brand, String serial, String productCod, int pieces) {
        Store store = running().store;
        synchronized (store) {
            Store.User user = store.usersByPhone.get(phone);
            return FridgeReservation.reserve(store.fridgeReservations, user, user.wallets.get(brand),
                store.fridgeReservations.fridges.get(brand).get(serial), new java.util.LinkedHashMap<>(Map.of(productCod, pieces)),
                FridgeReservation.slots().get(0)).id;
        }
    }

    /** The pieces of a product left in a reservation fridge. */
    public static int reservationStock(String brand, String serial, String productCod) {
        Store store = running().store;
        synchronized (store) {
            return store.fridgeReservations.fridges.get(brand).get(serial).products.get(productCod).remaining;
        }
    }

    /** The ids of the user's open fridge orders. */
    public static java.util.List<Integer> fridgeReservations(String phone) {
        Store store = running().store;
        synchronized (store) {
            return store.fridgeReservations.reservations.stream()
                .filter(r -> r.user.phone.equals(phone) && !r.cancelled).map(r -> r.id).toList();
        }
    }

    /** The brand's reservation fridges close: its wallets no longer offer fridge reservation. */
    public static void closeReservationFridges(String brand) {
        Store store = running().store;
        synchronized (store) {
            store.fridgeReservations.fridges.remove(brand);
        }
    }

    public static void issueNfcCard(String displayCode, String uid) {
        Store store = running().store;
        synchronized (store) {
            store.nfcCards.put(displayCode, new Store.NfcCard(store.nfcCards.size() + 1, displayCode, uid));
        }
    }

    /** The card's status and the phone of the user it is bound to ("ACTIVE +39...", "SUSPENDED ..."; "INACTIVE -"). */
    public static String nfcCard(String displayCode) {
        Store store = running().store;
        synchronized (store) {
            Store.NfcCard card = store.nfcCards.get(displayCode);
            return card.status + " " + (card.owner == null ? "-" : card.owner.phone);
        }
    }

    /** The number the next payment page order (recharge or new card) will get, as the gateway's page is told. */
    public static String nextOrderNumber() {
        return running().store.peekOrderNumber();
    }

    /** The operator offers the service (MATIPAY_SHOPPING, MATIPAY_STARS, ...) on the user's wallet of the brand, at this
     * priority on the main page. */
    public static void enableService(String phone, String brand, String serviceType, int priority) {
        Store store = running().store;
        synchronized (store) {
            store.usersByPhone.get(phone).wallets.get(brand).services.put(serviceType, priority);
        }
    }

    /** The user of the phone confirmed this e-mail address (as with the link of the confirmation mail), as set-confirm-mail does. */
    public static void confirmEmail(String phone, String address) {
        Store store = running().store;
        synchronized (store) {
            Store.User user = store.usersByPhone.get(phone);
            user.email = address;
            user.emailConfirmed = true;
            user.pendingEmail = null;
            user.emailCode = null;
            if (user.registrationStatus.equals("USER_INFO_NOT_CONFIRMED")) user.registrationStatus = "ONBOARDING_CREATE_WALLET";
        }
    }

    /** The gift cards bought with the user's wallet of the brand, newest first (retailer name and amount). */
    public static java.util.List<String> giftCards(String phone, String brand) {
        Store store = running().store;
        synchronized (store) {
            return store.usersByPhone.get(phone).wallets.get(brand).giftCards.stream()
                    .map(g -> g.get("giftCardRetailerName") + " " + g.get("giftCardAmount")).toList();
        }
    }

    /** The user buys quantity gift cards of productCode (retailer-amount, e.g. "BOOKS-10") with the wallet's credit, as
     * shopping-checkout-product does; returns the new credit. */
    public static BigDecimal buyGiftCard(String phone, String brand, String productCode, int quantity) {
        Store store = running().store;
        synchronized (store) {
            return GiftCards.buyWithCredit(store.usersByPhone.get(phone).wallets.get(brand), productCode, quantity);
        }
    }

    /** The gateway reports the payment page of the order paid (a gift card bought by card). */
    public static void orderPaid(String orderNumber) {
        Store store = running().store;
        synchronized (store) {
            store.orders.get(orderNumber).paid = true;
        }
    }

    /** Stars the user collects in the loyalty programme of the wallet of the brand. */
    public static void addStars(String phone, String brand, int stars) {
        Store store = running().store;
        synchronized (store) {
            store.usersByPhone.get(phone).wallets.get(brand).stars += stars;
        }
    }

    /** A welfare service code the brand's operator issues (type WELFARE_CREDIT, FREE_VEND, DISCOUNT or WELFARE_CARD; amount
     * the credit, free vends or discount percent), valid for days once added; returns the 16-character code. */
    public static String issueWelfareCode(String brand, String type, String description, BigDecimal amount, int days) {
        Store store = running().store;
        synchronized (store) {
            return Welfare.issue(store, brand, type, description, amount, days);
        }
    }

    /** The user adds the service of a new code of the brand (as welfare-redeem-code does) to the wallet of the brand. */
    public static void addWelfareService(String phone, String brand, String type, String description, BigDecimal amount,
                                         int days) {
        Store store = running().store;
        synchronized (store) {
            Store.User user = store.usersByPhone.get(phone);
            Welfare.add(store, user, user.wallets.get(brand),
                    store.welfareCodes.get(Welfare.issue(store, brand, type, description, amount, days)));
        }
    }

    /** The descriptions of the welfare services added to the user's wallet of the brand, oldest first. */
    public static java.util.List<String> welfareServices(String phone, String brand) {
        Store store = running().store;
        synchronized (store) {
            Store.User user = store.usersByPhone.get(phone);
            return store.welfareProfiles.values().stream()
                    .filter(p -> p.user() == user && p.wallet().brand.code().equals(brand))
                    .map(p -> p.code().description).toList();
        }
    }

    /** The user's stars in the wallet of the brand, or -1 when the user is not in the loyalty programme. */
    public static int stars(String phone, String brand) {
        Store store = running().store;
        synchronized (store) {
            Store.Wallet wallet = store.usersByPhone.get(phone).wallets.get(brand);
            return wallet.loyaltyJoined ? wallet.stars : -1;
        }
    }

    /** The user's friend code for the wallet of the brand, as callfriend-page gives it. */
    public static String friendCode(String phone, String brand) {
        Store store = running().store;
        synchronized (store) {
            Store.User user = store.usersByPhone.get(phone);
            return Referrals.code(store, user, user.wallets.get(brand));
        }
    }

    /** Sets the gateway through which the user's wallet of the brand is recharged online (XPAY by default; FONDY, ...). */
    public static void setRechargeService(String phone, String brand, String service) {
        Store store = running().store;
        synchronized (store) {
            store.usersByPhone.get(phone).wallets.get(brand).rechargeService = service;
        }
    }

    /**
     * A gateway's payment page (EasyTransac, Wordline, RBK Money) paid by the user: its notification to
     * the server, which credits the order's wallet once. Returns the new credit, or null when nothing is credited.
     */
    public static BigDecimal payPage(String orderNumber) {
        Backend backend = running();
        synchronized (backend.store) {
            return Gateways.pagePaid(backend, orderNumber);
        }
    }

    /** A payment method nonce as Braintree's drop-in gets it for a card the gateway will charge (once). */
    public static String issueBraintreeNonce() {
        Backend backend = running();
        synchronized (backend.store) {
            String nonce = "tokencc_" + backend.store.newToken();
            backend.store.braintreeNonces.add(nonce);
            return nonce;
        }
    }

    /** The user paid Adyen's checkout for the session (paymentSession): the payload the checkout returns to the app. */
    public static String payAdyenSession(String paymentSession) {
        Backend backend = running();
        synchronized (backend.store) {
            return Gateways.adyenPaid(backend, paymentSession);
        }
    }

    /** The user entered a new card on CloudPayments' screen, which charged the invoice this amount: the transaction id
     * the screen returns to the app (the server finalizes it once); null for an invoice the gateway did not open. */
    public static Long payCloudpaymentsInvoice(String invoiceId, BigDecimal amount) {
        Backend backend = running();
        synchronized (backend.store) {
            return Gateways.cloudpaymentsPaid(backend, invoiceId, amount);
        }
    }

    /** A card the user saved at CloudPayments for the wallet of the brand (at an earlier payment); returns its token. */
    public static String saveCloudpaymentsCard(String phone, String brand) {
        Store store = running().store;
        synchronized (store) {
            String token = "tk_" + store.newToken().substring(0, 20) + "4242";
            store.usersByPhone.get(phone).wallets.get(brand).cloudpaymentsTokens.add(token);
            return token;
        }
    }

    /** The machine at bleAddress (12 hex digits), connected by its QR code, vends a product and reports it; false when
     * no QR session is connected there or the wallet cannot pay. */
    public static boolean vendOverQr(String bleAddress, String product, BigDecimal amount) {
        Store store = running().store;
        synchronized (store) {
            return Machines.vendOverQr(bleAddress, product, amount);
        }
    }

    /** The operator takes cards at its machines for the user's wallet of the brand: start-connection offers CREDIT_CARD. */
    public static void acceptCardsAtMachines(String phone, String brand) {
        Store store = running().store;
        synchronized (store) {
            Machines.offer(store.usersByPhone.get(phone).wallets.get(brand)).cards = true;
        }
    }

    /** A card the user saved for one-click payments on the wallet of the brand (the default one, if it is the first). */
    public static String saveCard(String phone, String brand) {
        Store store = running().store;
        synchronized (store) {
            Store.User user = store.usersByPhone.get(phone);
            Store.Wallet wallet = user.wallets.get(brand);
            Store.Order order = store.newOrder(user, wallet, Store.Order.ADD_CARD);
            order.closed = true;
            Store.Card card = new Store.Card(order.contractNumber, wallet.cards.size() + 1);
            wallet.cards.add(card);
            if (wallet.defaultCard == null) wallet.defaultCard = card;
            return card.identifier;
        }
    }

    /** The card gateway charges the amount of the order (the rest of a fridge purchase, a micro-market's cart by card):
     * its back office answers paid. */
    public static void gatewayCharges(String orderNumber) {
        synchronized (running().store) {
            FridgeUnlock.gatewayCharges(orderNumber);
        }
    }

    /** The card gateway holds the amount of the order (a pre-authorisation): its back office answers paid for it. */
    public static void gatewayHolds(String orderNumber) {
        synchronized (running().store) {
            Machines.gatewayHolds(orderNumber);
        }
    }

    /**
     * The machine at bleAddress (12 hex digits) reports to the server a vend of amount in the card session of
     * sessionToken; false when the session holds no open pre-authorisation there or it does not cover the amount.
     */
    public static boolean cardVend(String bleAddress, long sessionToken, String product, BigDecimal amount) {
        synchronized (running().store) {
            return Machines.cardVend(bleAddress, sessionToken, product, amount);
        }
    }

    /** The user holds a welfare card on the wallet of the brand with this credit: start-connection offers WELFARE_CARD. */
    public static void giveWelfareCard(String phone, String brand, String name, BigDecimal credit) {
        Store store = running().store;
        synchronized (store) {
            Machines.MachineOffer offer = Machines.offer(store.usersByPhone.get(phone).wallets.get(brand));
            offer.welfareCardName = name;
            offer.welfareCardCredit = credit;
        }
    }

    /**
     * A welfare service of the wallet of the brand changes the machines' prices by percent (a discount; negative: a
     * surcharge) on every selection: start-connection offers it (activeWelfareServices, type DISCOUNT).
     */
    public static void addDiscountService(String phone, String brand, String title, int percent) {
        Store store = running().store;
        synchronized (store) {
            Machines.MachineOffer offer = Machines.offer(store.usersByPhone.get(phone).wallets.get(brand));
            Map<String, Object> service = new java.util.LinkedHashMap<>();
            service.put("welfareServiceId", 900 + offer.welfareServices.size());
            service.put("welfareServiceName", title);
            service.put("welfareServiceType", "DISCOUNT");
            service.put("welfareServiceMessage", title);
            service.put("welfareServiceDiscountPerc", percent);
            service.put("welfareServiceProfileDes", title);
            offer.welfareServices.add(service);
        }
    }

    /** The user's profile as get-profile-data gives it (name, surname, birth date, sex, city, picture, consent). */
    public static Map<String, Object> profile(String phone) {
        Store store = running().store;
        synchronized (store) {
            return Profiles.profileData(store.usersByPhone.get(phone));
        }
    }

    /** The user's name and surname, as the profile completed at sign-up would give them. */
    public static void setName(String phone, String firstName, String surname) {
        Store store = running().store;
        synchronized (store) {
            Store.User user = store.usersByPhone.get(phone);
            user.firstName = firstName;
            user.surname = surname;
        }
    }

    /** An e-mail given and not confirmed yet (its mailed code not typed). */
    public static void giveEmail(String phone, String address) {
        Store store = running().store;
        synchronized (store) {
            store.usersByPhone.get(phone).pendingEmail = address;
        }
    }

    /** Whether the user takes part in the social points (the social setting; off by default). */
    public static boolean socialPoints(String phone) {
        Store store = running().store;
        synchronized (store) {
            return store.usersByPhone.get(phone).socialPointsSetting;
        }
    }

    /** Whether other users may send the user credit (the gift setting). */
    public static boolean acceptsCredit(String phone) {
        Store store = running().store;
        synchronized (store) {
            return store.usersByPhone.get(phone).acceptsCredit;
        }
    }
}
