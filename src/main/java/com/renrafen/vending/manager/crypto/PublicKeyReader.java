/*
 * Reads the whole stream into memory. If the text looks like PEM, it strips the armour lines and
 * whitespace and Base64-decodes the body. The resulting bytes go to an RSA KeyFactory as an X.509
 * SubjectPublicKeyInfo spec.
 */
package com.renrafen.vending.manager.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Reads an RSA public key in X.509 form, either DER bytes or PEM text.
 */
public class PublicKeyReader {

    public static PublicKey get(InputStream inputStream) throws Exception {
        byte[] keyBytes = readAll(inputStream);
        String text = new String(keyBytes, StandardCharsets.US_ASCII);
        // DER input is binary and goes through unchanged; only text containing a BEGIN marker is
        // decoded.
        if (text.contains("-----BEGIN")) {
            // Removes the header and footer lines, such as "-----BEGIN PUBLIC KEY-----", then all
            // line breaks and spaces.
            String base64 = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            keyBytes = Base64.decode(base64, Base64.DEFAULT);
        }
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    private static byte[] readAll(InputStream inputStream) throws IOException {
        // This method always closes the stream, on success and on failure.
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
