package com.solrifen.media.movecartoons.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ab.jtaapm.jd.R;
import com.bumptech.glide.Glide;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The app's list player: a cover ({@code thumbImage}), a play image ({@code player}) shown while
 * paused and a play/pause button ({@code btn_stop}); a tap on the player plays or pauses it. It
 * tells {@link #setPlaybackEndedListener} when a video ends.
 */
public abstract class HomePlayerView extends FullPlayerView {
    protected ImageView playerImage;
    protected ImageView btn_stop;
    private ImageView coverImage;
    private boolean hideTopLayoutWhenSmall;
    private Runnable playbackEndedListener;
    private Function0<Unit> onToggleClickListener = () -> Unit.INSTANCE;

    public HomePlayerView(Context context) {
        super(context);
    }

    public HomePlayerView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public HomePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        playerImage = findViewById(R.id.player);
        btn_stop = findViewById(R.id.btn_stop);
        coverImage = findViewById(R.id.thumbImage);
        setOnClickListener(v -> toggle());
        if (btn_stop != null) btn_stop.setOnClickListener(v -> toggle());
    }

    private void toggle() {
        onToggleClickListener.invoke();
        clickStartIcon();
    }

    public Function0<Unit> getOnToggleClickListener() {
        return onToggleClickListener;
    }

    public void setOnToggleClickListener(Function0<Unit> listener) {
        onToggleClickListener = listener;
    }

    public void setPlaybackEndedListener(Runnable listener) {
        playbackEndedListener = listener;
    }

    /** Shows [url] as the cover, whole, until the video plays. */
    public void loadCoverImageFitCenter(String url) {
        if (coverImage != null) Glide.with(getContext().getApplicationContext()).load(url).fitCenter().into(coverImage);
    }

    /** Hides the top bar (title) unless the player is fullscreen. */
    public void setHideTopLayoutWhenSmall(boolean hide) {
        hideTopLayoutWhenSmall = hide;
        if (hide && !mIfCurrentIsFullscreen) setViewShowState(mTopContainer, GONE);
    }

    public void playToPause() {
        onVideoPause();
    }

    public void pauseToResume() {
        onVideoResume();
    }

    /** Whether the player is taller than wide, as a full-screen feed's is. */
    public boolean isVerticalVideo() {
        return getHeight() > getWidth();
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        if (hideTopLayoutWhenSmall && !mIfCurrentIsFullscreen) setViewShowState(mTopContainer, GONE);
        onPlayStatusChange();
    }

    /** The play state changed: subclasses show it on their controls. */
    public void onPlayStatusChange() {
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (playbackEndedListener != null) playbackEndedListener.run();
    }
}
