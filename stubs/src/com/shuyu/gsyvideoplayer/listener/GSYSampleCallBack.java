// Stand-in for GSYVideoPlayer, which no registry serves: the members the app calls.
package com.shuyu.gsyvideoplayer.listener;

/** A {@link VideoAllCallBack} whose events do nothing until overridden. */
public class GSYSampleCallBack implements VideoAllCallBack {
    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onClickResume(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }
}
