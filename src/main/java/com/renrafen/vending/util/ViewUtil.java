/*
 * Switches FLAG_NOT_TOUCHABLE on an activity's window to block or allow touches across the whole
 * screen. A companion method does the same from any thread by posting to the UI thread. Both do
 * nothing when there is no activity or window.
 */
package com.renrafen.vending.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Blocks or lets through the user's touches on a whole screen, for example while a request runs.
 */
public class ViewUtil {

    public static void enableDisableTouchInView(Activity activity, boolean enable) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (enable) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            // The second argument is the mask, so only FLAG_NOT_TOUCHABLE changes and the other
            // window flags stay as they are.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public static void enableDisableTouchInViewOnUIThread(Activity activity, boolean enable) {
        if (activity == null) {
            return;
        }
        // runOnUiThread runs the change at once when already on the UI thread, and otherwise
        // queues it there.
        activity.runOnUiThread(() -> enableDisableTouchInView(activity, enable));
    }
}
