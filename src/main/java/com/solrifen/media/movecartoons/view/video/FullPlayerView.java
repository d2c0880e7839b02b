package com.solrifen.media.movecartoons.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ab.jtaapm.jd.R;
import com.bumptech.glide.Glide;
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

    /** The play image over the cover ({@code player} in the layout). */
    public ImageView getPlayerImage() {
        return findViewById(R.id.player);
    }

    /** Shows {@code url} as the cover ({@code thumbImage}), cropped, until the video plays. */
    public void loadCoverImage(String url) {
        ImageView cover = findViewById(R.id.thumbImage);
        if (cover != null) Glide.with(getContext().getApplicationContext()).load(url).centerCrop().into(cover);
    }

    /** Shows or hides the bottom bar (progress and fullscreen). */
    public void setBottomShow(boolean show) {
        if (mBottomContainer != null) mBottomContainer.setVisibility(show ? VISIBLE : GONE);
    }
}
