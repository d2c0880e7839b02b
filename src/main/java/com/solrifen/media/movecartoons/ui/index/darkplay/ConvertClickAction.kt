/*
 * Runs when an order-type row is clicked. It makes the tapped row the adapter's selection, rebinds
 * every row, and reloads the post list with that order's filter entries.
 */
package com.solrifen.media.movecartoons.ui.index.darkplay

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.PostHomeResponse

import com.alibaba.fastjson.JSON

import kotlin.jvm.functions.Function0

/**
 *被点击触发*/
class ConvertClickAction(
    private val adapter: OrderTypeAdapter,
    private val helper: BaseViewHolder,
    private val item: PostHomeResponse.OrdersBean,
    private val fragment: DarkTabSingleFragment,
) :Function0<Unit> {
    override fun invoke() {
        adapter.defaultIndex = helper.adapterPosition
        // A full refresh is needed so the row that was selected before also loses its highlight.
        adapter.notifyDataSetChanged()
        if (item.filter != null) {
            val filter = JSON.parseObject(item.filter, PostHomeResponse.FilterBean::class.java)

            // The list fragment must already exist here, because `!!` throws if it is null.
            fragment.mSearchPostListFragment!!.requestData(item.filter.toMap())
        }
    }
}
