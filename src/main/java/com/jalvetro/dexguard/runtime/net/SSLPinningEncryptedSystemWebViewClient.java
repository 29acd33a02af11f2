/*
 * Serves a Cordova WebView's requests from two sources: URLs under a configured base URL are
 * answered from the app's assets, and URLs matching a scheme or prefix decoded at run time go to
 * `values.values` together with an `SSLPinner` and the registered listeners. Any other URL falls
 * through to the Cordova parent client. Both `shouldInterceptRequest` overloads use the same order
 * of checks, with the decoded scheme first and the base URL second. On API 21 and above the
 * request-object overload delegates to `RequestInterceptor.intercept`. The string constants used
 * in those checks and in asset responses are rebuilt by two private decoders that lock on shared
 * static objects.
 */
package com.jalvetro.dexguard.runtime.net;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.jalvetro.dexguard.runtime.DebugBlocker$OnAttackListener;
import com.jalvetro.dexguard.runtime.checkCertificate;
import com.jalvetro.dexguard.runtime.encryption.AssetInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class SSLPinningEncryptedSystemWebViewClient extends SystemWebViewClient {

    /**
     * Used only by the asset factory to open files named relative to `baseUrl`.
     */
    private AssetManager assetManager;
    private String baseUrl;
    private AssetInputStreamFactory factory;
    private SSLPinner sslPinner;
    /**
     * Passed by reference on every pinned request, so listeners added or removed later affect the
     * requests that follow.
     */
    private final List<WrongSSLCertificateListener> listeners;

    /**
     * Builds the trust manager from an int salt and uses the default factory, which opens assets
     * unchanged; like every constructor here, it ends in the full six-argument constructor.
     */
    public SSLPinningEncryptedSystemWebViewClient(SystemWebViewEngine parentEngine, AssetManager assetManager,
                                                  String baseUrl, int[] sslSalt) {
        this(parentEngine, assetManager, baseUrl, new DefaultAssetInputStreamFactory(),
                new PublicKeyTrustManager(sslSalt));
    }

    public SSLPinningEncryptedSystemWebViewClient(SystemWebViewEngine parentEngine, AssetManager assetManager,
                                                  String baseUrl, AssetInputStreamFactory factory, int[] sslSalt) {
        this(parentEngine, assetManager, baseUrl, factory, new PublicKeyTrustManager(sslSalt));
    }

    /**
     * Same as the salt variant, but the trust manager is built from an array of strings.
     */
    public SSLPinningEncryptedSystemWebViewClient(SystemWebViewEngine parentEngine, AssetManager assetManager,
                                                  String baseUrl, String[] stringsToEncrypt) {
        this(parentEngine, assetManager, baseUrl, new DefaultAssetInputStreamFactory(),
                new PublicKeyTrustManager(stringsToEncrypt));
    }

    public SSLPinningEncryptedSystemWebViewClient(SystemWebViewEngine parentEngine, AssetManager assetManager,
                                                  String baseUrl, AssetInputStreamFactory factory,
                                                  String[] stringsToEncrypt) {
        this(parentEngine, assetManager, baseUrl, factory, new PublicKeyTrustManager(stringsToEncrypt));
    }

    public SSLPinningEncryptedSystemWebViewClient(SystemWebViewEngine parentEngine, AssetManager assetManager,
                                                  String baseUrl, PublicKeyTrustManager trustManager) {
        this(parentEngine, assetManager, baseUrl, new DefaultAssetInputStreamFactory(), trustManager);
    }

    public SSLPinningEncryptedSystemWebViewClient(SystemWebViewEngine parentEngine, AssetManager assetManager,
                                                  String baseUrl, AssetInputStreamFactory factory, PublicKeyTrustManager trustManager) {
        super(parentEngine);
        this.assetManager = assetManager;
        // The pinner is created once and reused for every intercepted request.
        this.sslPinner = new SSLPinner(trustManager);
        this.listeners = new LinkedList<>();
        this.baseUrl = baseUrl;
        this.factory = factory;
    }

    public void addWrongCertificateListener(WrongSSLCertificateListener listener) {
        listeners.add(listener);
    }

    public void removeWrongCertificateListener(WrongSSLCertificateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response;
        // The decoded prefix is tested before `baseUrl`, so a base URL that also starts with that
        // prefix would never be served from assets. The pinned call gets null for the method and
        // headers because this overload only receives a URL string.
        if (!url.startsWith(decryptString((char) (63309 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)), "",
                View.MeasureSpec.makeMeasureSpec(0, 0) - 929126992, "", ""))) {
            if (url.startsWith(baseUrl)) {
                response = createAssetResponse(url);
            } else {
                // Neither rule matched, so Cordova's default handling decides the response.
                response = super.shouldInterceptRequest(view, url);
            }
        } else {
            response = values.values(Uri.parse(url), null, null, sslPinner, listeners);
        }
        return response;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response;
        // The `WebResourceRequest` overload exists only from API 21, so on older versions this
        // returns null and the WebView loads the URL itself.
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }

        response = RequestInterceptor.intercept((SSLPinningEncryptedSystemWebViewClient) this, request);

        // A null from the interceptor means neither rule matched, and the request falls back to
        // the parent client instead of being left unhandled.
        if (response == null) {
            return super.shouldInterceptRequest(view, request);
        }

        return response;
    }

    /**
     * Precondition: `url` starts with `baseUrl`, which both callers check first. Returns null when
     * the asset cannot be opened.
     */
    private WebResourceResponse createAssetResponse(String url) {
        String mime = null;
        MimeTypeMap mimeTypeMap;
        String relativePath;
        InputStream inputStream;

        mimeTypeMap = MimeTypeMap.getSingleton();
        // For example, `baseUrl` plus "js/app.js" gives the relative path "js/app.js".
        relativePath = url.substring(baseUrl.length());
        // 46 is the code of '.'. For "js/app.js" the extension "js" is looked up. With no dot, the
        // MIME type stays null.
        if (relativePath.lastIndexOf(46) >= 0) {
            mime = mimeTypeMap.getMimeTypeFromExtension(relativePath.substring(relativePath.lastIndexOf(46) + 1));
        }
        try {
            // An `IOException` yields null, which the legacy overload returns directly and the
            // newer path turns into a parent-client fallback.
            inputStream = factory.createInputStream(assetManager, relativePath);
        } catch (IOException e) {
            return null;
        }
        // The second argument is the response encoding, produced by the decoder at run time.
        return new WebResourceResponse(mime, decryptString((char) (62199 - Color.green(0)), "",
                (ViewConfiguration.getFadingEdgeLength() >> 16) - 135129641, "", ""), inputStream);
    }

    // Decodes an obfuscated string constant.
    private static String decryptString(char key, String data, int offset, String state, String seed) {
        // Null inputs stay null here, and `seed` and `state` are then dereferenced inside the
        // lock.
        char[] seedChars = (char[]) (seed != null ? seed.toCharArray() : seed);
        char[] stateChars = (char[]) (state != null ? state.toCharArray() : state);
        char[] dataChars = (char[]) (data != null ? data.toCharArray() : data);
        // The loop counter and intermediate value live in static fields of `checkCertificate`, so
        // this lock stops concurrent calls from overwriting each other's progress.
        synchronized (checkCertificate.values) {
            // Works on copies, so the mixing below changes none of the input arrays.
            char[] mixA = (char[]) seedChars.clone();
            char[] mixB = (char[]) stateChars.clone();
            int first = mixA[0];
            // The key enters only through the first seed char, and the offset only through the
            // third state char.
            mixA[0] = (char) (key ^ first);
            mixB[2] = (char) (mixB[2] + offset);
            int length = dataChars.length;
            char[] result = new char[length];
            checkCertificate.AppIntegrityChecker = 0;
            while (checkCertificate.AppIntegrityChecker < length) {
                // Both arrays are used as four-slot rings. For step 0 the indices are 2 and 3, and
                // for step 1 they are 3 and 0.
                int previousIndex = (checkCertificate.AppIntegrityChecker + 2) % 4;
                int nextIndex = (checkCertificate.AppIntegrityChecker + 3) % 4;
                checkCertificate.About = (char) (((mixA[checkCertificate.AppIntegrityChecker % 4] * 32718) + mixB[previousIndex]) % 65535);
                // The quotient carries into the state ring while the remainder, stored in `About`,
                // becomes the next seed value.
                mixB[nextIndex] = (char) (((mixA[nextIndex] * 32718) + mixB[previousIndex]) / 65535);
                mixA[nextIndex] = checkCertificate.About;
                // Each output char is the newest seed value XORed with the input char and the
                // three static key fields.
                result[checkCertificate.AppIntegrityChecker] = (char) ((((mixA[nextIndex] ^ dataChars[checkCertificate.AppIntegrityChecker]) ^ cipherKeyLong) ^ cipherKeyInt) ^ cipherKeyChar);
                checkCertificate.AppIntegrityChecker++;
            }
            return new String(result);
        }
    }

    /**
     * Opens the relative path as a plain asset. Other `AssetInputStreamFactory` implementations
     * can be passed in to change how assets are read.
     */
    static final class DefaultAssetInputStreamFactory implements AssetInputStreamFactory {

        @Override
        public final InputStream createInputStream(AssetManager assetManager, String relativePath) throws IOException {
            return assetManager.open(relativePath);
        }

    }

    /**
     * Holds the API 21+ routing logic and its own string decoder with its table and offsets.
     */
    static final class RequestInterceptor {
        /**
         * Decoder table read backwards. When it is null, `shortData` is read instead.
         */
        private static byte[] byteData = {};
        private static int keyOffset = 90;
        private static int charBase = 906121111;
        private static int indexBase = 1010561391;
        private static short[] shortData;

        static WebResourceResponse intercept(SSLPinningEncryptedSystemWebViewClient client, WebResourceRequest request) {
            String scheme = request.getUrl().getScheme();
            short fadingEdgeShift = (short) (ViewConfiguration.getFadingEdgeLength() >> 16);
            float maxVolume = AudioTrack.getMaxVolume();
            // Compares only the URL scheme, while the legacy overload tests a prefix of the whole
            // URL string.
            if (scheme.equals(decryptString(fadingEdgeShift, (-1010561390) - (maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1)), (byte) (android.os.Process.getThreadPriority(0) + 20 >> 6), KeyEvent.getDeadChar(0, 0) - 906121007, -91 - (KeyEvent.getMaxKeyCode() >> 16)))) {
                // Unlike the legacy path, the real HTTP method and request headers are passed on.
                return values.values(request.getUrl(), request.getMethod(), request.getRequestHeaders(), client.sslPinner, client.listeners);
            }
            if (request.getUrl().toString().startsWith(client.baseUrl)) {
                return client.createAssetResponse(request.getUrl().toString());
            }
            return null;
        }

        // Decodes an obfuscated string constant.
        private static String decryptString(short s, int n, byte b, int n2, int n3) {
            synchronized (DebugBlocker$OnAttackListener.getMalicious) {
                final StringBuilder sb = new StringBuilder();
                // A `count` of -1 means the length is taken from the table entry at `indexBase +
                // n` instead.
                int count = n3 + keyOffset;
                int lengthFromTable = (count == -1) ? 1 : 0;
                if (lengthFromTable != 0 && byteData != null) {
                    count = (byte) (byteData[indexBase + n] + keyOffset);
                } else if (lengthFromTable != 0) {
                    count = (short) (shortData[indexBase + n] + keyOffset);
                }
                if (count > 0) {
                    // Sets the start index for the backward walk through the table. Each char
                    // after the first adds the transformed table value to the previous char.
                    DebugBlocker$OnAttackListener.AppIntegrityChecker = n + count - 2 + indexBase + ((lengthFromTable != 0) ? 1 : 0);
                    // The first char comes directly from `n2 + charBase`, so a `count` of 1 yields
                    // a single char with no table reads.
                    DebugBlocker$OnAttackListener.valueOf = (char) (n2 + charBase);
                    sb.append(DebugBlocker$OnAttackListener.valueOf);
                    DebugBlocker$OnAttackListener.About = DebugBlocker$OnAttackListener.valueOf;
                    DebugBlocker$OnAttackListener.values = 1;
                    while (DebugBlocker$OnAttackListener.values < count) {
                        if (byteData != null) {
                            byte value = byteData[DebugBlocker$OnAttackListener.AppIntegrityChecker--];
                            DebugBlocker$OnAttackListener.valueOf = (char) (DebugBlocker$OnAttackListener.About + ((byte) (value + s) ^ b));
                        } else {
                            short value = shortData[DebugBlocker$OnAttackListener.AppIntegrityChecker--];
                            DebugBlocker$OnAttackListener.valueOf = (char) (DebugBlocker$OnAttackListener.About + ((short) (value + s) ^ b));
                        }
                        sb.append(DebugBlocker$OnAttackListener.valueOf);
                        DebugBlocker$OnAttackListener.About = DebugBlocker$OnAttackListener.valueOf;
                        DebugBlocker$OnAttackListener.values++;
                    }
                }
                // When `count` is zero or negative, this returns an empty string.
                return sb.toString();
            }
        }
    }

    /**
     * These three statics are XORed into every char produced by the outer decoder, so changing any
     * of them changes every decoded constant.
     */
    private static char cipherKeyChar = '\u7ee9';
    private static int cipherKeyInt;
    private static long cipherKeyLong;

}
