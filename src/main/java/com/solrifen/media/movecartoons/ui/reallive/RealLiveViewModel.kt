/*
 * Loads one filter tab's streams from "live/streamList" in pages of 20. loadData starts a filter
 * at page 1, and loadMore asks for the next page while page is below lastPage. Both go through
 * loadPage, where the loading flag allows only one request at a time. Page 1 replaces modules and
 * later pages are appended. refreshComplete fires after every reply, and loadError fires only when
 * page 1 fails.
 */
package com.solrifen.media.movecartoons.ui.reallive

import androidx.lifecycle.MutableLiveData
import app.net.HttpApi
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel
import com.solrifen.media.movecartoons.bean.response.RealLiveModuleBean
import com.solrifen.media.movecartoons.bean.response.StreamListBean
import com.solrifen.media.movecartoons.bean.response.toRealLiveAnchorBean
import com.solrifen.media.movecartoons.bean.response.toRealLiveModules

/** The live streams of one filter tab, page by page, as modules of the module list. */
class RealLiveViewModel : BaseViewModel() {

    val modules = MutableLiveData<List<RealLiveModuleBean>>()
    val refreshComplete = MutableLiveData<Unit>()
    val loadError = MutableLiveData<Unit>()

    private var filterId = ""
    private var page = 1
    private var lastPage = 1
    private var loading = false

    override fun onCreate() {}

    fun loadData(filterId: String) {
        this.filterId = filterId
        // The flag is cleared so that a new filter's first page is not dropped while an older
        // request is still out.
        loading = false
        loadPage(1)
    }

    /** The next page, unless the last one is shown or a page is on its way. */
    fun loadMore() {
        // With page 2 of 5 shown this asks for page 3. Once page reaches lastPage it does nothing.
        if (page < lastPage) loadPage(page + 1)
    }

    private fun loadPage(page: Int) {
        if (loading) return
        loading = true
        val params = mapOf("filter_id" to filterId, "page" to page, "page_size" to 20)
        // page and lastPage come from the reply's current_page and last_page when they parse as
        // numbers. Otherwise page stays the page that was asked for and lastPage equals it, which
        // stops loadMore. The live block is put first only on page 1, and only when it has
        // streams.
        HttpApi.request("live/streamList", StreamListBean::class.java, params, success = {
            loading = false
            this.page = it?.current_page?.toIntOrNull() ?: page
            lastPage = it?.last_page?.toIntOrNull() ?: this.page
            val block = it?.liveBlock()?.takeIf { b -> page == 1 && b.streamItems().isNotEmpty() }?.let { b ->
                RealLiveModuleBean(b.normalizedModuleType(), b.displayTitle(), b.streamItems().map { s -> s.toRealLiveAnchorBean() })
            }
            val pageModules = listOfNotNull(block) + it?.streamItems().orEmpty().toRealLiveModules()
            modules.value = if (page == 1) pageModules else modules.value.orEmpty() + pageModules
            refreshComplete.value = Unit
        }, error = {
            loading = false
            refreshComplete.value = Unit
            if (page == 1) loadError.value = Unit
        })
    }

    override fun onDestroy() {}
}
