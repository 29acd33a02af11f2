/*
 * Immutable holder for a root-detection result's two int codes. Each getter updates the shared
 * static counters index and counter before returning its field.
 */
package com.jalvetro.dexguard.runtime.report;

public class RootDetectorReport {
    private final int okValue;
    private final int returnValue;
    // State of the opaque predicates guarding each accessor.
    private static int index = 0;
    private static int counter = 1;

    public RootDetectorReport(int okValue, int returnValue) {
        this.okValue = okValue;
        this.returnValue = returnValue;
    }

    public int getOK() {
        // index + 35 must be odd to get past the outer test; then nextCounter is odd, nextIndex =
        // nextCounter + 3 is even, and the inner test always returns.
        int next = index + 36 - 1;
        int nextCounter = next % 128;
        counter = nextCounter;
        if ((next % 2 == 0 ? 83 : 19) != 83) {
            int n = this.okValue;
            int nextIndex = (nextCounter & 3) + (nextCounter | 3);
            index = nextIndex % 128;
            if ((nextIndex % 2 != 0 ? 0 : 1) != 0) {
                return n;
            }
            ((RootDetectorReport) null).superHashCode();
            throw null;
        }
        ((RootDetectorReport) null).superHashCode();
        throw null;
    }

    public int getReturnValue() {
        int current = counter;
        // counter starts at 1, so the first call sets index to 1 + 21 = 22 and counter to 22 + 5 =
        // 27; 27 is odd and the method returns n.
        int next = ((current | 0x15) << 1) - (current ^ 0x15);
        int nextIndex = next % 128;
        index = nextIndex;
        int nf = next % 2;
        int n = this.returnValue;
        next = (nextIndex & 5) + (nextIndex | 5);
        counter = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 0) {
            nf = 38 / 0;
            return n;
        }
        return n;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
