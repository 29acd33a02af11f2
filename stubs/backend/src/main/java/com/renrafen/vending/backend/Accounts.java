// Stand-in of the app's server, written for this project: app version check, captcha status,
// sign-up with an SMS PIN, new PIN, OAuth password and refresh-token grants, push token, event log.
package com.renrafen.vending.backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.renrafen.vending.backend.Call.OK;
import static com.renrafen.vending.backend.Call.ko;
import static com.renrafen.vending.backend.Call.oauth;

final class Accounts {

    /** OAuth clients the app authenticates as: client id -> secret. */
    private static final Map<String, String> CLIENTS = Map.of("restapp", "restapp", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
    private static final Set<String> CAPTCHA_SERVICES = Set.of("USER_REGISTRATION", "GET_PIN_CODE", "SET_PHONE_NUMBER");
    private static final String DOWNLOAD_URL = "https://vendingapp.example/smart-vending-webapp/download";
    private static final long SMS_GET_TIMEOUT_MS = 60_000;
    private static final int MIN_AGE = 16;

    static void register(Backend b) {
        b.route("GET", "check-app-version", false, c -> tooOld(b, c.require("appVersion"))
                ? ko("A new version of the app is available: update it to go on.", "1011") : OK);
        b.route("GET", "get-recaptcha-status", false, c -> captchaStatus(b, c));
        b.route("POST", "user-registration", false, c -> registration(b, c));
        b.route("POST", "get-pincode", false, c -> newPin(b, c));
        b.route("POST", "oauth/token", false, c -> token(b, c));
        b.route("GET", "oauth/token", false, c -> token(b, c));
        b.route("POST", "set-push-token", true, c -> {
            c.user.pushToken = c.require("pushToken");
            return OK;
        });
        b.route("POST", "log-event", false, c -> {
            c.json();
            return OK;
        });
    }

    static boolean validPhone(String phone) {
        return phone != null && phone.matches("\\+[1-9][0-9]{7,14}");
    }

    /** Compares "A_4.2.0"-style versions by their numbers; a malformed one counts as too old. */
    static boolean tooOld(Backend b, String version) {
        int[] have = numbers(version), need = numbers(b.minAppVersion);
        for (int i = 0; i < need.length; i++) {
            int part = i < have.length ? have[i] : 0;
            if (part != need[i]) return part < need[i];
        }
        return false;
    }

    private static int[] numbers(String version) {
        try {
            return java.util.Arrays.stream(version.substring(version.indexOf('_') + 1).split("\\."))
                    .mapToInt(Integer::parseInt).toArray();
        } catch (RuntimeException e) {
            return new int[]{-1};
        }
    }

    /** A request's captcha token: required while the captcha is active, checked whenever one is sent. */
    private static boolean captchaRefused(Backend b, Call c) {
        String token = c.param("recaptchaResponseToken");
        if (token == null || token.isEmpty()) return b.captchaActive;
        return !b.store.captchaTokens.remove(token);
    }

    private static Object captchaStatus(Backend b, Call c) {
        if (!validPhone(c.param("phoneNumber"))) throw oauth(400, "invalid_request", "INVALID_PHONE_NUMBER");
        if (!CAPTCHA_SERVICES.contains(c.param("serviceType")))
            throw oauth(400, "invalid_request", "Unknown serviceType " + c.param("serviceType"));
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("status", b.captchaActive ? "ACTIVE" : "INACTIVE");
        if (b.captchaActive) status.put("recaptchaSiteKey", "6LcBackendStandInSiteKey");
        return status;
    }

    private static void sendPin(Backend b, Store.User user) {
        user.pin = b.store.newPin();
        b.store.sendSms(user.phone, "Your PIN code is " + user.pin);
    }

    private static Object registration(Backend b, Call c) {
        if (tooOld(b, c.require("appVersion"))) throw new Call.Fail(401, "FORCE_APP");
        String phone = c.require("phoneNumber");
        if (!validPhone(phone)) throw new Call.Fail(400, "INVALID_PHONE_NUMBER");
        if (captchaRefused(b, c)) return ko("RECAPTCHA_ERROR", "1019");
        JsonObject privacy = c.json().has("userPrivacy") && c.json().get("userPrivacy").isJsonObject()
                ? c.json().getAsJsonObject("userPrivacy") : new JsonObject();
        if (!Wallets.flag(privacy, "legalContentAccepted"))
            return ko("The terms of use and the privacy policy must be accepted.", "2001");
        LocalDate birth;
        try {
            birth = LocalDate.parse(privacy.get("dateOfBirth").getAsString(), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        } catch (RuntimeException e) {
            return ko("A valid date of birth is required.", "2002");
        }
        if (birth.plusYears(MIN_AGE).isAfter(LocalDate.now())) throw new Call.Fail(412, "AGE_NOT_ALLOWED");
        Store.User user = b.store.usersByPhone.get(phone);
        if (user != null && user.confirmed) throw new Call.Fail(422, "USER_ALREADY_REGISTERED");
        if (user == null) user = b.store.newUser(phone);
        user.countryIsoCode = c.param("countryIsoCode");
        user.dateOfBirth = privacy.get("dateOfBirth").getAsString();
        Wallets.copyPrivacy(privacy, user.privacy);
        sendPin(b, user);
        return Map.of("result", "ok", "smsGetTimeout", SMS_GET_TIMEOUT_MS);
    }

    private static Object newPin(Backend b, Call c) {
        if (tooOld(b, c.require("appVersion"))) throw new Call.Fail(401, "FORCE_APP");
        String phone = c.require("phoneNumber");
        if (!validPhone(phone)) throw new Call.Fail(400, "INVALID_PHONE_NUMBER");
        if (captchaRefused(b, c)) return ko("RECAPTCHA_ERROR", "1019");
        Store.User user = b.store.usersByPhone.get(phone);
        if (user == null) throw new Call.Fail(404, "USER_NOT_FOUND");
        if (user.banned) return ko("This account has been disabled.", "1009");
        if (user.emailConfirmed && user.email != null) return UserProfile.pinByMail(b, user);
        sendPin(b, user);
        return Map.of("result", "ok", "smsGetTimeout", SMS_GET_TIMEOUT_MS);
    }

    private static Object token(Backend b, Call c) {
        String id = c.param("client_id"), secret = c.param("client_secret");
        String basic = c.exchange.getRequestHeaders().getFirst("Authorization");
        if (id == null && basic != null && basic.startsWith("Basic ")) {
            String[] pair = new String(java.util.Base64.getDecoder().decode(basic.substring(6))).split(":", 2);
            id = pair[0];
            secret = pair.length > 1 ? pair[1] : "";
        }
        if (id == null || !CLIENTS.getOrDefault(id, "\0").equals(secret))
            throw oauth(401, "invalid_client", "Bad client credentials");
        String grant = c.require("grant_type");
        return switch (grant) {
            case "password" -> login(b, c);
            case "refresh_token" -> refresh(b, c);
            default -> throw oauth(400, "unsupported_grant_type", "Unsupported grant type: " + grant);
        };
    }

    /** Password grant: the phone number and the PIN; the first one confirms a new sign-up. */
    private static Object login(Backend b, Call c) {
        String version = c.param("appVersion");
        if (version != null && tooOld(b, version))
            throw oauth(401, "unauthorized", "FORCE_APP").header("X-Download-Url", DOWNLOAD_URL);
        // Facebook log-in: the username is a Facebook access token and the password "fb".
        boolean facebook = "fb".equals(c.param("password"));
        Store.User user = facebook ? Profiles.facebookUser(b, c.require("username")) : b.store.usersByPhone.get(c.require("username"));
        if (user == null || user.pin == null) throw oauth(401, "unauthorized", "USER_NOT_FOUND");
        if (user.banned) throw oauth(401, "unauthorized", "USER_BANNED");
        if (!facebook && !user.pin.equals(c.require("password"))) throw oauth(401, "unauthorized", "PIN_NOT_VALID");
        user.confirmed = true;
        String refresh = b.store.newToken();
        b.store.refreshTokens.put(refresh, new Store.Token(refresh, user,
                System.currentTimeMillis() + b.refreshTokenSeconds * 1000));
        Map<String, Object> answer = accessToken(b, user, refresh);
        answer.put("userProfile", profile(b, user));
        answer.put("qrCodeEnabled", true);
        answer.put("blacklistVMScan", List.of());
        answer.put("inMemoryLogEnabled", false);
        answer.put("servicesPriority", List.of());
        answer.put("accountDeletionThreshold", 30);
        answer.put("profileCompleteAction", Profiles.completeProfileAction(user));
        if (b.integrityCheck) Profiles.askIntegrity(b, answer);
        user.newUser = false;
        return answer;
    }

    private static Object refresh(Backend b, Call c) {
        String value = c.require("refresh_token");
        Store.Token refresh = b.store.refreshTokens.get(value);
        if (refresh == null || refresh.expired()) throw oauth(401, "invalid_grant", "Invalid refresh token: " + value);
        if (refresh.user().banned) throw oauth(401, "unauthorized", "USER_BANNED");
        return accessToken(b, refresh.user(), value);
    }

    private static Map<String, Object> accessToken(Backend b, Store.User user, String refresh) {
        String access = b.store.newToken();
        b.store.accessTokens.put(access, new Store.Token(access, user,
                System.currentTimeMillis() + b.accessTokenSeconds * 1000));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", access);
        answer.put("token_type", "bearer");
        answer.put("refresh_token", refresh);
        answer.put("expires_in", b.accessTokenSeconds);
        answer.put("scope", "read write trust");
        return answer;
    }

    static Map<String, Object> profile(Backend b, Store.User user) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userId", user.id);
        p.put("mobile", user.phone);
        p.put("countryIsoCode", user.countryIsoCode);
        p.put("country", user.countryIsoCode);
        p.put("dateOfBirth", user.dateOfBirth);
        p.put("registrationStatus", user.registrationStatus);
        p.put("userPrivacy", user.privacy);
        p.put("wallets", user.wallets.values().stream().map(w -> Wallets.json(user, w)).toList());
        p.put("walletPrefixesRegex", b.store.prefixesRegex());
        p.put("isNewUser", user.newUser);
        p.put("hasToInsertCustomPinCode", user.hasToInsertCustomPinCode);
        p.put("toInsertCustomPinCode", user.hasToInsertCustomPinCode);
        p.put("accountDeletionTime", user.accountDeletionTime);
        p.put("hasFbAccount", false);
        p.put("giftSetting", user.acceptsCredit ? "Y" : "N");
        p.put("socialPointsSetting", user.socialPointsSetting ? "Y" : "N");
        p.put("profileImgConsent", user.profileImgConsent);
        p.put("enableAnticheat", false);
        p.put("forceLogout", false);
        p.put("forceSendLocalDb", false);
        p.put("newNotificationsNumber", 0);
        p.put("newCreditNotificationsNumber", 0);
        p.put("creationTime", user.creationTime);
        p.put("surveyList", Support.pendingSurveys(user));
        return p;
    }
}
