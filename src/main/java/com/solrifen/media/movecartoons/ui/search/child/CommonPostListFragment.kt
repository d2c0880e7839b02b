/*
 * Lists posts through BaseListFragment. initViews reads the filter from the arguments, and request
 * merges the filter, the search keywords when the search flag is set, and page and page_size.
 * requestData swaps in a new filter and reloads from the first page when the view exists. Replies
 * that arrive after the view is gone are ignored.
 */
package com.solrifen.media.movecartoons.ui.search.child

import android.view.View
import androidx.core.os.bundleOf
import app.net.HttpApi
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.PostDetailBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import com.solrifen.media.movecartoons.ui.post.topic.PostDetailActivity
import kotlinx.coroutines.Job
import shared.media.core.base.util.ToastUtils

/**
 * Posts ("post/list") by a filter's parameters, page by page, with the keywords of a search
 * ([KEY_SEARCH]); a tap opens the post.
 */
class CommonPostListFragment : BaseListFragment<PostDetailBean>() {
    private var filter: Map<String, String> = emptyMap()

    override fun getItemLayoutId() = R.layout.item_post_list

    override fun getEmptyTips() = "暂无帖子"

    override fun initViews() {
        @Suppress("UNCHECKED_CAST")
        filter = arguments?.getSerializable(KEY_FILTER) as? HashMap<String, String> ?: emptyMap()
        // The filter is read before the base setup runs, so it is in place for any request that
        // setup starts.
        super.initViews()
    }

    override fun bindItem(helper: BaseViewHolder, item: PostDetailBean) {
        helper.setText(R.id.tv_post_nickname, item.user?.nickname)
        helper.setText(R.id.tv_post_content, item.content)
        ToastUtils.imageLoader(this).load(item.files?.firstOrNull()?.image).centerCrop().into(helper.getView(R.id.iv_post_cover))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<PostDetailBean, BaseViewHolder>, view: View, position: Int) {
        PostDetailActivity.start(requireContext(), adapter.data[position].id)
    }

    override fun request(): Job? {
        // Keywords are added only when the search flag is set. In the merge, later maps win on
        // duplicate keys. For example, filter {topic=5}, searching "cat" on page 2, sends topic=5,
        // keywords=cat, page=2 and page_size, and any "keywords" or "page" in the filter is
        // overridden.
        val search = if (arguments?.getBoolean(KEY_SEARCH) == true) mapOf("keywords" to arguments?.getString(KEY_KEYWORDS)) else emptyMap()
        return HttpApi.requestList(
            "post/list", PostDetailBean::class.java, filter + search + mapOf("page" to currentPage, "page_size" to pageSize),
            { if (view != null) didRequestComplete(it) }, { if (view != null) didRequestError() }
        )
    }

    /** Lists the posts of [filter] from the first page. */
    fun requestData(filter: HashMap<String, String>) {
        this.filter = filter
        if (view != null) refresh()
    }

    companion object {
        private const val KEY_FILTER = "filter"
        private const val KEY_SEARCH = "search"
        private const val KEY_KEYWORDS = "keywords"

        /**
         * The filter goes into the arguments as a HashMap, so it lasts as long as the arguments
         * do. A filter set through requestData lives only in the field.
         */
        fun newInstance(filter: HashMap<String, String>, search: Boolean, keywords: String) = CommonPostListFragment().apply {
            arguments = bundleOf(KEY_FILTER to filter, KEY_SEARCH to search, KEY_KEYWORDS to keywords)
        }
    }
}
