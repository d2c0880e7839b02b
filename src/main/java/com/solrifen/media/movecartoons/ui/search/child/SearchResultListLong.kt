/*
 * Shows search results for long videos on top of CommonLongListFragment, configured through the
 * arguments that newInstance packs. When the request's "position" parameter is "short", it
 * switches to a three-column grid with its own item layout, side padding, spacing and card
 * binding. It registers on the EventBus in onStart and unregisters in onDestroy, taking
 * EventUpdate on the main thread to change order or video type. When the parent asks for the empty
 * view and the "showGuess" argument is true, it reveals the guess-you-like panel and reloads from
 * page 0, at most once per instance.
 */
package com.solrifen.media.movecartoons.ui.search.child

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import shared.media.core.base.util.ToastUtils

import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.event.EventUpdate
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.qunidayede.supportlibrary.utils.GridItemDecoration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 长视频列表
class SearchResultListLong : CommonLongListFragment() {
    companion object {
        private const val KEY_REQUEST_URL = "library_search_api"
        private const val KEY_INCLUDE_ADS = "include_ads"

        /**
         * Packs the filter map, request URL and ad flag into arguments; a null requestUrl makes
         * getRequestUrl fall back to the parent's URL.
         */
        fun newInstance(
            map: HashMap<String, String>? = null,
            isCartoon: Boolean = false,
            requestUrl: String? = null,
            includeAds: Boolean = true
        ): SearchResultListLong = SearchResultListLong().apply {
            val bundle = Bundle().apply {
                putSerializable("params_map", map)
                putString(KEY_REQUEST_URL, requestUrl)
                putBoolean(KEY_INCLUDE_ADS, includeAds)
            }
            setISCARTOON(isCartoon)
            arguments = bundle
        }
    }

    //是否已经显示了猜你喜欢
    var showGuess = false

    /**
     * Defaults to true both when the key is absent and when arguments is null.
     */
    override fun includeAds(): Boolean = arguments?.getBoolean(KEY_INCLUDE_ADS, true) ?: true

    /**
     * Keeps the path after "/mhapi/" with leading slashes trimmed, e.g. "x/mhapi//search/list"
     * gives "search/list". Without "/mhapi/", substringAfter returns the whole string. A missing
     * or blank result falls back to the parent's URL.
     */
    override fun getRequestUrl(): String = arguments?.getString(KEY_REQUEST_URL)
        ?.substringAfter("/mhapi/")
        ?.trimStart('/')
        ?.takeIf { it.isNotBlank() }
        ?: super.getRequestUrl()

    override fun getLayout(): Int {
        return R.layout.list_search_frag
    }

    override fun getEmptyDataView(): View {
        val emptyDataView = super.getEmptyDataView()
        val showGuess = requireArguments().getBoolean("showGuess")
        // The field guard keeps this from running again when the empty view is requested after the
        // guess load. Resetting currentPage to 0 before loadMore makes that load start from the
        // first page.
        if (showGuess && !this.showGuess) {//请求猜你喜欢
            //隐藏原来的状态栏背景
            requireActivity().findViewById<View>(R.id.rootViewBg).visibility = View.GONE
            layout_search_empty.visibility = View.VISIBLE
            this.showGuess = true
            //请求猜你喜欢
            currentPage = 0
            loadMore()
        }
        return emptyDataView
    }

    override fun getRightPadding(): Int {
        // The grid gets 6dp on each side instead of the parent's padding; getLeftPadding does the
        // same.
        return if (isShortDrama) ToastUtils.dpToPx(requireContext(), 6.0) else super.getRightPadding()
    }

    override fun getLeftPadding(): Int {
        return if (isShortDrama) ToastUtils.dpToPx(requireContext(), 6.0) else super.getLeftPadding()
    }

    //猜你喜欢
    val layout_search_empty: CoordinatorLayout by lazy { view?.findViewById<CoordinatorLayout>(R.id.layout_search_empty)!! }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts until onDestroy, so onStart can run again after onStop; the check
        // avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    //响应点击搜索条件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSearch(data: EventUpdate) {
        // Only one change is applied per event; orderBy wins when both fields are set.
        when {
            data.orderBy != null -> {
                updateOrderBy(data.orderBy)
            }

            data.videoType != null -> {
                updateVideoType(data.videoType)
            }
        }
    }

    /**
     * Read from the request parameters on every access, so the layout manager, decoration, item
     * layout, padding and binding all switch together.
     */
    private val isShortDrama: Boolean
        get() = getRequestRoomParameter()["position"] == "short"

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return if (isShortDrama) GridLayoutManager(context, 3) else super.getLayoutManager()
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return if (isShortDrama) {
            val builder = GridItemDecoration.Builder(context)
            builder.color(R.color.transparent)
            // Gives 2dp gaps between cells, with none on the outer edges or above the first and
            // below the last row.
            builder.horSize = ToastUtils.dpToPx(context, 2.0)
            builder.verSize = ToastUtils.dpToPx(context, 2.0)
            builder.showFirstLine = false
            builder.showLastLine = false
            builder.includeEdge = false
            GridItemDecoration(builder)
        } else super.getItemDecoration()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun bindItem(helper: BaseViewHolder, item: VideoItemBean) {
        if (isShortDrama) {
            bindShortDramaCard(helper, item)
        } else {
            super.bindItem(helper, item)
        }
    }

    override fun getItemLayoutId(): Int {
        return if (isShortDrama) R.layout.item_short_drama_card else super.getItemLayoutId()
    }

    private fun bindShortDramaCard(helper: BaseViewHolder, item: VideoItemBean) {
        helper.getView<ImageView>(R.id.iv_cover).apply {
            // With FIT_CENTER, any area the image leaves uncovered shows the frosted background.
            scaleType = ImageView.ScaleType.FIT_CENTER
            setBackgroundResource(R.drawable.bg_short_drama_cover_frosted)
        }
        ToastUtils.imageLoader(requireContext()).load(item.img_x).into(helper.getView<ImageView>(R.id.iv_cover))
        helper.setText(R.id.tv_title, item.name ?: "")
        val tagName = item.tags?.firstOrNull()?.name
        helper.setText(R.id.tv_tag, tagName ?: "")
        // Hidden when there is no first tag or its name is blank.
        helper.setGone(R.id.tv_tag, tagName.isNullOrBlank())
        // A click value of "120" reads "120热度"; hidden when click is null or blank.
        helper.setText(R.id.tv_heat, (item.click ?: "") + "热度")
        helper.setGone(R.id.tv_heat, item.click.isNullOrBlank())
        bindBadge(helper, item)
        bindEpisodes(helper, item)
    }

    private fun bindBadge(helper: BaseViewHolder, item: VideoItemBean) {
        // The VIP flag overrides ico; a null or unlisted ico gives no badge and hides the view.
        val badge = when (if (item.isVipVideo) "vip" else item.ico) {
            "new" -> "上新" to R.drawable.bg_short_drama_badge_new
            "vip" -> "VIP" to R.drawable.bg_short_drama_badge_vip
            "free" -> "免费" to R.drawable.bg_short_drama_badge_free
            "hot" -> "热门" to R.drawable.bg_short_drama_badge_hot
            else -> null
        }
        helper.setGone(R.id.tv_badge, badge == null)
        badge?.let {
            helper.setText(R.id.tv_badge, it.first)
            helper.setBackgroundResource(R.id.tv_badge, it.second)
        }
    }

    private fun bindEpisodes(helper: BaseViewHolder, item: VideoItemBean) {
        // A count of 0 or less hides the view and returns before any text is set.
        val episodes = item.updated_episode_count.takeIf { it > 0 }
        helper.setGone(R.id.tv_episodes, episodes == null)
        episodes ?: return
        // Finished series read "全N集"; ongoing ones read "已更新N集" with only the number colored. The
        // span starts at 3, the length of "已更新", and covers the digits, so 12 colors characters 3
        // to 5.
        helper.setText(R.id.tv_episodes, if (item.is_finished) "全${episodes}集" else SpannableString("已更新${episodes}集").apply {
            setSpan(
                ForegroundColorSpan(Color.rgb(227, 172, 4)),
                3,
                3 + episodes.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        })
    }
}
