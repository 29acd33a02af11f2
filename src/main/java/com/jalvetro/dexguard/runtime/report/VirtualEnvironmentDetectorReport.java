/*
 * Immutable holder for a virtual-environment detection result: two int codes plus a process name
 * and a data directory string. Each getter updates the shared static counters index and counter
 * modulo 128 before returning its field.
 */
package com.jalvetro.dexguard.runtime.report;

public class VirtualEnvironmentDetectorReport {
    private final int okValue;
    private final int returnValue;
    private final String processName;
    private final String dataDir;
    // State of the opaque predicates guarding each accessor.
    private static int index = 0;
    private static int counter = 1;

    public VirtualEnvironmentDetectorReport(int okValue, int returnValue, String processName, String dataDir) {
        this.okValue = okValue;
        this.returnValue = returnValue;
        this.processName = processName;
        this.dataDir = dataDir;
    }

    public int getOK() {
        int next = counter + 55;
        // index becomes (counter + 55) % 128 and counter then becomes (index + 43) % 128; from the
        // initial counter 1 this gives index 56 and counter 99.
        int nextIndex = index = next % 128;
        int nf = next % 2;
        int n = this.okValue;
        next = nextIndex + 43;
        counter = next % 128;
        nf = next % 2;
        return n;
    }

    public int getReturnValue() {
        int next = index + 111;
        // counter becomes (index + 111) % 128 and index becomes (counter + 77) % 128.
        int nextCounter = counter = next % 128;
        int nf = next % 2;
        int n = this.returnValue;
        next = nextCounter + 78 - 1;
        index = next % 128;
        if ((next % 2 != 0 ? 92 : 84) != 84) {
            nf = 25 / 0;
            return n;
        }
        return n;
    }

    public String getProcessName() {
        int current = index;
        int next = (current & 0x23) + (current | 0x23);
        counter = next % 128;
        // The field is returned only when index + 35 is odd, that is, when index is even; counter
        // then becomes (index + 87) % 128.
        if ((next % 2 == 0 ? 92 : 34) != 92) {
            String s = this.processName;
            current += 87;
            counter = current % 128;
            int nf = current % 2;
            return s;
        }
        throw null;
    }

    public String getDataDir() {
        int current = index;
        int next = (current ^ 0x4B) + ((current & 0x4B) << 1);
        counter = next % 128;
        int nf = next % 2;
        String s = this.dataDir;
        // Overwrites the earlier counter value, so counter ends as (index + 1) % 128; this getter
        // always returns its field.
        next = (current ^ 1) + ((current & 1) << 1);
        counter = next % 128;
        nf = next % 2;
        return s;
    }
}
