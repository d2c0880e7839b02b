/*
 * Hosts one DouyinFeedFragment that plays a drama's episodes, with a back button and a playback
 * speed capsule above it. start packs the drama id, optional link id and start position into the
 * Intent, and bindEvent reads them to build the feed only when the fragment manager holds none. A
 * tap on the capsule opens ShortDramaSpeedSheet, whose choice comes back as a fragment result that
 * is applied to the feed and written to the capsule label.
 */
package com.solrifen.media.movecartoons.ui.index.video.drama

import base.media.kit.common.util.CommonUtils
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.updateLayoutParams

import shared.media.core.base.util.ToastUtils

import com.ab.jtaapm.jd.R
import com.gyf.immersionbar.ImmersionBar
import com.solrifen.media.movecartoons.core.MyThemeActivity
import com.solrifen.media.movecartoons.ui.index.video.feed.DouyinFeedFragment
import com.solrifen.media.movecartoons.ui.index.video.feed.FeedHost

/**
 * @Description: 迷你剧播放宿主。
 * 内部复用 DouyinFeedFragment 的列表播放能力，并额外提供倍速入口。
 */
class ShortDramaPlayActivity : MyThemeActivity<Any>(), FeedHost {

    companion object {
        private const val KEY_DRAMA_ID = "drama_id"
        private const val KEY_LINK_ID = "link_id"
        private const val KEY_POSITION_MS = "position_ms"
        private const val TAG_SPEED_SHEET = "short_drama_speed"

        fun start(
            context: Context,
            dramaId: String,
            linkId: String?,
            positionMs: Long = 0L
        ) {
            context.startActivity(
                Intent(context, ShortDramaPlayActivity::class.java)
                    .putExtra(KEY_DRAMA_ID, dramaId)
                    .putExtra(KEY_LINK_ID, linkId)
                    .putExtra(KEY_POSITION_MS, positionMs)
            )
        }
    }

    override fun getLayoutId() = R.layout.short_drama_play

    private val speedEntry: View by lazy { findViewById(R.id.ll_short_drama_speed) }
    private val speedText: TextView by lazy { findViewById(R.id.tv_short_drama_speed) }

    /**
     * The fragment is looked up by container id, not kept in a field, so a fragment restored after
     * recreation is found too. This returns null before the first commit runs or if a fragment of
     * another type sits there.
     */
    private fun feed(): DouyinFeedFragment? =
        supportFragmentManager.findFragmentById(R.id.short_drama_play_content) as? DouyinFeedFragment

    override fun keepsPlayerWhenStopped(feed: DouyinFeedFragment) = true

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(false)
            .navigationBarColor("#000000")
            .init()
    }

    /** 清屏模式下连同倍速胶囊一起隐藏。 */
    override fun onCleanModeChanged(feed: DouyinFeedFragment, cleanMode: Boolean) {
        // INVISIBLE, unlike GONE, keeps the capsule's space, so the rest of the bar does not
        // shift.
        speedEntry.visibility = if (cleanMode) View.INVISIBLE else View.VISIBLE
    }

    private fun showSpeed(speed: Float) {
        speedText.text = ShortDramaSpeedSheet.label(speed)
    }

    private fun showSpeedSheet() {
        val currentFeed = feed() ?: return
        // A sheet already under this tag blocks opening another, whether it comes from a quick
        // second tap or was restored after recreation.
        if (supportFragmentManager.findFragmentByTag(TAG_SPEED_SHEET) != null) return
        ShortDramaSpeedSheet.newInstance(currentFeed.playbackSpeed)
            .show(supportFragmentManager, TAG_SPEED_SHEET)
    }

    override fun bindEvent() {
        // 顶部播放栏需下移到状态栏下方。
        findViewById<View>(R.id.short_drama_play_bar).updateLayoutParams<FrameLayout.LayoutParams> {
            topMargin = ImmersionBar.getStatusBarHeight(this@ShortDramaPlayActivity)
        }
        CommonUtils.setOnSingleClick(findViewById<View>(R.id.iv_short_drama_back)) { finish() }

        // 倍速：点按钮弹底部面板，选中结果经 FragmentResult 回传 → 切播放器 + 更新角标
        CommonUtils.setOnSingleClick(speedEntry) { showSpeedSheet() }
        // The listener is registered before the feed check so results still arrive after
        // recreation. It is tied to this activity's lifecycle and is delivered once the activity
        // is started.
        supportFragmentManager.setFragmentResultListener(
            ShortDramaSpeedSheet.REQUEST_KEY, this
        ) { _, result ->
            val selectedSpeed = ShortDramaSpeedSheet.speedOf(result)
            // When no feed exists, the chosen speed only updates the label.
            feed()?.changePlaybackSpeed(selectedSpeed)
            showSpeed(selectedSpeed)
        }

        // 配置变更重建时 FragmentManager 已恢复 Fragment，跳过重复创建。
        // 缺少剧集 id 时直接关闭页面。
        val existing = feed()
        if (existing == null) {
            val dramaVideoId = intent.getStringExtra(KEY_DRAMA_ID)
            if (dramaVideoId.isNullOrEmpty()) {
                finish()
                return
            }
            val topPlayBar = findViewById<View>(R.id.short_drama_play_bar)
            val feed = DouyinFeedFragment.newEpisodes(
                dramaId = dramaVideoId,
                linkId = intent.getStringExtra(KEY_LINK_ID),
                startPosition = intent.getLongExtra(KEY_POSITION_MS, 0L),
                refreshTopOffsetDp = ToastUtils.pxToDp(this, topPlayBar.layoutParams.height.toDouble())
            )
            showSpeed(feed.playbackSpeed)
            // commit is asynchronous, so feed() may still return null right after this line.
            supportFragmentManager.beginTransaction().replace(R.id.short_drama_play_content, feed).commit()
        } else {
            // The label TextView does not keep text set from code across recreation, so it is read
            // again from the restored fragment.
            showSpeed(existing.playbackSpeed)
        }
    }

    override fun forEachOtherFeed(from: DouyinFeedFragment, action: (DouyinFeedFragment) -> Unit) {
        // 当前宿主只承载一个 feed，无“其他”feed 需要处理。
    }

}
