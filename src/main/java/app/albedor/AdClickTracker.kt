package app.albedor

import android.content.Context
import com.drarelia.analyticssdk.core.AnalyticsSdk
import com.drarelia.analyticssdk.entity.AppPageItemClickEvent
import com.drarelia.analyticssdk.entity.AppPageItemExposureEvent
import com.drarelia.analyticssdk.manager.PageNameMapper
import com.drarelia.analyticssdk.observer.ActivityLifecycleObserver
import com.solrifen.media.movecartoons.bean.response.home.AdBean
import shared.app.core.base.links.LinkHandler

/** The app's ads as items of the current page: shown, tapped, and the link a tap opens. */
object AdClickTracker {
    private const val ITEM_TYPE = "ad"

    /** Ads shown in the slot [slotId] ([slotName]) of the current page. */
    fun trackExposure(ads: List<AdBean>, slotId: String, slotName: String) {
        val pageKey = ActivityLifecycleObserver.getCurrentPageKey()
        ads.forEach { ad ->
            AnalyticsSdk.getInstance().track(
                AppPageItemExposureEvent(ad.id, ITEM_TYPE, ad.name, slotId, pageKey, PageNameMapper.getPageName(pageKey), "", "")
            )
        }
    }

    /** A tap on [ad]: reported, then its link opens. */
    fun handleAdClick(context: Context, ad: AdBean) {
        val pageKey = ActivityLifecycleObserver.getCurrentPageKey()
        AnalyticsSdk.getInstance().track(
            AppPageItemClickEvent(ad.id, ITEM_TYPE, ad.name, "", 0, pageKey, PageNameMapper.getPageName(pageKey))
        )
        openLink(context, ad.link)
    }

    fun openLink(context: Context, link: String?) = LinkHandler.openLink(context, link)
}
