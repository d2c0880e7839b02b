/*
 * Turns a LinearLayoutManager into a pager. A PagerSnapHelper settles every scroll on one item,
 * and a child-attach listener reports the first page and each page that leaves. The last scroll
 * delta, kept in drift, says which way a page left. All of this is hooked up only when the manager
 * is attached to a RecyclerView, and onPageSelected fires each time scrolling goes idle.
 */
package com.solrifen.media.movecartoons.view.layoutmanagergroup.viewpager

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** A list that pages one full-screen item at a time and reports which page is selected. */
open class ViewPagerLayoutManager(context: Context, orientation: Int) :
    LinearLayoutManager(context, orientation, false) {
    private val snapHelper = PagerSnapHelper()
    private var listener: OnViewPagerListener? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Holds the sign of the latest scroll step: positive means toward later items. It is zero
     * before any scroll.
     */
    private var drift = 0

    private val attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            // True when the first child attaches; it fires again whenever the list is back to a
            // single child.
            if (childCount == 1) listener?.onInitComplete()
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            // A drift of zero or more counts as moving forward, so a page detached before any
            // scroll is reported as next.
            listener?.onPageRelease(drift >= 0, getPosition(view))
        }
    }

    fun setOnViewPagerListener(listener: OnViewPagerListener) {
        this.listener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
        snapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(attachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        // Removing the listener here keeps a later re-attach from registering it a second time.
        view.removeOnChildAttachStateChangeListener(attachListener)
        recyclerView = null
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // With no snap view, nothing is laid out, so nothing is reported.
            val snap = snapHelper.findSnapView(this) ?: return
            val position = getPosition(snap)
            // isBottom flags the last item: for example, position 9 of 10 items.
            listener?.onPageSelected(position, position == itemCount - 1)
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        drift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }
}
