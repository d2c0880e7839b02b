package com.solrifen.media.movecartoons.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.solrifen.media.movecartoons.ui.dialog.CommonPopupWindow;

/**
 * The app's player view with fullscreen; its subclasses give the layout. It fills the popups it
 * opens through {@link #getChildView}.
 */
public abstract class FullPlayerView extends GSYBaseVideoPlayer implements CommonPopupWindow.ViewInterface {

    public FullPlayerView(Context context) {
        super(context);
    }

    public FullPlayerView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public FullPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void getChildView(@Nullable View view, int layoutId) {
    }
}
