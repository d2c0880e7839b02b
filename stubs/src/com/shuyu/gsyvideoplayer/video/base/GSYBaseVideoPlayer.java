// Stand-in for GSYVideoPlayer, which no registry serves: the members the app calls.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * A player view that can go fullscreen or into a small window: a copy of itself over the
 * activity's content, which the video manager then plays to.
 */
public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {
    protected boolean mShowFullAnimation = true;
    protected boolean mNeedLockFull;
    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected boolean mAutoFullWithSize;
    protected boolean mShowPauseCover = true;
    protected boolean mFullHideStatusBar = true;
    protected boolean mFullHideActionBar = true;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(v -> {
                if (mIfCurrentIsFullscreen) backFromFull(getContext());
                else startWindowFullscreen(getContext(), mFullHideActionBar, mFullHideStatusBar);
            });
        }
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setShowPauseCover(boolean showPauseCover) {
        mShowPauseCover = showPauseCover;
    }

    public void setFullHideStatusBar(boolean fullHideStatusBar) {
        mFullHideStatusBar = fullHideStatusBar;
    }

    public void setFullHideActionBar(boolean fullHideActionBar) {
        mFullHideActionBar = fullHideActionBar;
    }

    private ViewGroup content(Context context) {
        return CommonUtil.scanForActivity(context).findViewById(android.R.id.content);
    }

    /** A copy of this view over the activity's content, which the video manager then plays to. */
    private GSYBaseVideoPlayer showCopy(Context context, int id, boolean full, FrameLayout.LayoutParams params) {
        ViewGroup content = content(context);
        View old = content.findViewById(id);
        if (old != null) content.removeView(old);
        GSYBaseVideoPlayer copy;
        try {
            copy = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, full);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        copy.setId(id);
        content.addView(copy, params);
        cloneParams(this, copy);
        GSYVideoViewBridge manager = getGSYVideoManager();
        manager.setLastListener(this);
        manager.setListener(copy);
        copy.setStateAndUi(mCurrentState);
        return copy;
    }

    /** Plays on in a fullscreen copy over the activity; statusBar hides the status bar meanwhile. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return showCopy(activity, getFullId(), true, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Plays on in a small window of the given size at the bottom end of the activity. */
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        return showCopy(getContext(), getSmallId(), false,
                new FrameLayout.LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.END));
    }

    /** Copies what to play and how from one player view to another. */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mMapHeadData = from.mMapHeadData;
        to.mCache = from.mCache;
        to.mCachePath = from.mCachePath;
        to.mLooping = from.mLooping;
        to.mSpeed = from.mSpeed;
        to.mOverrideExtension = from.mOverrideExtension;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mShowFullAnimation = from.mShowFullAnimation;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mRotateViewAuto = from.mRotateViewAuto;
        to.mLockLand = from.mLockLand;
        to.mAutoFullWithSize = from.mAutoFullWithSize;
        to.mShowPauseCover = from.mShowPauseCover;
        to.mFullHideStatusBar = from.mFullHideStatusBar;
        to.mFullHideActionBar = from.mFullHideActionBar;
    }

    /** Back from the fullscreen copy: it goes, and this view plays on in the state it had. */
    protected void backToNormal() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        ViewGroup content = content(activity);
        View full = content.findViewById(getFullId());
        int state = full instanceof GSYVideoView ? ((GSYVideoView) full).mCurrentState : mCurrentState;
        if (full != null) content.removeView(full);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        GSYVideoViewBridge manager = getGSYVideoManager();
        manager.setListener(this);
        manager.setLastListener(null);
        setStateAndUi(state);
    }

    @Override
    public void onBackFullscreen() {
        backToNormal();
    }

    /** Goes fullscreen on turning to landscape and back on turning to portrait. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        boolean full = content(activity).findViewById(getFullId()) != null;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!full) startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (full) {
            backFromFull(activity);
        }
    }
}
