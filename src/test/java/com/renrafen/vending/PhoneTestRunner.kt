/*
 * Makes Robolectric build PhoneEnvironment instead of its own test environment, and wraps each
 * test method in a watchdog. Robolectric's injector creates the environment from the spec bound in
 * INJECTOR, so PhoneEnvironment's constructor keeps AndroidTestEnvironment's named parameters.
 * After each test, its tearDownApplication resets the app's static singletons by reflection.
 * runChild arms a daemon timer before each test and cancels it once the test returns or throws.
 */
package com.renrafen.vending

import java.lang.management.ManagementFactory
import java.util.Timer
import java.util.concurrent.ExecutorService
import kotlin.concurrent.timerTask
import org.junit.runner.notification.RunNotifier
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import javax.inject.Named

/**
 * The runner of the app's tests (named by surefire's android.junit.runner): Robolectric's, but the content
 * providers of the manifest are installed before the application starts, as on a phone (Firebase starts from its
 * FirebaseInitProvider, which the app's start needs), and the process-wide singletons that the app sets at its
 * start are cleared after each test, as a new process would have them.
 */
class PhoneTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass, INJECTOR) {

    class PhoneEnvironment(
        @Named("runtimeSdk") runtimeSdk: Sdk,
        @Named("compileSdk") compileSdk: Sdk,
        shadowProviders: Array<ShadowProvider>,
        lifecyclePlugins: Array<TestEnvironmentLifecyclePlugin>,
    ) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins) {
        init {
            // This is set in the constructor, so it already holds when the application is set up.
            setInstallContentProviders(true)
        }

        override fun tearDownApplication() {
            super.tearDownApplication()
            // Picasso.setSingletonInstance may run once per process
            field("com.squareup.picasso.Picasso", "singleton").set(null, null)
            // the event bus, with the previous test's screens still subscribed (they would answer its events twice)
            field("com.renrafen.vending.manager.eventbus.BusManager", "instance").set(null, null)
            // the app's HTTP manager, which would keep the previous test's application
            field("com.renrafen.vending.manager.network.http.HttpManager", "instance").set(null, null)
            // the main page's scheduled credit and notification sync, whose thread would go on into the next tests
            (field("com.renrafen.vending.ui.activity.MainPageActivity", "scheduler").get(null) as? ExecutorService)?.shutdownNow()
            // and its request still on the way (its answer, or a 401 with the old token, would reach the next test)
            val sync = field("com.renrafen.vending.manager.thread.SyncNewNotificationsServer", "instance")
            // The sync's running requests are disposed of before the instance is dropped. The cast
            // needs the disposables field to hold a Disposable.
            sync.get(null)?.let { (field(it.javaClass.name, "disposables").get(it) as io.reactivex.disposables.Disposable).dispose() }
            sync.set(null, null)
            // the activity tracker, whose callbacks are registered on the previous test's application only (its current
            // activity would stay that test's, and a push's tap would start the next screen from it)
            field("com.renrafen.vending.manager.lifecycle.LifecycleManager", "instance").set(null, null)
        }

        /**
         * Classes and fields are looked up by name, so renaming either in the app makes teardown
         * throw. set and get with a null receiver work only because these fields are static.
         */
        private fun field(className: String, name: String) = Class.forName(className).getDeclaredField(name).apply { isAccessible = true }
    }

    /** A test that hangs would hold the build until CI's time limit: after [HANG_SECONDS] the run ends, printing
     * where each thread stands (the main thread and any deadlocked ones last). */
    override fun runChild(method: FrameworkMethod, notifier: RunNotifier) {
        // The timer is a daemon, so it never keeps the JVM alive once the tests end.
        val watchdog = Timer(true)
        watchdog.schedule(timerTask {
            val threads = ManagementFactory.getThreadMXBean()
            // findDeadlockedThreads returns null when no thread is deadlocked.
            val deadlocked = threads.findDeadlockedThreads()?.toSet() ?: emptySet()
            println("${method.declaringClass.name}.${method.name} still runs after $HANG_SECONDS s; deadlocked threads: ${deadlocked.size}")
            // false sorts before true, so deadlocked threads, "Test worker" and the threads named
            // "SDK ..." print last, at the end of the log.
            threads.dumpAllThreads(true, true).sortedBy { (it.threadId in deadlocked) || it.threadName == "Test worker" || it.threadName.startsWith("SDK ") }
                .forEach { info -> print(info.toString().replace("\n\t...\n", "\n") + info.stackTrace.drop(8).joinToString("") { "\tat $it\n" }) }
            System.out.flush()
            // halt ends the JVM at once with exit code 3 and skips shutdown hooks, so a hung hook
            // cannot delay it.
            Runtime.getRuntime().halt(3)
        }, HANG_SECONDS * 1000)
        try {
            super.runChild(method, notifier)
        } finally {
            watchdog.cancel()
        }
    }

    companion object {
        /**
         * This allows 300 s (300,000 ms for the timer) for each test method.
         */
        private const val HANG_SECONDS = 300L

        /**
         * The injector is built once and shared by every runner instance, and its bound spec is
         * what makes each sandbox create PhoneEnvironment.
         */
        private val INJECTOR = defaultInjector()
            .bind(AndroidSandbox.TestEnvironmentSpec::class.java, AndroidSandbox.TestEnvironmentSpec(PhoneEnvironment::class.java))
            .build()
    }
}
