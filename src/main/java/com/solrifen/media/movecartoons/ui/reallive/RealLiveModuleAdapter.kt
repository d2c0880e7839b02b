/*
 * Binds a live-streaming listing as a list of module rows, picking a layout for each row by its
 * itemType and filling that layout from the row's anchors. convert is the single entry point: it
 * shows or hides the title header, sets vertical padding, then hands off to one binder per type.
 * The grid types share bindSlots, which maps positions to fixed slot ids and fills each one
 * through bindAnchorToSlot. The two banner binders read the adapter-level fields adBannerUrls,
 * carouselAspectRatio and carouselHeightDp at bind time, so those must be set before rows bind.
 * Every binder sends clicks to the one onAnchorClick callback, and the ad-card row runs a timed
 * auto-scroll tied to its view's attach state.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import shared.media.core.base.util.ToastUtils

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.RealLiveAnchorBean
import com.solrifen.media.movecartoons.bean.response.RealLiveModuleBean
import com.solrifen.media.movecartoons.utils.banner.BannerAdapterImp
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator

import java.util.Locale

/**
 * 动态模块适配器，按 itemType 绑定不同布局
 *
 * 支持的 itemType：
 *   0 - 广告轮播图
 *   1 - 横向滚动头像列表
 *   2 - 2×2 主播网格
 *   3 - 1 + 2×2 主播网格
 *   4 - 轮播图
 *   5 - 1x1 + 1x2 主播网格
 *   6 - 3×2 主播网格
 *   7 - 1×3 主播网格
 *   8 - 广告卡片横向滚动
 *   9 - 空模块占位
 */
class RealLiveModuleAdapter(
    data: MutableList<RealLiveModuleBean>? = null,
    private val onAnchorClick: (RealLiveAnchorBean) -> Unit = {}
) : BaseMultiItemQuickAdapter<RealLiveModuleBean, BaseViewHolder>(data) {

    /** 广告轮播图 URL 列表 */
    var adBannerUrls: List<String> = emptyList()

    /** 轮播图封面宽高比，> 0 时按屏幕宽度计算 banner 高度 */
    var carouselAspectRatio: Float = 0f

    /** 轮播图高度（dp），默认 200，比例未设置时使用 */
    var carouselHeightDp: Int = 200

    // These registered numbers are the same values convert's when switches on; type 9 gets a
    // layout but no content binding.
    init {
        addItemType(0, R.layout.item_rl_module_ad_banner)
        addItemType(1, R.layout.item_rl_module_row_scroll)
        addItemType(2, R.layout.item_rl_module_2x2)
        addItemType(3, R.layout.item_rl_module_1_plus_2x2)
        addItemType(4, R.layout.item_rl_module_carousel)
        addItemType(5, R.layout.item_rl_module_1x1_1x2)
        addItemType(6, R.layout.item_rl_module_3x2)
        addItemType(7, R.layout.item_rl_module_1x3)
        addItemType(8, R.layout.item_rl_module_ad_row_cards)
        addItemType(9, R.layout.item_rl_module_empty)
    }

    // Runs on every bind, including rebinds of recycled holders, so header visibility and padding
    // are set in both directions rather than only when a case applies.
    override fun convert(holder: BaseViewHolder, item: RealLiveModuleBean) {
        // 判断是否有模块标题：title 非空时显示块标题栏
        val hasTitle = item.title.isNotEmpty()
        // getViewOrNull lets a layout leave out the header; when it is absent, both the visibility
        // change and the title are skipped.
        val headerView = holder.getViewOrNull<View>(R.id.ll_module_header)
        headerView?.visibility = if (hasTitle) View.VISIBLE else View.GONE
        if (hasTitle) {
            val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_module_title)
            tvTitle?.text = item.title
        }

        // 无标题的格子模块不加上下间距，其余模块上下各留 8dp
        val isCardModule = !hasTitle && item.itemType in setOf(2, 3, 5, 6, 7)
        // 广告轮播模块不加额外间距
        val isAdCarouselModule = item.itemType == 0
        // 8dp is turned into pixels with +0.5 rounding, e.g. density 2.75 gives 22.0 + 0.5 = 22.5,
        // truncated to 22; the same value goes to top and bottom, while left and right keep the
        // layout's padding.
        val topPadding = if (isCardModule || isAdCarouselModule) 0 else (8 * holder.itemView.context.resources.displayMetrics.density + 0.5f).toInt()
        holder.itemView.setPadding(
            holder.itemView.paddingLeft, topPadding,
            holder.itemView.paddingRight, topPadding
        )

        // 按类型绑定内容
        when (item.itemType) {
            0 -> bindAdBanner(holder)
            1 -> bindRowScroll(holder, item)
            8 -> bindAdRowCards(holder, item)
            // Slot counts must stay at six or fewer, because getSlotId has ids only for indices 0
            // to 5 and skips the rest.
            2 -> bindSlots(holder, item.anchors, 4)
            3 -> bindSlots(holder, item.anchors, 5)   // 1顶栏+2×2=5格
            4 -> bindCarousel(holder, item)
            5 -> bindSlots(holder, item.anchors, 3)   // 1+1+1 三个格子
            6 -> bindSlots(holder, item.anchors, 6)   // 3列×2行=6格
            7 -> bindSlots(holder, item.anchors, 3)   // 3个格子
            9 -> { /* 空占位，不绑定内容 */ }
        }
    }

    // ─── 广告轮播绑定 ─────────────────────────────────────────────────────────

    private fun bindAdBanner(holder: BaseViewHolder) {
        // With no URLs the banner is not touched at all, so adBannerUrls has to be filled before
        // this row binds for any image to appear.
        if (adBannerUrls.isEmpty()) return
        val banner = holder.getView<Banner<String, BannerAdapterImp>>(R.id.banner_rl_ad)

        banner.setAdapter(
            BannerAdapterImp(
                context,
                adBannerUrls,
                0f,
                0.0,
                ImageView.ScaleType.CENTER_CROP,
                4
            )
        )
        banner.setIndicator(RectangleIndicator(context))
        banner.start()
    }

    // ─── 广告+主播混排横向滚动绑定 ──────────────────────────────────────────────

    private fun bindAdRowCards(holder: BaseViewHolder, item: RealLiveModuleBean) {
        val rv = holder.getView<RecyclerView>(R.id.rv_rl_ad_cards)
        // The layout manager is created only when absent, so a recycled row keeps its existing
        // horizontal manager.
        if (rv.layoutManager == null) {
            rv.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
                context,
                androidx.recyclerview.widget.RecyclerView.HORIZONTAL,
                false
            )
        }
        // A fresh adapter is built per bind, and the runnable below captures this instance, so its
        // itemCount counts this bind's anchors.
        val adapter = RealLiveAdCardAdapter(context, item.anchors) { onAnchorClick(it) }
        rv.adapter = adapter

        // 每 2s 向右滚动半个可见区宽，到末尾后重置到第一项
        // 滚动逻辑：
        // 1. 使用 Handler 每 2s 在** 主线程 ** 向右滚动半个可见区宽
        // 2. 到末尾后重置到第一项，继续滚动
        // 3. 在视图挂载/卸载时注册/取消滚动
        val handler = Handler(Looper.getMainLooper())
        val scrollRunnable = object : Runnable {
            override fun run() {
                // If the layout manager is not a LinearLayoutManager, run returns without
                // reposting, which ends the chain.
                val lm = rv.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager ?: return
                val lastVisible = lm.findLastCompletelyVisibleItemPosition()
                // Example with 5 cards: when card 4 is the last fully visible one, 4 >= 4 and the
                // list jumps back to 0. With no cards, itemCount - 1 is -1, and the -1 returned
                // when nothing is fully visible also meets the test, so every tick resets.
                if (lastVisible >= adapter.itemCount - 1) {
                    // scrollToPosition jumps without animation, unlike the smooth half-width step.
                    rv.scrollToPosition(0)
                } else {
                    // 每次滚动半个可见区宽
                    rv.smoothScrollBy(rv.width / 2, 0)
                }
                // Rescheduling from inside run keeps one chain alive per registration; only
                // removeCallbacks, on detach or on the row's next bind, stops it.
                handler.postDelayed(this, 2000L)
            }
        }
        // The listener of an earlier bind is taken off the recycled view and its chain stopped,
        // so the row carries one scroll chain, for this bind's adapter.
        (rv.tag as? View.OnAttachStateChangeListener)?.let {
            rv.removeOnAttachStateChangeListener(it)
            // Calling the old listener's detach method removes its runnable from its own handler,
            // which is the only way to reach the chain that the earlier bind started.
            it.onViewDetachedFromWindow(rv)
        }
        val attachListener = object : View.OnAttachStateChangeListener {
            // The first step is posted with the same 2000 ms delay, so scrolling begins two
            // seconds after the row appears.
            override fun onViewAttachedToWindow(v: View) { handler.postDelayed(scrollRunnable, 2000L) }
            override fun onViewDetachedFromWindow(v: View) { handler.removeCallbacks(scrollRunnable) }
        }
        // The tag holds the listener so the next bind can find it; any other value stored in this
        // RecyclerView's tag is replaced here.
        rv.tag = attachListener
        rv.addOnAttachStateChangeListener(attachListener)
        // A row bound again while on screen gets no attach call, so its new chain starts here.
        if (rv.isAttachedToWindow) attachListener.onViewAttachedToWindow(rv)
    }

    // ─── 横向滚动绑定 ─────────────────────────────────────────────────────────

    private fun bindRowScroll(holder: BaseViewHolder, item: RealLiveModuleBean) {
        val container = holder.getView<LinearLayout>(R.id.ll_rl_row_container)
        // Clearing first means a recycled row ends up with exactly one cell per anchor, in
        // item.anchors order.
        container.removeAllViews()

        val inflater = LayoutInflater.from(context)
        for (anchor in item.anchors) {
            // attachToRoot is false so the cell takes the container's layout params, and it is
            // added explicitly below.
            val cell = inflater.inflate(R.layout.item_rl_row_anchor, container, false)
            val ivAvatar = cell.findViewById<ImageView>(R.id.iv_rl_row_avatar)
            val tvName   = cell.findViewById<TextView>(R.id.tv_rl_row_name)

            ToastUtils.imageLoader(context)
                .load(anchor.img.ifEmpty { null })
                .placeholder(R.color.color_333333)
                .into(ivAvatar)
            tvName.text = anchor.name

            cell.setOnClickListener { onAnchorClick(anchor) }
            container.addView(cell)
        }
    }

    // ─── 格子绑定（2x2 / 1+2x2 / 1x1+1x2 / 3x2 / 1x3 通用）──────────────────

    /**
     * 将 slotCount 个格子绑定到对应 slot，空格子隐藏（visibility = INVISIBLE 占位）
     */
    private fun bindSlots(holder: BaseViewHolder, anchors: List<RealLiveAnchorBean>, slotCount: Int) {
        for (index in 0 until slotCount) {
            // Indices past the id table are skipped, as are slot ids missing from this layout, so
            // only the slots that exist are bound.
            val slotId = getSlotId(index) ?: continue
            val slotView = holder.itemView.findViewById<View>(slotId) ?: continue
            // Anchors beyond slotCount are never shown, while fewer anchors than slots leave the
            // extra slots empty.
            bindAnchorToSlot(slotView, anchors.getOrNull(index))
            // The anchor is looked up again at click time, so clicking an empty slot does nothing.
            slotView.setOnClickListener { anchors.getOrNull(index)?.let { onAnchorClick(it) } }
        }
    }

    private fun bindAnchorToSlot(slot: View, anchor: RealLiveAnchorBean?) {
        if (anchor == null) {
            // INVISIBLE keeps the slot's space, so the grid keeps its shape when there are fewer
            // anchors.
            slot.visibility = View.INVISIBLE
            return
        }
        // Set again explicitly because a recycled slot may have been made invisible by an earlier
        // bind.
        slot.visibility = View.VISIBLE

        val ivCover    = slot.findViewById<ImageView>(R.id.iv_rl_cover)
        val ivLiveIcon = slot.findViewById<ImageView>(R.id.iv_rl_live_icon)
        // The text views are nullable and updated with safe calls, so a slot layout may leave out
        // any of them.
        val tvRank     = slot.findViewById<TextView?>(R.id.tv_rl_rank)
        val tvLive     = slot.findViewById<TextView?>(R.id.tv_rl_live)
        val tvName     = slot.findViewById<TextView?>(R.id.tv_rl_name)
        val tvViewers  = slot.findViewById<TextView?>(R.id.tv_rl_viewers)

        ToastUtils.imageLoader(context)
            .load(anchor.img.ifEmpty { null })
            .centerCrop()
            .into(ivCover)

        ToastUtils.imageLoader(context)
            .load(R.drawable.img_live_status)
            .into(ivLiveIcon)

        // 排名角标，无值时隐藏
        if (!anchor.rank.isNullOrEmpty()) {
            tvRank?.visibility = View.VISIBLE
            tvRank?.text = anchor.rank
        } else {
            tvRank?.visibility = View.GONE
        }

        // 直播状态标签，无值时显示"直播中"
        tvLive?.text = anchor.status_text ?: "直播中"

        tvName?.text = anchor.name
        tvViewers?.text = formatViewers(anchor.viewers)
    }

    // ─── 轮播图绑定 ───────────────────────────────────────────────────────────

    private fun bindCarousel(holder: BaseViewHolder, item: RealLiveModuleBean) {
        val banner = holder.getView<Banner<RealLiveAnchorBean, RealLiveCarouselAdapter>>(R.id.banner_rl)

        // 动态计算 banner 高度：
        // carouselAspectRatio > 0 时按宽度比例计算（宽 / ratio），否则用 carouselHeightDp 固定值
        val screenWidth = context.resources.displayMetrics.widthPixels
        // Example: a 1080 px screen with ratio 1.8 gives 600 + 0.5, truncated to 600 px; with
        // ratio 0 and density 3, 200dp gives 600.5, truncated to 600 px.
        val heightPx = if (carouselAspectRatio > 0f) {
            (screenWidth / carouselAspectRatio + 0.5f).toInt()
        } else {
            (carouselHeightDp * context.resources.displayMetrics.density + 0.5f).toInt()
        }
        val lp = banner.layoutParams
        // Layout params are reassigned only when the height changes, which avoids asking for a new
        // layout on every rebind.
        if (lp.height != heightPx) {
            lp.height = heightPx
            banner.layoutParams = lp
        }

        // take returns the whole list when it holds fewer than six anchors.
        val anchors = item.anchors.take(6)   // 轮播图最多展示 6 个
        val carouselAdapter = RealLiveCarouselAdapter(context, anchors) { onAnchorClick(it) }

        banner.addBannerLifecycleObserver(null)

        banner.setAdapter(carouselAdapter)

        // Zero anchors take the padding branch too, since only more than one turns on the gallery
        // effect.
        if (anchors.size > 1) {
            // 画廊效果：相邻卡片可见
            banner.setBannerGalleryEffect(40, 8, 1.0f)
        } else {
            // 只有1张图时：左右各留12dp间距
            val marginPx = (12 * context.resources.displayMetrics.density + 0.5f).toInt()
            banner.setPadding(marginPx, 0, marginPx, 0)
        }

        banner.setIndicator(RectangleIndicator(context))
        banner.start()
    }

    // ─── 工具 ─────────────────────────────────────────────────────────────────

    private fun getSlotId(index: Int): Int? = when (index) {
        0 -> R.id.card_slot_0
        1 -> R.id.card_slot_1
        2 -> R.id.card_slot_2
        3 -> R.id.card_slot_3
        4 -> R.id.card_slot_4
        5 -> R.id.card_slot_5
        else -> null
    }

    /** 格式化观看人数：≥10000 显示 x.xw */
    private fun formatViewers(count: Int): String {
        // Example: 12345 becomes 1.2345 and prints as "1.2w", while 9999 stays "9999"; the default
        // locale sets the decimal mark, so some locales print "1,2w".
        return if (count >= 10000) {
            String.format(Locale.getDefault(), "%.1fw", count / 10000f)
        } else {
            count.toString()
        }
    }
}
