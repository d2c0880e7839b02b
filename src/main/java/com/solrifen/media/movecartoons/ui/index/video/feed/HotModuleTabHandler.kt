/*
 * Receives the home tab, builds a hot-list query from the filter of its first block, and starts
 * the video request. The request job is stored in child so that HotModuleCancelHandler can cancel
 * it. Every path completes operation, either right away or when the request job ends.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import kotlinx.coroutines.Job
import kotlinx.coroutines.CompletableJob

import com.solrifen.media.movecartoons.bean.response.home.HomeTabBean
import com.solrifen.media.movecartoons.ui.index.video.DouyinQuery

import kotlin.jvm.internal.Ref

internal class HotModuleTabHandler(
    private val operation: CompletableJob,
    private val fragment: DouyinFeedFragment,
    private val child: Ref.ObjectRef<Job>
) : (HomeTabBean?) -> Unit {
    override fun invoke(tab: HomeTabBean?) {
        // Unless operation.isActive holds and the view still exists, finish without requesting
        // anything.
        if (!operation.isActive || fragment.view == null) {
            operation.complete()
            return
        }
        // 用标签首个区块的筛选条件生成热榜查询。
        val blockFilter = tab?.block?.firstOrNull()?.filter
        val query = DouyinQuery.hot(blockFilter)
        // When no query can be built, hotQuery is cleared and an error is reported instead of
        // making a request.
        if (query == null) {
            fragment.hotQuery = null
            fragment.didRequestError()
            operation.complete()
            return
        }
        fragment.hotQuery = query
        // operation completes only after the request job ends, in whatever way it ends.
        child.element = fragment.requestVideoArray(query).also { it.invokeOnCompletion { operation.complete() } }
    }
}
