/*
 * Sets up the Hilt-enabled application and supplies its own WorkManager configuration. In onCreate
 * it stores the application context, starts the network monitor, runs DelegateInitApp, turns
 * startCheckEnv into an elapsed time, schedules periodic work, deletes a database by name and
 * records StartUpStats. Last, it registers separate AppLifecycleListener instances as a process
 * observer and as activity callbacks. The companion fields are process-wide mutable state that the
 * listener reads and writes.
 */
package com.renrafen.vending

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.renrafen.vending.manager.bluetooth.StartUpStats
import com.renrafen.vending.manager.trust.DelegateInitApp
import com.renrafen.vending.util.CheckHookWorker
import com.renrafen.vending.util.NetworkConnectionMonitor
import dagger.hilt.android.HiltAndroidApp
import java.util.concurrent.TimeUnit

@HiltAndroidApp(Application::class)
class SmartVendingApplication : Hilt_SmartVendingApplication(), Configuration.Provider {
    private val networkConnectionMonitor = NetworkConnectionMonitor(this)

    override fun onCreate() {
        super.onCreate()
        // appContext is lateinit, so any read before this assignment throws.
        appContext = applicationContext
        // Starts the network callback before other initialisation; onTerminate stops it through
        // the same monitor.
        networkConnectionMonitor.startNetworkCallback()
        DelegateInitApp().checkAndInitialize(this)
        // startCheckEnv first holds a timestamp taken when the class is initialised, and from here
        // on it holds a duration. For example, 1000 at initialisation and 1250 now gives 250.
        startCheckEnv = System.currentTimeMillis() - startCheckEnv
        handleRecurringWork()
        tryDeleteOldDatabase()
        StartUpStats.setStartUpTime()
        // Add the AppLifecycleListener to ProcessLifecycleOwner
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleListener(applicationContext))
        // Add the AppLifecycleListener as an activity lifecycle callback
        registerActivityLifecycleCallbacks(AppLifecycleListener(applicationContext))
    }

    /**
     * Returns false when the process name is not found, because the comparison is then made
     * against null.
     */
    private fun isMainProcess():Boolean{
        return packageName.equals(getCurrentProcessName())
    }

    private fun getCurrentProcessName():String?{
        var processName: String? = null
        // Get my process id
        val myPid = Process.myPid()
        // Get activity service and its running processes
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = activityManager.runningAppProcesses
        // Cycle all processes
        for (process in processes) {
            // Check for our process
            if (process.pid == myPid) {
                // If several entries match, the last one wins. Null is returned when none do.
                processName = process.processName
            }
        }
        return processName
    }

    private fun handleRecurringWork(){
        // Fifteen minutes is the shortest interval WorkManager accepts for periodic work.
        val request = PeriodicWorkRequest.Builder(CheckHookWorker::class.java, 15, TimeUnit.MINUTES).build()
        // With KEEP, work already enqueued under this unique name stays as it is, so relaunching
        // the app does not restart its schedule.
        WorkManager.getInstance(applicationContext).enqueueUniquePeriodicWork(
            "CHW",
            ExistingPeriodicWorkPolicy.KEEP,
            request
        )
    }

    private fun tryDeleteOldDatabase(){
        try {
            // Exceptions are caught so that startup continues. The returned boolean is ignored.
            deleteDatabase(getString(R.string.db_name))
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * On production devices Android does not call onTerminate.
     */
    override fun onTerminate() {
        super.onTerminate()
        networkConnectionMonitor.stopNetworkCallback()
    }
    companion object {
        /**
         * This is turned into an elapsed time in onCreate.
         */
        var startCheckEnv = System.currentTimeMillis()
        lateinit var appContext: Context
        var bleConnected = false
        var performRecovery = false
    }

    /**
     * Sets WorkManager logging to debug level and above.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder().setMinimumLoggingLevel(Log.DEBUG).build()
    }
}
