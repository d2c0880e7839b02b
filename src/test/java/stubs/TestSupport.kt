package stubs

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Starts the API stand-in and points the app at it; call before the app starts (@BeforeClass). */
fun startApi(): ApiServer = ApiServer().also { System.setProperty("api.url", it.url) }

/** Starts the analytics collector and points the SDK at it; call before the app starts. */
fun startCollector(): AnalyticsCollector = AnalyticsCollector().also { System.setProperty("analytics.url", it.url) }

/** Runs the main looper until [condition] holds, while the app's requests run on their threads. */
fun idleUntil(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** A test class whose app talks to one API stand-in, started before the app and stopped after the class. */
abstract class ApiTest {
    /** Lets answers to requests the test left running land in this test, not in the next one's app. */
    @org.junit.After
    fun settleRequests() {
        val end = System.currentTimeMillis() + 300
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    companion object {
        lateinit var api: ApiServer

        @JvmStatic
        @org.junit.BeforeClass
        fun startServer() {
            api = startApi()
        }

        @JvmStatic
        @org.junit.AfterClass
        fun stopServer() = api.stop()
    }
}

/**
 * Creates the content providers that the app's manifest declares, as Android does before the
 * app's code runs (Robolectric leaves that to the test); lifecycle-process's provider starts the
 * process lifecycle that MyApp follows.
 */
fun installManifestProviders() {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    val info = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS)
    info.providers.orEmpty().forEach {
        @Suppress("UNCHECKED_CAST")
        org.robolectric.Robolectric.buildContentProvider(Class.forName(it.name) as Class<android.content.ContentProvider>).create(it)
    }
}
