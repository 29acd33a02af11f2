/*
 * Checks whether a string contains any of a list of substrings, scanning the array in order and
 * stopping at the first hit. The static counter and marker fields are rewritten mod 128 on each
 * call, and their parity selects the branches, so state carries over between calls.
 */
package com.jalvetro.dexguard.runtime;

public final class n
{

    private static int counter = 0;
    private static int marker = 1;


    private static native int b(String hooks, String[] needles);


    // Returns 1 if the string contains any of the given substrings, 0 otherwise.
    public static int valueOf(String hooks, String[] needles) {
        int i0 = marker;
        int i1 = ((i0 | 63) << 1) - (i0 ^ 63);
        counter = i1 % 128;
        // A null array fails here, and an empty array skips the loop.
        int length = needles.length;
        int i2 = i0 + 119;
        counter = i2 % 128;
        int i = 0;
        // From the starting state (marker 1), counter becomes 120, so each pass computes 159,
        // which is odd, and takes the contains check.
        while (i < length) {
            int i5 = counter + 40 - 1;
            marker = i5 % 128;
            if (i5 % 2 == 0) {
                hooks.contains(needles[i]);
                try {
                    throw null;
                } catch (Throwable th) {
                    throw th;
                }
            } else {
                // counter does not change inside the loop, so a hit computes counter + 29; from
                // 120 that is 149, which is odd, so 1 is returned.
                if (hooks.contains(needles[i])) {
                    int i6 = counter + 29;
                    marker = i6 % 128;
                    if (i6 % 2 != 0) {
                        return 1;
                    }
                    try {
                        ((n) null).hashCode();
                        throw null;
                    } catch (Throwable th) {
                        throw th;
                    }
                } else {
                    i++;
                }
            }
        }
        // With no hit from the start state, marker holds 31, and 31 + 93 = 124 is even, so 0 is
        // returned.
        int i7 = marker;
        int i8 = ((i7 | 93) << 1) - (i7 ^ 93);
        counter = i8 % 128;
        if (i8 % 2 == 0) {
            return 0;
        }
        try {
            ((n) null).hashCode();
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

}
