// Stand-in for GSYVideoPlayer, which no registry serves: the members the app calls.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.os.Message;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** A player kernel that GSY's video manager drives. */
public interface IPlayerManager {
    IMediaPlayer getMediaPlayer();

    /** Sets the kernel up for the {@link com.shuyu.gsyvideoplayer.model.GSYModel} in msg.obj. */
    void initVideoPlayer(Context context, Message msg, List<VideoOptionModel> optionModelList, ICacheManager cacheManager);

    void setSpeed(float speed, boolean soundTouch);

    void start();

    void stop();

    void pause();

    void seekTo(long time);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void release();

    /** The kernel's own speed change while playing, for kernels that have one. */
    default void setSpeedPlaying(float speed, boolean soundTouch) {
    }

    default boolean isSurfaceSupportLockCanvas() {
        return false;
    }

    default int getBufferedPercentage() {
        return 0;
    }

    /** The download speed, in KB/s. */
    default long getNetSpeed() {
        return 0;
    }

    default int getVideoWidth() {
        return 0;
    }

    default int getVideoHeight() {
        return 0;
    }

    default int getVideoSarNum() {
        return 1;
    }

    default int getVideoSarDen() {
        return 1;
    }

    default void setNeedMute(boolean needMute) {
    }

    /** Where the picture goes: the Surface in msg.obj, none when it is null. */
    default void showDisplay(Message msg) {
    }

    default void releaseSurface() {
    }
}
