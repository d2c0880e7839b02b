/*
 * Shows comic search results in a three-column grid that mixes regular comics with ad entries,
 * which are marked by type "ad". Search parameters arrive as a serialized map in the fragment
 * arguments through newInstance, and getRequestBody reads them back. Each time request runs, it
 * merges them with page and ad-code fields before calling the comics/search endpoint. Each page of
 * results first feeds analytics (a result count on page 1, ad impressions on every page), then
 * goes to the base list through didRequestComplete or ends load-more. Both bindItem and
 * onItemClick branch on the ad type, so ads render differently and open their own link instead of
 * the detail screen.
 */
package com.solrifen.media.movecartoons.ui.search.child

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.albedor.AdClickTracker
import app.albedor.AnalyticsReporter
import app.albedor.RoundOutlineProvider
import kotlinx.coroutines.Job
import shared.media.core.base.util.ToastUtils
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drarelia.analyticssdk.enums.AdTypeEnum
import com.drarelia.analyticssdk.enums.ClickItemTypeEnum
import com.solrifen.media.movecartoons.bean.response.comicsinfo.ComicsItemBean
import com.solrifen.media.movecartoons.ui.comics.ComicsDetailActivity
import com.solrifen.media.movecartoons.ui.mine.MineViewModel
import app.net.HttpApi
import com.solrifen.media.movecartoons.view.text.ImageTextView
import com.qunidayede.supportlibrary.utils.GridItemDecoration

class CommonComicsListFragment : BaseListCommonComicsFragment() {

    /**
     * Items are spaced 8dp horizontally and 5dp vertically, with no divider at the head, tail or
     * outer edge.
     */
    override fun getItemDecoration() =
        GridItemDecoration(GridItemDecoration.Builder(context).apply {
            color(R.color.transparent)
            horSize = ToastUtils.dpToPx(context, 8.0)
            verSize = ToastUtils.dpToPx(context, 5.0)
            showHeadDivider(false)
            showLastDivider(false)
            includeEdge = false
        })

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Three columns per row.
        return GridLayoutManager(context, 3)
    }

    /**
     * The left and right paddings are both 5dp.
     */
    override fun getLeftPadding(): Int {
        return ToastUtils.dpToPx(this@CommonComicsListFragment.requireContext(), 5.0)
    }

    override fun getRightPadding(): Int {
        return ToastUtils.dpToPx(this@CommonComicsListFragment.requireContext(), 5.0)
    }

    override fun getEmptyTips(): String {
        return "当前页面暂无内容"
    }

    override fun getRequestBody(): HashMap<String, String> {
        // Falls back to an empty map if the fragment was built without a params map.
        return arguments?.getSerializable("params_map") as? HashMap<String, String> ?: HashMap()
    }

    /**
     * An ad entry reports its click to analytics and to the backend, then opens its link. A
     * regular comic reports a search click only when the request body has non-empty keywords, then
     * always opens the detail screen with its id, or an empty string when the id is null.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<ComicsItemBean, BaseViewHolder>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val bean = adapter.data[position]
        if (bean.type.equals("ad")) {
            AnalyticsReporter.reportAdClick(
                "", "", "search_result_ad", bean.name ?: "搜索结果广告", bean.id ?: "", "feed"
            )
            val context = requireContext()
            val id = bean.id ?: ""
            val name = bean.name ?: ""
            // report the ad click to the backend before opening the ad's link
            MineViewModel.systemTrack("app", id, name)
            AdClickTracker.openLink(context, bean.link)
        } else {
            val keywords = requestBody["keywords"] ?: ""
            if (keywords.isNotEmpty()) {
                // The item's own search_trace_id wins; the keyword-based trace id is used only
                // when it is null.
                val traceId =
                    bean.search_trace_id ?: AnalyticsReporter.getTraceId(keywords)
                AnalyticsReporter.reportSearchClick(
                    keywords = keywords,
                    itemId = bean.id,
                    objectType = ClickItemTypeEnum.COMIC,
                    position = position,
                    traceId = traceId
                )
            }

            ComicsDetailActivity.start(
                requireContext(),
                bean.id ?: ""
            )
        }
    }


    override fun getItemLayoutId() = R.layout.item_comic_layout

    override fun getRequestUrl(): String {
        return "comics/search"
    }

    /**
     * requestRoomParameter is changed in place on every call. The body is copied in first and page
     * is set after it, so a "page" key in the body is overwritten: body {keywords=cat, page=5}
     * with currentPage 2 sends page=2. Keys from earlier calls that the body doesn't replace stay
     * in the map.
     */
    override fun request(): Job? {
        requestRoomParameter.putAll(requestBody)
        requestRoomParameter["page"] = currentPage.toString()
        requestRoomParameter["ad_code"] = "video_mix_vertical"
       return  HttpApi.requestList(requestUrl, ComicsItemBean::class.java, requestRoomParameter, success = { it ->

            if (currentPage == 1 && !requestRoomParameter["keywords"].isNullOrEmpty()) {
                // Reported only for page 1 with keywords, and ads are left out of the count: 12
                // items with 3 ads report 9.
                AnalyticsReporter.reportSearchResult(
                    requestRoomParameter["keywords"] ?: "",
                    it.orEmpty().count { it.type != "ad" }
                )
            }
            val adIds = it.orEmpty()
                .filter { it.type == "ad" }
                .mapNotNull { it.id }
                .joinToString(",")

            if (adIds.isNotEmpty()) {
                // The page's ad ids are joined with commas, so ads with ids 7 and 9 send "7,9".
                // Ads whose id is null are dropped, and no impression is sent when the page has no
                // ad ids.
                AnalyticsReporter.reportAdImpression(
                    nodeId = "",
                    groupId = "",
                    modelName = "search_result_ad",
                    modelTitle = "搜索结果广告",
                    adId = adIds,
                    adType = AdTypeEnum.FEED,
                    keyword = ""
                )
            }

            if (currentPage == 1) {
                // Page 1 always goes through didRequestComplete, even when empty, so the list is
                // replaced and the empty tip can show. An empty later page ends loading; a short
                // one is appended, and didRequestComplete ends loading after it.
                didRequestComplete(it)
            } else if (it.isNullOrEmpty()) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                didRequestComplete(it)
            }
        }, error = {
            didRequestError()
        })
    }


    companion object {
        /**
         * A null map is still stored, and getRequestBody then falls back to an empty map.
         */
        fun newInstance(
            map: HashMap<String, String>? = null
        ) = CommonComicsListFragment().apply {
            val params = Bundle()
            params.putSerializable("params_map", map)
            arguments = params
        }
    }

    /**
     * Ads load img_x and other items load img into the cover, which is clipped to a rounded
     * outline of radius 6.0.
     */
    override fun bindItem(helper: BaseViewHolder, item: ComicsItemBean) {
        ToastUtils.imageLoader(this).load(
            if (item.type == "ad") item.img_x else item.img
        ).centerCrop()
            .into(helper.getView<ImageView>(R.id.img_cover))

        helper.getView<View>(R.id.img_cover).apply {
            this.outlineProvider = RoundOutlineProvider(6.0)
            this.clipToOutline = true
        }
        helper.setText(R.id.tv_comics_name, item.name)
        helper.setText(R.id.tv_comics_category_subtitle, item.category + "·" + item.sub_title)
        // This view shows sub_title with its compound drawables cleared; for ads it is overwritten
        // with the name below.
        val numView = helper.getView<ImageTextView>(R.id.txt_num_click)
        numView.setText(item.sub_title);
        numView.setCompoundDrawables(null, null, null, null)
        // Visibility is set here and set again in the branch below: ads always hide the icon, and
        // other items hide it when ico equals "".
        val iconVIew = helper.getView<ImageView>(R.id.iv_ico_type).apply {
            visibility = if (item.ico.equals("")) View.GONE else View.VISIBLE
        }
        if (item.type.equals("ad")) {
            helper.getView<TextView>(R.id.tv_ad_new_comics).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.txt_num_click).setText(item.name)
            helper.getView<TextView>(R.id.tv_comics_name).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_comics_category_subtitle).visibility = View.GONE
            iconVIew.visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.tv_ad_new_comics).visibility = View.GONE
            helper.getView<TextView>(R.id.tv_comics_name).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_comics_category_subtitle).visibility = View.VISIBLE
            iconVIew.visibility = if (item.ico.equals("")) View.GONE else View.VISIBLE
        }
        // Any ico value other than "free" or "new", including "" or null, loads the hot icon, even
        // when the view is hidden.
        if (item.ico.equals("free")) {
            ToastUtils.imageLoader(this).load(R.drawable.icon_mh_free)
                .into(iconVIew)
        } else if (item.ico.equals("new")) {
            ToastUtils.imageLoader(this).load(R.drawable.icon_mh_new)
                .into(iconVIew)
        } else {
            ToastUtils.imageLoader(this).load(R.drawable.icon_mh_hot)
                .into(iconVIew)
        }
    }
}
