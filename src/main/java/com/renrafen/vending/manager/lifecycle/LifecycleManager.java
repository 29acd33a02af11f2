package com.renrafen.vending.manager.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renrafen.vending.ui.activity.MainPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities: which one is in front, which are open, and whether the app is in
 * background (no activity started).
 */
public class LifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static LifecycleManager instance;

    private Activity mCurrentActivity;
    private final List<Activity> activityInstanceOpened = new ArrayList<>();
    private int startedActivities = 0;
    private boolean mainPageActivityVisible = false;

    private LifecycleManager() {
    }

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

    public List<Activity> getActivityInstanceOpened() {
        return activityInstanceOpened;
    }

    public boolean isInBackground() {
        return startedActivities == 0;
    }

    public boolean isMainPageActivityVisible() {
        return mainPageActivityVisible;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityInstanceOpened.add(activity);
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = activity;
        mainPageActivityVisible = activity instanceof MainPageActivity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof MainPageActivity) {
            mainPageActivityVisible = false;
        }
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
