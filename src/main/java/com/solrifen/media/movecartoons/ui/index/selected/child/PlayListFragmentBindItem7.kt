package com.solrifen.media.movecartoons.ui.index.selected.child

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.view.text.ImageTextView

//喜爱
fun PlayListFragment.bindItem7(itvLove:ImageTextView,item:VideoDetailBean, view: ImageTextView) {
    // The UI and has_love flip before the request; the love count only changes when doZan
    // succeeds, and failure undoes the flip.
    itvLove.isSelected = !itvLove.isSelected
    item.has_love = if (itvLove.isSelected) "y" else "n"
    doZan(item.id, {
        updateLoveNum(itvLove.isSelected)
    }, {
        itvLove.isSelected = !itvLove.isSelected
        item.has_love = if (itvLove.isSelected) "y" else "n"
    })
}
