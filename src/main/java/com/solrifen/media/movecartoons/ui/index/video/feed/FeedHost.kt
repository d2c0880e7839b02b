package com.solrifen.media.movecartoons.ui.index.video.feed

/** 公共抖音播放器的宿主回调。 */
interface FeedHost {
    /** 是否允许 Fragment 在 onStop / View 销毁时保留唯一播放器。 */
    fun keepsPlayerWhenStopped(feed: DouyinFeedFragment): Boolean

    /** 清爽模式改变时同步宿主 UI 状态。 */
    fun onCleanModeChanged(feed: DouyinFeedFragment, cleanMode: Boolean) {}

    /** 当前可见 item 变化。宿主可以在这里移动自己的外部可见状态。 */
    fun onFeedItemChanged(feed: DouyinFeedFragment) {}

    /** 返回当前是否仍是可见 feed。默认按 feed 是否隐藏判断。 */
    fun isShowing(feed: DouyinFeedFragment): Boolean = !feed.isHidden

    /** 把动作传给其他 feed。 */
    fun forEachOtherFeed(from: DouyinFeedFragment, action: (DouyinFeedFragment) -> Unit)
}
