/*
 * Stand-in for Spanny (com.binaryfork.spanny), a SpannableStringBuilder that appends text with spans;
 * no registry here serves it. Only the members the app calls.
 */
package com.binaryfork.spanny;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class Spanny extends SpannableStringBuilder {

    private final int flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    public Spanny(CharSequence text) {
        super(text);
    }

    /** The text with the spans over all of it. */
    public Spanny(CharSequence text, Object... spans) {
        super(text);
        for (Object span : spans) {
            setSpan(span, 0, length(), flag);
        }
    }

    @Override
    public Spanny append(CharSequence text) {
        super.append(text);
        return this;
    }

    /** Appends the text with the spans over the appended part. */
    public Spanny append(CharSequence text, Object... spans) {
        super.append(text);
        for (Object span : spans) {
            setSpan(span, length() - text.length(), length(), flag);
        }
        return this;
    }
}
