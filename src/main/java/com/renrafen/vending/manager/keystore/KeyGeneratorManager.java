/*
 * Generates RSA key pairs inside the device keystore under a given alias, but only when that alias
 * is not already present. It also looks up stored private key entries and offers a string digest
 * helper. The public entry points createDeviceId and keystoreAppKey check for the alias with
 * isSigningKey, then call createKeys, which picks the generator by SDK level. Below API 23 it uses
 * the older KeyPairGeneratorSpec path, and at or above it a KeyGenParameterSpec path, with API 23
 * itself wrapped in a temporary switch to the English locale. The entry points print and swallow
 * any failure, and the class holds no state beyond its lazily created instance.
 */
package com.renrafen.vending.manager.keystore;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.RequiresApi;

import com.renrafen.vending.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

public class KeyGeneratorManager {
    /**
     * Fixed alias under which createDeviceId stores its key pair; the same alias can be passed to
     * getPrivateKeyEntry to read the entry back.
     */
    public final static String DEVICE_ID = "deviceId";

    private static KeyGeneratorManager instance;

    private KeyGeneratorManager() {
    }

    /**
     * Creates the single instance on the first call with a plain null check and returns that same
     * object on every later call.
     */
    public static KeyGeneratorManager getInstance() {
        if (instance == null)
            instance = new KeyGeneratorManager();
        return instance;
    }

    /**
     * Generates the DEVICE_ID key pair only when the keystore lacks that alias. Any failure,
     * including the RuntimeException rethrown by the API 23+ paths, is printed and swallowed, so
     * the caller gets no signal when no key was created.
     */
    public void createDeviceId(Application app) {
        try {
            if (!isSigningKey(DEVICE_ID, app.getApplicationContext())) {
                createKeys(app.getApplicationContext(), DEVICE_ID);
            }
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as createDeviceId, but the alias is the app_name string resource, so the alias is
     * whatever that resource resolves to in the current configuration.
     */
    public void keystoreAppKey(Application app) {
        try {

            if (!isSigningKey(app.getString(R.string.app_name), app.getApplicationContext())) {
                createKeys(app.getApplicationContext(), app.getString(R.string.app_name));
            }

        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks the alias again before generating, so a call with an existing alias does nothing.
     * SDK_INT equal to 23 goes to createKeysM, above 23 to createKeysOverM, and anything lower to
     * createKeysJBMR2. user_authentication is always false here, so no generated key requires user
     * authentication.
     */
    private void createKeys(Context context, String keyAlias) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException{
        boolean user_authentication = false;

        if (!isSigningKey(keyAlias, context)) {

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                createKeysM(context, keyAlias, user_authentication);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                createKeysOverM(keyAlias, user_authentication, context);
            } else {
                createKeysJBMR2(context, keyAlias);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void createKeysJBMR2(Context context, String keyAlias) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // Validity runs from the moment of creation until 30 years later, measured on the default
        // calendar.
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();


        end.add(Calendar.YEAR, 30);

        KeyPairGenerator kpg;

        // The subject is the prefix string resource followed by the alias, and the serial number
        // is the absolute value of the alias hash code, so the same alias always yields the same
        // serial.
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(keyAlias)
                .setSubject(new X500Principal(context.getString(R.string.prefix) + keyAlias))
                .setSerialNumber(BigInteger.valueOf(Math.abs(keyAlias.hashCode())))
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();

        // Algorithm and provider names come from string resources. generateKeyPair stores the pair
        // in that provider under the alias, and the returned pair itself is not kept.
        kpg = KeyPairGenerator.getInstance(context.getString(R.string.type_rsa),
                context.getString(R.string.keystore_provider_android_keystore));

        kpg.initialize(spec);
        kpg.generateKeyPair();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void createKeysM(Context context, String keyAlias, boolean user_authentication) {
        try {
            // the key is generated with the English locale, then the previous one is restored
            Locale startingLocale = Locale.getDefault();
            setLocale(context, Locale.ENGLISH);

            KeyPairGenerator generator = KeyPairGenerator.getInstance(
                    context.getString(R.string.type_rsa),
                    context.getString(R.string.keystore_provider_android_keystore));

            // Builds a 2048-bit RSA key with public exponent F4 (65537), limited to encrypt and
            // decrypt with PKCS#1 padding. The spec is identical to the one in createKeysOverM;
            // only the locale switch around it differs.
            KeyGenParameterSpec keyGenSpec = new KeyGenParameterSpec.Builder(keyAlias,
                            KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                    .setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4))
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(user_authentication)
                    .build();

            generator.initialize(keyGenSpec);
            generator.generateKeyPair();
            // Restores the locale saved before the switch, which undoes setLocale for both the
            // default locale and the app resources.
            setLocale(context, startingLocale);

        } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            // Checked exceptions are rewrapped as unchecked ones, which the public entry points
            // catch through their generic Exception handler.
            throw new RuntimeException(e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void createKeysOverM(String keyAlias, boolean user_authentication, Context context) {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                    context.getString(R.string.type_rsa),
                    context.getString(R.string.keystore_provider_android_keystore));

            KeyGenParameterSpec keyGenSpec = new KeyGenParameterSpec.Builder(keyAlias,
                            KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                    .setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4))
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(user_authentication)
                    .build();

            keyPairGenerator.initialize(keyGenSpec);
            keyPairGenerator.generateKeyPair();

        } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the JVM default locale and the app resources' configuration together, then applies the
     * change with updateConfiguration so that later resource lookups through this context use the
     * new locale.
     */
    private void setLocale(Context ctx, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = ctx.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Loads the keystore named by the resource and reports whether the alias exists. Any exception
     * yields false, which makes callers treat the alias as absent and attempt generation.
     */
    private boolean isSigningKey(String key, Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance(context.getString(R.string.keystore_provider_android_keystore));
            // The keystore must be loaded before it can be queried; the null argument passes no
            // input stream or password.
            keyStore.load(null);
            return keyStore.containsAlias(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the private key entry stored under the alias, or null when the alias is missing,
     * holds another kind of entry, or the load or read throws. The null protection parameter means
     * no password is passed to getEntry.
     */
    public KeyStore.PrivateKeyEntry getPrivateKeyEntry(String aliasKey, Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance(context.getString(R.string.keystore_provider_android_keystore));
            keyStore.load(null);
            KeyStore.Entry entry = keyStore.getEntry(aliasKey, null);
            if (entry == null) {
                return null;
            }
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                return null;
            }
            return ((KeyStore.PrivateKeyEntry) entry);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Cuts the string at a quarter, a half and three quarters of its length, using integer
     * division. It reorders the parts as second, fourth, third, first and returns the SHA-256 of
     * the result as 64 lowercase hex characters. Example, length 10: the cuts at 2, 5 and 7 give
     * parts [0,2), [2,5), [5,7) and [7,10). A null key throws NullPointerException.
     */
    public String transformKey(String key) {
        String partOne = key.substring(0, key.length() / 4);
        String partTwo = key.substring(key.length() / 4, key.length() / 2);
        String partThree = key.substring(key.length() / 2, key.length() * 3 / 4);
        String partFor = key.substring(key.length() * 3 / 4);

        String reorderedKey = partTwo + partFor + partThree + partOne;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(reorderedKey.getBytes(StandardCharsets.UTF_8));
            byte[] digest = md.digest();
            // Signum 1 keeps the digest positive, and because BigInteger drops leading zero bytes,
            // %064x pads the text back to the full 64 hex digits.
            String sha256hex = String.format("%064x", new BigInteger(1, digest));
            reorderedKey = sha256hex;

        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return reorderedKey;
    }
}
