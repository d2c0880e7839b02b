package com.solrifen.media.movecartoons.ui.index.selected.child

import android.widget.ImageView
import com.solrifen.media.movecartoons.view.video.HomePlayerView
import com.solrifen.media.movecartoons.view.video.ListPlayerView

//全屏
fun PlayListFragment.bindItem94(listPlayerView:ListPlayerView, ivFull:ImageView) {
    // Opens the player full screen; the result is cast to HomePlayerView and would throw if
    // another type came back.
    val player = listPlayerView.startWindowFullscreen(listPlayerView.context, false, true)
            as HomePlayerView
}
