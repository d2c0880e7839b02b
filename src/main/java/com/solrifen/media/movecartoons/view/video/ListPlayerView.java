/*
 * Sets up a list-row variant of HomePlayerView with its own layout, where the bottom bar and
 * bottom progress bar stay shown when other widgets hide, the bottom layout is padded by video
 * orientation, and play state drives the center image and button icon.
 */
package com.solrifen.media.movecartoons.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ab.jtaapm.jd.R;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public class ListPlayerView extends HomePlayerView {

    private View layout_bottom;

    public ListPlayerView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }


    public ListPlayerView(Context context) {
        super(context);
    }

    public ListPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_video_player;
    }

    @Override
    public void hideAllWidget() {
        super.hideAllWidget();
        // Runs after the parent hides every control, so these two views come back and stay visible
        // while the rest are hidden.
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        layout_bottom = findViewById(R.id.layout_bottom);
        // Padding is chosen once at init, in pixels: vertical videos lift the bar 100 from the
        // bottom, while horizontal ones inset it 120 on each side and 40 from the bottom.
        if (isVerticalVideo()) {
            layout_bottom.setPadding(0,0,0,100);
        }else {
            layout_bottom.setPadding(120,0,120,40);
        }
    }

    @Override
    public void onPlayStatusChange() {


        // 暂停或出错时显示播放图标
        if(mCurrentState == GSYVideoView.CURRENT_STATE_PAUSE || mCurrentState == GSYVideoView.CURRENT_STATE_ERROR){
            // Pause and error show the center image and the play icon; every other state hides the
            // image and shows the stop icon.
            if(playerImage != null){
                playerImage.setVisibility(VISIBLE);
            }
            if(btn_stop != null){
                btn_stop.setImageResource(R.drawable.ic_player_icon);
            }
        }else {
            if(playerImage != null){
                playerImage.setVisibility(INVISIBLE);
            }
            if(btn_stop != null){
                btn_stop.setImageResource(R.drawable.ic_stop_icon);
            }
        }
    }
}
