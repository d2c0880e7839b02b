/*
 * Builds the community tab from one "post/home" answer loaded by PostHomeViewModel: a horizontal
 * strip of order types and a block entry. initViews wires the views and the observer before
 * starting the request, so the answer fills views that are already in place.
 */
package com.solrifen.media.movecartoons.ui.index.darkplay

import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.media.kit.common.util.CommonUtils
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeFragment
import com.solrifen.media.movecartoons.ui.search.child.CommonPostListFragment

/**
 * The community tab: the order tabs of "post/home" over the posts of the selected one
 * ([mSearchPostListFragment]), and the entry of its block.
 */
class DarkTabSingleFragment : MyThemeFragment<Any>() {
    var mSearchPostListFragment: CommonPostListFragment? = null
    /**
     * Scoped to the fragment, so the model and its last answer outlive a recreated view.
     */
    private val model by lazy { ViewModelProvider(this)[PostHomeViewModel::class.java] }

    override fun getLayout() = R.layout.frag_dark_tab_single

    override fun initViews() {
        val view = requireView()
        val orders = OrderTypeAdapter(this)
        view.findViewById<RecyclerView>(R.id.rv_post_types).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = orders
        }
        val block = view.findViewById<LinearLayout>(R.id.ll_post_block)
        // Each click builds a new StartBlockAction from this fragment and the model, then invokes
        // it on the block view.
        CommonUtils.setOnSingleClick(block) { StartBlockAction(this, model)(block) }
        model.mPostHomeResponse.observe(viewLifecycleOwner) { home ->
            view.findViewById<TextView>(R.id.tv_post_block_name).text = home.block_name
            // A null or empty block id hides the block entry.
            block.isVisible = !home.block_id.isNullOrEmpty()
            orders.setList(home.orders)
        }
        model.postHome()
    }
}
