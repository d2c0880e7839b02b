/*
 * Shows a drama's episodes as a five-column grid under a horizontally scrolling row of segment
 * buttons, each covering up to SEGMENT_SIZE episodes. Tapping an episode posts its id under
 * REQUEST_KEY and cancels, and every dismissal outside a configuration change posts
 * REQUEST_KEY_CLOSED. Grid scrolling drives the highlighted segment, while a segment tap
 * highlights first and then smooth-scrolls the grid, with scrollingToSegment muting the feedback
 * in between. onStart sizes the sheet once, and its behaviour callback keeps the grid's bottom
 * padding equal to the part of the sheet below its parent.
 */
package com.solrifen.media.movecartoons.ui.index.video.drama

import base.media.kit.common.util.CommonUtils
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.ab.jtaapm.jd.R

/**
 * 短剧“选集”底部弹层：
 * - 顶部保留完整分段按钮，每段固定 30 集
 * - 下方同步使用 5 列网格展示对应集数
 */
class ShortDramaEpisodeSheet : BottomSheetDialogFragment() {

    companion object {
        const val REQUEST_KEY = "short_drama_episode"
        const val REQUEST_KEY_CLOSED = "short_drama_episode_closed"
        private const val KEY_EPISODES = "episodes"
        private const val KEY_CURRENT = "current"
        private const val KEY_LINK_ID = "link_id"
        /**
         * Episodes per segment button; grid positions map to segments by dividing by it, and since
         * it is a multiple of COLUMNS each segment begins at a row start.
         */
        private const val SEGMENT_SIZE = 30
        private const val COLUMNS = 5
        /**
         * Fractions of screen height used in onStart for the collapsed peek height and the full
         * sheet height.
         */
        private const val PEEK_RATIO = 0.5f
        private const val MAX_RATIO = 0.8f
        // 分段按钮之间的间距（dp）
        private const val SEGMENT_GAP_DP = 52
        // 设计稿数字文字色（#949597）
        private const val NUMBER_COLOR = -7039593

        fun newInstance(
            episodes: ArrayList<VideoDetailBean.MultiLinks>,
            currentLinkId: String?
        ): ShortDramaEpisodeSheet = ShortDramaEpisodeSheet().apply {
            arguments = bundleOf(KEY_EPISODES to episodes, KEY_CURRENT to currentLinkId)
        }

        fun linkIdOf(result: Bundle): String? = result.getString(KEY_LINK_ID)
    }

    /**
     * Missing arguments or a value of another type yield an empty list, which gives zero segments
     * and an empty grid.
     */
    private val episodes by lazy {
        arguments?.getSerializable(KEY_EPISODES)
            ?.let { it as? ArrayList<VideoDetailBean.MultiLinks> } ?: arrayListOf()
    }

    private var currentLinkId: String? = null
    private var segmentRow: HorizontalScrollView? = null
    private var grid: RecyclerView? = null
    // 点分段触发的跳转里 onScrolled 会连续上报，期间不能反向刷新分段，
    // 否则中间途经的分段会闪烁；滚动停止或用户拖动时清除。
    private var scrollingToSegment = false
    // 弹层高度与行为只在首次显示时设置一次
    private var presented = false

    private val episodeAdapter = object : BaseQuickAdapter<VideoDetailBean.MultiLinks, BaseViewHolder>(
        R.layout.item_short_drama_episode
    ) {
        override fun convert(helper: BaseViewHolder, item: VideoDetailBean.MultiLinks) {
            // Highlighting depends only on currentLinkId, so a change needs a full rebind, as
            // showCurrent does.
            val current = item.id == currentLinkId
            val free = ShortDramaEpisodes.isFree(item)
            helper.itemView.isSelected = current
            // The label is derived from the whole list and the holder's position, not from the
            // item alone.
            helper.setText(R.id.tv_episode, ShortDramaEpisodes.label(data, helper.layoutPosition))
            helper.setTextColor(R.id.tv_episode, if (current) Color.BLACK else NUMBER_COLOR)
            helper.setGone(R.id.iv_episode_playing, !current)
            // The badge is shown only for items with a non-blank type; isFree then picks its text,
            // colours and background.
            helper.setGone(R.id.tv_episode_badge, item.type.isNullOrBlank())
            helper.setText(R.id.tv_episode_badge, if (free) "免费" else "VIP")
            helper.setTextColor(R.id.tv_episode_badge, if (free) Color.WHITE else Color.BLACK)
            helper.setBackgroundResource(
                R.id.tv_episode_badge,
                if (free) R.drawable.bg_short_drama_episode_free else R.drawable.bg_short_drama_episode_vip
            )
        }
    }
    /**
     * Segment buttons in order without the Space gaps, so a list index equals a segment number.
     */
    private var segmentViews: List<View> = emptyList()
    /**
     * Highlighted segment index; -1 means none, so the first in-range selectSegment call is never
     * skipped.
     */
    private var segment = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CommentBottomSheetDialogTheme)
        currentLinkId = arguments?.getString(KEY_CURRENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.short_drama_episode_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        segmentRow = view.findViewById(R.id.hsv_short_drama_segments)

        bindSegments(view.findViewById(R.id.ll_short_drama_segments))

        val gridList = view.findViewById<RecyclerView>(R.id.rv_short_drama_episodes).apply {
            layoutManager = GridLayoutManager(this@ShortDramaEpisodeSheet.context, COLUMNS)
            // 底部 padding 补偿被遮挡的区域，内容可滚入其中
            clipToPadding = false
            addItemDecoration(GridSpacing(this@ShortDramaEpisodeSheet.resources.displayMetrics.density))
            adapter = episodeAdapter
        }
        grid = gridList
        episodeAdapter.setNewData(ArrayList(episodes))
        episodeAdapter.setOnItemClickListener { _, _, position ->
            episodeAdapter.getItemOrNull(position)?.id?.let { id ->
                parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(KEY_LINK_ID to id))
            }
            // Cancels even when the item has no id, closing without a pick; onDismiss then posts
            // only the closed signal.
            dialog?.cancel()
        }
        gridList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!scrollingToSegment) syncSegment()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // 滚动停止时结束跳转；用户拖动时立即按当前位置同步分段
                    RecyclerView.SCROLL_STATE_IDLE -> scrollingToSegment = false
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        scrollingToSegment = false
                        syncSegment()
                    }
                }
            }
        })

        if (savedInstanceState == null) scrollToCurrent(gridList)
    }

    /**
     * presented is reset so onStart sizes the next dialog, and segment returns to -1 to match the
     * rebuilt buttons.
     */
    override fun onDestroyView() {
        grid = null
        segmentRow = null
        segmentViews = emptyList()
        segment = -1
        scrollingToSegment = false
        presented = false
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A configuration change recreates the sheet, so it is not a close.
        if (activity?.isChangingConfigurations == true) return
        // Sent on every other dismissal, with or without a pick.
        parentFragmentManager.setFragmentResult(REQUEST_KEY_CLOSED, Bundle())
    }

    /** 选中项变更时原地刷新。 */
    fun showCurrent(linkId: String?) {
        if (linkId == currentLinkId) return
        currentLinkId = linkId
        // Also stored in arguments, so a recreated sheet reads the new id in onCreate; before the
        // view exists only the id changes.
        arguments?.putString(KEY_CURRENT, linkId)
        if (view != null) episodeAdapter.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        if (presented) return
        // Returns before setting presented when the sheet view is missing, so a later onStart
        // tries again.
        val sheet = dialog?.findViewById<View>(R.id.design_bottom_sheet) ?: return
        presented = true
        // For a 2000 px screen the peek is 1000 px and the sheet 1600 px, so the collapsed sheet
        // hides 600 px, which becomes the grid's first bottom padding.
        val screenHeight = resources.displayMetrics.heightPixels
        val peekHeight = (screenHeight * PEEK_RATIO).toInt()
        sheet.layoutParams = sheet.layoutParams.apply {
            height = (screenHeight * MAX_RATIO).toInt()
        }
        BottomSheetBehavior.from(sheet).apply {
            this.peekHeight = peekHeight
            skipCollapsed = false
            state = BottomSheetBehavior.STATE_COLLAPSED
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Both callbacks recompute the padding from the sheet's actual position, so it
                    // shrinks toward 0 as the sheet expands.
                    padHiddenBottom(bottomSheet)
                }
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    padHiddenBottom(bottomSheet)
                }
            })
        }
        // 折叠时 sheet 超出屏幕的部分先用底部 padding 补偿
        setHiddenBottom(sheet.layoutParams.height - peekHeight)
    }

    // sheet 底部超出父布局的高度作为 grid 的底部 padding，保证最后一行可滚到可见区域
    private fun padHiddenBottom(sheet: View) {
        val parent = sheet.parent as? View ?: return
        setHiddenBottom((sheet.bottom - parent.height).coerceAtLeast(0))
    }

    private fun setHiddenBottom(px: Int) {
        val g = grid ?: return
        // Skips unchanged values, since onSlide calls this on every frame; left, top and right
        // padding are set to 0.
        if (g.paddingBottom != px) g.setPadding(0, 0, 0, px)
    }

    /** 按分段顺序横排分段按钮；内容超过屏宽时由横向滚动容纳。 */
    private fun bindSegments(container: LinearLayout) {
        // Ceiling division: 61 episodes give 3 segments, 60 give 2, and none give 0.
        val segmentCount = (episodes.size + SEGMENT_SIZE - 1) / SEGMENT_SIZE
        val gap = (SEGMENT_GAP_DP * resources.displayMetrics.density).toInt()
        segmentViews = buildList(segmentCount) {
            repeat(segmentCount) { seg ->
                if (seg > 0) container.addView(
                    Space(container.context),
                    LinearLayout.LayoutParams(gap, 0)
                )
                val start = seg * SEGMENT_SIZE + 1
                // The last segment is cut at the list size: with 61 episodes segment 2 spans 61 to
                // 61 and shows just 61.
                val end = minOf(start + SEGMENT_SIZE - 1, episodes.size)
                val view = layoutInflater.inflate(R.layout.item_short_drama_episode_segment, container, false)
                view.findViewById<TextView>(R.id.tv_segment).text = if (start == end) "$start" else "$start-$end"
                CommonUtils.setOnSingleClick(view) { goToSegment(seg) }
                container.addView(view)
                add(view)
            }
        }
    }

    private fun currentIndex(): Int = episodes.indexOfFirst { it.id == currentLinkId }

    /** 打开时定位到当前集：取所在分段起点与其上一行中靠后的位置。 */
    private fun scrollToCurrent(list: RecyclerView) {
        val index = currentIndex()
        // Nothing to do when the id is not found (-1) or is the first episode.
        if (index <= 0) return
        // Shows the row above the current one without crossing into the previous segment: index 47
        // gives max(30, 40) = 40, index 32 gives max(30, 25) = 30.
        val target = maxOf(index / SEGMENT_SIZE * SEGMENT_SIZE, (index / COLUMNS - 1) * COLUMNS)
        (list.layoutManager as GridLayoutManager).scrollToPositionWithOffset(target, 0)
    }

    /** 点分段后立即选中该分段，并平滑滚动到该段第一集。 */
    private fun goToSegment(index: Int) {
        val g = grid ?: return
        // Set before highlighting and scrolling so onScrolled reports from this scroll cannot move
        // the highlight; IDLE or DRAGGING clears it.
        scrollingToSegment = true
        selectSegment(index)
        val scroller = object : LinearSmoothScroller(g.context) {
            // 目标项停靠在列表顶部
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        // Segment 2 targets position 60, the first episode of that segment.
        scroller.targetPosition = index * SEGMENT_SIZE
        g.layoutManager?.startSmoothScroll(scroller)
    }

    private fun syncSegment() {
        val g = grid ?: return
        val lm = g.layoutManager as GridLayoutManager
        val firstVisible = lm.findFirstVisibleItemPosition()
        if (firstVisible == RecyclerView.NO_POSITION) return
        // With content that cannot scroll at all, the second case applies and segment 0 is lit;
        // otherwise, e.g., first visible 64 gives segment 2.
        val target = when {
            // 滚到底时点亮最后一段，即使首个可见项还在前一段
            !g.canScrollVertically(1) && g.canScrollVertically(-1) -> segmentViews.lastIndex
            !g.canScrollVertically(-1) -> 0
            else -> firstVisible / SEGMENT_SIZE
        }
        selectSegment(target)
    }

    private fun selectSegment(index: Int) {
        // Repeated or out-of-range indices, including lastIndex -1 when there are no segments, are
        // ignored.
        if (index == segment || index !in segmentViews.indices) return
        segment = index
        segmentViews.forEachIndexed { i, view ->
            // 非选中项隐藏而非移除，避免分段重新排版
            view.findViewById<View>(R.id.v_segment_indicator).visibility =
                if (i == index) View.VISIBLE else View.INVISIBLE
        }
        val row = segmentRow ?: return
        val view = segmentViews[index]
        // Scrolls the row only as far as needed to bring the button fully into view, aligning its
        // left or right edge with the row's visible edge.
        if (view.left < row.scrollX) {
            row.smoothScrollTo(view.left, 0)
        } else if (view.right > row.scrollX + row.width) {
            row.smoothScrollTo(view.right - row.width, 0)
        }
    }

    /**
     * 固定宽度 cell 的 5 列网格：列间距按行宽均分，第一行以下加行距。
     */
    class GridSpacing(density: Float) : RecyclerView.ItemDecoration() {
        private val cell = 58 * density
        // 行距
        private val rowGap = (16 * density).toInt()

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            // Views without an adapter position, such as ones being removed, get no offsets here.
            val position = parent.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION } ?: return
            val column = position % COLUMNS
            // At density 1 with 400 px inner width: spacing 27.5, slot 80, so left is 0, 5.5, 11,
            // 16.5, 22 and right 22 down to 0 per column, placing each cell at column × 85.5 with
            // equal gaps and flush outer edges.
            val spacing = (parent.width - parent.paddingLeft - parent.paddingRight - COLUMNS * cell) / (COLUMNS - 1)
            val slot = (parent.width - parent.paddingLeft - parent.paddingRight) / COLUMNS.toFloat()
            val left = ((cell + spacing - slot) * column).coerceAtLeast(0f)
            val right = (slot - cell - left).coerceAtLeast(0f)
            outRect.left = left.toInt()
            outRect.right = right.toInt()
            outRect.top = if (position >= COLUMNS) rowGap else 0
        }
    }
}
