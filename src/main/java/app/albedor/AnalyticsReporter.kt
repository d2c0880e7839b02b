package app.albedor

import com.ab.jtaapm.jd.R
import com.drarelia.analyticssdk.core.AnalyticsSdk
import com.drarelia.analyticssdk.entity.AdImpressionEvent
import com.drarelia.analyticssdk.entity.GenericEvent
import com.drarelia.analyticssdk.enums.AdTypeEnum
import com.drarelia.analyticssdk.enums.ClickItemTypeEnum
import com.drarelia.analyticssdk.manager.PageNameMapper
import com.drarelia.analyticssdk.observer.ActivityLifecycleObserver
import com.drarelia.analyticssdk.observer.FragmentTracker
import com.drarelia.analyticssdk.observer.NetworkStateMonitor
import com.solrifen.media.movecartoons.MyApp
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** The app's door to the analytics SDK. */
object AnalyticsReporter {
    const val SDK_VERSION = "1.0.0"
    private val networkStateMonitor = NetworkStateMonitor()
    private val searchTraceIds = ConcurrentHashMap<String, String>()

    /**
     * Starts the SDK for the app (MyApp calls it at start), with page views of fragments and
     * network changes. No remote config is bundled.
     */
    fun start() {
        val app = MyApp.instance
        val version = try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        AnalyticsSdk.getInstance().init(
            app, app.getString(R.string.analytics_app_id), null,
            version, SDK_VERSION, MyApp.userInfo?.user_id, true
        )
        FragmentTracker.enable(app)
        networkStateMonitor.start(app)
    }

    /** The trace id of the latest search for these keywords, made on first use. */
    fun getTraceId(keywords: String): String =
        searchTraceIds.getOrPut(keywords) { UUID.randomUUID().toString() }

    /** A search's first page came back with [count] results: a new trace id for the keywords. */
    fun reportSearchResult(keywords: String, count: Int) {
        val traceId = UUID.randomUUID().toString()
        searchTraceIds[keywords] = traceId
        track("search_result", "keyword" to keywords, "result_count" to count, "search_trace_id" to traceId)
    }

    fun reportSearchClick(keywords: String, itemId: String?, objectType: ClickItemTypeEnum, position: Int, traceId: String) {
        AnalyticsSdk.getInstance().track(KeywordClickEvent(keywords, itemId.orEmpty(), objectType, position, traceId))
    }

    fun reportAdClick(nodeId: String, groupId: String, modelName: String, modelTitle: String, adId: String, adType: String) {
        track(
            "ad_click", "node_id" to nodeId, "group_id" to groupId, "ad_slot_key" to modelName,
            "ad_slot_name" to modelTitle, "ad_id" to adId, "ad_type" to adType,
            "page_key" to ActivityLifecycleObserver.getCurrentPageKey()
        )
    }

    /** Ads shown in a slot of the current page; the SDK drops ids this page already reported. */
    fun reportAdImpression(
        nodeId: String, groupId: String, modelName: String, modelTitle: String,
        adId: String, adType: AdTypeEnum, keyword: String
    ) {
        val pageKey = ActivityLifecycleObserver.getCurrentPageKey()
        AnalyticsSdk.getInstance().track(
            AdImpressionEvent(pageKey, PageNameMapper.getPageName(pageKey), modelName, modelTitle, adId, adType.key, null)
        )
    }

    /** Sends the analytics event [event] with [fields]. */
    fun track(event: String, vararg fields: Pair<String, Any?>) {
        AnalyticsSdk.getInstance().track(GenericEvent(event, mapOf(*fields)))
    }
}
