/*
 * Immutable holder for a hook-detection result: two int codes plus six strings naming the hooked
 * and target library and function and the code before and after patching. Each getter returns one
 * field but first rewrites the static counters index and counter from each other, modulo 128.
 * These counters are shared by every instance and every thread, so each getter's branches depend
 * on the calls made before it on any instance.
 */
package com.jalvetro.dexguard.runtime.report;

public class HookDetectorReport {
    private final int okValue;
    private final int returnValue;
    private final String hookedLibrary;
    private final String hookedFunction;
    private final String targetLibrary;
    private final String targetFunction;
    private final String originalCode;
    private final String patchedCode;
    // State of the opaque predicates guarding each accessor.
    private static int index = 1;
    private static int counter = 0;

    public HookDetectorReport(int okValue, int returnValue) {
        this.okValue = okValue;
        this.returnValue = returnValue;
        // With this constructor every string getter returns null.
        this.hookedLibrary = null;
        this.hookedFunction = null;
        this.targetLibrary = null;
        this.targetFunction = null;
        this.originalCode = null;
        this.patchedCode = null;
    }

    public HookDetectorReport(int okValue, int returnValue, String hookedLibrary, String hookedFunction, String targetLibrary, String targetFunction, String originalCode, String patchedCode) {
        this.okValue = okValue;
        this.returnValue = returnValue;
        this.hookedLibrary = hookedLibrary;
        this.hookedFunction = hookedFunction;
        this.targetLibrary = targetLibrary;
        this.targetFunction = targetFunction;
        this.originalCode = originalCode;
        this.patchedCode = patchedCode;
    }

    public int getOK() {
        int current = counter;
        // ((c | k) << 1) - (c ^ k) equals c + k; with counter 0 this is 142 - 71 = 71, so index
        // becomes 71.
        int next = ((current | 0x47) << 1) - (current ^ 0x47);
        index = next % 128;
        int nf = next % 2;
        int n = this.okValue;
        // (c & k) + (c | k) is also c + k, so index ends as (counter + 0x6D) % 128 and the write
        // above does not last; counter 0 gives 109.
        next = (current & 0x6D) + (current | 0x6D);
        index = next % 128;
        nf = next % 2;
        return n;
    }

    public int getReturnValue() {
        int current = index;
        // (c ^ k) + ((c & k) << 1) is c + k; index 71 gives 166, so counter becomes 38.
        int next = (current ^ 0x5F) + ((current & 0x5F) << 1);
        counter = next % 128;
        int nf = next % 2;
        int n = this.returnValue;
        // Computed from the original index, not the previous result; index 71 gives 94, which is
        // even, so the test below picks 1 and the method returns n.
        next = ((current | 0x17) << 1) - (current ^ 0x17);
        counter = next % 128;
        if ((next % 2 != 0 ? 16 : 1) != 1) {
            nf = 94 / 0;
            return n;
        }
        return n;
    }

    public String getHookedLibrary() {
        int current = counter;
        int next = ((current | 0x3D) << 1) - (current ^ 0x3D);
        index = next % 128;
        int nf = next % 2;
        String s = this.hookedLibrary;
        // index ends as (counter + 0x6F) % 128; the field is returned only when counter + 0x6F is
        // odd.
        next = (current ^ 0x6F) + ((current & 0x6F) << 1);
        index = next % 128;
        if ((next % 2 == 0 ? 40 : 35) != 40) {
            return s;
        }
        ((HookDetectorReport) null).superHashCode();
        throw null;
    }

    public String getHookedFunction() {
        // The field is returned only when counter + 7 is odd.
        int next = counter + 7;
        index = next % 128;
        if ((next % 2 == 0 ? 1 : 0) == 0) {
            return this.hookedFunction;
        }
        ((HookDetectorReport) null).superHashCode();
        throw null;
    }

    public String getTargetLibrary() {
        int current = index;
        int next = (current ^ 0x49) + ((current & 0x49) << 1);
        int nextCounter = next % 128;
        counter = nextCounter;
        if ((next % 2 != 0 ? 0 : 1) != 0) {
            String s = this.targetLibrary;
            // nextCounter has the same parity as next because 128 is even, so once the outer test
            // has passed, adding the odd 0x5B makes nextIndex odd and the inner test always picks
            // 26.
            int nextIndex = (nextCounter ^ 0x5B) + ((nextCounter & 0x5B) << 1);
            index = nextIndex % 128;
            if ((nextIndex % 2 == 0 ? 21 : 26) == 26) {
                return s;
            }
            ((HookDetectorReport) null).superHashCode();
            throw null;
        }
        ((HookDetectorReport) null).superHashCode();
        throw null;
    }

    public String getTargetFunction() {
        int current = counter;
        int next = current + 43;
        index = next % 128;
        if ((next % 2 == 0 ? 1 : 0) == 0) {
            String s = this.targetFunction;
            // current + 43 was odd to get here, so current + 25 is odd too and the inner test
            // always picks 34 and returns.
            current += 25;
            index = current % 128;
            if ((current % 2 == 0 ? 44 : 34) != 44) {
                return s;
            }
            throw null;
        }
        throw null;
    }

    public String getOriginalCode() {
        int current = index;
        int next = ((current | 0x17) << 1) - (current ^ 0x17);
        int nextCounter = next % 128;
        counter = nextCounter;
        if ((next % 2 != 0 ? 45 : 79) == 79) {
            String s = this.originalCode;
            // next was even to get here, so nextCounter is even, nextIndex is odd and the inner
            // test always returns.
            int nextIndex = (nextCounter ^ 0x2D) + ((nextCounter & 0x2D) << 1);
            index = nextIndex % 128;
            if ((nextIndex % 2 != 0 ? 0 : 1) == 0) {
                return s;
            }
            throw null;
        }
        throw null;
    }

    public String getPatchedCode() {
        int current = index;
        int next = (current ^ 0x7D) + ((current & 0x7D) << 1);
        counter = next % 128;
        String s;
        if ((next % 2 != 0 ? 1 : 0) != 1) {
            s = this.patchedCode;
        } else {
            s = this.patchedCode;
            int nf = 53 / 0;
        }
        // index + 0x7D and index + 89 always have the same parity because both constants are odd,
        // so the early return is reached only when index is odd.
        current += 90;
        next = current - 1;
        counter = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 0) {
            return s;
        }
        int nf = 81 / 0;
        return s;
    }

    /**
     * Returns the hash code from Object for this instance.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
