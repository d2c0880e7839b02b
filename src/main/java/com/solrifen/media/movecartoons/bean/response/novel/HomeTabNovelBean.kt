package com.solrifen.media.movecartoons.bean.response.novel

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.solrifen.media.movecartoons.bean.response.home.AdBean

/**
 * The novel home (`novel/home`): its [block]s and the [banner] ads. Each block becomes a row of
 * the list, whose item type is the block's [style] (1 horizontal, 2 and 3 grids of 3 and 2).
 */
class HomeTabNovelBean : MultiItemEntity {
    var id: String? = null
    var name: String? = null
    var filter: String? = null
    var style = 0
    var ico: String? = null
    var items: List<NovelItemsBean> = ArrayList()
    var page_size: String? = null
    var block: ArrayList<Block> = ArrayList()
    var banner: List<AdBean>? = null
    var ad: AdBean? = null

    override val itemType: Int get() = style

    class Block {
        var id: String? = null
        var name: String? = null
        var filter: String? = null
        var style = ""
        var ico: String? = null
        var items: List<NovelItemsBean> = ArrayList()
        var page_size: String? = null
    }
}
