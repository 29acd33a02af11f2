package com.jalvetro.dexguard.runtime;

public final class checkSignedAppIntegrityInternal
{
    public static int About;
    public static int values;
    public static final Object getMalicious = new Object();

    /**
     * Returns a permutation of src with the same length. Chars whose mask bit equals
     * attackModifier fill slots 0 to 3 in order, and all other chars fill slots from 4 upward.
     */
    public static char[] values(long mask, char[] src, int attackModifier)
    {
        char[] shuffledChars = new char[src.length];
        int activeCount = 4;
        int idleCount = 0;
        // Long shifts use only the low six bits of i, so chars past index 63 reuse mask bits from
        // the start.
        for (int i = 0; i < src.length; i++)
        {
            if ((mask >>> i & 1) == attackModifier &&
                idleCount < 4)
            {
                // The mask bit matches.
                // Place it in the next of the first four slots.
                shuffledChars[idleCount++] = src[i];
            }
            else if (activeCount < shuffledChars.length)
            {
                // Fill the field starting from slot 4.
                // Place the next char there.
                shuffledChars[activeCount++] = src[i];
            }
            else
            {
                // Reached the end of the field.
                // Place the next char in the front slots.
                shuffledChars[idleCount++] = src[i];
            }
        }

        return shuffledChars;
    }

}
