/*
 * Drives the analytics SDK under Robolectric against a local collector that starts once for the
 * class and stops after it. Before each test a listener copies every tracked event's JSON into
 * queued, which shows what tracking kept, while collector.events shows what actually arrived. Most
 * tests first call awaitSdkReady, which waits until a marker event reaches the collector and then
 * empties queued.
 */
package com.drarelia.analyticssdk

import android.os.Looper
import app.albedor.AnalyticsReporter
import com.drarelia.analyticssdk.core.AnalyticsSdk
import com.drarelia.analyticssdk.entity.AdImpressionEvent
import com.drarelia.analyticssdk.entity.GenericEvent
import com.solrifen.media.movecartoons.ui.index.IndexActivity
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.internal.core.manager.EventTypeFilter
import stubs.AnalyticsCollector
import stubs.installManifestProviders
import stubs.startCollector
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    companion object {
        lateinit var collector: AnalyticsCollector

        @JvmStatic
        @BeforeClass
        fun startServer() {
            collector = startCollector()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            // Clears the analytics.url property before stopping the collector, so it does not stay
            // set for later test classes run in the same JVM.
            System.clearProperty("analytics.url")
            collector.stop()
        }
    }

    private val sdk get() = AnalyticsSdk.getInstance()
    /**
     * Thread-safe list, since events may be added from a thread other than the test's.
     */
    private val queued = CopyOnWriteArrayList<JSONObject>()

    @Before
    fun listen() {
        sdk.setOnEventTrackedListener { _, json -> queued += JSONObject(json) }
    }

    private fun await(what: String, condition: () -> Boolean) {
        // Polls every 100 ms for up to 15 seconds and flushes each round so pending events get
        // uploaded; a timeout fails the test with the name of what it waited for.
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            sdk.flush()
            Thread.sleep(100)
        }
    }

    /** Waits until this start's SDK has set itself up and reached the collector. */
    private fun awaitSdkReady() {
        // The marker is unique to this call, so a ready event left in the collector by an earlier
        // test cannot satisfy the wait.
        val marker = "ready-" + System.nanoTime()
        sdk.track(GenericEvent("ready", mapOf("marker" to marker)))
        await("the SDK's collector address") { received(marker) }
        queued.clear()
    }

    private fun received(marker: String) = collector.events.any { it.getJSONObject("payload").optString("marker") == marker }

    @Test
    fun startedAppSendsSdkInitAndPageViewsToTheCollector() {
        Robolectric.buildActivity(IndexActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        await("sdk_init and the main page's view") {
            collector.eventsNamed("sdk_init").isNotEmpty() &&
                collector.eventsNamed("app_page_view").any { it.getJSONObject("payload").optString("page_key") == "/main_page" }
        }
        // The collector keeps events from every test of the class, so the latest sdk_init is the
        // one this start sent.
        val init = collector.eventsNamed("sdk_init").last()
        assertEquals(RuntimeEnvironment.getApplication().packageName, init.getString("app_id"))
        assertTrue(init.getString("device_id").isNotEmpty())
    }

    @Test
    fun appGoingToTheBackgroundAndBackSendsItsLifecycle() {
        installManifestProviders()
        awaitSdkReady()
        val controller = Robolectric.buildActivity(IndexActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().stop()
        // the process counts as stopped a moment after its last activity stops
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        controller.start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        fun lifecycle() = queued.filter { it.getString("event") == "app_lifecycle" }
            .map { it.getJSONObject("payload").getString("lifecycle_event_key") }
        // One foreground comes from the first start and a background from the stop plus the
        // one-second idle; then a foreground followed by warm_start comes when the activity
        // returns.
        assertEquals(listOf("foreground", "background", "foreground", "warm_start"), lifecycle())
    }

    @Test
    fun trackDropsEventsOutsideTheWhitelistOversizedAndRepeated() {
        awaitSdkReady()
        // Only "kept" passes the whitelist until the finally block resets the filter for the other
        // tests.
        EventTypeFilter.getInstance().update("[\"kept\"]")
        try {
            sdk.track(GenericEvent("not_listed", mapOf("n" to 1)))
            sdk.track(GenericEvent("kept", mapOf("blob" to "x".repeat(310_000))))
            sdk.track(GenericEvent("kept", mapOf("n" to 2)))
            sdk.track(GenericEvent("kept", mapOf("n" to 2)))
        } finally {
            EventTypeFilter.getInstance().reset()
        }
        // Of the four calls only the third survives: not_listed is outside the whitelist, the
        // 310,000-character blob is too large, and the fourth repeats the third's payload.
        assertEquals(listOf("kept"), queued.map { it.getString("event") })
        assertEquals(2, queued.single().getJSONObject("payload").getInt("n"))
    }

    @Test
    fun failedUploadIsRequeuedAndRetried() {
        awaitSdkReady()
        // The collector fails the next upload. Waiting with flushes makes the SDK send the batch
        // again, and failNext being back at 0 shows the failure was used up.
        collector.failNext = 1
        try {
            sdk.track(GenericEvent("retry_me", mapOf("marker" to "retry")))
            sdk.flush()
            await("the retried batch") { received("retry") }
            assertEquals(0, collector.failNext)
        } finally {
            collector.failNext = 0
        }
    }

    @Test
    fun batchesOverFiveMebibytesAreSplit() {
        awaitSdkReady()
        val before = collector.batchSizes.size
        // 30 events of 250,000 one-byte characters come to about 7.5 million bytes, more than the
        // 5,242,880 bytes of 5 MiB, so at least two uploads are needed.
        repeat(30) { sdk.track(GenericEvent("big", mapOf("marker" to "big$it", "blob" to "y".repeat(250_000)))) }
        await("all 30 large events") { (0 until 30).all { received("big$it") } }
        val batches = collector.batchSizes.drop(before)
        assertTrue(batches.size >= 2)
        assertTrue(batches.all { it <= 5 * 1024 * 1024 })
    }

    @Test
    fun cachedEventsSurviveARestart() {
        val cache = File(RuntimeEnvironment.getApplication().filesDir, "analytics_cache/data_plus_events_cache.jsonl")
        awaitSdkReady()
        // Every upload fails while the event is tracked, so the event stays queued and is written
        // to the cache file.
        collector.failNext = 1000
        try {
            sdk.track(GenericEvent("offline", mapOf("marker" to "cached")))
            // the line is appended on the SDK's worker thread; the file may still hold lines of
            // events sent before, as the SDK's pool can write an event after its upload removed it
            await("the cached line") { cache.exists() && cache.readText().contains("\"marker\":\"cached\"") }

            // the process dies: the queue is lost, the file stays; the next start loads it
            sdk.clearQueueForTest()
        } finally {
            collector.failNext = 0
        }
        // A new start loads the cache file, and with uploads succeeding again the cached event
        // reaches the collector.
        AnalyticsReporter.start()
        await("the cached event") { received("cached") }
    }

    @Test
    fun adImpressionsAreDedupedPerPage() {
        awaitSdkReady()
        fun impression(page: String, adIds: String, creativeIds: String) =
            sdk.track(AdImpressionEvent(page, "", "slot", "", adIds, "feed", creativeIds))

        impression("/p1", "a,b", "1,2")
        impression("/p1", "a,b,c", "1,2,3")
        impression("/p1", "b,a", "2,1")
        impression("/p2", "a", "1")
        impression("/p3", "x", "7")
        impression("/p3", "x,,y", "7,8,9")

        val sent = queued.map { it.getJSONObject("payload").let { p -> p.getString("page_key") + " " + p.getString("ad_id") + " " + p.getString("creative_id") } }
        // Each page reports an ad id once, paired with the creative id at the same position. On
        // /p1 the second call adds only c with 3, and the third adds nothing. /p2 is a new page,
        // so a is sent again. On /p3, x was already seen and the empty id is skipped, which leaves
        // y with 9.
        assertEquals(listOf("/p1 a,b 1,2", "/p1 c 3", "/p2 a 1", "/p3 x 7", "/p3 y 9"), sent)
    }
}
