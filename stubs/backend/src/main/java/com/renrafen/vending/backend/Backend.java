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

    private Backend(int port) throws Exception {
        Accounts.register(this);
        Wallets.register(this);
        Maps.register(this);
        Notifications.register(this);
        Profiles.register(this);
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

    void route(String method, String name, boolean authenticated, Handler handler) {
        routes.put(method + " " + name, new Route(authenticated, handler));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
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

    /** Lifetime of the access tokens issued from now on. */
    public static void setAccessTokenLifetime(long seconds) {
        running().accessTokenSeconds = seconds;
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

    /** A captcha response token the server will accept once, as the captcha service would issue it. */
    public static String issueCaptchaToken() {
        Store store = running().store;
        synchronized (store) {
            String token = store.newToken();
            store.captchaTokens.add(token);
            return token;
        }
    }

    /** Makes every call answer 503, as the server does during maintenance. */
    public static void setServiceUnavailable(boolean unavailable) {
        running().unavailable = unavailable;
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
            user.email = "user" + user.id + "@mail.example";
            user.emailConfirmed = true;
            return user.id;
        }
    }

    public static void banUser(String phone) {
        Store store = running().store;
        synchronized (store) {
            store.usersByPhone.get(phone).banned = true;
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

    /** The legal documents changed for the user of the phone: the next log-in asks to accept them again. */
    public static void requireLegalAcceptance(String phone) {
        Backend b = running();
        synchronized (b.store) {
            b.store.usersByPhone.get(phone).privacy.legalContentAccepted = false;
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
}
