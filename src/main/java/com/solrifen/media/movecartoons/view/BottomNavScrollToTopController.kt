/*
 * Finds the largest visible content list on the current ViewPager page and reports through
 * onBottomChanged whether that list sits at its bottom. Call start first. After that, every global
 * layout pass and every scroll event on the chosen list re-checks that state. Page changes drop
 * the old list and search again after the next layout. Call stop to remove both listeners.
 */
package com.solrifen.media.movecartoons.view

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ab.jtaapm.jd.R
import com.google.android.material.appbar.AppBarLayout
import com.solrifen.media.movecartoons.view.layoutmanagergroup.viewpager.ViewPagerLayoutManager

class BottomNavScrollToTopController(
    private val root: ViewPager,
    private val currentPageRoot: () -> View?,
    private val onBottomChanged: (Boolean) -> Unit
) {
    /**
     * Only these page indexes get a target list; on any other page reportState passes false and
     * scrollToTop returns false.
     */
    private val supportedPages = setOf(0, 1, 4)
    private var currentPage = 0
    private var target: RecyclerView? = null
    /**
     * Kept so stop can remove the layout listener from the observer it was added to; non-null also
     * marks the controller as started.
     */
    private var observer: ViewTreeObserver? = null

    private val listListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) = reportState()
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = reportState()
    }

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updateTarget()
        reportState()
    }

    fun start(initialPage: Int) {
        // Guards against registering the layout listener twice.
        if (observer != null) return
        currentPage = initialPage
        observer = root.viewTreeObserver.also { it.addOnGlobalLayoutListener(layoutListener) }
        // Posted so the first search runs after root has been laid out and views have real sizes.
        root.post {
            updateTarget()
            reportState()
        }
    }

    fun onPageChanged(page: Int) {
        currentPage = page
        // Detaching at once and reporting false keeps the previous page's bottom state from
        // showing while the new page lays out.
        setTarget(null)
        onBottomChanged(false)
        root.post {
            updateTarget()
            reportState()
        }
    }

    fun scrollToTop(): Boolean {
        if (currentPage !in supportedPages) return false
        // Refreshes the target first, since the largest visible list may have changed since the
        // last layout pass.
        updateTarget()
        val recycler = target ?: return false
        recycler.stopScroll()
        recycler.scrollToPosition(0)
        currentPageRoot()?.findViewById<AppBarLayout>(R.id.app_bar_layout)?.setExpanded(true, false)
        onBottomChanged(false)
        // Posted so the state is read after the jump has been applied, not from the old scroll
        // position.
        recycler.post { reportState() }
        return true
    }

    fun stop() {
        setTarget(null)
        // Covers both the saved and the current observer, skipping duplicates and dead ones,
        // because removing a listener from a dead observer throws.
        listOfNotNull(observer, root.viewTreeObserver)
            .distinct()
            .filter { it.isAlive }
            .forEach { it.removeOnGlobalLayoutListener(layoutListener) }
        observer = null
    }

    /**
     * A list that fits on screen at offset 0 reports false, because it cannot scroll up.
     */
    private fun reportState() {
        val recycler = target
        onBottomChanged(
            currentPage in supportedPages &&
                recycler?.canScrollVertically(-1) == true &&
                !recycler.canScrollVertically(1)
        )
    }

    private fun setTarget(value: RecyclerView?) {
        // The identity check stops each layout pass from re-adding the scroll listener to the same
        // list.
        if (target === value) return
        target?.removeOnScrollListener(listListener)
        target = value
        value?.addOnScrollListener(listListener)
    }

    private fun updateTarget() {
        if (currentPage !in supportedPages) {
            setTarget(null)
            return
        }
        // With no page root the previous target is kept unchanged.
        val page = currentPageRoot() ?: return
        var result: RecyclerView? = null
        var bestArea = 0
        val tempRect = Rect()

        // Picks the visible content list with the largest on-screen area.
        fun visit(view: View) {
            if (
                view is RecyclerView &&
                view.id == R.id.rv_content &&
                view.layoutManager !is ViewPagerLayoutManager &&
                view.isShown &&
                view.getGlobalVisibleRect(tempRect)
            ) {
                // For example, 1080x600 visible beats 1080x500. Ties keep the first list found in
                // depth-first order, because the comparison is strict.
                val area = tempRect.width() * tempRect.height()
                if (area > bestArea) {
                    result = view
                    bestArea = area
                }
            }
            if (view is ViewGroup) {
                for (index in 0 until view.childCount) {
                    visit(view.getChildAt(index))
                }
            }
        }

        visit(page)
        setTarget(result)
    }
}
