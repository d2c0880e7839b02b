/*
 * Holds one page of a short-drama list: tab and sub-tab ids, display type, paging fields, and
 * separate item and banner lists.
 */
package com.solrifen.media.movecartoons.bean.response

import java.util.ArrayList

class ShortDramaListBean {
    var tab_id: String? = null
    var sub_tab_id: String? = null
    var display_type: String? = null
    var page: Int = 0
    var page_size: Int = 0
    var has_more: Boolean = false
    var items: ArrayList<VideoItemBean> = arrayListOf()
    var banners: ArrayList<VideoItemBean> = arrayListOf()
}
