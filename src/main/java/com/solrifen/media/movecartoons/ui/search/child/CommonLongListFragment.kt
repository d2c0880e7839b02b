/*
 * Pages videos through BaseListFragment. request copies roomParameter, adds page, page_size and,
 * for cartoons, canvas, and hands the reply to didRequestComplete. Each update method changes one
 * key of roomParameter and refreshes only when the view exists; otherwise the value waits for the
 * first load. A subclass can change the URL, the base parameters and whether ads are kept.
 */
package com.solrifen.media.movecartoons.ui.search.child

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.HttpApi
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaPlayActivity
import com.solrifen.media.movecartoons.ui.index.video.feed.DouyinPlayActivity
import kotlinx.coroutines.Job
import shared.media.core.base.util.ToastUtils

/**
 * A two-column list of videos from [getRequestUrl] with the parameters of [getRequestBody] (by
 * default the "params_map" argument) and the conditions picked since. A tap opens the feed at the
 * video, or a short drama.
 */
abstract class CommonLongListFragment : BaseListFragment<VideoItemBean>() {
    /**
     * Copied from getRequestBody on first use, so getRequestBody is read only once. Later changes
     * to the arguments map do not reach it.
     */
    private val roomParameter by lazy { HashMap(getRequestBody()) }
    private var cartoon = false

    open fun getRequestBody(): HashMap<String, String> =
        @Suppress("UNCHECKED_CAST") (arguments?.getSerializable("params_map") as? HashMap<String, String> ?: HashMap())

    open fun getRequestUrl() = "movie/search"

    /** Whether ads among the results are kept. */
    open fun includeAds() = true

    /**
     * Returns the map itself, not a copy. Changes made through it go out with the next request but
     * do not start a refresh.
     */
    fun getRequestRoomParameter(): HashMap<String, String> = roomParameter

    /** Whether the list asks for cartoons (canvas "cartoon"). */
    fun setISCARTOON(cartoon: Boolean) {
        this.cartoon = cartoon
    }

    fun updateOrderBy(order: String) = update("order", order)

    fun updateVideoType(type: String) = update("type", type)

    open fun updateTags(tags: String?) = update("tag_id", tags.orEmpty())

    private fun update(key: String, value: String) {
        roomParameter[key] = value
        // Before the view exists, only the value is stored.
        if (view != null) refresh()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(requireContext(), 2)

    override fun getLeftPadding() = ToastUtils.dpToPx(requireContext(), 12.0)

    override fun getRightPadding() = ToastUtils.dpToPx(requireContext(), 12.0)

    override fun getItemLayoutId() = R.layout.item_douyin_discover

    override fun bindItem(helper: BaseViewHolder, item: VideoItemBean) {
        ToastUtils.imageLoader(this).load(item.img_x).centerCrop().into(helper.getView<ImageView>(R.id.iv_cover))
        helper.setText(R.id.tv_title, item.name)
        helper.setText(R.id.tv_tag, item.tags?.firstOrNull()?.name)
        helper.setText(R.id.tv_click, item.click)
    }

    override fun request(): Job {
        val page = currentPage
        // The request sends a copy, so page, page_size and canvas never enter roomParameter, which
        // the tap handler passes to the player. For example, {keywords=cat} on page 2 with cartoon
        // set sends keywords, page=2, page_size and canvas=cartoon.
        val params = HashMap(roomParameter).apply { put("page", page.toString()); put("page_size", pageSize); if (cartoon) put("canvas", "cartoon") }
        return HttpApi.requestList(getRequestUrl(), VideoItemBean::class.java, params, { list ->
            if (view == null) return@requestList
            // Each item is stamped with the page it came from before it is handed on.
            list?.forEach { it.realPage = page }
            // When includeAds is false, items flagged isAd are removed before the base class sees
            // the page.
            didRequestComplete(if (includeAds()) list else list?.filterNot { it.isAd })
        }, { if (view != null) didRequestError() })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<VideoItemBean, BaseViewHolder>, view: View, position: Int) {
        val item = adapter.data[position]
        // The "position" parameter picks the player. "short" opens the short-drama player by the
        // item's id. Any other value opens the feed player with this URL, a copy of the conditions
        // and the page size, starting at the tapped item.
        if (roomParameter["position"] == "short") ShortDramaPlayActivity.start(requireContext(), item.id, null)
        else DouyinPlayActivity.start(requireContext(), getRequestUrl(), HashMap(roomParameter), pageSize.toInt(), item)
    }
}
