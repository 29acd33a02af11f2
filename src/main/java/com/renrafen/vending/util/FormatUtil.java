/*
 * Static helpers for a vending app that check and format user input and stored values. Phone
 * numbers are validated and masked with regexes and libphonenumber, dates and times are turned
 * into device-style or fixed-pattern strings, and vending-machine codes are split into a type
 * digit and an id. Byte arrays and hex text are converted both ways. Profile requests are
 * normalised in place before sending, and stored users are read from Realm to learn how they
 * registered. Payment-gateway responses are copied into the app's own models. No method keeps
 * state between calls: each Realm-reading method opens and closes its own instance, and one phone
 * check reads the region from the CountryCodeModel singleton.
 */
package com.renrafen.vending.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.binaryfork.spanny.Spanny;
import com.renrafen.vending.R;
import com.renrafen.vending.model.dto.UserProfile;
import com.renrafen.vending.model.dto.UserProfileExtended;
import com.renrafen.vending.model.dto.XpayFrontOfficeResponse;
import com.renrafen.vending.model.dto.XpayPagamentoRicorrenteResponse;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.entity.UserRealmEntity;
import com.renrafen.vending.persistence.entity.clone.PromoClone;
import com.renrafen.vending.ui.utils.CountryCodeModel;
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan;
import com.renrafen.vending.util.network.models.UpdateProfileRequest;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;
import io.realm.Realm;

import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;
import it.evroza.xpay.Models.WebApi.Responses.BackOffice.ApiSituazioneOrdineResponse;
import it.evroza.xpay.Models.WebApi.Responses.Ricorrenze.ApiPagamentoRicorrenteResponse;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FormatUtil {

    /**
     * Log tag for this class.
     */
    public static final String TAG = "FormatUtil";

    /**
     * Anchored at both ends, so find() on this pattern only succeeds when the whole string is one
     * address; the domain must end in a dot and two to six letters, in either case.
     */
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    /**
     * The star quantifier means an empty string also matches; only ASCII letters, digits and
     * underscore are allowed.
     */
    public static final Pattern VALID_VM_NUMBER =
            Pattern.compile("^[a-zA-Z0-9_]*$");

    /**
     * Returns the byte array as an HexString
     *
     * @param buffer array of byte to format
     */
    public static String getRawDataAsString(byte[] buffer) {
        // Stays null for a null or empty buffer, so callers get null rather than an empty string
        // in that case.
        String returnString = null;
        if (buffer != null && buffer.length > 0) {
            // The capacity is only a starting size; each byte actually adds three characters.
            StringBuilder sb = new StringBuilder(buffer.length);
            for (byte b : buffer) {
                // Two uppercase hex digits plus a space per byte, so {0x0A, 0xFF} gives "0A FF "
                // with a trailing space; getByteArrayFromString reads this layout back.
                sb.append(String.format("%02X ", b));
            }
            returnString = sb.toString();
        }
        return returnString;
    }


    /**
     * Builds a Calendar for a date picker from a dd/MM/yyyy string, or from today when the string
     * is null or empty; the month is zero-based as Calendar expects.
     */
    public static Calendar getCalendarInitialDate(String date) {
        int day = 0;
        int month = 0;
        int year = 0;
        if (date != null && !date.isEmpty()) {
            try {
                // Order is {day, month, year}, matching what splitStringDateInIntArray returns.
                int[] splittedDate = splitStringDateInIntArray(date);
                day = splittedDate[0];
                month = splittedDate[1];
                year = splittedDate[2];
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            Calendar initCalendar = Calendar.getInstance();
            year = initCalendar.get(Calendar.YEAR);
            month = initCalendar.get(Calendar.MONTH);
            day = initCalendar.get(Calendar.DAY_OF_MONTH);
        }

        // Only the three date fields are set, so the hour, minutes and seconds of the current
        // moment remain in the returned Calendar.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        return calendar;
    }

    /**
     * Same hex digits as getRawDataAsString but with no separators, so {0x0A, 0xFF} becomes
     * "0AFF"; an empty array gives "" and a null array throws.
     */
    public static String byteArrayToHexString(byte[] array) {
        String[] symbol = new String[]{
                "0", "1", "2", "3", "4", "5", "6", "7",
                "8", "9", "A", "B", "C", "D", "E", "F"
        };
        String hexValue = "";
        for (int i = 0; i < array.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255 so the shift below never brings
            // in sign bits.
            int b = array[i] & 0xFF;
            hexValue += symbol[(b >> 4) & 0xF];
            hexValue += symbol[b & 0xF];
        }
        return hexValue;
    }


    /**
     * Reduces a dialled string to digits and an optional leading plus; spaces, dashes, brackets
     * and other punctuation are dropped, so "+39 (02) 123" becomes "+3902123".
     */
    public static String normalizeNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }

        int len = number.length();
        StringBuilder ret = new StringBuilder(len);

        for (int i = 0; i < len; i++) {
            char c = number.charAt(i);
            // Character.digit() supports ASCII and Unicode digits (fullwidth, Arabic-Indic, etc.)
            int digit = Character.digit(c, 10);
            if (digit != -1) {
                ret.append(digit);
            } else if (ret.length() == 0 && c == '+') {
                ret.append(c);
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                // On the first letter the whole original string is converted from keypad letters
                // to digits and normalised again; after the conversion no letters remain, so the
                // recursion ends.
                return normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(number));
            }
        }

        return ret.toString();
    }

    public static boolean validateVerificationCode(String code) {
        // Exactly six ASCII digits; a null code throws NullPointerException.
        return code.matches("[0-9]+") && code.length() == 6;
    }

    public static boolean validateVerificationOtpCode(String code) {
        //9 char alphaNumeric
        return code.matches("^[a-zA-Z0-9]*$") && code.length() == 9;
    }


    /**
     * Validates the given Italian mobile number
     *
     * @param phoneNumber number without country prefix
     * @return true if valid
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        // The whole string must match: one of the listed leading groups followed by six or seven
        // digits, with no country prefix allowed.
        return phoneNumber.matches("^((38[" + "{8,9}" + "|" + "{4,5}" + "|0])|(34[" + "{4-9}" + "|0|2])|(37[1|3|5|7|0])|(36[6|8|0])|(39[" + "{1-3}" + "])|(33[" + "{3-9}" + "|0|1])|(35[" + "{0,1}" + "])|(32[" + "{7-9}" + "|0|4]))([\\d]{6,7})$");
    }

    /**
     * Validates the given Italian mobile number with optional prefix
     *
     * @param phoneNumber number with optional +39 or 0039 prefix
     * @return true if valid
     */
    public static boolean isPhoneNumberValidWithPrefix(String phoneNumber) {
        // Same pattern as isPhoneNumberValid with an optional leading "+39" or "0039" in front.
        return phoneNumber.matches("^([+]39|0039)?((38[" + "{8,9}" + "|" + "{4,5}" + "|0])|(34[" + "{4-9}" + "|0|2])|(37[1|3|5|7|0])|(36[6|8|0])|(39[" + "{1-3}" + "])|(33[" + "{3-9}" + "|0|1])|(35[" + "{0,1}" + "])|(32[" + "{7-9}" + "|0|4]))([\\d]{6,7})$");
    }

    /**
     * Tries every region libphonenumber supports and returns true at the first region for which
     * the number parses and is valid there.
     */
    public static boolean isPhoneNumberValidForAllLibRegion(String phone, Context context) {
        // Without a plus the number could be read as a national number of any region, so only
        // international numbers are tested.
        if (!phone.contains("+")) {
            return false;
        }

        boolean isValid = false;

        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);

        for (String region : phoneUtil.getSupportedRegions()) {
            Phonenumber.PhoneNumber phoneNumber = null;

            // A parse failure for one region only skips that region; the loop goes on to the next.
            try {
                phoneNumber = phoneUtil.parse(phone, region);
            } catch (NumberParseException e) {
                e.printStackTrace();
            }

            if (phoneNumber != null && PhoneNumberUtil.createInstance(context).isValidNumberForRegion(phoneNumber, region)) {
                isValid = true;
            }

            if (isValid) {
                break;
            }
        }

        return isValid;
    }

    /**
     * Full years between a birth date and now; the month is zero-based as in GregorianCalendar.
     */
    public static int getAge(final int year, final int month,
                             final int day) {

        final Calendar dob = new GregorianCalendar(year, month, day);
        final Calendar today = Calendar.getInstance();

        // Starts from the difference of calendar years, which is one too high when this year's
        // birthday is still ahead.
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // Moves the birth date to its anniversary in the current year; if today is before it the
        // birthday has not come yet, so with a difference of 24 and an anniversary later this year
        // the result is 23.
        dob.add(Calendar.YEAR, age);

        // On the birthday itself today is later than the anniversary at midnight, so the full age
        // is returned.
        if (today.before(dob))
            age--;

        return age;
    }

    /**
     * Same calculation as the numeric overload after parsing the date string with the given
     * SimpleDateFormat pattern in the default locale.
     */
    public static int getAge(String dateStr, String dateFormat) throws ParseException {
        DateFormat sdf = new SimpleDateFormat(dateFormat);
        Calendar dob = null;
        Date date = null;

        // A date that does not match the format throws ParseException to the caller.
        date = sdf.parse(dateStr);

        dob = new GregorianCalendar();
        dob.setTime(date);
        Calendar today = Calendar.getInstance();

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        dob.add(Calendar.YEAR, age);

        if (today.before(dob))
            age--;

        return age;
    }


    /**
     * Validated the given number (using phone number lib)
     *
     * @param phoneNumber      E.164 formatted number
     * @param regionPrefixCode country prefix (+39)
     * @return true if valid
     */
    public static boolean phoneNumberValidWithPhoneNumLib(String phoneNumber, String regionPrefixCode, Context context) {
        // Regards a number made of the prefix alone, or the prefix plus a single digit, as not yet
        // valid and returns false without calling the library.
        boolean isValid = false;
        boolean isPrefixOnly = false;
        Phonenumber.PhoneNumber phoneNumberLib = null;

        //check if the phone number equal to the prefix

        if (phoneNumber.equals(regionPrefixCode)) {
            isPrefixOnly = true;
        }

        if (!isPrefixOnly) {
            //check if the phone number is prefix + 1 digit
            String numberNoPrefix = phoneNumber.replace(regionPrefixCode, "");

            if (numberNoPrefix.length() == 1) {
                isPrefixOnly = true;
            }

        }

        if (!isPrefixOnly) {
            //get phone number object from library
            final PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
            // Drops the first character of the prefix and reads the rest as the calling code, so
            // "+39" gives 39 and its main region; a prefix that is not a plus followed by digits
            // throws NumberFormatException.
            String regionCodeFromCountryCode = phoneUtil.getRegionCodeForCountryCode(Integer.valueOf(regionPrefixCode.substring(1, regionPrefixCode.length())));

            try {
                phoneNumberLib = phoneUtil.parse(phoneNumber, regionCodeFromCountryCode);

            } catch (NumberParseException e) {
                e.printStackTrace();
            }

            //check if the entire phone number is valid
            if (phoneNumberLib != null && PhoneNumberUtil.createInstance(context).isValidNumberForRegion(phoneNumberLib, CountryCodeModel.INSTANCE.getIsoCode())) {
                isValid = true;
            }
        }

        return isValid;
    }


    /**
     * Rejects anything over 64 characters before running the regex.
     */
    public static boolean isInternationalMailValid(String emailAddress) {
        if (emailAddress.length() > 64) {
            return false;
        }
        return VALID_EMAIL_ADDRESS_REGEX.matcher(emailAddress).find();
    }

    public static boolean isVmNumberValid(String vmNumber) {
        return VALID_VM_NUMBER.matcher(vmNumber).find();
    }

    /**
     * Accepts a value followed by whitespace and a currency label, such as "1,50 EUR": the comma
     * becomes a dot, the first token 1.50 is parsed and any non-zero amount is valid.
     */
    public static boolean isReportCurrencyValid(String reportCurrency) {
        String reportC = "";
        boolean isValid;
        if (reportCurrency.isEmpty()) {
            isValid = false;
        } else {
            reportC = reportCurrency.replace(",", ".");
            // Without a space there is no separate amount, so the string is rejected.
            if (!reportC.contains(" ")) {
                //Input malformato -> invalid
                isValid = false;
            } else {
                // A first token that is not a number, or an empty token from a leading space,
                // makes parseDouble throw NumberFormatException.
                String valueCurrency = reportC.split("\\s+")[0];
                if (Double.parseDouble(valueCurrency) == 0) {
                    //Invalid
                    isValid = false;
                } else {
                    isValid = true;
                }
            }
        }
        return isValid;
    }


    /**
     * Validates the given user name
     */
    public static boolean isUserNameValid(String name) {
        // At most 35 characters made of letters from any script, whitespace, apostrophes, dots and
        // hyphens; the plus quantifier rejects an empty name.
        return name.length() <= 35 && name.matches("^[\\p{L}\\s'.-]+$");
    }

    public static String getUsername(String name, String surname) {
        return name + " " + surname;
    }


    /**
     * Removes every occurrence of the region's calling code, so "+393331234567" with region IT
     * gives "3331234567".
     */
    public static String getFormatPhoneNumberNoPrefix(String phoneNumber, String regionCode, Context context) {

        String prefix;
        prefix = getCountryCodeFromRegionIsoCode(regionCode, context);
        return phoneNumber.replace(prefix, "");
    }

    /**
     * Masks all but the last three characters, so "3331234567" becomes "*******567"; the string
     * must be empty or at least three characters long, since shorter ones make substring throw.
     */
    public static String hidePhoneNumberNoPrefix(String phoneNumber) {

        if (phoneNumber.length() == 0) {
            return "";
        }
        String first = phoneNumber.substring(0, phoneNumber.length() - 3);
        String second = phoneNumber.substring(phoneNumber.length() - 3, phoneNumber.length());


        StringBuffer newPhoneNumber = new StringBuffer();
        for (int i = 0; i < first.length(); i++) {
            newPhoneNumber.append("*");
        }

        return newPhoneNumber.toString() + second;
    }


    /**
     * Returns the calling code with a plus, such as "+39"; a null region falls back to the device
     * locale's country, and a region libphonenumber does not know yields "+0".
     */
    public static String getCountryCodeFromRegionIsoCode(String regionCode, Context context) {
        if (regionCode == null) {
            String country = Locale.getDefault().getCountry();
            int countryCode = PhoneNumberUtil.createInstance(context).getCountryCodeForRegion(country);
            return "+" + countryCode;
        } else {
            int countryCode = PhoneNumberUtil.createInstance(context).getCountryCodeForRegion(regionCode);
            return "+" + countryCode;
        }
    }


    /**
     * Keeps the leading prefix and the last three characters and stars out the middle, so
     * "+393331234567" becomes "+39*******567".
     */
    public static String hidePhoneNumber(String phoneNumber, String regionCode, Context context) {
        if (phoneNumber.length() == 0) {
            return "";
        }
        String prefix;
        String number;
        String first;
        String second;

        prefix = getCountryCodeFromRegionIsoCode(regionCode, context);
        // Only the prefix length is used, so the number is assumed to start with this region's
        // calling code and to have at least three characters after it.
        number = phoneNumber.substring(prefix.length(), phoneNumber.length() - 3);

        first = phoneNumber.substring(0, prefix.length());
        second = phoneNumber.substring(phoneNumber.length() - 3, phoneNumber.length());
        String third = number;

        StringBuffer newPhoneNumber = new StringBuffer();
        for (int i = 0; i < third.length(); i++) {
            newPhoneNumber.append("*");
        }

        return first + newPhoneNumber.toString() + second;
    }

    /**
     * Like hidePhoneNumber but the prefix is starred as well, so "+393331234567" becomes ten stars
     * followed by "567".
     */
    public static String newHidePhoneNumber(String phoneNumber, String regionCode, Context context) {
        if (phoneNumber.length() == 0) {
            return "";
        }

        String prefix, number, first, second;
        prefix = getCountryCodeFromRegionIsoCode(regionCode, context);
        number = phoneNumber.substring(prefix.length(), phoneNumber.length() - 3);

        first = phoneNumber.substring(0, prefix.length());
        second = phoneNumber.substring(phoneNumber.length() - 3, phoneNumber.length());
        String third = first + number;

        StringBuilder newPhoneNumber = new StringBuilder();
        for (int i = 0; i < third.length(); i++) {
            newPhoneNumber.append("*");
        }

        return newPhoneNumber.toString() + second;
    }

    /**
     * Reads a little-endian byte array as an unsigned number, e.g. {0x01, 0x02} becomes 513; an
     * empty array gives 0.
     */
    public static long convertFromLittleEndianToUnsigned(byte[] bytes) {
        byte lebytes[];
        int ivalue[];
        lebytes = new byte[bytes.length];
        // Reverses the bytes so that index 0 holds the most significant byte.
        for (int i = bytes.length - 1, j = 0; (i >= 0) && (j < bytes.length); i--, j++) lebytes[j] = bytes[i];

        //per ogni byte dobbiamo calcolare il valore corrispondente senza segno, quindi i 128 values vanno rapportati nel range 128-255:
        // ogni volta che troviamo un valore negativo appalichiamo questa formula: signed+256 (in sostanza converti in unsigned)
        //es.-128+256 = 128, -38+256 = 218

        ivalue = new int[lebytes.length];
        int currentValue;
        // Every negative byte is masked to 0..255 before the values are combined.
        for (int i = 0; i < lebytes.length; i++) {
            if (lebytes[i] < 0)
                currentValue = (lebytes[i] & (0xff));
            else
                currentValue = lebytes[i];
            ivalue[i] = currentValue;
        }

        //utilizziamo i valori unsigned dei byte per calcolare il valore risultante

        long result = 0;
        for (int i = 0; i < ivalue.length; i++) {
            // Bytes are reversed first, so index 0 is the most significant byte and takes the
            // largest shift. For {0x01, 0x02} this gives 0x0201 = 513. The shift is done on long,
            // so four bytes stay unsigned.
            result += ((long) ivalue[i]) << (8 * (ivalue.length - i - 1));
        }

        return result;
    }


    /**
     * Returns {day, zero-based month, year} from a dd/MM/yyyy string; the formatter is lenient by
     * default, so out-of-range values roll over instead of failing.
     */
    public static int[] splitStringDateInIntArray(String dateToParse) throws ParseException {
        int[] splittedDate = new int[3];

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date date = formatter.parse(dateToParse);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        splittedDate[0] = calendar.get(Calendar.DAY_OF_MONTH);
        splittedDate[1] = calendar.get(Calendar.MONTH);
        splittedDate[2] = calendar.get(Calendar.YEAR);

        return splittedDate;
    }

    /**
     * Client side strings formatting for update profile
     */
    public static void validateProfileToUpdate(UpdateProfileRequest.ProfileToUpdate profileToUpdate, Context context) {

        //===============================================================
        // DATE OF BIRTH
        //===============================================================
        if ("".equals(profileToUpdate.getDateOfBirth()) || profileToUpdate.getDateOfBirth() == null) {
            // Null or empty birth date is sent as null; any other value is trimmed.
            profileToUpdate.setDateOfBirth(null);
        } else {
            profileToUpdate.setDateOfBirth(profileToUpdate.getDateOfBirth().trim());
        }

        //===============================================================
        // CITY
        //===============================================================
        if ("".equals(profileToUpdate.getCity())) {
            // Only the empty string is turned into null here; the city is not trimmed.
            profileToUpdate.setCity(null);
        }

        //===============================================================
        // COUNTRY
        //===============================================================
        if ("".equals(profileToUpdate.getCountry())) {
            profileToUpdate.setCountry(null);
        }

        //===============================================================
        // EMAIL
        //===============================================================
        if ("".equals(profileToUpdate.getEmail()) || profileToUpdate.getEmail() == null) {
            // Null or empty email becomes null; otherwise surrounding whitespace is removed.
            profileToUpdate.setEmail(null);
        } else {
            profileToUpdate.setEmail(profileToUpdate.getEmail().trim());
        }

        //===============================================================
        // FIRST NAME
        //===============================================================
        if ("".equals(profileToUpdate.getFirstName())) {
            // Unlike the birth date, an empty first name stays as an empty string rather than
            // becoming null, so the two cases remain distinct in the request.
            profileToUpdate.setFirstName("");
        } else if (profileToUpdate.getFirstName() == null) {
            profileToUpdate.setFirstName(null);
        } else {
            profileToUpdate.setFirstName(profileToUpdate.getFirstName().trim());
        }

        //===============================================================
        // LAST NAME
        //===============================================================
        if ("".equals(profileToUpdate.getSurname())) {
            // Same rule as the first name: empty stays empty, null stays null, other values are
            // trimmed.
            profileToUpdate.setSurname("");
        } else if (profileToUpdate.getSurname() == null) {
            profileToUpdate.setSurname(null);
        } else {
            profileToUpdate.setSurname(profileToUpdate.getSurname().trim());
        }
        //===============================================================
        // GIFT SETTING
        //===============================================================
        if ("".equals(profileToUpdate.getGiftSetting()) || profileToUpdate.getGiftSetting() == null) {
            // A missing gift setting defaults to "N".
            profileToUpdate.setGiftSetting("N");
        }

        //===============================================================
        // SOCIAL POINTS SETTING
        //===============================================================
        if ("".equals(profileToUpdate.getSocialPointsSetting()) || profileToUpdate.getSocialPointsSetting() == null) {
            // A missing social points setting defaults to "N" as well.
            profileToUpdate.setSocialPointsSetting("N");
        }

        //===============================================================
        // NO NEED TO PUT THE FOLLOWING FIELDS
        //===============================================================
        if (profileToUpdate.getHasFbAccount() != null) {
            // Each of these fields is set to null whenever it holds a value, so the update request
            // never carries it.
            profileToUpdate.setHasFbAccount(null);
        }
        if (profileToUpdate.getFbId() != null) {
            profileToUpdate.setFbId(null);
        }
        if (profileToUpdate.getLastDateFBSync() != null) {
            profileToUpdate.setLastDateFBSync(null);
        }
        if (profileToUpdate.getNewNotificationsNumber() != null) {
            profileToUpdate.setNewNotificationsNumber(null);
        }
        if (profileToUpdate.getOfflineTimeout() != null) {
            profileToUpdate.setOfflineTimeout(null);
        }
        if (profileToUpdate.getVendOffline() != null) {
            profileToUpdate.setVendOffline(null);
        }
        if (profileToUpdate.getWallets() != null) {
            profileToUpdate.setWallets(null);
        }
        if (profileToUpdate.isNewUser() != null) {
            profileToUpdate.setNewUser(null);
        }

        if (profileToUpdate.getPromo() != null) {
            profileToUpdate.setPromo(null);
        }

        if (profileToUpdate.getLastCreditUpdate() != null) {
            profileToUpdate.setLastCreditUpdate(null);
        }

        if (profileToUpdate.getEnableAnticheat() != null) {
            profileToUpdate.setEnableAnticheat(null);
        }

        if (profileToUpdate.getRatingThreshold() != null) {
            profileToUpdate.setRatingThreshold(null);
        }

        if (profileToUpdate.getForceLogout() != null) {
            profileToUpdate.setForceLogout(null);
        }

        if (profileToUpdate.getProfileImgConsentTime() != null) {
            profileToUpdate.setProfileImgConsentTime(null);
        }

        //===============================================================
        // SEX
        //===============================================================
        final String[] sexes = context.getResources().getStringArray(R.array.sex_array);

        if (profileToUpdate.getSex() == null || "".equals(profileToUpdate.getSex())) {
            profileToUpdate.setSex(null);
        } else if (profileToUpdate.getSex().equalsIgnoreCase(sexes[0]) || "Male".equalsIgnoreCase(profileToUpdate.getSex()) || profileToUpdate.getSex().equalsIgnoreCase("M")) {
            profileToUpdate.setSex("M");
        } else {
            profileToUpdate.setSex("F");
        }
    }

    /**
     * @return true if all the registrations are stored with ONLY mobile number
     */
    public static boolean checkRegistrationsWithOnlyNumbers() {
        // try-with-resources closes the Realm instance on every return path, including the early
        // ones inside the block.
        try (Realm realm = Realm.getDefaultInstance()) {
            final List<UserRealmEntity> usersList = UserDAO.getAllUsers(realm);
            // With no stored users there is nothing proving number-only registration, so the
            // answer is false.
            if (usersList.size() == 0) {
                return false;
            }

            for (UserRealmEntity currentUser : usersList) {
                // Each user needs a non-empty mobile and a null or empty Facebook id; the first
                // user that fails ends the loop with false.
                if (!(currentUser.getMobile() != null && !currentUser.getMobile().isEmpty() && (currentUser.getFbId() == null || currentUser.getFbId().isEmpty()))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return the facebook id if there is exactly one facebook user
     */
    public static String getFacebookId() {
        try (Realm realm = Realm.getDefaultInstance()) {
            final List<UserRealmEntity> usersList = UserDAO.getAllFbUsers(realm);
            // Zero or several Facebook users give null, since no single id can be chosen.
            if (usersList.size() == 1) {
                return usersList.get(0).getFbId();
            }
        }
        return null;
    }


    /**
     * @return true if all the registrations are stored with ONLY fb ID
     */
    public static boolean checkRegistrationsWithOnlyFbId() {
        try (Realm realm = Realm.getDefaultInstance()) {
            final List<UserRealmEntity> usersList = UserDAO.getAllUsers(realm);
            if (usersList.size() == 0) {
                return false;
            }
            for (UserRealmEntity currentUser : usersList) {
                // Mirror of checkRegistrationsWithOnlyNumbers: each user needs a non-empty
                // Facebook id and no mobile.
                if (!(currentUser.getFbId() != null && !currentUser.getFbId().isEmpty() && (currentUser.getMobile() == null || currentUser.getMobile().isEmpty()))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True as soon as any one of first name, surname, birth date, sex or city is non-empty; false
     * only when all five are null or empty.
     */
    public static boolean checkFBLogin(UserProfileExtended userProfile) {
        if (userProfile.getFirstName() != null && !userProfile.getFirstName().isEmpty()) {
            return true;
        }

        if (userProfile.getSurname() != null && !userProfile.getSurname().isEmpty()) {
            return true;
        }

        if (userProfile.getDateOfBirth() != null && !userProfile.getDateOfBirth().isEmpty()) {
            return true;
        }

        if (userProfile.getSex() != null && !userProfile.getSex().isEmpty()) {
            return true;
        }

        if (userProfile.getCity() != null && !userProfile.getCity().isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * The reverse test of checkFBLogin: true only when all five of first name, surname, birth
     * date, sex and city are non-empty.
     */
    public static boolean checkFuncUserProfile(UserProfile profile) {

        if ((profile.getFirstName() == null || profile.getFirstName().isEmpty())) {
            return false;
        }

        if ((profile.getSurname() == null || profile.getSurname().isEmpty())) {
            return false;
        }

        if ((profile.getDateOfBirth() == null || profile.getDateOfBirth().isEmpty())) {
            return false;
        }

        if ((profile.getSex() == null || profile.getSex().isEmpty())) {
            return false;
        }

        if ((profile.getCity() == null || profile.getCity().isEmpty())) {
            return false;
        }
        return true;
    }


    /**
     * Turns a localised or English sex label into "M" or "F"; empty becomes null and any other
     * text passes through unchanged, while a null argument throws.
     */
    public static String formatSexForDB(String sex, Context context) {
        final String[] sexes = context.getResources().getStringArray(R.array.sex_array);

        // The array order is taken as male first and female second.
        if (sex.equalsIgnoreCase(sexes[0]) || "male".equalsIgnoreCase(sex)) {
            return "M";
        } else if (sex.equalsIgnoreCase(sexes[1]) || "female".equalsIgnoreCase(sex)) {
            return "F";
        } else {
            if (sex.isEmpty()) {
                return null;
            } else {
                return sex;
            }

        }
    }

    /**
     * Turns "M" or "F" back into the localised label; other values, including null, are returned
     * as they are.
     */
    public static String formatSexForView(String sex, Context context) {
        final String[] sexes = context.getResources().getStringArray(R.array.sex_array);

        if ("M".equalsIgnoreCase(sex)) {
            return sexes[0];
        } else if ("F".equalsIgnoreCase(sex)) {
            return sexes[1];
        } else {
            return sex;
        }
    }

    /**
     * Uses the device's 12- or 24-hour preference for the time text.
     */
    public static String hourFromTimeInMillis(Long time, Context context) {
        //return the hour formatted
        Date date = new Date(time);
        final java.text.DateFormat timeFormatter = android.text.format.DateFormat.getTimeFormat(context);
        return timeFormatter.format(date);
    }

    public static String localHourFromTimeInMillis(Long time, Context context) {
        //return the local hour formatted
        Date date = new Date(time);
        final java.text.DateFormat timeFormatter = android.text.format.DateFormat.getTimeFormat(context);
        // Sets the device default zone on the formatter explicitly.
        timeFormatter.setTimeZone(TimeZone.getDefault());
        return timeFormatter.format(date);
    }

    /**
     * Shifts the instant by the device zone's offset at that moment, e.g. adding 3,600,000 ms for
     * a zone one hour ahead, so formatting the result in UTC shows the local wall-clock time.
     */
    public static Date getDateInTimeZone(Long epochTime) {
        //return the epoch time in the device time zone
        Date currentDate = new Date(epochTime);
        TimeZone tz = TimeZone.getDefault();
        Date date = new Date(currentDate.getTime() + tz.getOffset(currentDate.getTime()));
        // The Calendar round trip returns a Date with the same shifted milliseconds.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        return cal.getTime();
    }


    /**
     * With a boxed Long argument this overload is chosen and prints only the long date; a
     * primitive long selects the overload below, which adds the time.
     */
    public static String dateFromTimeInMillis(Long time, Context context) {
        //return the date formatted
        Date date = new Date(time);
        final java.text.DateFormat dateFormatter = android.text.format.DateFormat.getLongDateFormat(context);
        return dateFormatter.format(date);
    }

    public static String localDateFromTimeInMillis(Long time, Context context) {
        //return the local date formatted
        Date date = new Date(time);
        final java.text.DateFormat dateFormatter = android.text.format.DateFormat.getLongDateFormat(context);
        dateFormatter.setTimeZone(TimeZone.getDefault());
        return dateFormatter.format(date);
    }

    /**
     * Long date and device time joined by " - ".
     */
    public static String dateFromTimeInMillis(long time, Context context) {
        //return the date and time formatted
        Date date = new Date(time);
        final java.text.DateFormat dateFormatter = android.text.format.DateFormat.getLongDateFormat(context);
        final java.text.DateFormat timeFormatter = android.text.format.DateFormat.getTimeFormat(context);
        return dateFormatter.format(date) + " - " + timeFormatter.format(date);
    }

    /**
     * Same layout as the overload above but with the device's short numeric date.
     */
    public static String smallDateFromTimeInMillis(long time, Context context) {
        //return the date and time to small formatted
        Date date = new Date(time);
        final java.text.DateFormat dateFormatter = android.text.format.DateFormat.getDateFormat(context);
        final java.text.DateFormat timeFormatter = android.text.format.DateFormat.getTimeFormat(context);
        return dateFormatter.format(date) + " - " + timeFormatter.format(date);
    }


    /**
     * Short numeric date in the device default zone.
     */
    public static String dateForPaymentExpiration(Long time, Context context) {
        Date date = new Date(time);
        final java.text.DateFormat shortDateFormatter = android.text.format.DateFormat.getDateFormat(context);
        shortDateFormatter.setTimeZone(TimeZone.getDefault());
        return shortDateFormatter.format(date);
    }

    /**
     * Short date preceded by the localised delete-account label and a space.
     */
    public static String dateFromTimeInMillisForPrivacy(long time, Context context) {
        //return the date formatted with the delete account prefix
        Date date = new Date(time);
        final java.text.DateFormat dateFormatter = android.text.format.DateFormat.getDateFormat(context);
        return context.getString(R.string.delete_account_prefix) + " " + dateFormatter.format(date);
    }

    /**
     * Short date preceded by the localised welfare expiry label.
     */
    public static String dateFromTimeInMillisForWelfare(long time, Context context) {
        //return the date formatted with the welfare expire label
        Date date = new Date(time);
        final java.text.DateFormat dateFormatter = android.text.format.DateFormat.getDateFormat(context);
        return context.getString(R.string.welfare_service_expire_date) + " " + dateFormatter.format(date);
    }

    /**
     * The leading space lets the result follow a label directly.
     */
    public static String dateFromTimeInMillisForNfcCard(long time, Context context) {
        //return the date formatted
        Date date = new Date(time);
        final java.text.DateFormat dateFormatter = android.text.format.DateFormat.getDateFormat(context);
        return " " + dateFormatter.format(date);
    }

    public static String timestampFormattedForLogs(long time) {
        Date date = new Date(time);
        // Fixed pattern with the month name in the default locale and milliseconds after the last
        // colon.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMMM yyyy - HH:mm:ss:SSS");
        return dateFormatter.format(date);
    }

    /**
     * Relative age of a notification for recent ones, otherwise the full date in a semi-bold span
     * followed by the hour.
     */
    public static CharSequence dateFromTimeInMillisNotificationDetail(long time, Context context) {
        final DateFormat dateFormatDate = android.text.format.DateFormat.getLongDateFormat(context);
        final java.text.DateFormat tFormatterTime = android.text.format.DateFormat.getTimeFormat(context);
        long currentTimeUTC = System.currentTimeMillis();
        long timeNotificationUTC = time;
        // Integer division in seconds; a time in the future gives a negative value and an empty
        // result.
        long diffSeconds = (currentTimeUTC - timeNotificationUTC) / 1000;
        if (diffSeconds < 0) {
            return "";
        }
        if (diffSeconds >= 0 && diffSeconds <= 60L) {
            return context.getString(R.string.notification_date_label_than_a_minute);
        } else if ((diffSeconds > 60L) && (diffSeconds <= (60L * 2))) {
            return (diffSeconds / 60L) + " " + context.getString(R.string.notification_date_label_n_minute_ago);
        } else if ((diffSeconds > (60L * 2)) && (diffSeconds <= 3600L)) {
            return (diffSeconds / 60L) + " " + context.getString(R.string.notification_date_label_n_minutes_ago);
        } else if ((diffSeconds > 3600L) && (diffSeconds <= (3600L * 2))) {
            return (diffSeconds / 3600L) + " " + context.getString(R.string.notification_date_label_n_hour_ago);
        } else if ((diffSeconds > (3600L * 2)) && (diffSeconds <= (86400L))) {
            return (diffSeconds / 3600L) + " " + context.getString(R.string.notification_date_label_n_hours_ago);
        }

        // capitalizeFully lowercases each word and then uppercases its first letter; only this
        // date part receives the custom font span.
        final String dateFormatted = WordUtils.capitalizeFully(dateFormatDate.format(time)) + " ";
        return new Spanny(dateFormatted, new CustomTypefaceSpan(R.font.gilroy_semi_bold, context)).append(String.format(context.getString(R.string.notification_detail_hour), tFormatterTime.format(time)));
    }

    /**
     * Compact relative age; a time in the future gives an empty string.
     */
    public static String timeFromEpoch(long time, Context context) {
        //return the time from the event
        //1. <= 60s -> seconds
        //2. <= 1h -> minutes
        //3. <= 24h -> hours
        //4. other -> DATE
        long currentTime = System.currentTimeMillis();
        long diffResult = currentTime - time;
        diffResult = diffResult / 1000;
        final java.text.DateFormat dateFormatter = android.text.format.DateFormat.getDateFormat(context);
        if (diffResult < 0) {
            return "";
        } else if (diffResult <= 60) {
            return diffResult + " s";
        } else if ((diffResult > 60) && (diffResult <= 3600)) {
            // 3,599 seconds gives 59 min, since the division truncates.
            return (diffResult / 60) + " min";
        } else if ((diffResult > 3600) && (diffResult <= 86400)) {
            // 7,200 seconds gives "2 h"; anything beyond a day falls through to the short date.
            return (diffResult / 3600) + " h";
        }
        return dateFormatter.format(time);
    }


    /**
     * Reads a yyyy-MM-dd string and prints it in the device's short date format; null gives an
     * empty string.
     */
    public static String formatExpireDateForPromo(String dateStr, Context context) {

        if (dateStr == null) {
            return "";
        }

        SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
        final java.text.DateFormat dateFormatter = android.text.format.DateFormat.getDateFormat(context);
        // Starts as now, so when parsing fails the current date is formatted instead.
        Date date = new Date();

        try {
            date = fromUser.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormatter.format(date);
    }


    /**
     * Returns the zone only when its ID is one of the available IDs exactly; otherwise null,
     * whereas TimeZone.getTimeZone would fall back to GMT.
     */
    public static TimeZone getCorrectTimeZone(String timeZoneID) {
        for (String s : TimeZone.getAvailableIDs()) {
            if (s.equals(timeZoneID)) {
                return TimeZone.getTimeZone(s);
            }
        }
        return null;
    }

    /**
     * Adds the promo's show interval, taken as hours, to the current time; an interval of 24 adds
     * 86,400,000 ms.
     */
    public static long getNextThresholdForAdvPromo(PromoClone promoClone) {

        long currentTime = System.currentTimeMillis();
        // Multiplying by 3600L and 1000L does the arithmetic in long, so large intervals do not
        // overflow int.
        long nextTime = (promoClone.getPromoShowInterval() * 3600L) * 1000L;
        currentTime += nextTime;

        return currentTime;
    }

    /**
     * Steps back one unit of the given Calendar field, e.g. Calendar.DAY_OF_MONTH or
     * Calendar.MONTH, and returns the epoch millis of local midnight at the start of the resulting
     * day.
     */
    public static long getThresholdFromType(Date currentDate, int type) {

        Timestamp timestampDate = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(currentDate);
        calendar.add(type, -1);
        Date date = calendar.getTime();

        String strDate = sdf.format(date);
        // The first ten characters are the yyyy-MM-dd part; the time of day is replaced with
        // midnight.
        strDate = strDate.substring(0, 10);
        strDate += " 00:00:00.0";

        // Timestamp.valueOf reads the text in the default time zone, so the result is local, not
        // UTC, midnight.
        timestampDate = Timestamp.valueOf(strDate);
        return timestampDate.getTime();
    }


    public static String getFormatStringForNotificationDetail(long time) {

        // The round trip through String leaves the value unchanged; the result is the local date
        // and 24-hour time with seconds.
        Date dateToFormat = new Date(Long.parseLong(String.valueOf(time)));
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(dateToFormat) + " - " + hourFormat.format(dateToFormat);
    }

    public static String getFormatStringForUpdateNotificationDetail(long time) {

        Date dateToFormat = new Date(Long.parseLong(String.valueOf(time)));
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return dateFormat.format(dateToFormat);
    }

    /**
     * Removes colons and uppercases, so "a0:43:db:01:02:03" becomes "A043DB010203"; null gives
     * null.
     */
    public static String cleanMacAddress(String bleAddress) {
        String returnStr = "";
        if (bleAddress != null) {
            returnStr = bleAddress.replaceAll(":", "").toUpperCase();
        } else {
            returnStr = bleAddress;
        }
        return returnStr;
    }

    /**
     * Label, type digit and id, e.g. a code with type 1 and id "123" gives the localised machine
     * label then "1 123".
     */
    public static String parseInfoVM(String code, Context context) {
        String vmString = "";
        vmString += context.getString(R.string.vending_machine_short);
        vmString += " " + getTypeVM(code);
        vmString += " " + getIdVM(code);
        return vmString;
    }

    public static String parseInfoVMShort(String code, Context context) {
        String vmString = "";
        vmString += getTypeVM(code);
        vmString += " " + getIdVM(code);
        return vmString;
    }


    /**
     * The first three characters of a machine code; shorter codes throw.
     */
    public static String getPrefixName(String code) {
        return code.substring(0, 3);
    }

    /**
     * Returns the vending machine type name used as analytics parameter
     */
    public static String getAnalyticsVmTypeParam(String code) {
        // Only types 1 to 6 have a name; 7, 8 and the 0 returned for unreadable codes give null.
        switch (getTypeVM(code)) {
            case 1:
                return "hot";
            case 2:
                return "cold";
            case 3:
                return "solid";
            case 4:
                return "mixed";
            case 5:
                return "non_food";
            case 6:
                return "rev_vm";
            default: // don't know
                return null;
        }
    }

    /**
     * Reads the single character at index 3 as the machine type and returns it only when it is 1
     * to 8, otherwise 0.
     */
    public static Integer getTypeVM(String code) {
        int integerValue = 0;
        String stringValue = "";

        try {
            //controllo se è vuoto o uguale a null
            if (code != null && !code.isEmpty()) {
                // A code shorter than four characters makes substring throw; the catch below
                // leaves the value empty and the result becomes 0.
                stringValue = code.substring(3, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!stringValue.equals("")) {
                // A non-digit type character throws NumberFormatException, which is caught and
                // also gives 0.
                integerValue = Integer.parseInt(stringValue);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        switch (integerValue) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return integerValue;
            default:
                return 0;
        }
    }

    /**
     * The argument is the full machine code, not just the type digit.
     */
    public static String getTypeVmString(String codeTypeNumber, Context context) {
        return getDeviceTypeString(getTypeVM(codeTypeNumber), context);
    }


    /**
     * Types 7 and 0 have no entry and show the waiting placeholder text.
     */
    public static String getDeviceTypeString(Integer type, Context context) {
        switch (type) {

            case 1:
                return context.getString(R.string.vm_type_warm);

            case 2:
                return context.getString(R.string.vm_type_cold);

            case 3:
                return context.getString(R.string.vm_type_snack);
            case 4:
                return context.getString(R.string.vm_type_mixed);
            case 5:
                return context.getString(R.string.vm_type_non_food);
            case 6:
                return context.getString(R.string.vm_type_recycle);
            case 8:
                return context.getString(R.string.vm_type_fridge);


            default:
                return context.getString(R.string.placeholder_waiting_vm_reg_num);
        }
    }

    /**
     * Types 1 to 6 have their own icon; 7, 8 and 0 share the placeholder.
     */
    public static int getTypeImageVM(String vmCode) {

        switch (getTypeVM(vmCode)) {
            case 1:
                return R.drawable.arg_icon_vm_caldo;
            case 2:
                return R.drawable.arg_icon_vm_freddo;
            case 3:
                return R.drawable.arg_icon_vm_snack;
            case 4:
                return R.drawable.arg_icon_vm_misto;
            case 5:
                return R.drawable.arg_icon_vm_nofood;
            case 6:
                return R.drawable.arg_icon_vm_tritech;
            default:
                return R.drawable.arg_icon_vm_ph;
        }
    }

    /**
     * Every type outside 1 to 6, including 0 and 7, gets the fridge icon.
     */
    public static int getTypeNewImageVM(String vmCode) {

        switch (getTypeVM(vmCode)) {
            case 1:
                return R.drawable.arg_coffee_big_icon;
            case 2:
                return R.drawable.arg_cold_big_icon;
            case 3:
                return R.drawable.arg_snack_big_icon;
            case 4:
                return R.drawable.arg_mix_big_icon;
            case 5:
                return R.drawable.arg_nofood_big_icon;
            case 6:
                return R.drawable.arg_tritech_big_icon;
            default:
                return R.drawable.arg_frigo_big_icon;
        }
    }

    /**
     * Everything after the first four characters with leading zeros stripped: "000123" gives "123"
     * and "0000" gives "0", since the lookahead keeps the last zero; codes shorter than four
     * characters throw.
     */
    public static String getIdVM(String code) {
        String id = "";
        //controllo se è vuoto o uguale a null
        if (code != null && !code.isEmpty()) {
            String stringValue = code.substring(4, code.length());
            id = stringValue.replaceFirst("^0+(?!$)", "");
        }
        return id;
    }

    /**
     * Parses comma-separated hex bytes with optional "0x", so "0x1A,0xFF" gives {0x1A, -1}; tokens
     * must not contain spaces, or parseInt throws.
     */
    public static byte[] getByteArrayAESKey(String aesKey) {

        StringTokenizer tokenizer = new StringTokenizer(aesKey, ",");
        ArrayList<Byte> receivedAESKeyArrayListHex = new ArrayList<>();
        String token = "";
        while (tokenizer.hasMoreElements()) {
            token = tokenizer.nextToken();
            token = token.replaceAll("0x", "");
            // The byte cast keeps the low eight bits, so values 0x80 to 0xFF become negative
            // bytes.
            receivedAESKeyArrayListHex.add((byte) Integer.parseInt(token, 16));
        }

        //convert arrayList to arrayPrimitive
        Byte[] arrayAESKeyHexByte = receivedAESKeyArrayListHex.toArray(new Byte[receivedAESKeyArrayListHex.size()]);
        byte arrayAESKeyHex[] = ArrayUtils.toPrimitive(arrayAESKeyHexByte);
        return arrayAESKeyHex;
    }

    /**
     * Reads back the space-separated hex of getRawDataAsString; the trailing space yields no extra
     * token because StringTokenizer skips empty ones.
     */
    public static byte[] getByteArrayFromString(String string) {

        StringTokenizer tokenizer = new StringTokenizer(string, " ");
        ArrayList<Byte> arrayListHex = new ArrayList<>();
        while (tokenizer.hasMoreElements()) {
            String token;
            token = tokenizer.nextToken();
            arrayListHex.add((byte) Integer.parseInt(token, 16));
        }

        //convert arrayList to arrayPrimitive
        Byte[] arrayHexByte = arrayListHex.toArray(new Byte[arrayListHex.size()]);
        byte arrayHex[] = ArrayUtils.toPrimitive(arrayHexByte);
        return arrayHex;
    }

    /**
     * Splits "start|end" with yyyy-MM-dd dates into a start at local midnight and an end at the
     * last millisecond of the end day.
     */
    public static List<Long> getDiscountValidityDate(String discountString) {

        String token = "";

        StringTokenizer tokenizer = new StringTokenizer(discountString, "|");
        ArrayList<Long> dateISOArrayList = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            try {
                // An unparseable token is skipped, so later dates move down one index; with fewer
                // than two parsed dates the get calls below throw.
                dateISOArrayList.add(simpleDateFormat.parse(token).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        List<Long> datesList = new ArrayList<>();
        datesList.add(dateISOArrayList.get(0));
        //add 1 day - 1 ms to have the last day at 23:59:59
        datesList.add(dateISOArrayList.get(1) + 86400000L - 1);

        return datesList;
    }

    /**
     * dd/MM/yyyy from storage to the device's short date format; empty input or a parse failure
     * gives "".
     */
    public static String convertDateDBFormatToDeviceFormat(String dateI, Context context) {
        if (dateI == null || dateI.equals("")) {
            return "";
        }
        SimpleDateFormat dateFormatDB = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();

        try {
            date = dateFormatDB.parse(dateI);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        final java.text.DateFormat dateFormatter = android.text.format.DateFormat.getDateFormat(context);
        return dateFormatter.format(date);
    }

    /**
     * Parsing and formatting with the same pattern normalises the text, so a single-digit day or
     * month comes back zero-padded and out-of-range values roll over.
     */
    public static String convertDatePickerToString(String datePick) {
        if (datePick == null || datePick.equals("")) {
            return "";
        }
        SimpleDateFormat dateFormatDB = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();

        try {
            date = dateFormatDB.parse(datePick);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return dateFormatDB.format(date);
    }

    /**
     * Device short date to dd/MM/yyyy; text already in that form is returned untouched.
     */
    public static String convertDateDeviceFormatToDBFormat(String dateI, Context context) {
        if (dateI == null || dateI.equals("")) {
            return "";
        }
        SimpleDateFormat dateFormatDB = new SimpleDateFormat("dd/MM/yyyy");
        // This check runs before the device parse so a stored date is not read again with a device
        // pattern whose day and month order may differ.
        if (dateIsInDBFormat(dateI)) {
            return dateI;
        }
        Date date = new Date();
        final java.text.DateFormat dateFormatter = android.text.format.DateFormat.getDateFormat(context);
        try {
            date = dateFormatter.parse(dateI);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return dateFormatDB.format(date);
    }

    /**
     * yyyy-MM-dd to dd/MM/yyyy, reusing one formatter by swapping its pattern after parsing.
     */
    public static String convertDateToFriendlyFormat(String dateFromFirebase, Context context) {

        if (dateFromFirebase == null || dateFromFirebase.equals("")) {
            return "";
        }

        String newFormatDate = "";
        try {
            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdFormat.parse(dateFromFirebase);

            sdFormat.applyPattern("dd/MM/yyyy");
            newFormatDate = sdFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        return newFormatDate;
    }

    /**
     * True only for strings of exactly ten characters that parse as dd/MM/yyyy.
     */
    private static boolean dateIsInDBFormat(String dateF) {
        boolean result;
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        // parse accepts a string whose start matches, so the length check stops longer text with a
        // valid date prefix from passing.
        if (df.toPattern().length() != dateF.length()) {
            result = false;
        } else {
            try {
                df.parse(dateF);
                result = true;
            } catch (ParseException exp) {
                exp.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * Copies the gateway's front office fields one by one into the app's own response model.
     */
    public static XpayFrontOfficeResponse convertIntoXPayFrontOfficeResponse(ApiFrontOfficeQPResponse frontOfficeResponse) {

        XpayFrontOfficeResponse response = new XpayFrontOfficeResponse();

        response.setAmount(frontOfficeResponse.getAmount());
        response.setCodTrans(frontOfficeResponse.getCodTrans());
        response.setCurrency(frontOfficeResponse.getCurrency());
        response.setBrand(frontOfficeResponse.getBrand());
        response.setDate(frontOfficeResponse.getDate());
        response.setTime(frontOfficeResponse.getTime());
        response.setExtraParameters(frontOfficeResponse.getExtraParameters());
        response.setError(frontOfficeResponse.getError());
        response.setResult(frontOfficeResponse.getResult());

        return response;
    }

    /**
     * The back office's answer on an order as plain values, for the payment log: outcome, order
     * code and error.
     */
    public static Map<String, Object> convertIntoXPayBackofficeResponse(ApiSituazioneOrdineResponse backOfficeResponse) {

        // LinkedHashMap keeps insertion order, so the entries iterate as result, codTrans, error.
        Map<String, Object> response = new LinkedHashMap<>();

        response.put("result", backOfficeResponse.getResult());
        response.put("codTrans", backOfficeResponse.getCodTrans());
        response.put("error", backOfficeResponse.getError());

        return response;
    }

    /**
     * Field-by-field copy of the recurring payment response into the app model.
     */
    public static XpayPagamentoRicorrenteResponse convertIntoXPayPagamentoRicorrenteResponse(ApiPagamentoRicorrenteResponse ricorrenteResponse) {

        XpayPagamentoRicorrenteResponse response = new XpayPagamentoRicorrenteResponse();

        response.setProductType(ricorrenteResponse.getProductType());
        response.setBrand(ricorrenteResponse.getBrand());
        response.setConvCod(ricorrenteResponse.getConvCode());
        response.setAuthCode(ricorrenteResponse.getAuthCode());
        response.setCountry(ricorrenteResponse.getCountry());
        response.setPpo(ricorrenteResponse.getPpo());
        response.setProductType(ricorrenteResponse.getProductType());
        response.setRegion(ricorrenteResponse.getRegion());
        response.setDate(ricorrenteResponse.getDate());
        response.setTime(ricorrenteResponse.getTime());
        response.setTransactionType(ricorrenteResponse.getTransactionType());

        response.setError(ricorrenteResponse.getError());
        response.setResult(ricorrenteResponse.getResult());

        return response;
    }

    /**
     * Serve per la conversione della valuta da decimali a interi
     */
    public static int intAmount(int amount, int decimals) {
        // Multiplies by ten to the power of decimals and truncates, so 5 with 2 decimals gives
        // 500; results past the int range saturate at its limits by Java's double-to-int rule.
        return (int) ((double) amount * Math.pow(10.0, (double) decimals));
    }

    /**
     * Serve per la conversione della valuta da interi a decimali
     */
    public static int decAmount(int amount, int decimals) {
        // Divides and truncates toward zero, so 1234 with 2 decimals gives 12 and the fraction is
        // lost.
        return (int) ((double) amount / Math.pow(10.0, (double) decimals));
    }


    /**
     * per la raccolta punti per il catalogo
     */
    public static String getCatalogItemMessageByType(int type, Context context) {

        // Types 1 to 5 have a discount message; any other value gets the not-available text.
        switch (type) {
            case 1:
                return context.getString(R.string.loyalty_discount_hot);
            case 2:
                return context.getString(R.string.loyalty_discount_cold);
            case 3:
                return context.getString(R.string.loyalty_discount_snack);
            case 4:
                return context.getString(R.string.loyalty_discount_mixed);
            case 5:
                return context.getString(R.string.loyalty_discount_non_food);
            default:
                return context.getString(R.string.loyalty_discount_type_na);
        }
    }

    public static String checkTransactionType(byte[] data) {
        String transaction_type = "";
        // The type is the third byte, so data must be longer than two bytes; otherwise the result
        // is empty.
        if ((data != null) && (data.length > 2)) {
            transaction_type = getTransactionType(data[2]);
        }
        return transaction_type;
    }

    /**
     * Only 0, 1 and 2 have names; a byte passed in is sign-extended, so values from 0x80 arrive
     * negative and give an empty string.
     */
    public static String getTransactionType(int transactionType) {
        String type = "";
        switch (transactionType) {
            case 0:
                type = "NORMAL";
                break;
            case 1:
                type = "DUPLICATE";
                break;
            case 2:
                type = "OFFLINE";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * The second dash-separated token of the code; fewer tokens, a null code or any other failure
     * give an empty string.
     */
    public static String getBrandFromServicesBarcode(String code) {

        String brand = "";

        try {
            // StringTokenizer skips empty tokens, so "A--B" counts as two tokens, not three.
            StringTokenizer tokenizer = new StringTokenizer(code, "-");
            ArrayList<String> arrayList = new ArrayList<>();
            while (tokenizer.hasMoreElements()) {
                arrayList.add(tokenizer.nextToken());
            }

            brand = arrayList.get(1);
        } catch (Exception e) {
        }

        return brand;
    }

    /**
     * Same splitting as getBrandFromServicesBarcode but returns the third token.
     */
    public static String getBleAddressFromQr(String code) {

        String address = "";


        try {
            StringTokenizer tokenizer = new StringTokenizer(code, "-");
            ArrayList<String> arrayList = new ArrayList<>();
            while (tokenizer.hasMoreElements()) {
                arrayList.add(tokenizer.nextToken());
            }

            //the address is the third token
            address = arrayList.get(2);
        } catch (Exception e) {
        }

        return address;
    }

    /**
     * First three characters; a shorter code throws.
     */
    public static String getWalletPrefix(String code) {
        return code.substring(0, 3);
    }

    /**
     * The first dash-separated token; a failure, such as a string of dashes only, gives an empty
     * string.
     */
    public static String getPrefixFromBarcode(String code) {
        String walletPrefix = "";

        try {
            StringTokenizer tokenizer = new StringTokenizer(code, "-");
            ArrayList<String> arrayList = new ArrayList<>();
            while (tokenizer.hasMoreElements()) {
                arrayList.add(tokenizer.nextToken());
            }

            walletPrefix = arrayList.get(0);

        } catch (Exception e) {
        }

        return walletPrefix;
    }


    /**
     * Builds a colon-separated MAC address from the decimal number after the first four
     * characters, behind three fixed leading octets; "ABCD65793" gives 0x010101 and
     * "A0:43:DB:01:01:01".
     */
    public static String ble2MACAddress(String ble_address) {
        //Rimuovo il carattere aggiuntivo *
        ble_address = ble_address.replace("*", "");

        // The part after index 4 must be plain decimal digits, or parseInt throws.
        int value = Integer.parseInt(ble_address.substring(4));

        //trasformo in int in esadecimale
        String byte_address = String.format("%06x", value);

        StringBuilder string_address = new StringBuilder("A0:43:DB");
        ArrayList<String> value_array = new ArrayList<>();

        for (int i = 0; i < byte_address.length(); i++) {

            // Even indexes start each two-character octet.
            if (i % 2 == 0) {
                value_array.add(byte_address.substring(i, i + 2));
            }
        }

        for (int i = 0; i < value_array.size(); i++) {
            string_address.append(":").append(value_array.get(i).toUpperCase());
        }

        return string_address.toString();
    }


    /**
     * Minutes and seconds within the hour as "mm:ss": 125,000 ms gives "02:05" and hours are
     * dropped, so one hour more gives the same text; a null timeout throws on unboxing.
     */
    public static String getPincodeTimeout(Long timeout) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timeout) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeout)),
                TimeUnit.MILLISECONDS.toSeconds(timeout) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeout))
        );
    }

    /**
     * Single filter that rejects text containing surrogates, which cover every character outside
     * the Basic Multilingual Plane, non-spacing marks or other symbols.
     */
    public static InputFilter[] getEmojiFilter() {
        return new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence src, int start,
                                               int end, Spanned dst, int dstart, int dend) {
                        for (int i = start; i < end; i++) {
                            int type = Character.getType(src.charAt(i));
                            // One such character rejects the whole inserted chunk, so a pasted
                            // string loses all its text, not just the emoji.
                            if (type == Character.SURROGATE || type == Character.NON_SPACING_MARK || type == Character.OTHER_SYMBOL) {
                                // An empty result replaces the insertion with nothing; returning
                                // null below keeps the input as typed.
                                return "";
                            }
                        }
                        return null;
                    }
                }
        };
    }

    /**
     * Only a JSON object passes; a JSON array or bare value makes the constructor throw
     * JSONException, giving false.
     */
    public static boolean isJSONValid(String body) {
        try {
            new JSONObject(body);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }


}
