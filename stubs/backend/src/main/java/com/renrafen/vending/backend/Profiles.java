// Stand-in of the app's server, written for this project: what follows sign-up and log-in: the user's
// e-mail (confirmed with a code sent by mail), name and profile data, a new phone number confirmed with an
// SMS PIN, the complete-profile request, Facebook log-in (access tokens as Facebook issues them), a brand's
// privacy policy and terms of use, and the check of an integrity attestation.
package com.renrafen.vending.backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import static com.renrafen.vending.backend.Call.OK;
import static com.renrafen.vending.backend.Call.ko;
import static com.renrafen.vending.backend.Call.oauth;

final class Profiles {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    private static final long SMS_GET_TIMEOUT_MS = 60_000;

    private Profiles() {
    }

    static void register(Backend b) {
        b.route("GET", "get-user-registration-info", true, c -> registrationInfo(c.user));
        b.route("GET", "get-profile-data", true, c -> profileData(c.user));
        b.route("POST", "set-confirm-mail", true, c -> confirmMail(b, c));
        b.route("POST", "set-user-info", true, Profiles::userInfo);
        b.route("POST", "update-profile", true, c -> updateProfile(b, c));
        b.route("POST", "set-phone-number", true, c -> setPhone(b, c));
        b.route("POST", "confirm-phone-number", true, c -> confirmPhone(b, c));
        b.route("POST", "complete-profile-popup-showed", true, c -> {
            c.user.completeProfilePopUpShowed = true;
            return OK;
        });
        b.route("GET", "check-fb-status", false, c -> facebookStatus(b, c.param("fbId")));
        b.route("POST", "privacy-policy", false, c -> content(b, c, "privacy policy"));
        b.route("POST", "terms-conditions", false, c -> content(b, c, "terms of use"));
        b.route("POST", "check-additional-result", true, c -> {
            c.require("attestationToken");
            // No integrity verdict can be had for an attestation on this machine: it is not accepted.
            return ko("The app's integrity could not be verified.", "1030");
        });
    }

    private static Object registrationInfo(Store.User user) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("email", user.emailConfirmed ? user.email : null); // set once confirmed
        answer.put("emailConfirmed", user.emailConfirmed);
        answer.put("registrationStatus", user.registrationStatus);
        answer.put("userFirstName", user.firstName);
        answer.put("userSurname", user.surname);
        return answer;
    }

    static Map<String, Object> profileData(Store.User user) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("userFirstName", user.firstName);
        answer.put("userSurname", user.surname);
        answer.put("userCountryIsoCode", user.countryIsoCode);
        answer.put("userPhoneNumber", user.phone);
        answer.put("userEmail", user.pendingEmail != null ? user.pendingEmail : user.email); // the last one given, confirmed or not
        answer.put("userDateOfBirth", user.dateOfBirth);
        answer.put("userHasFbAccount", user.fbId != null);
        answer.put("userHasAppleAccount", false);
        UserProfile.profileData(user, answer);
        return answer;
    }

    /** confirm false: a new address to confirm (a code goes to it by mail); confirm true: the code sent. */
    private static Object confirmMail(Backend b, Call c) {
        Store.User user = c.user;
        String email = c.require("emailToConfirm").trim();
        if (!Boolean.parseBoolean(c.param("confirm"))) {
            if (!EMAIL.matcher(email).matches()) return ko("The e-mail address is not valid.", "1020");
            boolean taken = b.store.usersByPhone.values().stream()
                    .anyMatch(u -> u != user && u.emailConfirmed && email.equalsIgnoreCase(u.email));
            if (taken) return ko("This e-mail address is used by another account.", "1021");
            if (c.param("firstName") != null) user.firstName = c.param("firstName");
            if (c.param("surname") != null) user.surname = c.param("surname");
            user.pendingEmail = email;
            user.emailCode = b.store.newPin();
            b.store.sendMail(email, "Your confirmation code is " + user.emailCode);
            return OK;
        }
        if (user.emailCode == null || !email.equalsIgnoreCase(user.pendingEmail)
                || !user.emailCode.equals(c.param("emailVerificationCode")))
            return ko("The confirmation code is not valid.", "1022");
        user.email = email;
        user.emailConfirmed = true;
        user.pendingEmail = null;
        user.emailCode = null;
        if (user.registrationStatus.equals("USER_INFO_NOT_CONFIRMED")) user.registrationStatus = "ONBOARDING_CREATE_WALLET";
        return OK;
    }

    private static Object userInfo(Call c) {
        c.user.firstName = c.require("firstName").trim();
        c.user.surname = c.require("lastName").trim();
        return OK;
    }

    /** The profile the app sends: name, birth date, and the Facebook id it links (UserProfile checks and keeps the rest). */
    private static Object updateProfile(Backend b, Call c) {
        JsonObject profile = c.json().has("userProfile") && c.json().get("userProfile").isJsonObject()
                ? c.json().getAsJsonObject("userProfile") : c.json();
        Object refused = UserProfile.update(c.user, profile);
        if (refused != null) return refused;
        if (profile.has("firstName") && !profile.get("firstName").isJsonNull()) c.user.firstName = profile.get("firstName").getAsString();
        if (profile.has("surname") && !profile.get("surname").isJsonNull()) c.user.surname = profile.get("surname").getAsString();
        if (profile.has("dateOfBirth") && !profile.get("dateOfBirth").isJsonNull()) c.user.dateOfBirth = profile.get("dateOfBirth").getAsString();
        String fbId = profile.has("fbId") && !profile.get("fbId").isJsonNull() ? profile.get("fbId").getAsString() : null;
        if (fbId != null && !fbId.isEmpty() && !fbId.equals(c.user.fbId)) {
            Store.User other = facebookOwner(b, fbId);
            if (other != null) return ko("This Facebook profile is linked to another account.", "1031");
            c.user.fbId = fbId;
        }
        return OK;
    }

    /** A new phone number for the user: a PIN goes to it by SMS; confirm-phone-number moves the account to it. */
    private static Object setPhone(Backend b, Call c) {
        String phone = c.require("phoneNumber");
        if (!Accounts.validPhone(phone)) throw new Call.Fail(400, "INVALID_PHONE_NUMBER");
        String token = c.param("recaptchaResponseToken");
        if (token == null || token.isEmpty() ? b.captchaActive : !b.store.captchaTokens.remove(token))
            return ko("RECAPTCHA_ERROR", "1019");
        Store.User owner = b.store.usersByPhone.get(phone);
        if (owner != null && owner != c.user) return ko("This phone number is used by another account.", "1023");
        c.user.pendingPhone = phone;
        c.user.pendingPhonePin = b.store.newPin();
        b.store.sendSms(phone, "Your PIN code is " + c.user.pendingPhonePin);
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("smsGetTimeout", SMS_GET_TIMEOUT_MS);
        answer.put("pinCodeValidityHours", 24);
        return answer;
    }

    private static Object confirmPhone(Backend b, Call c) {
        Store.User user = c.user;
        String phone = c.require("phoneNumber");
        if (!phone.equals(user.pendingPhone) || !c.require("pinCode").equals(user.pendingPhonePin))
            throw new Call.Fail(400, ko("The PIN is not valid.", "1024"));
        b.store.usersByPhone.remove(user.phone);
        user.phone = phone;
        user.pin = user.pendingPhonePin;
        b.store.usersByPhone.put(phone, user);
        user.pendingPhone = null;
        user.pendingPhonePin = null;
        return OK;
    }

    /**
     * Asks the app for a Play Integrity check: additionalResult is the nonce (Base64, its first two digits even),
     * sequence the failures that end the session (no Play Store, an old one, no Play account) rather than being let through.
     */
    static void askIntegrity(Backend b, Map<String, Object> answer) {
        String encoded;
        do { // a nonce that is Base64 in both the standard and the URL-safe alphabet, without padding
            String nonce = "42" + b.store.newToken().substring(0, 46);
            encoded = java.util.Base64.getEncoder().encodeToString(nonce.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } while (!encoded.matches("[A-Za-z0-9]+"));
        answer.put("additionalResult", encoded);
        answer.put("sequence", (1 << 0) | (1 << 1) | (1 << 3) | (1 << 4) | (1 << 5) | (1 << 6));
    }

    /** What the log-in answer asks of a user who finished sign-up without a confirmed e-mail. */
    static String completeProfileAction(Store.User user) {
        if (user.emailConfirmed || !user.registrationStatus.equals("REGISTRATION_COMPLETED")) return null;
        return user.completeProfilePopUpShowed ? null : "COMPLETE_PROFILE";
    }

    private static Store.User facebookOwner(Backend b, String fbId) {
        return b.store.usersByPhone.values().stream().filter(u -> fbId.equals(u.fbId)).findFirst().orElse(null);
    }

    /** Whether the Facebook profile the app last used still has an account; nothing to check without one. */
    private static Object facebookStatus(Backend b, String fbId) {
        if (fbId == null || fbId.isEmpty()) return OK;
        Store.User owner = facebookOwner(b, fbId);
        if (owner != null) return OK;
        return ko("No account is linked to this Facebook profile: sign up with your phone number, then link it.", "1032");
    }

    /**
     * Facebook log-in (password "fb"): the username is the access token, which Facebook must have issued;
     * the user is the one the token's Facebook profile is linked to, or null.
     */
    static Store.User facebookUser(Backend b, String accessToken) {
        String fbId = b.store.facebookTokens.get(accessToken);
        if (fbId == null) throw oauth(401, "unauthorized", "Invalid Facebook access token");
        return facebookOwner(b, fbId);
    }

    private static Object content(Backend b, Call c, String kind) {
        // Without a brand the document is the app's own (e.g. read before signing up).
        String code = c.param("walletBrand");
        Store.Brand brand = b.store.brand(code == null || code.isEmpty() ? Store.APP_BRAND : code);
        if (brand == null) return ko("Unknown wallet brand.", "2101");
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("content", "<h1>" + brand.name() + "</h1><p>The " + kind + " of " + brand.name()
                + " (" + brand.mainOffice() + ").</p>");
        return answer;
    }
}
