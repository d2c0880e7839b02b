// Stand-in for GSYVideoPlayer, which no registry serves: the members the app calls.
package com.shuyu.gsyvideoplayer.listener;

/** What a video manager tells the view that plays through it. */
public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoPause();

    void onVideoResume();

    void onBackFullscreen();
}
