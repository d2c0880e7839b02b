/*
 * Builds a column page with a row of rank labels and one cached list child per rank. The selected
 * rank is chosen in onCreate, and initViews builds the row and shows that rank's list. Each click
 * recolours the labels, centres the chosen label and swaps the visible list. List switches
 * attempted after state is saved are deferred to onResume.
 */
package com.solrifen.media.movecartoons.ui.index.video.drama

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.core.view.children

import shared.media.core.base.util.ToastUtils

import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.ShortDramaSubTabBean
import com.solrifen.media.movecartoons.bean.response.ShortDramaTabBean
import com.solrifen.media.movecartoons.core.MyThemeFragment

/**
 * 短剧栏目页：上面一排排行（默认选中第一个），下面用 [ShortDramaListFragment] 展示列表。
 *
 * 列表子 Fragment 按排行缓存：没有排行时用 "short_drama_list_tab"，排行级用
 * "short_drama_list_rank_{子tab_id}"。切排行只做 show/hide 切换，已有的列表保留。
 */
class ShortDramaColumnFragment : MyThemeFragment<Any>() {

    /**
     * Missing or wrongly typed arguments fall back to a default ShortDramaTabBean instead of
     * throwing.
     */
    private val tab: ShortDramaTabBean by lazy {
        (arguments?.getSerializable(KEY_TAB) as? ShortDramaTabBean) ?: ShortDramaTabBean()
    }
    private val withBanner: Boolean by lazy { arguments?.getBoolean(KEY_WITH_BANNER) == true }

    override fun getLayout(): Int = R.layout.short_drama_column

    /** 本栏目下 id 非空且去重后的排行（子 tab），按接口给的顺序 */
    private val ranks: List<ShortDramaSubTabBean> by lazy {
        // When ids repeat, the first entry is kept, so every label tag and list tag is unique.
        tab.children
            .filter { it.subTabId.isNotEmpty() }
            .distinctBy { it.subTabId }
    }

    /** 当前选中的排行 id（null = 没有排行） */
    private var selectedRank: String? = null

    private val rankRow: LinearLayout
        get() = requireView().findViewById(R.id.short_drama_rank_row)

    override fun initViews() {
        super.initViews()
        // 有排行才显示排行行
        requireView().findViewById<View>(R.id.short_drama_rank_scroll).visibility =
            if (ranks.isNotEmpty()) View.VISIBLE else View.GONE
        // Spaces are added only between labels, and updateRankViews skips them because it looks at
        // TextViews only.
        ranks.forEachIndexed { index, rank ->
            if (index > 0) {
                // 排行之间的间隔：最少 16，剩余宽度由各间隔按权重平分
                rankRow.addView(
                    Space(requireContext()).apply { minimumWidth = ToastUtils.dpToPx(requireContext(), 16.0) },
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                )
            }
            val tv = layoutInflater.inflate(R.layout.item_short_drama_rank, rankRow, false) as TextView
            tv.text = rank.name
            // The id is stored as the tag so that updateRankViews and scrollToSelected can find
            // the label for selectedRank.
            tv.tag = rank.subTabId
            tv.setOnClickListener { selectRank(rank.subTabId) }
            rankRow.addView(tv)
        }
        updateRankViews()
        showList()
    }

    private fun selectRank(subTabId: String?) {
        // Clicking the rank that is already selected does nothing, so no transaction runs.
        if (subTabId == selectedRank) return
        selectedRank = subTabId
        updateRankViews()
        scrollToSelected()
        showList()
    }

    /** 把选中的排行横向滚到中间 */
    private fun scrollToSelected() {
        val scroll = requireView().findViewById<HorizontalScrollView>(R.id.short_drama_rank_scroll)
        val selected = rankRow.children.firstOrNull { it.tag == selectedRank } ?: return
        // This centres the label. With left = 300, width = 100 and a scroll width of 400, the
        // target is 300 - 150 = 150.
        scroll.smoothScrollTo(selected.left - (scroll.width - selected.width) / 2, 0)
    }

    private fun updateRankViews() {
        rankRow.children.filterIsInstance<TextView>().forEach { tv ->
            tv.setTextColor(if (tv.tag == selectedRank) Color.WHITE else RANK_UNSELECTED)
        }
    }

    /** 切到当前排行的列表子 Fragment（没有就新建），其余列表隐藏 */
    private fun showList() {
        if (childFragmentManager.isStateSaved) {
            // 状态已保存后不能提交事务，记下来等 onResume 再切
            listSwitchPending = true
            return
        }
        val targetTag = currentListTag()
        // A fragment that is still being removed is treated as absent, so a fresh list is added
        // under the same tag. Because commitNow applies the change at once, a later
        // findFragmentByTag sees the added list.
        val target = childFragmentManager.findFragmentByTag(targetTag)
            ?.takeIf { !it.isRemoving }
        childFragmentManager.beginTransaction().apply {
            // Both tag forms start with LIST_TAG_PREFIX, so every other cached list is hidden,
            // including the no-rank list. Fragments without the prefix are left untouched.
            childFragmentManager.fragments.forEach { f ->
                if (f !== target && f.tag?.startsWith(LIST_TAG_PREFIX) == true) hide(f)
            }
            if (target == null) {
                add(R.id.short_drama_list_content, ShortDramaListFragment.newInstance(tab.tabId, selectedRank, withBanner), targetTag)
            } else {
                show(target)
            }
        }.commitNow()
    }

    /** 状态保存后没能切换的列表，等 onResume 补上 */
    private var listSwitchPending = false

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the retry, and if state is still saved, showList sets it
        // again.
        if (listSwitchPending) {
            listSwitchPending = false
            showList()
        }
    }

    private fun currentListTag(): String =
        if (selectedRank == null) LIST_TAG else "${LIST_TAG_PREFIX}rank_$selectedRank"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The top padding comes from the contentTop argument, or 0 when it is absent, and the
        // other sides keep their values.
        view.setPadding(
            view.paddingLeft, arguments?.getInt(KEY_CONTENT_TOP) ?: 0,
            view.paddingRight, view.paddingBottom
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val saved = savedInstanceState?.getString(KEY_SELECTED)
        // A saved id is kept only if it still matches a rank. Otherwise the first rank is chosen,
        // and the selection stays null only when there are no ranks.
        val default = saved?.takeIf { id -> ranks.any { it.subTabId == id } } ?: ranks.firstOrNull()?.subTabId
        selectedRank = default
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A saved null fails the rank check on restore and falls back to the first rank.
        outState.putString(KEY_SELECTED, selectedRank)
    }

    companion object {
        private const val KEY_TAB = "tab"
        private const val KEY_WITH_BANNER = "with_banner"
        private const val KEY_SELECTED = "selected_rank"
        private const val KEY_CONTENT_TOP = "content_top"

        private const val RANK_UNSELECTED = -2180681
        private const val LIST_TAG_PREFIX = "short_drama_list_"
        private const val LIST_TAG = "${LIST_TAG_PREFIX}tab"

        fun newInstance(
            tab: ShortDramaTabBean,
            withBanner: Boolean,
            contentTop: Int
        ): ShortDramaColumnFragment = ShortDramaColumnFragment().apply {
            arguments = bundleOf(
                KEY_TAB to tab, KEY_WITH_BANNER to withBanner, KEY_CONTENT_TOP to contentTop
            )
        }
    }
}
