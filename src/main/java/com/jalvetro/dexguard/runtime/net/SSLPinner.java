/*
 * Builds an SSL socket factory and a hostname verifier around one X509 trust manager, then hands
 * both to an HTTPS connection and reports whether the connection kept them. The private
 * constructor gets an SSLContext through reflection, initialises it with the trust manager unless
 * a helper check returns true, and keeps the context's socket factory. The nested verifier first
 * asks a shared default verifier, then checks the peer chain again with the same trust manager.
 * The class and method names for every reflective call come from decoding routines. Those routines
 * read static encoded tables and use shared scratch fields under a lock. Checked exceptions are
 * rethrown unchecked through a generic rethrow helper.
 */
package com.jalvetro.dexguard.runtime.net;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.jalvetro.dexguard.runtime.DebugBlocker$OnAttackListener;
import com.jalvetro.dexguard.runtime.checkAppIntegrityInternal;
import com.jalvetro.dexguard.runtime.checkStackTraceExperimentalInternal;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Instances hold only the two final fields set by the constructor, so one pinner can serve many
 * connections; the static counters are shared by all instances.
 */
public class SSLPinner {
    /**
     * Added to each caller's lengthDelta; callers pass about -125, so the sum is -1, which tells
     * decrypt to read the length from the table.
     */
    private static int lengthOffset = 124;
    private static int counterA = 1;
    private static short[] encodedShorts;
    private static int counterB;
    /**
     * Added to firstChar to give the first decoded character, which is emitted as is rather than
     * read from the table.
     */
    private static int charOffset = -1366792213;
    /**
     * Added to each caller's index; callers pass indices that cancel most of this value, leaving a
     * small table position.
     */
    private static int indexOffset = 968713724;
    /**
     * The byte table takes priority; encodedShorts is read only when this reference is null.
     */
    private static byte[] encodedBytes = {};
    private static char[] encodedChars = {};
    // fields
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;

    public SSLPinner(KeyStore ks) {
            // The key store goes through a static helper, and the helper's result picks which
            // constructor runs next.
            this(valueOf.valueOf(ks));
        }

    public SSLPinner(PublicKeyTrustManager tm) {
            // The cast makes the call resolve to the private X509TrustManager overload instead of
            // this one.
            this((X509TrustManager) tm);
        }

    // private methods
    private SSLPinner(X509TrustManager tm) {
            try {
                try {
                    // Each argument mixes a platform call result into a large constant; together
                    // they produce the string passed to the reflective factory call below.
                    String stringArgument = decrypt((short) (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                            -968713724 - ExpandableListView.getPackedPositionGroup(0L),
                            (byte) (AndroidCharacter.getMirror('0') + 1),
                            (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 1366792297,
                            (ViewConfiguration.getFadingEdgeLength() >> 16) - 125);
                    SSLContext context;
                    try {
                        Object[] args = {stringArgument};
                        // Looks up a class and a one-String static method by decoded names and
                        // invokes it with a null receiver; the result is cast to SSLContext.
                        context = (SSLContext) Class.forName(decrypt("",
                                false, new int[]{}))
                                .getMethod(decrypt("", true,
                                new int[]{}), String.class).invoke(null, args);
                    } catch (Throwable e) {
                        // Reflection wraps a failure from the target in InvocationTargetException;
                        // rethrowing the cause lets a NoSuchAlgorithmException reach its own catch
                        // below instead of a generic wrapper.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // When the helper returns false, the context is initialised with a null
                    // key-manager array, a one-element trust-manager array holding tm, and a null
                    // third argument whose parameter type comes from a decoded class name.
                    if (!getMalicious.valueOf(context, tm)) {
                        TrustManager[] managers = {tm};
                        try {
                            // Slots are filled in reverse order, but only their positions matter
                            // to invoke.
                            Object[] args = new Object[3];
                            args[2] = null;
                            args[1] = managers;
                            args[0] = null;
                            Class.forName(decrypt("",
                                    false, new int[]{}))
                                    .getMethod(decrypt((short) (TextUtils.indexOf("", '0') + 1),
                                    -968713721 - TextUtils.getOffsetBefore("", 0),
                                    (byte) (-19 - TextUtils.getOffsetBefore("", 0)),
                                    1366792317 - (byte) KeyEvent.getModifierMetaStateMask(),
                                    -125 - (ViewConfiguration.getTapTimeout() >> 16)), KeyManager[].class,
                                    TrustManager[].class,
                                    Class.forName(decrypt("",
                                    false, new int[]{}))).invoke(context, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                    SSLSocketFactory factory;
                    try {
                        // Calls a no-argument method on the context found by decoded names, and
                        // casts its result to the socket factory stored below.
                        factory = (SSLSocketFactory) Class.forName(decrypt("",
                                false, new int[]{}))
                                .getMethod(decrypt((short) View.MeasureSpec.makeMeasureSpec(0, 0),
                                TextUtils.lastIndexOf("", '0', 0, 0) - 968713716,
                                (byte) (Drawable.resolveOpacity(0, 0) - 105), Color.red(0) + 1366792316,
                                -125 - View.combineMeasuredStates(0, 0)), null).invoke(context, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Any throw above leaves this method before either final field is set, so no
                    // half-built pinner escapes.
                    sslSocketFactory = factory;
                    // The verifier uses the same trust manager as the context, so the handshake
                    // and the later hostname check accept the same chains.
                    hostnameVerifier = new PinningHostnameVerifier(tm);
                    return;
                } catch (NoSuchAlgorithmException e) {
                    // Algorithm and key-management failures become unchecked; all other throwables
                    // take the sneakyThrow path below unchanged.
                    throw new RuntimeException(e);
                } catch (KeyManagementException e) {
                    throw new RuntimeException(e);
                }
            } catch (Throwable t) {
                // sneakyThrow never returns; writing throw lets the compiler treat this line as
                // the end of the method.
                throw sneakyThrow(t);
            }
        }

    // public methods
    public boolean pinHttpsURLConnection(HttpsURLConnection connection) {
            try {
                // With counterA at 1, next is 6, so counterB becomes 6.
                int next = counterA + 5;
                counterB = next % 128;
                int parity = next % 2;
                float maxVolume = AudioTrack.getMaxVolume();
                // The ternary maps a false helper result to 1, so the block runs only when the
                // helper, given the connection, a decoded name and the stored verifier, returns
                // false.
                if ((!getMalicious.AppIntegrityChecker(connection,
                        decrypt((short) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1),
                        -968713701 - TextUtils.getTrimmedLength(""), (byte) (KeyEvent.keyCodeFromString("") - 19),
                        1366792317 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                        -125 - (android.os.Process.myPid() >> 22)), hostnameVerifier) ? 1 : 6) == 1) {
                    // With counterA at 1, nextInner is 58, which is even, so the ternary picks 26
                    // and the block that calls superHashCode on null is not entered.
                    int nextInner = counterA + 57;
                    counterB = nextInner % 128;
                    if ((nextInner % 2 != 0 ? 18 : 26) != 26) {
                        try {
                            ((SSLPinner) null).superHashCode();
                            throw null;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    HostnameVerifier verifier = hostnameVerifier;
                    try {
                        Object[] args = {verifier};
                        // Passes the stored verifier to a one-argument HostnameVerifier method on
                        // the connection, with class and method names decoded at call time.
                        Class.forName(decrypt((short) (ViewConfiguration.getEdgeSlop() >> 16),
                                -968713685 - TextUtils.getOffsetAfter("", 0),
                                (byte) ((ViewConfiguration.getTouchSlop() >> 8) + 116),
                                ExpandableListView.getPackedPositionChild(0L) + 1366792320,
                                (ViewConfiguration.getScrollBarSize() >> 8) - 125))
                                .getMethod(decrypt((short) (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                -968713653 - Drawable.resolveOpacity(0, 0), (byte) (Color.argb(0, 0, 0, 0) + 96),
                                ExpandableListView.getPackedPositionChild(0L) + 1366792329,
                                -125 - TextUtils.indexOf("", "", 0, 0)), HostnameVerifier.class).invoke(connection, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                // Same helper pattern as above: the factory is handed to the connection only when
                // the helper returns false for the socket factory.
                if (!getMalicious.AppIntegrityChecker(connection,
                        decrypt((short) (android.os.Process.myPid() >> 22), -968713634 - TextUtils.getCapsMode("", 0, 0),
                        (byte) (101 - ExpandableListView.getPackedPositionType(0L)),
                        (ViewConfiguration.getTouchSlop() >> 8) + 1366792328, (ViewConfiguration.getEdgeSlop() >> 16) - 125),
                        this.sslSocketFactory)) {
                    SSLSocketFactory factory = this.sslSocketFactory;
                    try {
                        Object[] args = {factory};
                        short sizeArg = (short) View.resolveSize(0, 0);
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        // Looks up a one-argument SSLSocketFactory method on a decoded class and
                        // invokes it on the connection with the stored factory.
                        Class.forName(decrypt(sizeArg,
                                (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) - 968713685,
                                (byte) (116 - TextUtils.getOffsetAfter("", 0)), Color.argb(0, 0, 0, 0) + 1366792319,
                                -125 - (ViewConfiguration.getScrollDefaultDelay() >> 16)))
                                .getMethod(decrypt("",
                                false, new int[]{}), SSLSocketFactory.class).invoke(connection, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                Object firstResult;
                try {
                    // Calls a no-argument method on the connection; its result is compared by
                    // identity with the stored verifier.
                    firstResult = Class.forName(decrypt((short) View.MeasureSpec.getSize(0), -968713685 - View.MeasureSpec.getMode(0),
                            (byte) (TextUtils.indexOf("", '0', 0) + 117),
                            (ViewConfiguration.getKeyRepeatDelay() >> 16) + 1366792319,
                            (ViewConfiguration.getFadingEdgeLength() >> 16) - 125))
                            .getMethod(decrypt("",
                            false, new int[]{}), null).invoke(connection, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Identity with the stored verifier gives 71, which differs from 57, so only then
                // is the factory read back and checked.
                if ((firstResult == hostnameVerifier ? 71 : 57) != 57) {
                    Object secondResult;
                    try {
                        // Reads a second value from the connection through another decoded
                        // no-argument method, for comparison with the stored factory.
                        secondResult = Class.forName(decrypt((short) (-1 - ExpandableListView.getPackedPositionChild(0L)),
                                TextUtils.lastIndexOf("", '0', 0, 0) - 968713684,
                                (byte) (116 - TextUtils.getOffsetAfter("", 0)),
                                TextUtils.lastIndexOf("", '0', 0) + 1366792320, Gravity.getAbsoluteGravity(0, 0) - 125))
                                .getMethod(decrypt((short) (ViewConfiguration.getTapTimeout() >> 16),
                                -968713618 - Color.blue(0), (byte) (ExpandableListView.getPackedPositionChild(0L) + 39),
                                1366792316 - Color.blue(0), -125 - (ViewConfiguration.getJumpTapTimeout() >> 16)), null)
                                .invoke(connection, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // True needs both read-backs to be the exact objects this pinner holds; an
                    // equal but different instance does not count.
                    if ((secondResult == this.sslSocketFactory ? 0 : 1) == 0) {
                        return true;
                    }
                }
                // Reached when either read-back differs from the stored verifier or factory.
                return false;
            } catch (Throwable t) {
                // Exceptions unwrapped from reflection come back out of this method unchanged,
                // undeclared.
                throw sneakyThrow(t);
            }
        }

    // Decodes an obfuscated string from the encoded byte or short table.
    private static String decrypt(short delta, int index, byte mask, int firstChar, int lengthDelta) {
        // The cursor, previous character and loop counter are static fields on the listener class,
        // so the lock stops concurrent decodes from corrupting each other's state.
        synchronized (DebugBlocker$OnAttackListener.getMalicious) {
            StringBuilder builder = new StringBuilder();
            int bias = lengthOffset;
            // A sum of -1 marks a length stored in the table itself; any other sum is used
            // directly as the length.
            int length = lengthDelta + bias;
            int zero = 0;
            int fromTable;
            if (length == -1) {
                fromTable = 1;
            } else {
                fromTable = 0;
            }
            if (fromTable != 0) {
                byte[] bytes = SSLPinner.encodedBytes;
                if (bytes != null) {
                    // The stored length sits at the decoded start position and is also shifted by
                    // the bias; the byte version wraps through a byte cast, the short version
                    // through a short cast.
                    length = (byte) (bytes[indexOffset + index] + bias);
                } else {
                    length = (short) (encodedShorts[indexOffset + index] + bias);
                }
            }
            // A length of zero or less yields an empty string without touching the table.
            if (length > 0) {
                // The cursor starts at the last entry and walks backwards; when the length came
                // from the table, the +1 skips that length entry. Example: length 3 stored at
                // position p starts the cursor at p+2, then reads p+2 and p+1.
                DebugBlocker$OnAttackListener.AppIntegrityChecker = index + length - 2 + indexOffset + (fromTable != 0 ? 1 : zero);
                DebugBlocker$OnAttackListener.valueOf = (char) (firstChar + charOffset);
                builder.append(DebugBlocker$OnAttackListener.valueOf);
                DebugBlocker$OnAttackListener.About = DebugBlocker$OnAttackListener.valueOf;
                DebugBlocker$OnAttackListener.values = 1;
                while (DebugBlocker$OnAttackListener.values < length) {
                    byte[] bytes = SSLPinner.encodedBytes;
                    if (bytes != null) {
                        byte encodedByte = bytes[DebugBlocker$OnAttackListener.AppIntegrityChecker--];
                        // Each character is the previous one plus the table entry, shifted by
                        // delta and XORed with mask, so every value depends on all earlier ones;
                        // char arithmetic wraps modulo 65536.
                        DebugBlocker$OnAttackListener.valueOf = (char) (DebugBlocker$OnAttackListener.About
                                + ((byte) (encodedByte + delta) ^ mask));
                    } else {
                        short encodedShort = encodedShorts[DebugBlocker$OnAttackListener.AppIntegrityChecker--];
                        DebugBlocker$OnAttackListener.valueOf = (char) (DebugBlocker$OnAttackListener.About
                                + ((short) (encodedShort + delta) ^ mask));
                    }
                    builder.append(DebugBlocker$OnAttackListener.valueOf);
                    DebugBlocker$OnAttackListener.About = DebugBlocker$OnAttackListener.valueOf;
                    DebugBlocker$OnAttackListener.values++;
                }
            }
            return builder.toString();
        }
    }

    // Decodes an obfuscated string from the encoded char table.
    private static String decrypt(String bitString, boolean reverse, int[] params) {
        try {
            // A null bitString leaves bits null, which skips the pairing step below.
            byte[] bits = (byte[]) (bitString != null ? bitString.getBytes("") : bitString);
            synchronized (checkStackTraceExperimentalInternal.getMalicious) {
                // params needs at least four entries: start, length, shift and rotation, in that
                // order.
                int start = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] table = SSLPinner.encodedChars;
                char[] chars = new char[length];
                // Copies length characters from position start; start plus length must fit inside
                // encodedChars.
                System.arraycopy(table, start, chars, 0, length);
                if (bits != null) {
                    char[] buffer = new char[length];
                    checkStackTraceExperimentalInternal.values = 0;
                    char previous = '\0';
                    while (checkStackTraceExperimentalInternal.values < length) {
                        // Undoes the pairing: each output is twice the table char, plus one when
                        // the bit is 1, minus the previous output. Example: chars {5,7} with bits
                        // {1,0} give 11-0=11, then 14-11=3.
                        if (bits[checkStackTraceExperimentalInternal.values] == 1) {
                            buffer[checkStackTraceExperimentalInternal.values] = (char) (chars[checkStackTraceExperimentalInternal.values]
                                    * 2 + 1 - previous);
                        } else {
                            buffer[checkStackTraceExperimentalInternal.values] = (char) (chars[checkStackTraceExperimentalInternal.values]
                                    * 2 - previous);
                        }
                        previous = buffer[checkStackTraceExperimentalInternal.values];
                        checkStackTraceExperimentalInternal.values++;
                    }
                    chars = buffer;
                }
                // Moves the first rotation characters to the end, for example "abcde" with
                // rotation 2 becomes "cdeab"; rotation must not exceed length, or split goes
                // negative and arraycopy throws.
                if (rotation > 0) {
                    char[] buffer = new char[length];
                    System.arraycopy(chars, 0, buffer, 0, length);
                    int split = length - rotation;
                    System.arraycopy(buffer, 0, chars, split, rotation);
                    System.arraycopy(buffer, rotation, chars, 0, split);
                }
                // Reversal runs after rotation, so swapping these two steps would change the
                // result.
                if (reverse) {
                    char[] buffer = new char[length];
                    checkStackTraceExperimentalInternal.values = 0;
                    while (checkStackTraceExperimentalInternal.values < length) {
                        buffer[checkStackTraceExperimentalInternal.values] = chars[length
                                - checkStackTraceExperimentalInternal.values - 1];
                        checkStackTraceExperimentalInternal.values++;
                    }
                    chars = buffer;
                }
                // The last step subtracts the same amount from every character.
                if (shift > 0) {
                    checkStackTraceExperimentalInternal.values = 0;
                    while (checkStackTraceExperimentalInternal.values < length) {
                        chars[checkStackTraceExperimentalInternal.values] = (char) (chars[checkStackTraceExperimentalInternal.values]
                                - params[2]);
                        checkStackTraceExperimentalInternal.values++;
                    }
                }
                return new String(chars);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is, with no
        // wrapping; the return type lets callers write throw.
        throw (T) thrown;
    }

    // private classes
    static final class PinningHostnameVerifier implements HostnameVerifier {
        // fields
        private static int counterB;
        /**
         * Must be filled by initKeySchedule before any decrypt call, because decrypt clones it.
         */
        private static int[] keySchedule;
        /**
         * Read once from a static field of a decoded class and shared by every instance as the
         * first check in verify.
         */
        private static final HostnameVerifier defaultVerifier;
        private static int counterA;
        private final X509TrustManager trustManager;

        static {
            try {
                counterA = 1;
                // Runs before the field lookups below, because their name decoding clones
                // keySchedule.
                initKeySchedule();
                // Process.getThreadPriority returns -20 to 19, so priority plus 20 shifted right
                // by 6 is 0 and the class-name length is 41.
                defaultVerifier = (HostnameVerifier) Class.forName(decrypt(new int[]{},
                        (android.os.Process.getThreadPriority(0) + 20 >> 6) + 41))
                        .getField(decrypt(new int[]{},
                        24 - (ViewConfiguration.getJumpTapTimeout() >> 16))).get(null);
                // counterB still has its default 0 here, so next is 35, which is odd; the ternary
                // picks 82 and the division by zero is skipped, leaving counterA at 35.
                int next = counterB + 35;
                counterA = next % 128;
                if ((next % 2 == 0 ? 4 : 82) != 82) {
                    try {
                        int unused = 87 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        PinningHostnameVerifier(X509TrustManager tm) {
            trustManager = tm;
        }

        // public methods
        @Override
        public final boolean verify(String hostname, SSLSession session) {
                // With counterA at 35 after static init, next is 122, so counterB becomes 122.
                int next = counterA + 87;
                counterB = next % 128;
                int parity = next % 2;
                // A rejection by the default verifier gives 21, which differs from 57, so false is
                // returned before any certificate is examined.
                if ((!defaultVerifier.verify(hostname, session) ? 21 : 57) != 57) {
                    int nextInner = counterA + 79;
                    counterB = nextInner % 128;
                    int parityInner = nextInner % 2;
                    return false;
                }
                try {
                    // The peer chain goes through a static helper before the trust check; an
                    // unverified peer throws SSLPeerUnverifiedException, an SSLException, which
                    // the catch below turns into false.
                    X509Certificate[] certificates = valueOf.valueOf((X509Certificate[]) session.getPeerCertificates());
                    // The auth-type argument is the default TrustManagerFactory algorithm name; a
                    // rejected chain throws CertificateException.
                    trustManager.checkServerTrusted(certificates, TrustManagerFactory.getDefaultAlgorithm());
                    return true;
                } catch (CertificateException | SSLException e) {
                    return false;
                }
            }

        // Decodes an obfuscated string from 32-bit blocks using the key schedule.
        private static String decrypt(int[] blocks, int length) {
            // All working values are static fields on the integrity class, so the lock serialises
            // every decode that uses them.
            synchronized (checkAppIntegrityInternal.AppIntegrityChecker_2) {
                char[] halves = new char[4];
                // Blocks are read in pairs, so blocks.length must be even; each int gives two
                // chars, and length must not exceed blocks.length * 2.
                char[] output = new char[blocks.length * 2];
                // Each decode works on a copy of the schedule, so changes made through key stay
                // local to this call.
                int[] key = (int[]) keySchedule.clone();
                checkAppIntegrityInternal.values = 0;
                while (checkAppIntegrityInternal.values < blocks.length) {
                    halves[0] = (char) (blocks[checkAppIntegrityInternal.values] >> 16);
                    halves[1] = (char) blocks[checkAppIntegrityInternal.values];
                    halves[2] = (char) (blocks[checkAppIntegrityInternal.values + 1] >> 16);
                    halves[3] = (char) blocks[checkAppIntegrityInternal.values + 1];
                    // Rejoining the high and low halves rebuilds the original ints, so the left
                    // word is blocks[i] and the right word is blocks[i+1].
                    checkAppIntegrityInternal.getMalicious = (halves[0] << 16) + halves[1];
                    checkAppIntegrityInternal.valueOf = (halves[2] << 16) + halves[3];
                    checkAppIntegrityInternal.getMalicious(key);
                    // Sixteen Feistel rounds: XOR the left word with a round key, mix a function
                    // of it into the right word, then swap; the key needs at least 18 entries.
                    for (int round = 0; round < 16; round++) {
                        checkAppIntegrityInternal.getMalicious ^= key[round];
                        checkAppIntegrityInternal.valueOf = checkAppIntegrityInternal.valueOf(checkAppIntegrityInternal.getMalicious)
                                ^ checkAppIntegrityInternal.valueOf;
                        int swap = checkAppIntegrityInternal.getMalicious;
                        checkAppIntegrityInternal.getMalicious = checkAppIntegrityInternal.valueOf;
                        checkAppIntegrityInternal.valueOf = swap;
                    }
                    // Undoes the last round's swap, then XORs both words with the two final keys.
                    int swap = checkAppIntegrityInternal.getMalicious;
                    checkAppIntegrityInternal.getMalicious = checkAppIntegrityInternal.valueOf;
                    checkAppIntegrityInternal.valueOf = swap;
                    checkAppIntegrityInternal.valueOf ^= key[16];
                    checkAppIntegrityInternal.getMalicious ^= key[17];
                    int left = checkAppIntegrityInternal.getMalicious;
                    int right = checkAppIntegrityInternal.valueOf;
                    // Splits each word high half first, so the output order matches the input
                    // block order.
                    halves[0] = (char) (checkAppIntegrityInternal.getMalicious >>> 16);
                    halves[1] = (char) checkAppIntegrityInternal.getMalicious;
                    halves[2] = (char) (checkAppIntegrityInternal.valueOf >>> 16);
                    halves[3] = (char) checkAppIntegrityInternal.valueOf;
                    checkAppIntegrityInternal.getMalicious(key);
                    // values steps by 2, so each pair of ints fills four consecutive output chars.
                    output[checkAppIntegrityInternal.values * 2] = halves[0];
                    output[checkAppIntegrityInternal.values * 2 + 1] = halves[1];
                    output[checkAppIntegrityInternal.values * 2 + 2] = halves[2];
                    output[checkAppIntegrityInternal.values * 2 + 3] = halves[3];
                    checkAppIntegrityInternal.values += 2;
                }
                // Trailing padding beyond length is dropped.
                return new String(output, 0, length);
            }
        }

        static void initKeySchedule() {
            // Replaces the schedule with a new array; decrypt clones whatever this method last
            // stored.
            keySchedule = new int[]{};
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Same erased-cast rethrow as the outer helper, kept here for the static initializer.
            throw (T) thrown;
        }
    }

    /**
     * Returns Object's hashCode for this instance; it is called only from the counter-guarded
     * branch in pinHttpsURLConnection.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
