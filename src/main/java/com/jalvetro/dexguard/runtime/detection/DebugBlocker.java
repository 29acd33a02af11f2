/*
 * Stores an attack listener and, unless DebugDetector.AppIntegrityChecker reports true, hands a
 * reflective handle to the callback to a native routine. The callback AppIntegrityChecker sets
 * attacked from counter parity and notifies the listener. blockDebugger returns 10 when the
 * callback lookup throws. It returns the decoded native value when that value is below 15, and 0
 * when it is 15 or more, storing it in attacked. On the detector path it returns 16 or 0. Both
 * methods are synchronized on the class.
 */
package com.jalvetro.dexguard.runtime.detection;

import com.jalvetro.dexguard.runtime.report.DebugBlockerUnderAttackReport;

import java.lang.reflect.Method;

public class DebugBlocker extends About {


    private static OnAttackListener attackListener;
    private static int cursor;
    /**
     * Written by the callback and by blockDebugger, and compared with DebugDetector.About to
     * choose between 16 and 0.
     */
    static int attacked;
    public static final int DEBUGGER_CONNECTED = 16;
    public static long lastCheckTime = -1;
    public static DebugBlockerUnderAttackReport lastReport;
    private static int phase = 1;

    static {
        // cursor starts at 108, and phase starts at 1.
        int i = 1 + 108 - 1;
        cursor = i % 128;
    }

    // Looked up by name and passed to the native debugger blocker.
    static synchronized void AppIntegrityChecker() {
        // phase becomes (cursor + 5) % 128; from the start value 108 that is 113, which is odd, so
        // attacked is set to 0.
        int i = cursor;
        int i2 = ((i | 5) << 1) - (i ^ 5);
        int i3 = i2 % 128;
        phase = i3;
        if (i2 % 2 == 0) {
            attacked = 1;
        } else {
            attacked = 0;
        }
        // The listener is optional, and with none set the call only updates attacked and the
        // counters.
        if (attackListener != null) {
            i3 += 61;
            cursor = i3 % 128;
            if (i3 % 2 != 0) {
                attackListener.onAttack();
                try {
                    ((DebugBlocker) null).hashCode();
                    throw null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            attackListener.onAttack();
        }
        int i4 = (cursor & 45) + (cursor | 45);
        phase = i4 % 128;
    }

    public static synchronized int blockDebugger(OnAttackListener onAttackListener) {
        attackListener = onAttackListener;
        // A false result sets up the native blocker; a true result only compares the recorded
        // attacked value.
        if (!DebugDetector.AppIntegrityChecker(new getMalicious.valueOf())) {
            attacked = 0;
            int i3 = ((int) System.currentTimeMillis()) ^ 0x1476e95c;
            int malicious;
            try {
                // The lookup uses a fixed name, so renaming this class or the callback makes it
                // throw, and the method then returns 10.
                Method declaredMethod = Class.forName("com.jalvetro.dexguard.runtime.detection.DebugBlocker").getDeclaredMethod("AppIntegrityChecker", new Class[0]);
                declaredMethod.setAccessible(true);
                // The time-based mask i3 is passed to a and XORed back out of the decoded result.
                malicious = i3 ^ HookDetector.getMalicious(HookDetector.values(a(i3, declaredMethod)));
                // A result of 15 or more is kept in attacked and reported as 0; smaller results
                // are returned unchanged.
                if (malicious >= 15) {
                    attacked = malicious;
                    int i4 = phase;
                    int i5 = (i4 & 109) + (i4 | 109);
                    cursor = i5 % 128;
                    return 0;
                }
            } catch (Exception unused) {
                return 10;
            }
            int i6 = cursor + 43;
            phase = i6 % 128;
            int i7 = (phase ^ 59) + ((phase & 59) << 1);
            cursor = i7 % 128;
            return malicious;
        }
        int i8 = (phase ^ 79) + ((phase & 79) << 1);
        cursor = i8 % 128;
        // 16 is the DEBUGGER_CONNECTED value.
        if (DebugDetector.About != attacked) {
            int i9 = phase + 69;
            cursor = i9 % 128;
            return 16;
        }
        int i10 = phase + 105;
        cursor = i10 % 128;
        if (i10 % 2 == 0) {
            return 0;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Native routine given the mask and the callback Method; its long result is decoded through
     * HookDetector.
     */
    private static native long a(int i, Method method);

    public interface OnAttackListener {
        void onAttack();
    }
}
