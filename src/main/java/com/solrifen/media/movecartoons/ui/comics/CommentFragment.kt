/*
 * Shows one item's comments as a paged list of nickname and content. newInstance stores the
 * content id and type in the fragment's arguments. request sends them to "comment/list" together
 * with the current page. The result or error goes back to the base list only while the fragment's
 * view still exists.
 */
package com.solrifen.media.movecartoons.ui.comics

import androidx.core.os.bundleOf
import app.net.HttpApi
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.CommentListBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import kotlinx.coroutines.Job

/** The comments of one piece of content ("comment/list": its id and type), page by page. */
class CommentFragment : BaseListFragment<CommentListBean>() {
    /**
     * Each comment row uses the item_comment layout.
     */
    override fun getItemLayoutId() = R.layout.item_comment

    /**
     * Text the list shows when there are no comments.
     */
    override fun getEmptyTips() = "还没有评论"

    override fun bindItem(helper: BaseViewHolder, item: CommentListBean) {
        helper.setText(R.id.tv_nickname, item.nickname)
        helper.setText(R.id.tv_content, item.content)
    }

    /**
     * If no arguments were set, the id and type are sent as null. A response that arrives after
     * the view is gone is dropped, so no destroyed views are touched.
     */
    override fun request(): Job? = HttpApi.requestList(
        "comment/list", CommentListBean::class.java,
        mapOf("id" to arguments?.getString(KEY_ID), "type" to arguments?.getString(KEY_TYPE), "page" to currentPage),
        { if (view != null) didRequestComplete(it) }, { if (view != null) didRequestError() }
    )

    companion object {
        private const val KEY_ID = "id"
        private const val KEY_TYPE = "type"

        // The id and type go into the arguments, so they survive when the fragment is re-created.
        fun newInstance(id: String, type: String) = CommentFragment().apply {
            arguments = bundleOf(KEY_ID to id, KEY_TYPE to type)
        }
    }
}
