package com.renrafen.vending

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
            setInstallContentProviders(true)
        }

        override fun tearDownApplication() {
            super.tearDownApplication()
            // Picasso.setSingletonInstance may run once per process
            Class.forName("com.squareup.picasso.Picasso").getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
            // the event bus, with the previous test's screens still subscribed (they would answer its events twice)
            Class.forName("com.renrafen.vending.manager.eventbus.BusManager").getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            // the app's HTTP manager, which would keep the previous test's application
            Class.forName("com.renrafen.vending.manager.network.http.HttpManager").getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            // the activity tracker, whose callbacks are registered on the previous test's application only (its current
            // activity would stay that test's, and a push's tap would start the next screen from it)
            Class.forName("com.renrafen.vending.manager.lifecycle.LifecycleManager").getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    companion object {
        private val INJECTOR = defaultInjector()
            .bind(AndroidSandbox.TestEnvironmentSpec::class.java, AndroidSandbox.TestEnvironmentSpec(PhoneEnvironment::class.java))
            .build()
    }
}
