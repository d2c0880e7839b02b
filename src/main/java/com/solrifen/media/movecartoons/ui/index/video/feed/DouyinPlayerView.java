/*
 * ListPlayerView variant for feed cards that uses the Douyin fullscreen and small-window ids. When
 * a managerKey is set, it routes its GSY bridge, back-from-fullscreen and release to the keyed
 * DouyinVideoManager. It records the extra code of the last onError and runs a first-frame
 * callback on MEDIA_INFO_VIDEO_RENDERING_START. A foreground check can turn network errors into a
 * plain error state.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

import com.solrifen.media.movecartoons.view.video.ListPlayerView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.util.function.BooleanSupplier;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 抖音 feed 卡片的播放控件, 站在现有 ListPlayerView 上做两件事:
 *   1. 换掉全屏/小窗 id 和 manager;
 *   2. 设置了 managerKey 时, 全屏返回和释放都交给对应 key 的 DouyinVideoManager.
 *
 * 其他 api 全部用父类那套, 设置了 managerKey 时 getGSYVideoManager()
 * 拿到的就是 DouyinVideoManager.
 */
public class DouyinPlayerView extends ListPlayerView {

    /**
     * When null, the parent's default manager is used, backFromFull returns false and
     * releaseVideos does nothing.
     */
    private String managerKey;

    /**
     * Holds the extra from the last onError, such as a START_ERROR_* code. It is 0 before any
     * error and is not cleared afterwards.
     */
    private int lastStartError;

    /** 首帧渲染出来时回调. */
    private Runnable firstFrameListener;
    /**
     * 是否在前台页面.
     *
     * 返回 false 时, 网络错误不走父类的处理, 直接切到 CURRENT_STATE_ERROR 状态.
     */
    private BooleanSupplier foregroundCheck;

    public DouyinPlayerView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public int getFullId() {
        return DouyinVideoManager.FULLSCREEN_ID;
    }

    @Override
    public int getSmallId() {
        return DouyinVideoManager.SMALL_ID;
    }

    public void setManagerKey(String key) {
        managerKey = key;
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        if (managerKey == null) {
            return super.getGSYVideoManager();
        }
        // get creates the manager on first use; initContext runs on every call with the
        // application context.
        DouyinVideoManager manager = DouyinVideoManager.get(managerKey);
        manager.initContext(getContext().getApplicationContext());
        return manager;
    }

    @Override
    public boolean backFromFull(Context context) {
        return managerKey != null
                && DouyinVideoManager.backFromWindowFull(context, managerKey);
    }

    @Override
    public void releaseVideos() {
        if (managerKey != null) {
            DouyinVideoManager.releaseAllVideos(managerKey);
        }
    }

    public void setFirstFrameListener(Runnable listener) {
        this.firstFrameListener = listener;
    }

    public void setForegroundCheck(BooleanSupplier check) {
        this.foregroundCheck = check;
    }

    @Override
    public void onError(int what, int extra) {
        // Stored before the parent runs, so the code can already be read from any callback the
        // parent triggers.
        lastStartError = extra;
        super.onError(what, extra);
    }

    @Override
    public void netWorkErrorLogic() {
        // If the check reports background, the parent's network-error handling is skipped; with no
        // check set, the parent always handles it.
        if (foregroundCheck != null && !foregroundCheck.getAsBoolean()) {
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        super.netWorkErrorLogic();
    }

    public int getLastStartError() {
        return lastStartError;
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && firstFrameListener != null) {
            // Runs after the parent's onInfo on every rendering-start event, not just the first
            // one.
            Runnable l = firstFrameListener;
            l.run();
        }
    }

    public String getManagerKey() {
        return managerKey;
    }
    @Override
    public void pauseToResume() {
        // When resuming from pause, transient audio focus is requested before the parent resumes.
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        super.pauseToResume();
    }

    public DouyinPlayerView(Context context) {
        super(context);
    }

    public DouyinPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
