package com.solrifen.media.movecartoons.ui.index.selected.child

import android.app.Activity
import app.support.library.AppContext
import com.solrifen.media.movecartoons.bean.event.EventLine
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import org.greenrobot.eventbus.EventBus

fun PlayListFragment.doBuyVideo111(success: Boolean?, bean: VideoDetailBean?) {
    bean?.apply {
        // The purchased bean replaces the list entry at currentVideoPosition before the links are
        // read, so the choice uses the new data.
        adapter.data[currentVideoPosition] = this
        val sp = AppContext.context.getSharedPreferences("default_storage", Activity.MODE_PRIVATE)
        val saveLine = sp.getString("default_line", "")!!
        //重新刷新链接
        if (adapter.data[currentVideoPosition].play_links == null) {
            return@apply
        }

        //取线路ID
        val preferences = AppContext.context.getSharedPreferences("default_storage", Activity.MODE_PRIVATE)
        val saveLine1 = preferences.getString("default_line", "")!!



        // Any play_error_type other than "none" selects preview_m3u8_url instead of the full
        // m3u8_url.
        if (adapter.data[currentVideoPosition].play_error_type != "none") {
            // With no saved line the first link is used, which assumes play_links has at least one
            // entry.
            if ("" == saveLine1) {
                link.value = adapter.data[currentVideoPosition].play_links[0].preview_m3u8_url
                linkName.value = adapter.data[currentVideoPosition].play_links[0].name
            } else {
                //刷新播放连接
                adapter.data[currentVideoPosition].play_links.forEachIndexed { index, playLinksBean ->
                    if (playLinksBean.id == saveLine1) {
                        link.value = adapter.data[currentVideoPosition].play_links[index].preview_m3u8_url
                        linkName.value = adapter.data[currentVideoPosition].play_links[index].name
                    }
                }
            }
        } else {
            if ("" == saveLine1) {
                link.value = adapter.data[currentVideoPosition].play_links[0].m3u8_url
                linkName.value = adapter.data[currentVideoPosition].play_links[0].name
            } else {
                //刷新播放连接
                adapter.data[currentVideoPosition].play_links.forEachIndexed { index, playLinksBean ->
                    if (playLinksBean.id == saveLine1) {
                        link.value = adapter.data[currentVideoPosition].play_links[index].m3u8_url
                        linkName.value = adapter.data[currentVideoPosition].play_links[index].name
                    }
                }
            }
        }
        // Runs even when no matching line was found, so the event then carries the old link
        // values. Only this row rebinds, in its own holder, so its player stays in it.
        adapter.notifyItemChanged(currentVideoPosition)
        EventBus.getDefault().post(EventLine(linkName.value,link.value))
    }
}
