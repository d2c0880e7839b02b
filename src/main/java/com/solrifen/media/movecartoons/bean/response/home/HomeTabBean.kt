package com.solrifen.media.movecartoons.bean.response.home

import com.solrifen.media.movecartoons.bean.response.VideoItemBean

/** A row of a video home tab: its block (the filter it lists), its items and the next page to fetch. */
class HomeTabBean {
    var block: ArrayList<Block> = ArrayList()
    var nextPage = 1
    var items: ArrayList<VideoItemBean>? = null
    var ad: AdBean? = null

    class Block {
        var filter: String? = null
        var page_size: String? = null
    }
}
