/*
 * Full-screen activity hosting one DouyinFeedFragment built from intent extras. start packs the
 * API, params, page size and a placeholder copy of the start item into the intent. bindEvent
 * places the back button below the status bar and then creates the fragment from those extras,
 * only when none is attached yet. initStatusBar lets content run under the status bar, so the back
 * button and feed must offset themselves.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import base.media.kit.common.util.CommonUtils
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.updateLayoutParams

import shared.media.core.base.util.ToastUtils

import com.ab.jtaapm.jd.R
import com.gyf.immersionbar.ImmersionBar
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.core.MyThemeActivity

/**
 * 抖屏点片播放容器 Activity：托管一个 [DouyinFeedFragment]，自带返回，浸没式沉浸。
 */
class DouyinPlayActivity : MyThemeActivity<Any>() {

    companion object {
        private const val KEY_API = "api"
        private const val KEY_PARAMS = "params"
        private const val KEY_PAGE_SIZE = "page_size"
        private const val KEY_START_ITEM = "start_item"

        /**
         * params is a HashMap so it travels as a Serializable extra and is read back with
         * getSerializableExtra.
         */
        fun start(context: Context, api: String, params: HashMap<String, String>, pageSize: Int, startItem: VideoItemBean) {
            context.startActivity(Intent(context, DouyinPlayActivity::class.java).apply {
                putExtra(KEY_API, api)
                putExtra(KEY_PARAMS, params)
                putExtra(KEY_PAGE_SIZE, pageSize)
                // 起播条目只传占位副本
                putExtra(KEY_START_ITEM, DouyinFeedFragment.placeholderOf(startItem))
            })
        }
    }

    override fun getLayoutId(): Int = R.layout.act_douyin_play

    override fun bindEvent() {
        val back = findViewById<View>(R.id.iv_back)
        // Content extends under the status bar, so the top margin equal to the status bar height
        // keeps the back button tappable below it.
        back.updateLayoutParams<FrameLayout.LayoutParams> { topMargin = ImmersionBar.getStatusBarHeight(this@DouyinPlayActivity) }
        CommonUtils.setOnSingleClick(back) { finish() }

        // After recreation the fragment manager restores the feed itself; creating another here
        // would stack a second feed, while the back button wiring above still runs every time.
        if (supportFragmentManager.findFragmentById(R.id.douyin_play_content) != null) return
        val api = intent.getStringExtra(KEY_API)
        // The cast only checks the HashMap type, not its key and value types.
        val params = intent.getSerializableExtra(KEY_PARAMS) as? HashMap<String, String>
        if (api == null || params == null) {
            // 进入参数不完整：直接关闭。
            finish()
            return
        }
        // The feed adds the status bar itself; the offset clears the back button below it.
        val refreshTopOffsetDp = ToastUtils.pxToDp(this, back.layoutParams.height.toDouble())
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.douyin_play_content,
                DouyinFeedFragment.newInstance(api, params, intent.getIntExtra(KEY_PAGE_SIZE, 0), refreshTopOffsetDp, intent.getSerializableExtra(KEY_START_ITEM) as? VideoItemBean)
            )
            .commit()
    }

    /** 沉浸式：内容延伸到状态栏下，浅色状态栏图标，黑色导航栏。 */
    override fun initStatusBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(false)
            .navigationBarColor("#000000")
            .init()
    }
}
