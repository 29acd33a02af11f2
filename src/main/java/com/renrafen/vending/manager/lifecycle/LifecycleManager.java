/*
 * Counts started activities to tell foreground from background, remembers the last resumed
 * activity, and keeps the list of created but not yet destroyed activities. Android calls these
 * callbacks on the main thread and starts the next activity before stopping the previous one, so
 * the count stays above zero while switching screens.
 */
package com.renrafen.vending.manager.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renrafen.vending.ui.activity.MainPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the activities of the process: the open ones, the one last resumed, whether the app is
 * in background (no activity started) and whether the main page is on screen. The first get
 * registers the single instance on the application.
 */
public class LifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static LifecycleManager instance;

    private final List<Activity> activityInstanceOpened = new ArrayList<>();
    private Activity mCurrentActivity;
    private int startedActivities = 0;

    /**
     * Synchronized so two threads cannot create and register two instances; the application
     * argument is used only on the first call and ignored afterwards.
     */
    public static synchronized LifecycleManager get(Application application) {
        if (instance == null) {
            instance = new LifecycleManager();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public Activity getmCurrentActivity() {
        return mCurrentActivity;
    }

    public boolean isInBackground() {
        return startedActivities == 0;
    }

    public boolean isMainPageActivityVisible() {
        // mCurrentActivity is not cleared on pause or stop, so the background check is needed:
        // after pressing Home the main page stays current but the count drops to 0.
        return !isInBackground() && mCurrentActivity instanceof MainPageActivity;
    }

    public List<Activity> getActivityInstanceOpened() {
        // Returns the live list, not a copy.
        return activityInstanceOpened;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityInstanceOpened.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityInstanceOpened.remove(activity);
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }
}
