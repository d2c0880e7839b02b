// Stand-in for GSYVideoPlayer's exo2 player, which no registry serves. Decoding and drawing are a
// device that this host lacks: it fetches the stream address with its headers, reads an HLS
// playlist's length (none for a live one), then reports prepared, the first frame, playing and
// completed on a clock, and reports an error when the address can't be had.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;

/**
 * A player kernel for one stream address. Subclasses may build an exo {@link #mMediaSource}; this
 * stand-in keeps it without decoding it, and never makes {@link #mInternalPlayer}.
 */
public class IjkExo2MediaPlayer extends AbstractMediaPlayer implements Player.Listener, AnalyticsListener {
    /** The error extra for a stream that can't be read. */
    public static final int MEDIA_ERROR_IO = -1004;

    protected final Context mAppContext;
    protected String mDataSource;
    protected Map<String, String> mHeaders = new HashMap<>();
    protected boolean isLooping;
    protected Surface mSurface;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected MediaSource mMediaSource;
    protected ExoPlayer mInternalPlayer;
    protected boolean isPreview;
    protected boolean isCache;
    protected File mCacheDir;
    protected String mOverrideExtension;
    protected LoadControl mLoadControl;
    protected SeekParameters mSeekParameters;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::onEnd;
    private float speed = 1f;
    private boolean prepared;
    private boolean playing;
    private boolean rendered;
    private long duration;
    private long positionBase;
    private long startedAt;
    private int generation;

    public IjkExo2MediaPlayer(Context context) {
        mAppContext = context.getApplicationContext();
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        mHeaders = headers == null ? new HashMap<>() : new HashMap<>(headers);
        setDataSource(context, uri);
    }

    public void setDataSource(Context context, Uri uri) {
        mDataSource = uri.toString();
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public void setCacheDir(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public void setOverrideExtension(String overrideExtension) {
        mOverrideExtension = overrideExtension;
    }

    public String getOverrideExtension() {
        return mOverrideExtension;
    }

    public void setLoadControl(LoadControl loadControl) {
        mLoadControl = loadControl;
    }

    public void setSeekParameter(SeekParameters seekParameters) {
        mSeekParameters = seekParameters;
    }

    public void setAudioStreamType(int streamType) {
    }

    /** How much of the stream is loaded, in percent: all of it once prepared. */
    public int getBufferedPercentage() {
        // ExoPlayer reports how much it has actually loaded, but this stub gives 100 as soon as it
        // is prepared and 0 before that.
        return prepared ? 100 : 0;
    }

    public int getVideoSarNum() {
        return 1;
    }

    public int getVideoSarDen() {
        return 1;
    }

    public void setLooping(boolean looping) {
        isLooping = looping;
    }

    /**
     * Pitch is ignored here, while ExoPlayer's playback parameters take both speed and pitch. A
     * speed of zero or less is treated as 1.
     */
    public void setSpeed(float speed, float pitch) {
        long position = getCurrentPosition();
        this.speed = speed > 0 ? speed : 1f;
        positionBase = position;
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    @Override
    public void prepareAsync() {
        final int run = ++generation;
        final String address = mDataSource;
        final Map<String, String> headers = new HashMap<>(mHeaders);
        new Thread(() -> {
            long length;
            try {
                length = readLength(address, headers);
            } catch (Exception e) {
                handler.post(() -> {
                    if (run == generation) notifyOnError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                });
                return;
            }
            handler.post(() -> {
                if (run != generation) return;
                duration = length;
                prepared = true;
                notifyOnPrepared();
            });
        }, "IjkExo2MediaPlayer").start();
    }

    /** The playlist's length in ms: the sum of its segments, 0 for a live or unknown stream. */
    private static long readLength(String address, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // The timeouts are fixed at 8000 ms in this stub. ExoSourceManager's timeout settings are
        // not read.
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try {
            if (connection.getResponseCode() >= 400) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line = reader.readLine();
            if (line == null || !line.startsWith("#EXTM3U")) return 0;
            double seconds = 0;
            boolean ended = false;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8);
                    int comma = value.indexOf(',');
                    seconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    ended = true;
                }
            }
            return ended ? Math.round(seconds * 1000) : 0;
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        if (duration > 0 && positionBase >= duration) positionBase = 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        if (!rendered) {
            rendered = true;
            handler.post(() -> notifyOnInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0));
        }
        scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(completion);
        if (playing && duration > 0) {
            handler.postDelayed(completion, (long) Math.max(0, (duration - getCurrentPosition()) / speed));
        }
    }

    private void onEnd() {
        if (isLooping) {
            positionBase = 0;
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
            return;
        }
        positionBase = duration;
        playing = false;
        notifyOnCompletion();
    }

    @Override
    public void pause() {
        positionBase = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    @Override
    public void stop() {
        pause();
    }

    @Override
    public void release() {
        stopClock();
    }

    @Override
    public void reset() {
        stopClock();
    }

    private void stopClock() {
        generation++;
        handler.removeCallbacks(completion);
        prepared = false;
        playing = false;
        rendered = false;
        positionBase = 0;
        duration = 0;
    }

    @Override
    public void seekTo(long msec) {
        positionBase = duration > 0 ? Math.min(Math.max(0, msec), duration) : Math.max(0, msec);
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    @Override
    public long getCurrentPosition() {
        long position = positionBase;
        if (playing) position += (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return duration > 0 ? Math.min(position, duration) : position;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getVideoWidth() {
        // Nothing in this class sets mVideoWidth or mVideoHeight, so both stay 0 unless a subclass
        // sets them; ExoPlayer reports the decoded video size instead.
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * This body is empty, so volume has no effect in this stub, whereas GSY's exo player passes a
     * volume to ExoPlayer.
     */
    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }
}
