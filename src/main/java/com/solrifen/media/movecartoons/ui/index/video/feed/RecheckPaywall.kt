/*
 * Handles a refetched detail for one paywall: stale results are dropped, background results are
 * deferred through checkPending, full access unlocks, and otherwise the stored detail is refreshed
 * and the overlay or paywall shown.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import shared.media.core.base.util.ToastUtils
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean

internal class RecheckPaywall(private val wall: DouyinFeedFragment.Paywall, private val fragment: DouyinFeedFragment) : Function1<VideoDetailBean?, Unit> {
    override fun invoke(bean: VideoDetailBean?) {
        // Cleared before any return, so the wall never keeps a finished job.
        wall.job = null
        if (fragment.view == null || fragment.paywall !== wall) return
        // 不在前台时延后处理
        if (!fragment.isForeground()) {
            wall.checkPending = true
            return
        }
        // A null bean or a null fullAccess counts as still locked.
        val full = bean?.fullAccess
        if (full == true) {
            fragment.unlockPaywall(wall, bean)
        } else {
            // 仍未解锁：用新取到的详情更新该位置
            if (bean != null) {
                wall.video = bean
                fragment.replaceDetail(wall.position, bean);
            }
            // 会员购买面板已打开时不再弹出付费墙
            val vipSheetOpen = fragment.childFragmentManager.findFragmentByTag("short_drama_vip_sheet") != null
            val overlay = wall.container
            if (overlay != null) {
                fragment.showOverlay(wall)
            } else if (!wall.shown && wall.reachedLimit && wall.position == fragment.playingPosition && !vipSheetOpen) {
                fragment.showPaywall(wall.video, true)
            }
            if (wall.bought) {
                ToastUtils.showToast("购买成功，正在解锁，请稍后再试")
            }
        }
    }
}
