package com.solrifen.media.movecartoons.ui.index.selected.child

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.view.text.ImageTextView

/**
 * 绑定子项数据 线路选择
 */
fun PlayListFragment.bindItem14(item:VideoDetailBean,itvLine: ImageTextView, tvSpinnerShort: ImageTextView) {
    // A null or empty link list leaves the spinner untouched; the short label's current text is
    // passed as the initial selection.
    item.play_links?.apply {
        if (isNotEmpty()){
            initSpinner(this,tvSpinnerShort.text.toString())
        }
    }
}
