/*
 * Adapts DouyinExoMediaPlayer to GSY's IPlayerManager. initVideoPlayer creates the player, gives
 * it a custom DefaultLoadControl, copies the GSYModel settings from msg.obj onto it, then calls
 * initSuccess. Most other methods forward to the player and return 0 or a neutral value while it
 * is null. A PlaceholderSurface made at init stands in when showDisplay gets no surface, and
 * release frees both. getNetSpeed keeps the previous byte count and time between calls to estimate
 * download speed.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed;

import android.content.Context;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.video.PlaceholderSurface;
import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.BasePlayerManager;

import java.util.List;

import tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 抖音 feed 流的 exoplayer 播放管理器.
 *
 * 配置上做了三件事:
 *   1. 把播放器换成 DouyinExoMediaPlayer, 用来让 mp4/m3u8 各走各的 source;
 *   2. 按需挂上磁盘缓存 (DouyinExoCache);
 *   3. 自己定缓冲参数的 LoadControl.
 */
public class DouyinExoPlayerManager extends BasePlayerManager {
    /**
     * Null until initVideoPlayer; the forwarding methods check it before use.
     */
    private DouyinExoMediaPlayer mediaPlayer;
    private Context context;
    /**
     * Previous sample for getNetSpeed, in wall-clock ms and received KB; both are 0 before the
     * first call and after release.
     */
    private long lastTimeStamp = 0;
    private long lastTotalRxBytes = 0;
    /**
     * Created in initVideoPlayer, reused across re-inits until release, and attached whenever
     * showDisplay gets a null surface.
     */
    private PlaceholderSurface dummySurface;
    private Surface surface;
    @Override
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        // exo 这份不走倍速实现, no-op 即可
    }

    @Override
    public boolean isSurfaceSupportLockCanvas() {
        return false;
    }

    @Override
    public int getBufferedPercentage() {
        return mediaPlayer != null ? mediaPlayer.getBufferedPercentage() : 0;
    }

    @Override
    public long getNetSpeed() {
        if (mediaPlayer != null) {
            return getNetSpeed(context);
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public int getVideoSarNum() {
        // Before a player exists, the sample aspect ratio reads 1/1 (square pixels) rather than
        // 0/0.
        return mediaPlayer != null ? mediaPlayer.getVideoSarNum() : 1;
    }

    @Override
    public int getVideoSarDen() {
        return mediaPlayer != null ? mediaPlayer.getVideoSarDen() : 1;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void initVideoPlayer(Context context, Message msg, List<VideoOptionModel> effectFilterList,
                                ICacheManager listener) {
        // Only the application context is kept, for getNetSpeed; the player itself receives the
        // context as passed.
        this.context = context.getApplicationContext();
        mediaPlayer = new DouyinExoMediaPlayer(context);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // This local of the parent type shadows the field but refers to the same object.
        IjkExo2MediaPlayer mediaPlayer = this.mediaPlayer;
        // 缓冲参数: 缓冲区 50s, 起播需 1s, 重新缓冲后需 2s (the builder checks that they fit together)
        DefaultAllocator allocator = new DefaultAllocator(true, 65536);
        // Min and max buffer are both 50 s, so loading does not pause between two thresholds.
        // Target bytes -1 lets the builder derive the byte limit, and time thresholds take
        // priority over it. No back buffer is kept behind the play position. The allocator hands
        // out 65536-byte segments and trims them on reset.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(allocator)
                .setBufferDurationsMs(50000, 50000, 1000, 2000)
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true)
                .setBackBuffer(0, false)
                .build();
        mediaPlayer.setLoadControl(loadControl);

        // Created only when missing, so repeated inits share one placeholder; secure=false gives a
        // non-protected surface.
        if (dummySurface==null){
            dummySurface = PlaceholderSurface.newInstanceV17(context, false);
        }

        // msg.obj must be a GSYModel. Any other type throws ClassCastException outside the try.
        GSYModel videoInfo = (GSYModel) msg.obj;
        try {
            mediaPlayer.setLooping(videoInfo.isLooping());
            // Preview mode is on whenever the header map is non-empty; in DouyinExoMediaPlayer,
            // preview mode drops the bandwidth meters.
            mediaPlayer.setPreview(videoInfo.getMapHeadData() != null && videoInfo.getMapHeadData().size() > 0);
            mediaPlayer.setCache(videoInfo.isCache());
            mediaPlayer.setCacheDir(videoInfo.getCachePath());
            mediaPlayer.setOverrideExtension(videoInfo.getOverrideExtension());
            // The flags are set first because the player's source building reads isCache,
            // isLooping and the override extension.
            mediaPlayer.setDataSource(context, Uri.parse(videoInfo.getUrl()), videoInfo.getMapHeadData());
            // A speed of 1 or a non-positive speed is left unchanged; for example, 1.5 plays at
            // 1.5x with pitch 1.
            if (videoInfo.getSpeed() != 1 && videoInfo.getSpeed() > 0) {
                mediaPlayer.setSpeed(videoInfo.getSpeed(), 1);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // Any failure in the block is only printed, so initSuccess still runs even if the URL
        // could not be set.
        initSuccess(videoInfo);
    }


    /**
     * soundTouch 对 exo 无效
     */
    @Override
    public void setSpeed(float speed, boolean soundTouch) {
        if (mediaPlayer != null) {
            try {
                // soundTouch is ignored, and the pitch stays at 1.
                mediaPlayer.setSpeed(speed, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(long time) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(time);
        }
    }

    @Override
    public void setNeedMute(boolean needMute) {
        if (mediaPlayer != null) {
            if (needMute) {
                // Mute sets both channels to 0 and unmute sets them back to 1, so an earlier
                // in-between volume is not restored.
                mediaPlayer.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(1, 1);
            }
        }
    }

    /**
     * 释放播放器和 PlaceholderSurface, 并重置网速统计.
     */
    @Override
    public void release() {
        if (mediaPlayer != null) {
            // The surface is detached before the player is released; afterwards the placeholder it
            // may have been drawing into is freed.
            mediaPlayer.setSurface(null);
            mediaPlayer.release();
        }
        if (dummySurface!=null){
            dummySurface.release();
            dummySurface = null;
        }
        // With the samples zeroed, the next getNetSpeed call measures from timestamp 0 and returns
        // a near-zero speed, which then serves as the fresh baseline.
        lastTotalRxBytes = 0;
        lastTimeStamp = 0;
    }

    @Override
    public void releaseSurface() {
        if (surface!=null){
            surface = null;
        }
    }
    @Override
    public void showDisplay(Message msg) {
        if(mediaPlayer == null){
            return;
        }
        // A null obj routes output to the PlaceholderSurface instead of detaching. The surface field
        // keeps its previous value.
        if (msg.obj == null){
            mediaPlayer.setSurface(dummySurface);
            return;
        }
        // Any non-null obj must be a Surface; it is kept in the field and attached.
        surface = (Surface) msg.obj;

        mediaPlayer.setSurface(surface);

    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }
    public void setSeekParameter(@Nullable SeekParameters seekParameters) {
        if (mediaPlayer != null) {
            mediaPlayer.setSeekParameter(seekParameters);
        }
    }
    /**
     * 获取网速
     * 按两次调用间总接收字节数 (KB) 的差值估算
     */
    private long getNetSpeed(Context context) {
        if (context == null) return 0;
        // If per-UID stats are unsupported, the reading is 0. Otherwise the device-wide received
        // total is used, in KB.
        long nowTotalRxBytes = TrafficStats.getUidRxBytes(context.
                getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ?
                0 : (TrafficStats.getTotalRxBytes() / 1024);
        long nowTimeStamp = System.currentTimeMillis();
        long calculationTime = (nowTimeStamp - lastTimeStamp);
        // Two calls in the same millisecond return 0 and keep the old sample, which avoids
        // dividing by zero.
        if (calculationTime == 0) {
            return calculationTime;
        }
        //毫秒转换
        long speed =
                ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / calculationTime);
        // The speed is in KB per second: for example, 5120 KB over 2000 ms gives 5120 * 1000 /
        // 2000 = 2560. This reading becomes the baseline for the next call.
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        return speed;
    }
}
