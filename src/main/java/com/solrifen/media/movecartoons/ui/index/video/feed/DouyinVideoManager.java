/*
 * Keeps a static map from key to a separate GSYVideoBaseManager, so different feeds drive
 * different players. Static key-based helpers handle back-from-fullscreen, release and pause. Each
 * manager supplies a DouyinExoPlayerManager as its player. A manager stays in the map until
 * removeManager is called for its key.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import com.ab.jtaapm.jd.R;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 抖音 feed 流的私有 GSY 管理器, 按 key 各持一个实例,
 * 不会影响到默认的管理器.
 */
public class DouyinVideoManager extends GSYVideoBaseManager {

    /** 抖音播放器专用的全屏/小窗 id. */
    public static final int FULLSCREEN_ID = R.id.douyin_full_id;
    public static final int SMALL_ID = R.id.douyin_small_id;

    /**
     * A plain HashMap, touched only from the synchronized static methods.
     */
    private static final Map<String, DouyinVideoManager> sManagers = new HashMap<>();

    /**
     * The constructor is private, so instances come only from get.
     */
    private DouyinVideoManager() {
        init();
    }

    /**
     * A null or empty key throws; the same key returns the same instance until removeManager runs.
     */
    public static synchronized DouyinVideoManager get(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("key must not be empty");
        }
        DouyinVideoManager manager = sManagers.get(key);
        if (manager == null) {
            manager = new DouyinVideoManager();
            sManagers.put(key, manager);
        }
        return manager;
    }

    /**
     * 移除 key 对应的管理器.
     */
    public static synchronized void removeManager(String key) {
        sManagers.remove(key);
    }

    private static synchronized DouyinVideoManager find(String key) {
        return sManagers.get(key);
    }

    @Override
    public IPlayerManager getPlayManager() {
        // Returns a new DouyinExoPlayerManager on each call.
        return new DouyinExoPlayerManager();
    }

    /**
     * 从全屏返回: 当前页面存在全屏 view 时, 通知 key 对应管理器的监听并返回 true.
     */
    public static boolean backFromWindowFull(Context context, String key) {
        boolean backFrom = false;
        // The context must resolve to an Activity. A view with FULLSCREEN_ID in its content counts
        // as fullscreen, and that view is not removed here.
        ViewGroup vp = (ViewGroup) (CommonUtil.scanForActivity(context)).findViewById(android.R.id.content);
        View oldF = vp.findViewById(FULLSCREEN_ID);
        DouyinVideoManager manager = find(key);
        if (oldF != null) {
            backFrom = true;
            CommonUtil.hideNavKey(context);
            // The result is true whenever the fullscreen view exists, even with no manager for the
            // key; only the listener call depends on the manager.
            if (manager != null && manager.lastListener() != null) {
                manager.lastListener().onBackFullscreen();
            }
        }
        return backFrom;
    }

    /**
     * 释放 key 对应管理器的播放器.
     */
    public static void releaseAllVideos(String key) {
        DouyinVideoManager manager = find(key);
        if (manager == null) return;
        // The current listener gets onCompletion before the player is released.
        if (manager.listener() != null) {
            manager.listener().onCompletion();
        }
        manager.releaseMediaPlayer();
    }

    /**
     * 暂停 key 对应管理器的播放.
     */
    public static void onPause(String key) {
        DouyinVideoManager manager = find(key);
        // This method only calls onVideoPause on the listener and does not touch the player
        // directly.
        if (manager != null && manager.listener() != null) {
            manager.listener().onVideoPause();
        }
    }
}
