/*
 * Static helpers for the app's Android screens: clearing and checking input fields, formatting
 * wallet amounts as currency text, converting between dp and px, loading remote pictures into
 * ImageViews with Picasso, updating the notifications badge on a tab, filtering contact and
 * country lists by a case-insensitive substring, setting a credit progress level and wrapping text
 * in a typeface span. Most currency methods share one path: read the current wallet from Realm,
 * stop early when the logged user's wallet brand is empty, build a locale currency DecimalFormat
 * whose symbol is cleared, format the amount, then add the symbol from getCurrencySymbolAsString
 * or leave it out. Several of them call HttpManager's logout instead of writing text when the
 * amount or currency code is missing. The class keeps no state between calls; its only fields are
 * string constants.
 */
package com.renrafen.vending.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.tabs.TabLayout;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.multiwallet.MultiWalletManager;
import com.renrafen.vending.manager.network.http.HttpManager;
import com.renrafen.vending.model.MonitorDensity;
import com.renrafen.vending.model.singlerow.SingleRowContact;
import com.renrafen.vending.model.singlerow.SingleRowCountryCodeType;
import com.renrafen.vending.model.singlerow.SingleRowNotification;
import com.renrafen.vending.persistence.dao.NotificationsDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.NotificationRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.persistence.entity.clone.NotificationClone;
import com.renrafen.vending.ui.utils.CircleTransformation;
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.realm.Realm;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static methods and constants, so callers use it without creating an instance.
 */
public class WidgetUtil {

    public static final String LOGO_PNG = "logo.png";
    /**
     * Text written instead of an amount when there is no current wallet, no wallet brand or no
     * currency code, as in setTextViewCurrencyCreditPackage and setTextViewCurrencyNoSymbol.
     */
    public static final String PLACEHOLDER_CASH_AMOUNT = "0.00";
    public static final String DISCOUNT_IMG = "discount_image.png";
    public static final String THUMB_PNG = "thumb.png";

    public static void clearEditText(EditText view) {
        if (view != null)
            view.setText("");
    }

    /**
     * Returns true only for a non-null field holding at least one character; whitespace such as a
     * single space counts as content.
     */
    public static boolean isEditTextContentValid(EditText view) {
        if (view == null || view.getText() == null || "".equals(view.getText().toString()))
            return false;
        return true;
    }

    public static void setTextViewText(TextView view, String text) {
        if (view != null)
            view.setText(text);
    }

    public static void setTextViewCurrency(TextView view, BigDecimal cashAmount){
        // A Realm instance is opened for each call and closed by try-with-resources; the wallet's
        // code and decimal places are read inside the block because managed Realm objects can't be
        // read once their instance is closed.
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
            // With no current wallet the call passes an empty code and 3 places, which the
            // four-argument overload treats as a missing code, so it logs out unless its wallet
            // brand check has already returned.
            if (walletRealmEntity != null)
                setTextViewCurrency(view, cashAmount, walletRealmEntity.getWalletCurrencyCode(), walletRealmEntity.getWalletDecimalPlaces());
            else
                setTextViewCurrency(view, cashAmount, "", 3);
        }

    }

    public static String getWalletCurrencyText(BigDecimal currentCash) {
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);

            // Without a wallet the raw amount comes back with no symbol and no grouping, e.g. an
            // amount of 12.50 gives "12.50".
            if (walletRealmEntity == null) {
                return currentCash.toPlainString();
            }

            String currentCurrencyCode = walletRealmEntity.getWalletCurrencyCode();
            int currentDecimalPlaces = walletRealmEntity.getWalletDecimalPlaces();

            Currency currentCurrency = Currency.getInstance(currentCurrencyCode);
            // getCurrencyInstance uses the default locale, so grouping and decimal separators
            // follow the device locale rather than the wallet currency.
            NumberFormat format = NumberFormat.getCurrencyInstance();
            DecimalFormat decimalFormat = (DecimalFormat) format;
            decimalFormat.setCurrency(currentCurrency);
            // getDecimalFormatSymbols returns a copy taken after setCurrency, so clearing the
            // symbol on it has no effect until the copy is passed back through
            // setDecimalFormatSymbols below.
            DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();


            // The fraction-digit limits are set by Iso4217CurrencyUtil from the wallet's decimal
            // places rather than by this method.
            Iso4217CurrencyUtil.setCorrectMaximumFractionDigitsByIso4217(decimalFormat, currentDecimalPlaces);

            decimalFormatSymbols.setCurrencySymbol("");

            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);



            // The amount becomes a double before formatting, so rounding works on the binary value
            // with DecimalFormat's default half-even mode; the symbol is looked up by a separate
            // call and appended after one space.
            return decimalFormat.format(currentCash.doubleValue()) + " " + getCurrencySymbolAsString(currentCurrencyCode);
        }
    }

    public static void setTextViewCurrencyCreditPackage(TextView view, BigDecimal cashAmount) {

        // A null view is skipped entirely, so Realm is never opened for it.
        if(view != null) {
            try (Realm realm = Realm.getDefaultInstance()) {
                WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);
                // Without a current wallet, the placeholder is shown.
                if (currentWallet == null)
                    view.setText(PLACEHOLDER_CASH_AMOUNT);
                else
                    setTextViewCurrencyCreditPackage(view, cashAmount, currentWallet.getWalletCurrencyCode(), currentWallet.getWalletDecimalPlaces());
            }
        }

    }

    /**
     * Same wallet lookup as setTextViewCurrencyCreditPackage, but hands 0 decimal places to the
     * no-symbol variant, so the view gets only the number part with no currency symbol.
     */
    public static void setTextViewCurrencyCreditPackageNoDecimals(TextView view, BigDecimal cashAmount) {

        if(view != null) {
            try (Realm realm = Realm.getDefaultInstance()) {
                WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);
                if (currentWallet == null)
                    view.setText(PLACEHOLDER_CASH_AMOUNT);
                else
                    setTextViewCurrencyCreditPackageNoSymb(view, cashAmount, currentWallet.getWalletCurrencyCode(), 0);
            }
        }

    }

    /**
     * Puts the symbol directly in front of the number with no space, unlike formatCurrency and
     * getWalletCurrencyText, which append it after a space. The brand check comes first and writes
     * the placeholder, so an empty brand shows 0.00 whatever amount is passed.
     */
    public static void setTextViewCurrencyCreditPackage(TextView view, BigDecimal cashAmount, String walletCurrencyCode, int decimalPlaces) {
        //Verifico walletbrand se la stringa è vuota associata all'id utente allora non ritorno nulla
        if ("".equals(MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId()))) {
            view.setText(PLACEHOLDER_CASH_AMOUNT);
            return;
        }



        // Nothing is written when the amount is null, so the view keeps its earlier text.
        if (view != null && cashAmount != null) {
            Currency currentCurrency = Currency.getInstance(walletCurrencyCode);
            NumberFormat format = NumberFormat.getCurrencyInstance();
            DecimalFormat decimalFormat = (DecimalFormat) format;
            decimalFormat.setCurrency(currentCurrency);
            DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
            decimalFormatSymbols.setCurrencySymbol("");

            Iso4217CurrencyUtil.setCorrectMaximumFractionDigitsByIso4217(decimalFormat, decimalPlaces);

            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
            String creditString = decimalFormat.format(cashAmount.doubleValue());
            // getCurrencySymbolAsString builds its own default-locale formatter, so the symbol
            // shown is the default locale's symbol for the wallet code.
            view.setText(getCurrencySymbolAsString(walletCurrencyCode) + creditString);



        }
    }

    /**
     * Same steps as setTextViewCurrencyCreditPackage but the symbol is left out, so the view shows
     * the bare formatted number with the wallet's digit rules.
     */
    public static void setTextViewCurrencyCreditPackageNoSymb(TextView view, BigDecimal cashAmount, String walletCurrencyCode, int decimalPlaces) {
        //Verifico walletbrand se la stringa è vuota associata all'id utente allora non ritorno nulla
        if ("".equals(MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId()))) {
            view.setText(PLACEHOLDER_CASH_AMOUNT);
            return;
        }

        if (view != null && cashAmount != null) {

            Currency currentCurrency = Currency.getInstance(walletCurrencyCode);
            NumberFormat format = NumberFormat.getCurrencyInstance();
            DecimalFormat decimalFormat = (DecimalFormat) format;
            decimalFormat.setCurrency(currentCurrency);
            DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
            decimalFormatSymbols.setCurrencySymbol("");

            Iso4217CurrencyUtil.setCorrectMaximumFractionDigitsByIso4217(decimalFormat, decimalPlaces);

            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
            String creditString = decimalFormat.format(cashAmount.doubleValue());

            view.setText(creditString);
        }
    }

    /**
     * An empty brand returns with the view untouched, unlike the credit package variants that
     * write 0.00. Text reaches the view through the String overload, which drops a null view.
     */
    public static void setTextViewCurrency(TextView view, BigDecimal cashAmount, String walletCurrencyCode, int decimalPlaces) {
        //Verifico walletbrand se la stringa è vuota associata all'id utente allora non ritorno nulla
        if ("".equals(MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId()))) {
            return;
        }

        // A null amount or a null or empty code calls doLogout(false) on HttpManager's request
        // object instead of writing any text.
        if (cashAmount != null && walletCurrencyCode != null && !walletCurrencyCode.isEmpty()) {

            Currency currency = Currency.getInstance(walletCurrencyCode);

            NumberFormat format = NumberFormat.getCurrencyInstance();
            DecimalFormat decimalFormat = (DecimalFormat) format;
            decimalFormat.setCurrency(currency);
            DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
            Iso4217CurrencyUtil.setCorrectMaximumFractionDigitsByIso4217(decimalFormat, decimalPlaces);
            decimalFormatSymbols.setCurrencySymbol("");
            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
            String currentCreditString = decimalFormat.format(cashAmount.doubleValue());
            setTextViewCurrency(view, currentCreditString);

        } else {
            HttpManager.getInstance().doRequest().doLogout(false);
        }
    }



    /**
     * Unlike the other formatters, the currency symbol stays in the output and the digit limit is
     * a fixed three rather than taken from the wallet; e.g. 1.23456 gives 1.235 in its number
     * part. The symbols are read and written back unchanged, so the formatter keeps its own
     * symbol.
     */
    public static String getCurrentCreditString(BigDecimal cashAmount, String walletCurrencyCode) {
        //Verifico walletbrand se la stringa è vuota associata all'id utente allora non ritorno nulla
        if ("".equals(MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId()))) {
            return "";
        }

        if (cashAmount != null && walletCurrencyCode != null && !walletCurrencyCode.isEmpty()) {

            Currency currency = Currency.getInstance(walletCurrencyCode);

            NumberFormat format = NumberFormat.getCurrencyInstance();
            DecimalFormat decimalFormat = (DecimalFormat) format;
            decimalFormat.setCurrency(currency);
            decimalFormat.setMaximumFractionDigits(3);
            DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

            return decimalFormat.format(cashAmount.doubleValue());

        } else {
            // Same logout rule as setTextViewCurrency, with an empty string returned to the
            // caller.
            HttpManager.getInstance().doRequest().doLogout(false);
            return "";
        }
    }

    /**
     * bypassEmptyWallet set to true skips the brand check, so an amount can be formatted while no
     * wallet brand is stored. The code itself is not checked here; Currency.getInstance throws for
     * a null or unknown code rather than logging out, so callers must pass a valid ISO 4217 code.
     */
    public static String formatCurrency(BigDecimal cashAmount, String walletCurrencyCode, int decimalPlaces, boolean bypassEmptyWallet) {
        //Verifico walletbrand se la stringa è vuota associata all'id utente allora non ritorno nulla
        if (!bypassEmptyWallet && "".equals(MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId()))) {
            return "";
        }

        if (cashAmount != null) {
            Currency currency = Currency.getInstance(walletCurrencyCode);

            NumberFormat format = NumberFormat.getCurrencyInstance();

            DecimalFormat decimalFormat = (DecimalFormat) format;

            decimalFormat.setCurrency(currency);

            DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();

            Iso4217CurrencyUtil.setCorrectMaximumFractionDigitsByIso4217(decimalFormat, decimalPlaces);

            decimalFormatSymbols.setCurrencySymbol("");

            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

            return decimalFormat.format(cashAmount.doubleValue()) + " " + getCurrencySymbolAsString(walletCurrencyCode);

        } else {
            // A null amount gives an empty string, not the placeholder.
            return "";
        }
    }

    /**
     * Final step for already formatted text; a null view is ignored.
     */
    public static void setTextViewCurrency(TextView view, String currentCreditString) {
        if (view != null) {
            view.setText(currentCreditString);
        }
    }

    /**
     * Writes 0.00 for an empty brand or for a missing code, and only formats when both view and
     * amount are non-null.
     */
    public static void setTextViewCurrencyNoSymbol(TextView view, BigDecimal cashAmount, String walletCurrencyCode, int decimalPlaces) {
        //Verifico walletbrand se la stringa è vuota associata all'id utente allora non ritorno nulla
        if ("".equals(MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId()))) {
            view.setText(PLACEHOLDER_CASH_AMOUNT);
            return;
        }

        if (walletCurrencyCode == null || walletCurrencyCode.isEmpty()) {
            view.setText(PLACEHOLDER_CASH_AMOUNT);
            return;
        }

        if (view != null && cashAmount != null) {

            Currency currency = Currency.getInstance(walletCurrencyCode);
            NumberFormat format = NumberFormat.getCurrencyInstance();
            DecimalFormat decimalFormat = (DecimalFormat) format;
            DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
            decimalFormatSymbols.setCurrencySymbol("");
            Iso4217CurrencyUtil.setCorrectMaximumFractionDigitsByIso4217(decimalFormat, decimalPlaces);
            // df refers to the same formatter object as decimalFormat, cast again; the currency
            // and the cleared-symbol copy are applied to it just before formatting.
            DecimalFormat df = (DecimalFormat) format;
            df.setCurrency(currency);
            df.setDecimalFormatSymbols(decimalFormatSymbols);
            view.setText(df.format(cashAmount.doubleValue()));
        }
    }

    /**
     * Same formatting as formatCurrency without the brand check and without the symbol; a null
     * amount gives "".
     */
    public static String formatCurrencyNoSymbol(BigDecimal cashAmount, String walletCurrencyCode, int decimalPlaces) {
        if (cashAmount != null) {
            Currency currency = Currency.getInstance(walletCurrencyCode);
            NumberFormat format = NumberFormat.getCurrencyInstance();
            DecimalFormat decimalFormat = (DecimalFormat) format;
            decimalFormat.setCurrency(currency);
            DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
            decimalFormatSymbols.setCurrencySymbol("");
            Iso4217CurrencyUtil.setCorrectMaximumFractionDigitsByIso4217(decimalFormat, decimalPlaces);
            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

            return decimalFormat.format(cashAmount.doubleValue());
        } else {
            return "";
        }
    }

    /**
     * Writes only the symbol the default locale uses for the wallet code; a null code logs out and
     * leaves the view as it was.
     */
    public static void setCurrencySymbol(TextView view, String walletCurrencyCode) {
        if (walletCurrencyCode == null) {
            HttpManager.getInstance().doRequest().doLogout(false);
            return;
        }

        // Currency.getInstance throws for an unknown code.
        Currency currency = Currency.getInstance(walletCurrencyCode);
        NumberFormat format = NumberFormat.getCurrencyInstance();
        DecimalFormat decimalFormat = (DecimalFormat) format;
        decimalFormat.setCurrency(currency);
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        view.setText(decimalFormatSymbols.getCurrencySymbol());
    }

    /**
     * Returns the same symbol that setCurrencySymbol writes into a view; a null code logs out and
     * returns an empty string.
     */
    public static String getCurrencySymbolAsString(String walletCurrencyCode) {
        if (walletCurrencyCode == null) {
            HttpManager.getInstance().doRequest().doLogout(false);
            return "";
        }

        Currency currency = Currency.getInstance(walletCurrencyCode);
        NumberFormat format = NumberFormat.getCurrencyInstance();
        DecimalFormat decimalFormat = (DecimalFormat) format;
        decimalFormat.setCurrency(currency);
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        return decimalFormatSymbols.getCurrencySymbol();
    }

    /**
     * applyDimension multiplies dp by the display density and the int cast drops the fraction,
     * e.g. 10 dp at density 2.625 gives 26.25, returned as 26.
     */
    public static int fromDpToPx(Context context, int dp) {

        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Inverse of fromDpToPx without rounding, e.g. 300 px at density 1.5 gives 200.0.
     */
    public static float fromPxToDp(Context context, float px){
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * The density is matched as text, so only the exact values 0.75, 1.0, 1.5, 2.0 and 3.0 pick a
     * bucket by name; any other value, such as 2.625 or 4.0, falls to the default and also gives
     * xxhdpi.
     */
    public static String getMonitorDensity(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        String densityString = Float.valueOf(density).toString();

        String monitorDensity;
        switch (densityString) {
            case "0.75":
                monitorDensity = MonitorDensity.ldpi.toString();
                break;
            case "1.0":
                monitorDensity = MonitorDensity.mdpi.toString();
                break;
            case "1.5":
                monitorDensity = MonitorDensity.hdpi.toString();
                break;
            case "2.0":
                monitorDensity = MonitorDensity.xhdpi.toString();
                break;
            case "3.0":
                monitorDensity = MonitorDensity.xxhdpi.toString();
                break;
            default:
                monitorDensity = MonitorDensity.xxhdpi.toString();
        }
        return monitorDensity;
    }

    /**
     * Screen height in dp, e.g. 1920 px at density 3.0 gives 640.0.
     */
    public static float getDpiHeightSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        return displayMetrics.heightPixels / displayMetrics.density;
    }

    /**
     * Raw pixel height widened to float, with no density applied.
     */
    public static float getPxHeightSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        return displayMetrics.heightPixels;
    }
//Preview Promo
    public static void setWelfareServicePreviewPicture(String photoUrl, ImageView view, Context context) {
        // Picasso throws for an empty path, so null or empty URLs skip it and set the placeholder
        // directly. While loading Picasso shows the placeholder and on failure the error drawable,
        // here both the same resource.
        if (photoUrl != null && !"".equals(photoUrl)) {


                Picasso.get()
                        .load(photoUrl)
                        .placeholder(R.drawable.arg_promo_placeholder)
                        .error(R.drawable.arg_promo_placeholder)
                        .into(view);

        } else {
            view.setImageResource(R.drawable.arg_promo_placeholder);
        }
    }

    /**
     * Same placeholder-on-empty pattern, using the gift card drawable for loading, error and
     * missing URL.
     */
    public static void setGiftCardPreviewPicture(String photoUrl, ImageView view) {
        if (photoUrl != null && !"".equals(photoUrl)) {

            Picasso.get()
                    .load(photoUrl)
                    .placeholder(R.drawable.ic_mp_giftcard_placeholder)
                    .error(R.drawable.ic_mp_giftcard_placeholder)
                    .into(view);

        } else {
            view.setImageResource(R.drawable.ic_mp_giftcard_placeholder);
        }
    }
//Preview payment method
    public static void setPaymentMethodPreviewPicture(String photoUrl, ImageView view, Boolean isWallet) {
        // isWallet picks the wallet drawable or the card drawable, and that choice holds for
        // placeholder, error and the missing-URL case alike.
        if (photoUrl != null && !"".equals(photoUrl)) {

            if(isWallet){
                Picasso.get()
                        .load(photoUrl)
                        .placeholder(R.drawable.arg_option_wallet)
                        .error(R.drawable.arg_option_wallet)
                        .into(view);
            } else {
                Picasso.get()
                        .load(photoUrl)
                        .placeholder(R.drawable.arg_option_card)
                        .error(R.drawable.arg_option_card)
                        .into(view);
            }


        } else {

            if(isWallet){
                view.setImageResource(R.drawable.arg_option_wallet);
            } else {
                view.setImageResource(R.drawable.arg_option_card);
            }

        }
    }


    /**
     * Same pattern with the large promo placeholder used on detail screens.
     */
    public static void setWelfareServiceDetailPreviewPicture(String photoUrl, ImageView view, Context context) {
        if (photoUrl != null && !"".equals(photoUrl)) {


            Picasso.get()
                    .load(photoUrl)
                    .placeholder(R.drawable.arg_promo_placeholder_big)
                    .error(R.drawable.arg_promo_placeholder_big)
                    .into(view);

        } else {
            view.setImageResource(R.drawable.arg_promo_placeholder_big);
        }
    }

    /**
     * Same pattern with arg_icon_vm_placeholder for all three states.
     */
    public static void setFreeVendWalletPicture(String photoUrl, ImageView view, Activity activity) {
        if (photoUrl != null && !"".equals(photoUrl)) {

            Picasso.get()
                    .load(photoUrl)
                    .placeholder(R.drawable.arg_icon_vm_placeholder)
                    .error(R.drawable.arg_icon_vm_placeholder)
                    .into(view);

        } else {
            // Settaggio immagine di default
            view.setImageResource(R.drawable.arg_icon_vm_placeholder);
        }
    }

    /**
     * The missing-URL branch resolves the drawable through ContextCompat instead of
     * setImageResource; the shown image is the same one Picasso uses for loading and error.
     */
    public static void setIdeaShoppingCardPreviewPicture(String photoUrl, ImageView view, Context context) {
        if (photoUrl != null && !"".equals(photoUrl)) {

            Picasso.get()
                    .load(photoUrl)
                    .placeholder(R.drawable.shopping_card_matipay)
                    .error(R.drawable.shopping_card_matipay)
                    .into(view);

        } else {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shopping_card_matipay));
        }
    }

    /**
     * TextUtils.isEmpty covers both null and "", matching the explicit checks elsewhere; the
     * caller chooses the fallback resource.
     */
    public static void setLoyaltyCardPicture(String photoUrl, ImageView view, Context context, int loyaltyCardResource) {

        if (!TextUtils.isEmpty(photoUrl)) {

            Picasso.get()
                    .load(photoUrl)
                    .placeholder(loyaltyCardResource)
                    .error(loyaltyCardResource)
                    .into(view);

        } else {
            view.setImageDrawable(ContextCompat.getDrawable(context, loyaltyCardResource));
        }
    }

    /**
     * Same pattern with arg_n_icon_nonews as loading, error and fallback image.
     */
    public static void setPromoPreviewPicture(String photoUrl, ImageView view, Context context) {

        if (photoUrl != null && !"".equals(photoUrl)) {

            Picasso.get()
                    .load(photoUrl)
                    .placeholder(R.drawable.arg_n_icon_nonews)
                    .error(R.drawable.arg_n_icon_nonews)
                    .into(view);

        } else {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arg_n_icon_nonews));
        }
    }


        /**
         * Overload told apart from the Boolean variant by its Context parameter; it uses one
         * generic placeholder whatever the payment method type.
         */
        public static void setPaymentMethodPreviewPicture(String photoUrl, ImageView view, Context context){
        if(photoUrl!=null &&!"".equals(photoUrl)) {

            Picasso.get()
                    .load(photoUrl)
                    .placeholder(R.drawable.arg_mop_ph)
                    .error(R.drawable.arg_mop_ph)
                    .into(view);

        } else {
                view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arg_mop_ph));
        }
    }

    /**
     * Picasso requires resize before centerCrop, so the image is first sized to the sixty_four_dp
     * dimension on both sides and cropped to fill, then CircleTransformation runs on the result.
     * The missing-URL branch shows the placeholder without any circle crop.
     */
    public static void setRankPreviewPicture(String photoUrl, ImageView view, Context context){
        if(photoUrl!=null &&!"".equals(photoUrl)) {

            Picasso.get()
                    .load(photoUrl)
                    .placeholder(R.drawable.arg_name_blue)
                    .error(R.drawable.arg_name_blue)
                    .transform(new CircleTransformation(context, true))
                    .resizeDimen(R.dimen.sixty_four_dp, R.dimen.sixty_four_dp)
                    .centerCrop()
                    .into(view);

        } else {

                view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arg_name_blue));

        }
    }

    // Loads no image in either case
    public static void setRankLeaderProfilePicture(String photoUrl, ImageView view, Context context){
        if(photoUrl!=null &&!"".equals(photoUrl)) {

        }
    }

    // Settaggio img profilo
    public static void setProfilePicture(String photoUrl, ImageView view, Context context){
        if(photoUrl!=null &&!"".equals(photoUrl)) {

        }
    }

    /**
     * A non-null sizeDp becomes a square pixel resize, e.g. 48 dp at density 2.0 gives 96 by 96
     * px; null leaves the image at its decoded size.
     */
    public static void setWalletPicture(String photoUrl, ImageView view, Context context, Integer sizeDp){
        if(photoUrl!=null &&!"".equals(photoUrl)) {
            RequestCreator requestCreator =  Picasso.get()
                    .load(photoUrl)
                    .placeholder(R.drawable.arg_wallet_ph)
                    .error(R.drawable.arg_wallet_ph);
            if(sizeDp!=null){
                int pixel = WidgetUtil.fromDpToPx(context, sizeDp);
                requestCreator = requestCreator.resize(pixel, pixel);
            }

                requestCreator.into(view);

        } else {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arg_wallet_ph));
        }
    }

    /**
     * The caller-supplied resource serves as placeholder, error and fallback image.
     */
    public static void setServiceCardPicture(String photoUrl, Integer loyaltyCardResource, ImageView view, Context context){
        if(photoUrl!=null &&!"".equals(photoUrl)) {



            Picasso.get()
                    .load(photoUrl)
                    .placeholder(loyaltyCardResource)
                    .error(loyaltyCardResource)
                    .into(view);



        } else {
            view.setImageDrawable(ContextCompat.getDrawable(context, loyaltyCardResource));
        }
    }


    /**
     * No placeholder or error drawable is set, and a missing URL leaves the view's current image
     * in place.
     */
    public static void setServicesWalletPicture(String photoUrl, ImageView view){
        if(photoUrl!=null &&!"".equals(photoUrl)) {
            Picasso.get()
                    .load(photoUrl)
                    .into(view);
        }
    }

    /**
     * Delegates with a null size, so no resize is applied.
     */
    public static void setWalletPicture(String photoUrl, ImageView view, Activity activity){
        setWalletPicture(photoUrl, view, activity, null);
    }

    /**
     * The badge count comes first from UserDAO; only when that count is zero does the method
     * recount from stored notifications. In every case the custom tab is set on tab index 2 at the
     * end.
     */
    public static void showNewNotificationsCounter(View customTab, TabLayout tabLayout) {

        long unreadCounter = UserDAO.getNewNotificationsNum();

        if(unreadCounter!=0){
            Button counter = customTab.findViewById(R.id.notificationsCounter);
            counter.setVisibility(View.VISIBLE);
            counter.setText(String.valueOf(unreadCounter));

            // Three or more digits, e.g. 100, switch the badge width to WRAP_CONTENT so the number
            // fits; nothing here sets the width back afterwards.
            if(String.valueOf(unreadCounter).length() > 2) {

                // Get the layout parameters object
                ViewGroup.LayoutParams params = counter.getLayoutParams();

                // Change the width
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                // Apply the updated layout parameters
                counter.setLayoutParams(params);

            }

        } else {

            unreadCounter = 0;

            // The recount walks the list NotificationsDAO returns for a limit of 10 and fetches a
            // clone of each entry by id, so the result can't exceed the number of entries that
            // call returns.
            try (Realm realm = Realm.getDefaultInstance()) {

                SingleRowNotification singleRowNotification;
                for (NotificationRealmEntity notificationRealmEntity : NotificationsDAO.getListNotifications(10, realm)) {

                    NotificationClone notificationClone = NotificationsDAO.getClonedNotificationById(notificationRealmEntity.getNotificationId(), realm);


                    // The clone's fields are copied into a SingleRowNotification because
                    // SortingUtil.checkInteractiveNotification takes a row object.
                    singleRowNotification = new SingleRowNotification();
                    singleRowNotification.setNotificationId(Integer.toString(notificationClone.getNotificationId()));
                    singleRowNotification.setType(notificationClone.getType());
                    singleRowNotification.setRegTime(notificationClone.getRegTime());

                    singleRowNotification.setTextStatus(notificationClone.getStatus());
                    singleRowNotification.setTextDescription(notificationClone.getDescription());
                    singleRowNotification.setCreditAmount(notificationClone.getCreditAmount());
                    singleRowNotification.setFromUser(notificationClone.getFromUser());
                    singleRowNotification.setWalletBrand(notificationClone.getWalletBrand());

                    singleRowNotification.setRewardTimestamp(notificationClone.getRewardTimestamp());
                    singleRowNotification.setGiftNumber(notificationClone.getGiftNumber());

                    // Statuses in this list never add to the count; any other status adds 1 only
                    // when the notification passes the interactive check.
                    if (singleRowNotification.getTextStatus().equals("READ")
                            || singleRowNotification.getTextStatus().equals("READED_NOT_SEND")
                            || singleRowNotification.getTextStatus().equals("ACCEPTED")
                            || singleRowNotification.getTextStatus().equals("REFUSED")
                            || singleRowNotification.getTextStatus().equals("PROMO_REFUSED")
                            || singleRowNotification.getTextStatus().equals("SOCIAL_GIFT_REFUSED")
                            || singleRowNotification.getTextStatus().equals("ACCEPTED_CREDIT")
                            || singleRowNotification.getTextStatus().equals("ACCEPTED_COFFEE")
                    ) {
                        //not increment my counter
                    } else {
                        //It is a notification not yet readed > new notification
                        if (SortingUtil.checkInteractiveNotification(singleRowNotification)) {
                            unreadCounter += 1;
                        }
                    }

                }

                if (unreadCounter != 0) {
                    Button counter = customTab.findViewById(R.id.notificationsCounter);
                    counter.setVisibility(View.VISIBLE);
                    counter.setText(String.valueOf(unreadCounter));

                    if(String.valueOf(unreadCounter).length() > 2) {

                        // Get the layout parameters object
                        ViewGroup.LayoutParams params = counter.getLayoutParams();

                        // Change the width
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                        // Apply the updated layout parameters
                        counter.setLayoutParams(params);

                    }
                }
            }

            // Only this path hides the badge, and it runs only when both the stored count and the
            // recount are zero.
            if (unreadCounter == 0) {
                Button counter = customTab.findViewById(R.id.notificationsCounter);
                counter.setVisibility(View.GONE);
            }
        }

        // The tab at index 2 must exist, so the layout needs at least three tabs.
        tabLayout.getTabAt(2).setCustomView(customTab);

    }

    /**
     * Asks the input method service to hide the keyboard for the window the view is attached to;
     * flag 0 adds no conditions on hiding.
     */
    public static void hideSoftKeyboard(View view, Activity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //like operator, return list of contact that have the string inside their name and surname
    public static List<SingleRowContact> stringLikeOnSingleRowContact(List<SingleRowContact> original, final String s) {
        List<SingleRowContact> filtered = new ArrayList<SingleRowContact>();
        for (SingleRowContact item : original) {
            String full_name = item.getContactName()+" "+item.getContactSurname();
            if(containsIgnoreCase(full_name, s)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * Same filter on the country name alone; an empty query returns every item and a null country
     * never matches.
     */
    public static List<SingleRowCountryCodeType> stringLikeOnSingleRowCountryCode(List<SingleRowCountryCodeType> original, final String s) {
        List<SingleRowCountryCodeType> filtered = new ArrayList<SingleRowCountryCodeType>();
        for (SingleRowCountryCodeType item : original) {
            String full_name = item.getCountry();
            if(containsIgnoreCase(full_name, s)) {
                filtered.add(item);
            }
        }
        return filtered;
    }



    /**
     * The region comes from the default locale, not from the SIM or network; e.g. "IT" gives
     * "+39", and libphonenumber returns 0 for an unknown region, giving "+0".
     */
    public static String getCountryCodeFromIsoCode(Context _context) {
        Locale locale = Locale.getDefault();
        String countryISO = locale.getCountry();
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(_context);
        return "+"+String.valueOf(phoneNumberUtil.getCountryCodeForRegion(countryISO));
    }

    /**
     * Null on either side gives false and an empty search gives true. The scan tries each start
     * from the last possible one down to 0, e.g. "coffee break" with "FEE" tries starts 9 down to
     * 3 and matches at 3; a search longer than the text starts below 0, so the loop never runs and
     * the result is false.
     */
    public static boolean containsIgnoreCase(CharSequence str, CharSequence searchStr)     {
        if(str == null || searchStr == null) return false;

        final int length = searchStr.length();
        if (length == 0)
            return true;

        for (int i = str.length() - length; i >= 0; i--) {
            if (regionMatches(str, true, i, searchStr, 0, length))
                return true;
        }
        return false;
    }

    /**
     * Two Strings go straight to String.regionMatches; any other CharSequence type is turned into
     * a String first.
     */
    public static boolean regionMatches(CharSequence cs, boolean ignoreCase, int thisStart,CharSequence substring, int start, int length)    {
        if (cs instanceof String && substring instanceof String) {
            return ((String) cs).regionMatches(ignoreCase, thisStart, (String) substring, start, length);
        } else {
            return cs.toString().regionMatches(ignoreCase, thisStart, substring.toString(), start, length);
        }
    }

    /**
     * The level is written to the background drawable, so the layout must have a background set.
     */
    public static void setCashProgressBarLevel(RelativeLayout view, BigDecimal credit,double avgAutoTopUpThreshold) {
        int progressBarLevel = getProgressBarLevel(credit,avgAutoTopUpThreshold);
        view.getBackground().setLevel(progressBarLevel);
    }


    /**
     * Bands are multiples of the threshold: with 0.5 they end at 12.5, 25, 37.5 and 50, so cash 30
     * gives 3 and cash above 50 gives 5. Exactly 0 gives 0 and a negative amount falls to the last
     * branch, also 0. With a threshold of 0 any positive cash reaches level 5.
     */
    private static int getProgressBarLevel(BigDecimal credit, double avgAutoTopUpThreshold) {

        double cash = credit.doubleValue();

        if(cash == 0) {
            return 0;
        } else if(cash > 0 && cash <= avgAutoTopUpThreshold*25.0) {
            return 1;
        } else if(cash > avgAutoTopUpThreshold*25.0 && cash <= avgAutoTopUpThreshold*50.0) {
            return 2;
        } else if(cash > avgAutoTopUpThreshold*50.0 && cash <= avgAutoTopUpThreshold*75.0) {
            return 3;
        } else if(cash > avgAutoTopUpThreshold*75.0 && cash <= avgAutoTopUpThreshold*100.0) {
            return 4;
        } else if(cash > avgAutoTopUpThreshold*100.0) {
            return 5;
        } else {
            return 0;
        }
    }

    /**
     * Null text becomes an empty builder. The span covers the whole text, and
     * SPAN_EXCLUSIVE_INCLUSIVE makes text later inserted at the end take the typeface while text
     * inserted at the start does not.
     */
    public static SpannableStringBuilder setFontRomanOnString(String text, Context context) {
        Typeface typeface = ResourcesCompat.getFont(context, R.font.gilroy_regular);
        if(text == null) {
            text = "";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan (new CustomTypefaceSpan("", typeface), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * Builds the same span with the same font resource as setFontRomanOnString.
     */
    public static SpannableStringBuilder setFontHeavyOnString(String text, Context context) {
        Typeface typeface = ResourcesCompat.getFont(context, R.font.gilroy_regular);
        if(text == null) {
            text = "";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan (new CustomTypefaceSpan("", typeface), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * Resource overload: the text comes from getString and is guarded against null before the span
     * is applied over all of it.
     */
    public static SpannableStringBuilder setFontRomanOnString(int resouceId, Context context) {
        Typeface typeface = ResourcesCompat.getFont(context, R.font.gilroy_regular);
        String resouce = context.getString(resouceId);
        if(resouce == null) {
            resouce = "";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(resouce);
        ssb.setSpan (new CustomTypefaceSpan("", typeface), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * Same steps and font as the resource overload of setFontRomanOnString.
     */
    public static SpannableStringBuilder setFontHeavyOnString(int resouceId, Context context) {
        Typeface typeface = ResourcesCompat.getFont(context, R.font.gilroy_regular);
        String resouce = context.getString(resouceId);
        if(resouce == null) {
            resouce = "";
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(resouce);
        ssb.setSpan (new CustomTypefaceSpan("", typeface), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

}
