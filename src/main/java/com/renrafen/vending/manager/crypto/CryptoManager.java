/*
 * Holds the app's shared encryption state and wraps JCE ciphers for RSA and AES. One lazily
 * created instance keeps a Context, which is used to load the bundled RSA public key and a shared
 * AES key from resources. It also keeps the current session key: a crypted key string is stored
 * with setmCurrentAesSymmetricCryptedKey, and decryptAESKeyOnConnection then decrypts it with a
 * key derived from the machine's MAC address and stores the plain key, its index and a time sign.
 * Callers read these through the getters and pass the key to the AES methods; clearKey resets the
 * key, the index and the crypted string.
 */
package com.renrafen.vending.manager.crypto;

import android.content.Context;
import android.util.Base64;

import com.renrafen.vending.R;
import com.renrafen.vending.model.VendingMachine;
import com.renrafen.vending.model.dto.KeystoreValue;
import com.renrafen.vending.util.FormatUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;

public class CryptoManager {

    public static final String TAG = "CryptoManager";

    /**
     * Type names accepted by getCipher; any other value makes it return null.
     */
    public final String RSA_ENCRYPTION_TYPE = "RSA";
    public final String AES_ENCRYPTION_TYPE = "AES";
    public final String AES_ECB_ENCRYPT_NO_PADDING = "AES/ECB/NoPadding";
    public final String AES_ECB_ENCRYPT_PKCS5PADDING = "AES/ECB/PKCS5Padding";
    public final String AES_CTR_ENCRYPT_NO_PADDING = "AES/CTR/NoPadding";

    private Context context;

    /**
     * Crypted key string as received; it must be set before decryptAESKeyOnConnection, which reads
     * its tail for the index and the time sign.
     */
    private String mCurrentAesSymmetricCryptedKey;
    private byte[] mCurrentAesSymmetricKey;
    private int mCurrentAesSymmetricIndexKey;
    private byte[] mByteTimeSign;
    /**
     * Shared by init and both getInstance overloads; the no-argument getInstance keeps whatever
     * Context was set before.
     */
    private static CryptoManager instance;

    private CryptoManager() {
    }

    /**
     * Creates the instance on the first call and replaces its Context on every call, so the last
     * caller's Context wins; getInstance(Context) behaves the same way.
     */
    public static CryptoManager init(Context context) {
        if(instance == null) {
            instance = new CryptoManager();
        }
        instance.context = context;
        return instance;
    }

    public static CryptoManager getInstance(Context context) {
        if(instance == null) {
            instance = new CryptoManager();
        }
        instance.context = context;
        return instance;
    }

    /**
     * Sets no Context; the RSA and shared-key methods need one set earlier through init,
     * getInstance(Context) or setContext.
     */
    public static CryptoManager getInstance() {
        if(instance == null) {
            instance = new CryptoManager();
        }
        return instance;
    }

    /**
     * Splits a key string whose last two characters are a hex index. Example: "AB CD 0F" gives
     * index 15 and value "0xAB,0xCD", each space-separated token prefixed with 0x and joined by
     * commas. Input shorter than two characters throws StringIndexOutOfBoundsException.
     */
    public static KeystoreValue parseKey(String aesKeyOriginal) {
        String indexHex = aesKeyOriginal.substring(aesKeyOriginal.length() - 2, aesKeyOriginal.length());
        aesKeyOriginal = aesKeyOriginal.substring(0, aesKeyOriginal.length() - 2);

        StringTokenizer tokenizer = new StringTokenizer(aesKeyOriginal," ");
        StringBuilder sb = new StringBuilder();
        String currentString = "";
        while (tokenizer.hasMoreElements()) {
            currentString = tokenizer.nextElement().toString();
            sb.append("0x"+currentString);
            if (tokenizer.hasMoreElements()) {
                sb.append(",");
            }
        }
        KeystoreValue aesKey = new KeystoreValue();
        String value = sb.toString();

        aesKey.setValue(value);
        aesKey.setIndex(Integer.parseInt(indexHex, 16));
        return aesKey;
    }

    public String getmCurrentAesSymmetricCryptedKey() {
        return mCurrentAesSymmetricCryptedKey;
    }

    public void setmCurrentAesSymmetricCryptedKey(String mCurrentAesSymmetricCryptedKey) {
        this.mCurrentAesSymmetricCryptedKey = mCurrentAesSymmetricCryptedKey;
    }

    public byte[] getmByteTimeSign() {
        return mByteTimeSign;
    }

    /**
     * For RSA, the key argument is ignored and the public key is read from the raw resource. For
     * AES, the given bytes are used with ECB and no padding, so the input to doFinal must be a
     * multiple of 16 bytes and the key 16, 24 or 32 bytes long. Other types return null.
     */
    private Cipher getCipher(int mode, String encryptionType, byte[] key) throws Exception {
        Cipher cipher = null;
        if (RSA_ENCRYPTION_TYPE.equals(encryptionType)) {
            InputStream inputStream = context.getResources().openRawResource(R.raw.public_key);
            PublicKey publicKey = PublicKeyReader.get(inputStream);
            cipher = Cipher.getInstance(encryptionType);
            cipher.init(mode, publicKey);
        } else if (AES_ENCRYPTION_TYPE.equals(encryptionType)) {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, encryptionType);
            cipher = Cipher.getInstance(AES_ECB_ENCRYPT_NO_PADDING);
            cipher.init(mode, secretKeySpec);
        }
        return cipher;
    }

    /**
     * If the cipher cannot be built, the exception is only printed and an empty array is returned;
     * padding or size errors from doFinal still reach the caller. The string is encoded with the
     * platform default charset.
     */
    public byte[] doRsaEncrypt(final String plain, byte[] key) throws
            BadPaddingException, IllegalBlockSizeException {
        byte[] encrypt = new byte[0];
        Cipher cipher = null;
        try {
            cipher = getCipher(Cipher.ENCRYPT_MODE, RSA_ENCRYPTION_TYPE, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cipher != null) {
            encrypt = cipher.doFinal(plain.getBytes());
        }
        return encrypt;
    }

    public byte[] doRsaEncrypt(final byte[] plain, byte[] key) throws BadPaddingException, IllegalBlockSizeException {
        byte[] encrypt = new byte[0];
        Cipher cipher = null;
        try {
            cipher = getCipher(Cipher.ENCRYPT_MODE, RSA_ENCRYPTION_TYPE, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cipher != null) {
            encrypt = cipher.doFinal(plain);
        }
        return encrypt;
    }

    /**
     * Expects Base64 text and decodes the result with the platform default charset; with no cipher
     * it returns an empty string.
     */
    public String doRsaDecrypt(final String encrypt, byte[] key) throws
            BadPaddingException, IllegalBlockSizeException {
        byte[] decrypt = new byte[0];
        Cipher cipher = null;
        try {
            cipher = getCipher(Cipher.DECRYPT_MODE, RSA_ENCRYPTION_TYPE, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cipher != null) {
            decrypt = cipher.doFinal(Base64.decode(encrypt, Base64.DEFAULT));
        }
        return new String(decrypt);
    }

    public byte[] doRsaDecrypt(final byte[] encrypt, byte[] key) throws BadPaddingException,
            IllegalBlockSizeException {
        byte[] decrypt = new byte[0];
        Cipher cipher = null;
        try {
            cipher = getCipher(Cipher.DECRYPT_MODE, RSA_ENCRYPTION_TYPE, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cipher != null) {
            decrypt = cipher.doFinal(encrypt);
        }
        return decrypt;
    }

    /**
     * Uses PKCS5Padding, which the JCE applies to AES as padding to 16-byte blocks, so any plain
     * length is accepted; the result is Base64 text.
     */
    public String doAesEncryptPkcS7Padding(final String plain, byte[] key) throws Exception {
        Cipher cipher = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, AES_ENCRYPTION_TYPE);
            cipher = Cipher.getInstance(AES_ECB_ENCRYPT_PKCS5PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(cipher.doFinal(plain.getBytes()), Base64.DEFAULT);
    }

    /**
     * Same as doAesEncryptPkcS7Padding, but the key is the bytes of the R.string.key resource, so
     * a Context must be set.
     */
    public String doAesEncryptSharedPkcS7Padding(final String plain) throws Exception {
        Cipher cipher = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(context.getString(R.string.key).getBytes(), AES_ENCRYPTION_TYPE);
            cipher = Cipher.getInstance(AES_ECB_ENCRYPT_PKCS5PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(cipher.doFinal(plain.getBytes()), Base64.DEFAULT);
    }

    /**
     * Goes through getCipher, so no padding is added; a plain string whose byte length is not a
     * multiple of 16 makes doFinal throw IllegalBlockSizeException.
     */
    public String doAesEncrypt(final String plain, byte[] key) throws Exception {
        byte[] encrypt = new byte[0];
        Cipher cipher = null;
        try {
            cipher = getCipher(Cipher.ENCRYPT_MODE, AES_ENCRYPTION_TYPE, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cipher != null) {
            encrypt = cipher.doFinal(plain.getBytes());
        }
        return Base64.encodeToString(encrypt, Base64.DEFAULT);
    }

    public byte[] doAesEncrypt(final byte[] plain, byte[] key) throws Exception {
        byte[] encrypt = new byte[0];
        Cipher cipher = null;
        try {
            cipher = getCipher(Cipher.ENCRYPT_MODE, AES_ENCRYPTION_TYPE, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cipher != null) {
            encrypt = cipher.doFinal(plain);
        }
        return encrypt;
    }

    public String doAesDecryptPkcS7Padding(final String encrypt, byte[] key) throws Exception {
        Cipher cipher = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, AES_ENCRYPTION_TYPE);
            cipher = Cipher.getInstance(AES_ECB_ENCRYPT_PKCS5PADDING);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] decrypt = cipher.doFinal(Base64.decode(encrypt, Base64.DEFAULT));
        return new String(decrypt);
    }

    public String doAesDecryptSharedPkcS7Padding(final String encrypt) throws Exception {
        Cipher cipher = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(context.getString(R.string.key).getBytes(), AES_ENCRYPTION_TYPE);
            cipher = Cipher.getInstance(AES_ECB_ENCRYPT_PKCS5PADDING);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] decrypt = cipher.doFinal(Base64.decode(encrypt, Base64.DEFAULT));
        return new String(decrypt);
    }

    /**
     * Inverse of doAesEncrypt(String, byte[]): it Base64-decodes, decrypts without removing any
     * padding, and builds a string with the default charset.
     */
    public String doAesDecrypt(final String encrypt, byte[] key) throws Exception {
        Cipher cipher = null;
        try {
            cipher = getCipher(Cipher.DECRYPT_MODE, AES_ENCRYPTION_TYPE, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] decrypt = cipher.doFinal(Base64.decode(encrypt, Base64.DEFAULT));
        return new String(decrypt);
    }

    public byte[] doAesDecrypt(final byte[] encrypt, byte[] key) throws Exception {
        Cipher cipher = null;
        try {
            cipher = getCipher(Cipher.DECRYPT_MODE, AES_ENCRYPTION_TYPE, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher.doFinal(encrypt);
    }

    /**
     * 16 random bytes from SecureRandom, sized for an AES-128 key.
     */
    public byte[] symmetric128KeyGenerator() {
        SecureRandom random = new SecureRandom();
        byte bytes[] = new byte[16];
        random.nextBytes(bytes);
        return bytes;
    }

    /** AES Symmetric Key **/

    public void symmetric256KeyGenerator(VendingMachine vendingMachine) {
        // Generates nothing itself: it cleans the machine's BLE address with FormatUtil and
        // derives the session key from it through decryptAESKeyOnConnection.
        decryptAESKeyOnConnection(FormatUtil.cleanMacAddress(vendingMachine.getBleAddress()));
    }

    /**
     * Reads the trimmed crypted string from its end: the last 8 characters are the time sign, the
     * two characters ending 9 before the end are the hex index, and everything before the last 12
     * characters is the encrypted key. Example: "... 0A 1234ABCD" gives index 10 and time sign
     * text "1234ABCD". The key is decrypted with the MAC-derived key from encryptionKey.
     */
    public void decryptAESKeyOnConnection(String macAddress) {
        String encryptionKey = encryptionKey(macAddress);
        String indexAes = mCurrentAesSymmetricCryptedKey.trim().substring(mCurrentAesSymmetricCryptedKey.trim().length() - 11, mCurrentAesSymmetricCryptedKey.trim().length() - 9);
        String encryptedAesKey = mCurrentAesSymmetricCryptedKey.substring(0, mCurrentAesSymmetricCryptedKey.length() - 12);
        byte[] encryptedAesKeyArray = FormatUtil.getByteArrayFromString(encryptedAesKey);
        String aesValue = mCurrentAesSymmetricCryptedKey.trim().substring(mCurrentAesSymmetricCryptedKey.trim().length() - 8, mCurrentAesSymmetricCryptedKey.trim().length());
        byte[] byteTimeSign = FormatUtil.getByteArrayFromString(aesValue);
        try {
            // The key is assigned before the index is parsed, so a bad index leaves the new key
            // paired with the old index and time sign; any exception is only printed.
            mCurrentAesSymmetricKey = doAesDecrypt(encryptedAesKeyArray,
                    Hex.decodeHex(encryptionKey.toCharArray()));
            mCurrentAesSymmetricIndexKey = Integer.parseInt(indexAes, 16);
            mByteTimeSign = byteTimeSign;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 13 random bytes, that is 104 bits.
     */
    public byte[] symmetric104KeyGenerator() {
        SecureRandom random = new SecureRandom();
        byte bytes[] = new byte[13];
        random.nextBytes(bytes);
        return bytes;
    }

    public static String md5(String pass) {
        return hash(pass, "MD5");
    }

    /**
     * Hashes the address from its ninth character on, uppercases the 32 hex digits and swaps their
     * halves; decodeHex then turns the 32 digits into a 16-byte AES key. The address needs at
     * least 8 characters.
     */
    private static String encryptionKey(String macAddress) {
        String md5 = md5(macAddress.substring(8, macAddress.length())).toUpperCase();
        return md5.substring(16, 32) + md5.substring(0, 16);
    }

    public static String hash(String string, String algorithm) {
        if (string == null) {
            return null;
        }

        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(algorithm +
                    " algorithm not available.  Fatal (should be in the JDK).");
        }

        try {
            byte[] bytes = digest.digest(string.getBytes("UTF-8"));
            // Zero-padding to 32 hex digits keeps an MD5 digest with leading zero bytes at full
            // length, which encryptionKey relies on when it cuts at 16 and 32; longer digests are
            // not truncated.
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 encoding not available.  Fatal (should be in the JDK).");
        }
    }

    public byte[] getmCurrentAesSymmetricKey() {
        return mCurrentAesSymmetricKey;
    }

    public void setmCurrentAesSymmetricKey(byte[] mCurrentAesSymmetricKey) {
        this.mCurrentAesSymmetricKey = mCurrentAesSymmetricKey;
    }

    public int getmCurrentAesSymmetricIndexKey() {
        return mCurrentAesSymmetricIndexKey;
    }

    public void setmCurrentAesSymmetricIndexKey(int mCurrentAesSymmetricIndexKey) {
        this.mCurrentAesSymmetricIndexKey = mCurrentAesSymmetricIndexKey;
    }

    /**
     * Lowercase hex padded to two digits, so index 10 gives "0a"; values above 255 give more than
     * two digits.
     */
    public String getmCurrentAesSymmetricIndexKeyHex() {
        return StringUtils.leftPad(Integer.toHexString(mCurrentAesSymmetricIndexKey).toString(), 2, '0');// AES index key padded
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * After this, a new crypted string must be set before decryptAESKeyOnConnection is called
     * again.
     */
    public void clearKey() {
        mCurrentAesSymmetricKey = null;
        mCurrentAesSymmetricIndexKey = 0;
        mCurrentAesSymmetricCryptedKey = null;
    }

}
