/*
 * checkAllSSL() builds a TLS context on the platform's default trust store and installs its socket
 * factory for every HttpsURLConnection created afterwards.
 */
package com.renrafen.vending.manager.trust;

import android.app.Application;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Makes every HTTPS connection opened by HttpsURLConnection check the server's certificate chain
 * against the device's trusted certificates.
 */
public class HttpsTrustManager {

    public static void checkAllSSL(Application application) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            // On any failure the error is only printed and the earlier default factory stays in
            // place.
            e.printStackTrace();
        }
    }
}
