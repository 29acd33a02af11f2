/*
 * Static Android helpers for five jobs: checking whether the active network claims internet
 * access, turning times into epoch milliseconds and testing whether a stored time has passed,
 * decoding bitmaps at a reduced size, spotting a start from the launcher icon, and building a
 * device identifier from a keystore certificate. Bitmap decoding runs in two passes: a bounds-only
 * decode, then calculateInSampleSize picks a power-of-two factor, then the real decode. The
 * identifier is tried three ways in turn: the given key's certificate, then the certificate under
 * the "deviceId" alias, then a string resource.
 */
package com.renrafen.vending.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.widget.Toast;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.keystore.KeyGeneratorManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.KeyStore;
import java.util.Set;

public class OSUtils {

    /**
     * The constructor is private and every member is static, so the class is only used through its
     * static methods.
     */
    private OSUtils() {
        // This class is not publicly instantiable
    }

    public static boolean hasInternetConnection(Context pContext) {
        ConnectivityManager conMgr = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // From API 23 the active network's capabilities are queried; before that, the older
        // NetworkInfo API is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities nc = conMgr.getNetworkCapabilities(conMgr.getActiveNetwork());
            // The capabilities are null when there is no active network, which is reported as
            // offline.
            if(nc == null){
                return false;
            }
            // NET_CAPABILITY_INTERNET only means the network says it can reach the internet, not
            // that a connection has been confirmed.
            return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } else {
            // This is null when there is no default network; a network that is still connecting
            // counts as connected.
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isConnectedOrConnecting())
                return true;

            return false;
        }
    }

    public static String getTimestampAsString(){
        // Returns epoch milliseconds as a decimal string, for example "1700000000000".
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * pExpiresIn is in seconds and is scaled to milliseconds, so 3600 gives now plus 3,600,000. A
     * null argument throws NullPointerException when it is unboxed.
     */
    public static Long addExpiresInToSystime(Long pExpiresIn){
        return System.currentTimeMillis() + pExpiresIn * 1000L;
    }

    /**
     * A null pValue means no expiry and returns false. A time equal to now already counts as
     * expired. Each expired result also shows a Toast, so the caller needs a thread with a Looper,
     * usually the main thread.
     */
    public static boolean checkTimeExpired(Long pValue, Context pContext){
        Long lCurrentTime = System.currentTimeMillis();

        if (pValue != null && pValue <= lCurrentTime){
            Toast.makeText(pContext, pContext.getString(R.string.session_expired), Toast.LENGTH_LONG).show();
            return true;
        } else {
            return false;
        }

    }
    
    /**
     * options must already hold outWidth and outHeight from a decode with inJustDecodeBounds set.
     * The result is 1 when the image already fits. Example: for 4000x3000 with 1000x750 requested,
     * the halves are 2000x1500, so the factor becomes 2; then 1500/2 = 750 is not above 750 and
     * the loop stops, which decodes at 2000x1500, still no smaller than requested.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth){

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Uri uri, int reqWidth, int reqHeight, Context context) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            // With inJustDecodeBounds set, this pass fills only options.outWidth and outHeight and
            // returns no bitmap.
            BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            options.inJustDecodeBounds = false;
            // The stream is opened a second time because the first decode has already read through
            // the first one.
            return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the Uri cannot be opened; a stream that opens but cannot be decoded
        // instead gives the null from decodeStream.
        return null;
    }

    /**
     * Follows the same two-pass sequence as the Uri overload, but reads the file path. decodeFile
     * returns null when the file is missing or not an image.
     */
    public static Bitmap decodeSampledBitmapFromResource(File file, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(),options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(file.getPath(),options);
    }

    /**
     * True only for ACTION_MAIN with CATEGORY_LAUNCHER. getCategories returns null when the intent
     * has no categories, so that check comes before contains.
     */
    public static boolean checkActivityStartedFromLauncherIcon(Intent pIntent){
        Set<String> categories = pIntent.getCategories();

        return Intent.ACTION_MAIN.equals(pIntent.getAction())
                && categories != null
                && categories.contains(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Encodes the whole DER certificate as single-line Base64 (NO_WRAP), not a hash of it. Any
     * exception, including a null entry or a null certificate, falls back to getDeviceIdForKey.
     */
    public static String getPrivateFingerPrint(KeyStore.PrivateKeyEntry localPrivateKey, Context context){
        String fingerPrint;
        try {

            fingerPrint = Base64.encodeToString(localPrivateKey.getCertificate().getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
           fingerPrint = getDeviceIdForKey(context);
        }
        return fingerPrint;
    }
    /**
     * Looks up the "deviceId" alias again itself. If that also fails, it returns the R.string.key
     * resource, so the result is never null from this path.
     */
    private static String getDeviceIdForKey(Context context){
        String result;
        try {
            KeyStore.PrivateKeyEntry privateKeyEntry = KeyGeneratorManager.getInstance().getPrivateKeyEntry("deviceId",context);
            result = Base64.encodeToString(privateKeyEntry.getCertificate().getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            result = context.getString(R.string.key);
        }
        return result;
    }

    public static String getDeviceId(Context context){
        // Fetches the "deviceId" entry and hands it to getPrivateFingerPrint. If encoding fails
        // there, the same alias is looked up once more inside getDeviceIdForKey before the
        // resource fallback.
        return getPrivateFingerPrint(KeyGeneratorManager.getInstance().getPrivateKeyEntry("deviceId",context),context);
    }
}
