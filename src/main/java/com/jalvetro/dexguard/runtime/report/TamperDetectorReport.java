/*
 * Immutable holder for a tamper-detection result's two int codes. Its getters advance the shared
 * static counters before reading the fields.
 */
package com.jalvetro.dexguard.runtime.report;

public class TamperDetectorReport {
    private final int okValue;
    private final int returnValue;
    // State of the opaque predicates guarding each accessor.
    private static int index = 1;
    private static int counter = 0;

    public TamperDetectorReport(int okValue, int returnValue) {
        this.okValue = okValue;
        this.returnValue = returnValue;
    }

    public int getOK() {
        int current = counter;
        // The field is returned only when counter + 9 is odd; the initial counter 0 gives 9, and
        // index then becomes 23.
        int next = (current ^ 9) + ((current & 9) << 1);
        index = next % 128;
        if ((next % 2 == 0 ? 16 : 88) == 88) {
            int n = this.okValue;
            next = ((current | 0x17) << 1) - (current ^ 0x17);
            index = next % 128;
            int nf = next % 2;
            return n;
        }
        ((TamperDetectorReport) null).superHashCode();
        throw null;
    }

    public int getReturnValue() {
        // The field is returned only when index + 35 is even; the initial index 1 gives 36.
        int next = index + 36 - 1;
        counter = next % 128;
        if ((next % 2 == 0 ? 0 : 1) == 0) {
            return this.returnValue;
        }
        throw null;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
