package com.renrafen.vending

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renrafen.vending.manager.transactions.RecoveryManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.activity.SplashScreenActivity
import com.renrafen.vending.util.logger.EventsLog

/**
 * Registered twice, once as a process lifecycle observer and once as activity callbacks, so each
 * instance only handles one of the two callback sets.
 */
class AppLifecycleListener(private val context: Context) : DefaultLifecycleObserver,
    Application.ActivityLifecycleCallbacks {
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        // The session log is sent on start, stop and destroy, so each foreground/background
        // transition triggers a send.
        EventsLog.sendSessionLogToServer(SmartVendingApplication.appContext)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Recovery runs only when the app comes to the foreground with a logged-in user, no BLE
        // connection, and a last activity event from a screen other than the main page or splash.
        if (UserDAO.isUserLoggedIn() && !SmartVendingApplication.bleConnected && SmartVendingApplication.performRecovery) {
            Log.i("LIFECYCLE", "performing recovery")
            RecoveryManager.performRecoveryFromBackgroundToForeground()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        EventsLog.sendSessionLogToServer(SmartVendingApplication.appContext)
        // Actions to be taken when the app goes in background
        // For example, send the session log to the server
    }

    override fun onDestroy(owner: LifecycleOwner) {
        EventsLog.sendSessionLogToServer(SmartVendingApplication.appContext)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Called when an activity is created
        Log.i("LIFECYCLE", "activity: ${activity::class.java.name}")
        // Every activity callback rewrites the flag, so its value reflects the most recent
        // activity event of any kind, not the activity currently on screen.
        SmartVendingApplication.performRecovery = activity !is MainPageActivity && activity !is SplashScreenActivity
    }

    override fun onActivityStarted(activity: Activity) {
        // Called when an activity is started
        SmartVendingApplication.performRecovery = activity !is MainPageActivity && activity !is SplashScreenActivity
    }

    override fun onActivityResumed(activity: Activity) {
        // Called when an activity is resumed
        SmartVendingApplication.performRecovery = activity !is MainPageActivity && activity !is SplashScreenActivity
    }

    override fun onActivityPaused(activity: Activity) {
        // Called when an activity is paused
        SmartVendingApplication.performRecovery = activity !is MainPageActivity && activity !is SplashScreenActivity
    }

    override fun onActivityStopped(activity: Activity) {
        // Called when an activity is stopped
        SmartVendingApplication.performRecovery = activity !is MainPageActivity && activity !is SplashScreenActivity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Called when you need to save the activity's state
        SmartVendingApplication.performRecovery = activity !is MainPageActivity && activity !is SplashScreenActivity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Called when an activity is destroyed
        SmartVendingApplication.performRecovery = activity !is MainPageActivity && activity !is SplashScreenActivity
    }


}
