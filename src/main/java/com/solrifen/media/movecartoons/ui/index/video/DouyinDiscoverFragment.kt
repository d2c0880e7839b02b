/*
 * Shows a horizontal row of category labels built from the columns passed in the arguments, with
 * the list for the selected column below it. The columns are read once from the arguments and the
 * selected key is restored in onCreate, before any views exist. initViews then builds the labels,
 * styles them and shows the first list. Tapping a label restyles the row, centres that label and
 * switches the list below. Each column's list fragment is tagged with a prefix plus its key, so it
 * is created once and later only shown or hidden. A switch requested after state is saved is held
 * in listSwitchPending and replayed in onResume.
 */
package com.solrifen.media.movecartoons.ui.index.video

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.commitNow
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.ShortDramaSubTabBean
import com.solrifen.media.movecartoons.core.MyThemeFragment
import java.util.ArrayList

class DouyinDiscoverFragment : MyThemeFragment<Any>() {

    /**
     * Blank ids are dropped and a duplicate subTabId keeps its first entry, so each label maps to
     * one distinct fragment tag.
     */
    private val columns: List<ShortDramaSubTabBean> by lazy {
        (arguments?.getSerializable(KEY_COLUMNS) as? ArrayList<ShortDramaSubTabBean>).orEmpty()
            .filter { it.subTabId.isNotEmpty() }
            .distinctBy { it.subTabId }
    }
    private var selectedKey: String = DEFAULT_COLUMN
    private var listSwitchPending = false

    override fun getLayout(): Int = R.layout.frag_douyin_discover

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val saved = savedInstanceState?.getString(KEY_SELECTED)
        val first = saved?.takeIf { key -> columns.any { it.subTabId == key } }
        // A saved key is kept only if it still matches a column, so for saved "x" with columns [a,
        // b] the selection becomes "a". With no columns it falls back to DEFAULT_COLUMN, whose
        // list gets null filter params.
        selectedKey = first ?: columns.firstOrNull()?.subTabId ?: DEFAULT_COLUMN
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_SELECTED, selectedKey)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The top padding comes from the arguments and is 0 when none was given.
        view.setPadding(view.paddingLeft, arguments?.getInt(KEY_CONTENT_TOP) ?: 0, view.paddingRight, view.paddingBottom)
    }

    override fun initViews() {
        super.initViews()
        requireView().findViewById<View>(R.id.discover_category_scroll).isVisible = columns.isNotEmpty()
        // Labels are added in column order, so child i of the container is columns[i];
        // selectedIndex, updateCategoryViews and scrollToSelected rely on this.
        columns.forEach(::addCategoryView)
        updateCategoryViews()
        showList(selectedKey)
    }

    override fun onResume() {
        super.onResume()
        if (listSwitchPending) {
            listSwitchPending = false
            showList(selectedKey)
        }
    }

    private fun categoryContainer(): LinearLayout = requireView().findViewById(R.id.discover_category_container)

    private fun addCategoryView(column: ShortDramaSubTabBean) {
        val container = categoryContainer()
        val tv = layoutInflater.inflate(R.layout.item_douyin_category, container, false) as TextView
        tv.text = column.name
        tv.setOnClickListener { selectColumn(column) }
        container.addView(tv)
    }

    private fun selectColumn(column: ShortDramaSubTabBean) {
        // Tapping the label that is already selected does nothing.
        if (column.subTabId == selectedKey) return
        selectedKey = column.subTabId
        updateCategoryViews()
        scrollToSelected()
        showList(selectedKey)
    }

    private fun scrollToSelected() {
        val scroll = requireView().findViewById<HorizontalScrollView>(R.id.discover_category_scroll)
        val child = categoryContainer().getChildAt(selectedIndex()) ?: return
        // This centres the label: with left 300, width 100 and a scroll width of 400, the target
        // is 300 - 150 = 150.
        val target = child.left - (scroll.width - child.width) / 2
        scroll.smoothScrollTo(target, 0)
    }

    private fun updateCategoryViews() {
        val index = selectedIndex()
        categoryContainer().children.forEachIndexed { i, view ->
            val selected = i == index
            (view as TextView).run {
                setTextColor(ContextCompat.getColor(requireContext(), if (selected) R.color.black else R.color.black50))
                typeface = Typeface.defaultFromStyle(if (selected) Typeface.BOLD else Typeface.NORMAL)
            }
        }
    }

    /**
     * The result is -1 for DEFAULT_COLUMN or an unknown key; then no label is bold, and
     * getChildAt(-1) returns null, so scrollToSelected stops.
     */
    private fun selectedIndex(): Int = columns.indexOfFirst { it.subTabId == selectedKey }

    private fun showList(key: String) {
        // Transactions are not allowed after the state is saved; switch again in onResume.
        if (childFragmentManager.isStateSaved) {
            listSwitchPending = true
            return
        }
        val tag = listTagOf(key)
        // A fragment that is still being removed counts as absent, so a new one is added under the
        // same tag.
        val existing = childFragmentManager.findFragmentByTag(tag)
            ?.takeUnless { it.isRemoving }
        // commitNow applies the change at once, so childFragmentManager.fragments is current on
        // the next switch.
        childFragmentManager.commitNow {
            childFragmentManager.fragments
                .filter { it !== existing && it.tag?.startsWith(LIST_TAG_PREFIX) == true }
                .forEach { hide(it) }
            if (existing == null) {
                val column = columns.firstOrNull { it.subTabId == key }
                // A key with no matching column adds a list with null filter params.
                add(R.id.discover_content, DouyinDiscoverListFragment.newInstance(column?.filterParams()), tag)
            } else {
                show(existing)
            }
        }
    }

    private fun listTagOf(key: String) = LIST_TAG_PREFIX + key

    companion object {
        private const val DEFAULT_COLUMN = "default"
        private const val LIST_TAG_PREFIX = "discover_list_"
        private const val KEY_COLUMNS = "columns"
        private const val KEY_CONTENT_TOP = "content_top"
        private const val KEY_SELECTED = "selected_column"

        fun newInstance(columns: List<ShortDramaSubTabBean>, contentTop: Int): DouyinDiscoverFragment =
            DouyinDiscoverFragment().apply {
                arguments = Bundle().apply {
                    // The list is copied into an ArrayList because putSerializable needs a
                    // Serializable value.
                    putSerializable(KEY_COLUMNS, ArrayList(columns))
                    putInt(KEY_CONTENT_TOP, contentTop)
                }
            }
    }
}
