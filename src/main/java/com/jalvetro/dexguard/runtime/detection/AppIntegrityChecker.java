/*
 * Produces TamperDetectorReport objects that pair a caller-supplied value with a result value. The
 * result equals the input when the checks pass and is XOR-altered when they fail.
 * checkSignedAppIntegrityInternal runs checkAppIntegrityInternal and goes on to
 * TamperDetector.checkApkInternal only when that first report echoes its input. Every method
 * rewrites the private static counters value and initial mod 128, and their parity picks the
 * branch taken next, so earlier calls change the path of later ones.
 */
package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;

import com.jalvetro.dexguard.runtime.report.TamperDetectorReport;

public class AppIntegrityChecker extends About {

    /**
     * Zero makes checkStackTraceExperimentalInternal echo its input; any other value makes it
     * alter the input.
     */
    public static int experimentalResult = -1;
    private static int initial = 1;
    public static long lastCheckTime = -1;
    public static TamperDetectorReport lastReport;
    /**
     * Zero makes buildReport echo its input; any other value makes it XOR the input with 9.
     */
    public static int result = -1;
    private static int value;


    static {
        // (a & b) + (a | b) equals a + b, so value starts at 76; this identity, ((a | b) << 1) -
        // (a ^ b) and (a ^ b) + ((a & b) << 1) are all plain additions throughout the file.
        int i = (1 & 75) + (1 | 75);
        value = i % 128;
        if (i % 2 != 0) {
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    private static String[] hookNames() {
        int i0 = value;
        int i = (i0 & 61) + (i0 | 61);
        initial = i % 128;
        // Reads HookDetector.values; the arithmetic around it only advances the two counters.
        String[] values = HookDetector.values;
        int i3 = initial;
        int i5 = ((i3 | 57) << 1) - (i3 ^ 57);
        value = i5 % 128;
        return values;
    }

    private static TamperDetectorReport buildReport(int i) {
        int i0 = initial;
        int i3 = ((i0 | 69) << 1) - (i0 ^ 69);
        value = i3 % 128;
        if (i3 % 2 != 0) {
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        int returnValue;
        // A zero result keeps the report's two values equal, which callers compare against the
        // input as a pass.
        if (result == 0) {
            returnValue = i;
        } else {
            int i4 = i0 + 42 - 1;
            value = i4 % 128;
            // Alter the value so the report no longer matches the expected one.
            returnValue = ~(i & 9) & (i | 9);
            int i5 = (value & 5) + (value | 5);
            initial = i5 % 128;
        }
        // ~(i & 9) & (i | 9) is i ^ 9, so on the altered path an input of 4 gives a report holding
        // 4 and 13.
        TamperDetectorReport report = new TamperDetectorReport(i, returnValue);
        int i6 = (initial ^ 77) + ((initial & 77) << 1);
        value = i6 % 128;
        return report;
    }




    private static TamperDetectorReport checkStackTraceExperimentalInternal(int i) {
        int i2 = initial;
        int i4 = (i2 & 115) + (i2 | 115);
        value = i4 % 128;
        int returnValue;
        // On the altered path the counter parity picks the change: odd i5 gives ~(i & 10) & (i |
        // 10), which is i ^ 10 (4 becomes 14), and even i5 gives i ^ 13 (4 becomes 9).
        if (experimentalResult == 0) {
            returnValue = i;
        } else {
            int i5 = value + 38 - 1;
            initial = i5 % 128;
            returnValue = (i5 % 2 != 0) ? ~(i & 10) & (i | 10) : i ^ 13;
        }
        TamperDetectorReport report = new TamperDetectorReport(i, returnValue);
        int i7 = value;
        int i8 = ((i7 | 99) << 1) - (i7 ^ 99);
        initial = i8 % 128;
        if (i8 % 2 == 0) {
            try {
                int i9 = 43 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        return report;
    }

    private static TamperDetectorReport checkSignedAppIntegrityInternal(Context context, int i) {
        int i0 = value;
        int i2 = ((i0 | 7) << 1) - (i0 ^ 7);
        value = i2 % 128;
        if (i2 % 2 != 0) {
            checkAppIntegrityInternal(context, i).getReturnValue();
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        // The first report's return value equals i only when checkAppIntegrityInternal found a
        // match; otherwise that first report is what is returned.
        TamperDetectorReport checkAppIntegrityInternal = checkAppIntegrityInternal(context, i);
        if (checkAppIntegrityInternal.getReturnValue() == i) {
            // The app itself is intact, so check the apk as well.
            TamperDetectorReport checkApkInternal = TamperDetector.checkApkInternal(context, i);
            int i3 = initial + 10 - 1;
            value = i3 % 128;
            if (i3 % 2 == 0) {
                return checkApkInternal;
            }
            try {
                ((AppIntegrityChecker) null).hashCode();
                throw null;
            } catch (Throwable th2) {
                throw th2;
            }
        }
        int i5 = initial;
        int i6 = (i5 & 87) + (i5 | 87);
        value = i6 % 128;
        int i7 = ((i5 | 113) << 1) - (i5 ^ 113);
        value = i7 % 128;
        if (i7 % 2 == 0) {
            return checkAppIntegrityInternal;
        }
        try {
            ((AppIntegrityChecker) null).hashCode();
            throw null;
        } catch (Throwable th3) {
            throw th3;
        }
    }

    private static TamperDetectorReport checkAppIntegrityInternal(Context context, int i) {
        // value + 54 - 1 is value + 53, and its parity selects which masking form is used below.
        int i2 = value + 54 - 1;
        initial = i2 % 128;
        // The native check result comes back masked with a time based seed.
        int malicious;
        if (i2 % 2 == 0) {
            // Here the seed is the time ANDed with the constant, and (i3 | check) & ~(check & i3)
            // is i3 ^ check.
            int i3 = ((int) System.currentTimeMillis()) & 0x1476e95c;
            int check = HookDetector.getMalicious(HookDetector.values(c(i ^ i3, new int[]{424242, 424242, 424242, 424242, 424242})));
            malicious = (i3 | check) & ~(check & i3);
        } else {
            int seed = (int) System.currentTimeMillis();
            // 0xeb8916a3 is the bitwise complement of 0x1476e95c, so i5 is seed ^ 0x1476e95c;
            // malicious equals i only when the decoded native value equals i ^ i5.
            int i5 = ~seed & 0x1476e95c | 0xeb8916a3 & seed;
            malicious = i5 ^ HookDetector.getMalicious(HookDetector.values(c(i ^ i5, new int[]{424242, 424242, 424242, 424242, 424242})));
        }
        // A mismatch is reported directly with the unmasked value; only a match reaches
        // buildReport, which also consults result.
        if (malicious != i) {
            TamperDetectorReport report = new TamperDetectorReport(i, malicious);
            int i6 = (value ^ 43) + ((value & 43) << 1);
            initial = i6 % 128;
            return report;
        }
        TamperDetectorReport buildReport = buildReport(i);
        int i7 = initial + 75;
        value = i7 % 128;
        if (i7 % 2 == 0) {
            return buildReport;
        }
        int i8 = 45 / 0;
        return buildReport;
    }

    /**
     * Native check taking the masked value and a five-element int array; its long result is passed
     * through HookDetector.values and HookDetector.getMalicious to get an int.
     */
    private static native long c(int i, int[] iArr);
}
