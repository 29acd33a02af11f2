// Stand-in of the app's server, written for this project: the profile page's data: the fields that the
// edit-profile screen sends to update-profile (name, surname, birth date, sex, city) with their rules, the gift and
// social settings, the user's consent to a profile picture and the picture's upload, and a forgotten PIN sent by mail.
package com.renrafen.vending.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.renrafen.vending.backend.Call.OK;
import static com.renrafen.vending.backend.Call.ko;

final class UserProfile {

    /** Names as the app checks them: letters of any script, spaces, apostrophe, dot and hyphen, up to 35. */
    private static final Pattern NAME = Pattern.compile("^[\\p{L}\\s'.-]{1,35}$");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/uuuu");
    static final int MIN_AGE = 16;
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private UserProfile() {
    }

    static void register(Backend b) {
        b.route("POST", "set-profile-img-consent", true, UserProfile::imageConsent);
        // The app sends the picture without its access token: the form names the user.
        b.route("POST", "set-profile-img", false, c -> uploadImage(b, c));
    }

    private static String text(JsonObject profile, String key) {
        JsonElement e = profile.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * The edited profile of update-profile: names that are not names answer 400, a birth date of someone under
     * MIN_AGE 412 (the forms the edit-profile screen reads); the gift setting needs a name and a surname, else the
     * answer is COMPLETE_PROFILE and nothing changes. Null when the fields were taken.
     */
    static Object update(Store.User user, JsonObject profile) {
        String first = text(profile, "firstName"), surname = text(profile, "surname");
        String birth = text(profile, "dateOfBirth"), sex = text(profile, "sex"), city = text(profile, "city");
        String gift = text(profile, "giftSetting"), social = text(profile, "socialPointsSetting");
        if (first != null && !first.isEmpty() && !NAME.matcher(first).matches()
                || surname != null && !surname.isEmpty() && !NAME.matcher(surname).matches())
            throw new Call.Fail(400, ko("The name is not valid.", "1040"));
        if (birth != null && !birth.isEmpty()) {
            LocalDate date;
            try {
                date = LocalDate.parse(birth, DATE);
            } catch (DateTimeParseException e) {
                throw new Call.Fail(400, ko("The date of birth is not valid.", "1041"));
            }
            if (Period.between(date, LocalDate.now()).getYears() < MIN_AGE)
                throw new Call.Fail(412, ko("The user must be at least " + MIN_AGE + " years old.", "1042"));
        }
        String newFirst = first != null ? first : user.firstName, newSurname = surname != null ? surname : user.surname;
        if ("Y".equals(gift) && (newFirst == null || newFirst.isEmpty() || newSurname == null || newSurname.isEmpty()))
            return Map.of("result", "COMPLETE_PROFILE");
        if (sex != null) user.sex = sex;
        if (city != null) user.city = city;
        if (gift != null) user.acceptsCredit = "Y".equals(gift);
        if (social != null) user.socialPointsSetting = "Y".equals(social);
        return null;
    }

    /**
     * A forgotten PIN of a user with a confirmed e-mail address: the new PIN goes by mail, and the answer says so
     * with the address half hidden (the app's courtesy screen shows it).
     */
    static Object pinByMail(Backend b, Store.User user) {
        user.pin = b.store.newPin();
        b.store.sendMail(user.email, "Your PIN code is " + user.pin);
        int at = user.email.indexOf('@');
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("pinCodeSentByEmail", true);
        answer.put("userEmail", user.email.charAt(0) + "***" + user.email.substring(at));
        return answer;
    }

    /** The fields of get-profile-data that this area keeps. */
    static void profileData(Store.User user, Map<String, Object> answer) {
        answer.put("userSex", user.sex);
        answer.put("userCity", user.city);
        answer.put("userProfileImgUrl", user.profileImgLink);
        answer.put("userProfileImgConsent", user.profileImgConsent);
    }

    private static Object imageConsent(Call c) {
        if (c.user.profileImgConsent == null) c.user.profileImgConsent = System.currentTimeMillis();
        return OK;
    }

    /**
     * A multipart form: userId and the picture ("image"). The user must have consented to a profile picture and
     * the part must be a PNG or JPEG picture; the answer gives the picture's new address.
     */
    private static Object uploadImage(Backend b, Call c) {
        String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher m = type == null ? null : BOUNDARY.matcher(type);
        if (m == null || !type.startsWith("multipart/form-data") || !m.find())
            throw Call.oauth(400, "invalid_request", "A multipart form is expected");
        Map<String, String> parts = new LinkedHashMap<>();
        for (String part : c.body.split("--" + Pattern.quote(m.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            Matcher name = PART_NAME.matcher(part.substring(0, end));
            if (!name.find()) continue;
            String content = part.substring(end + 4);
            parts.put(name.group(1), content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content);
        }
        String userId = parts.get("userId");
        Store.User user = userId == null ? null : b.store.usersByPhone.values().stream()
                .filter(u -> String.valueOf(u.id).equals(userId)).findFirst().orElse(null);
        if (user == null) throw Call.oauth(401, "unauthorized", "USER_NOT_FOUND");
        if (user.profileImgConsent == null) return ko("The consent to a profile picture is missing.", "1043");
        String image = parts.get("image");
        // the body was read as text: a PNG's first byte (0x89) is not kept, its name is
        if (image == null || !(image.startsWith("PNG", 1) || image.contains("JFIF")))
            return ko("The picture is not valid.", "1044");
        user.profileImages++;
        user.profileImgLink = "https://vendingapp.example/profile-img/" + user.id + "-" + user.profileImages + ".png";
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("profileImgLink", user.profileImgLink);
        return answer;
    }
}
