package com.solrifen.media.movecartoons.ui.index.selected.child

import com.solrifen.media.movecartoons.view.text.ImageTextView

//收藏
fun PlayListFragment.bindItem61(itvCollect:ImageTextView, result: Any?) {
    // The toggled selection state drives the count update, so toggle before calling
    // updageCollectNum.
    itvCollect.isSelected = !itvCollect.isSelected
    updageCollectNum(itvCollect.isSelected)
}
