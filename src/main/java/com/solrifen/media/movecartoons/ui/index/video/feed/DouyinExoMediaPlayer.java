package com.solrifen.media.movecartoons.ui.index.video.feed;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import b.l.c.a.i_2;
import b.m.a.a.b1.d_2;
import b.m.a.a.b1.f_2;
import b.m.a.a.d1.e_2;
import b.m.a.a.i1.b0;
import b.m.a.a.i1.n_2;
import b.m.a.a.i1.w;
import b.m.a.a.i1.y;
import b.m.a.a.l0;
import b.m.a.a.m1.g0.g_2;
import b.m.a.a.m1.l_2;
import b.m.a.a.m1.q;
import b.m.a.a.m1.s;
import b.m.a.a.m1.u;
import b.m.a.a.m1.v;
import b.m.a.a.m1.x;
import b.m.a.a.n1.c0;
import b.m.a.a.x0.b_2;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.video.DummySurface;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLException;

import tv.danmaku.ijk.media.exo2.ExoSourceManager;
import tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer;
import tv.danmaku.ijk.media.exo2.source.GSYExoHttpDataSourceFactory;

/**
 * 抖音 feed 流用的 exoplayer 播放器.
 *
 * 关键是 buildMediaSource: m3u8 走 HlsMediaSource, 其余走普通的渐进式 source,
 * 需要时再套一层磁盘缓存.
 */
public class DouyinExoMediaPlayer extends IjkExo2MediaPlayer {

    private static final String USER_AGENT_TAG = "ExoSourceManager";

    // 播放出错时通过 onError 的 extra 上报的错误码.
    public static final int START_ERROR_NETWORK_TIMEOUT = -9001;
    public static final int START_ERROR_NETWORK = -9002;
    public static final int START_ERROR_RESOURCE = -9003;
    public static final int START_ERROR_RENDERER_INIT = -9004;
    public static final int START_ERROR_DECODE = -9005;
    public static final int START_ERROR_PLAYER = -9006;

    public DouyinExoMediaPlayer(Context context) {
        super(context);
    }

    @Override
    public void onRenderedFirstFrame(b_2.a eventTime,
                                     Surface surface) {
        // 渲染到 DummySurface 上的首帧不算, 不通知上层.
        if (surface instanceof DummySurface) {
            return;
        }
        notifyOnInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    // 自己构建 mediaSource 直接赋给 mMediaSource.
    @Override
    public void setDataSource(Context context, Uri uri) {
        // Set mDataSource first, because buildMediaSource reads it to infer the content type.
        mDataSource = uri.toString();
        mMediaSource = buildMediaSource(uri);
    }

    /**
     * 因为会把GSY里生成的provider给替换成cacheProvide，
     * 所以HTTP相关的自定义header，也就是getHttpDataSourceFactory需要复写
     */
    private y buildMediaSource(Uri uri) {
        // Both this and buildHttpDataSourceFactory drop the transfer listener when isPreview is
        // set, so keep them in step.
        s upstream =
                new s(
                        mAppContext,
                        isPreview ? null : new q.a(mAppContext).a(),
                        buildHttpDataSourceFactory());

        // 开启缓存时再过一层 cache 数据源.
        l_2.a dataSourceFactory;
        if (!isCache) {
            dataSourceFactory = upstream;
        } else {
            // The cache always comes from DouyinExoCache, not from a per-player cache dir, so
            // every player shares the one 300MB pool.
            dataSourceFactory = new g_2(DouyinExoCache.get(mAppContext), upstream, 2);
        }

        n_2 mediaSource;
        // 2: HLS
        if (ExoSourceManager.inferContentType(mDataSource, getOverrideExtension()) == 2){
                    mediaSource =
                            new HlsMediaSource.Factory(dataSourceFactory).a(uri);
        } else {
            e_2 extractorsFactory = new e_2();
            d_2<f_2> drmSessionManager = d_2.a;
            v loadErrorHandlingPolicy = new v();
            mediaSource =
                    new b0(uri, dataSourceFactory, extractorsFactory, drmSessionManager,
                            loadErrorHandlingPolicy, null, 1048576, null);
        }

        // Wrapping comes last so both HLS and progressive sources, cached or not, can loop.
        return isLooping ? new w(mediaSource) : mediaSource;
    }

    /**
     * 超时优先取 ExoSourceManager 里配置的值, 未配置时默认 8 秒.
     */
    private x.a buildHttpDataSourceFactory() {
        // A configured value of 0 or less falls back to 8,000 ms (8 s). Each getter is called
        // twice.
        int connectTimeout = ExoSourceManager.getHttpConnectTimeout() > 0
                ? ExoSourceManager.getHttpConnectTimeout() : 8_000;
        int readTimeout = ExoSourceManager.getHttpReadTimeout() > 0
                ? ExoSourceManager.getHttpReadTimeout() : 8_000;
        // mHeaders must be non-null, since it is read here and iterated below. Only the exact
        // string "true" enables redirects, and a missing key gives false.
        boolean allowCrossProtocolRedirects =
                "true".equals(mHeaders.get("allowCrossProtocolRedirects"));
        String userAgent = c0.s(mAppContext, USER_AGENT_TAG);
        q transferListener = isPreview ? null : new q.a(mAppContext).a();

        x.a httpDataSourceFactory;
        if (ExoSourceManager.isSkipSSLChain()) {
            httpDataSourceFactory = new GSYExoHttpDataSourceFactory(userAgent, transferListener,
                    connectTimeout, readTimeout, allowCrossProtocolRedirects);
        } else {
            httpDataSourceFactory = new u(
                    userAgent, transferListener, connectTimeout, readTimeout,
                    allowCrossProtocolRedirects);
        }
        // 自定义header
        for (Map.Entry<String, String> header : mHeaders.entrySet()){
            httpDataSourceFactory
                    .getDefaultRequestProperties()
                    .b(header.getKey(), header.getValue());
        }
        return httpDataSourceFactory;
    }

    @Override
    public void onPlayerError(b.m.a.a.b0 error) {
        // "what" is always MEDIA_ERROR_UNKNOWN, and the reason travels only in "extra" as a -9xxx
        // code.
        notifyOnError(MEDIA_ERROR_UNKNOWN, startErrorOf(error));
    }

    /**
     * 把 b.m.a.a.b0 播放错误映射到上层统一的 -9xxx 码.
     */
    private static int startErrorOf(b.m.a.a.b0 error) {
        // 0: 数据源错误
        if (error.c == 0) {
            i_2.l(error.c == 0);
            Throwable sourceError = error.h;
            Objects.requireNonNull(sourceError);
            // A type 0 error is expected to carry an IOException. requireNonNull above throws if
            // it carries nothing.
            Throwable cause = (IOException) sourceError;
            // The timeout scan runs over the whole cause chain first, so a timeout wrapped in a
            // SocketException still reports NETWORK_TIMEOUT, not NETWORK.
            for (Throwable t = cause; t != null; t = t.getCause()) {
                if (t instanceof SocketTimeoutException) {
                    return START_ERROR_NETWORK_TIMEOUT;
                }
            }
            // Only the top-level cause is tested here. Nested instances of these types fall
            // through to the scan below.
            if (cause instanceof x.d_2
                    || cause instanceof l0) {
                return START_ERROR_RESOURCE;
            }
            for (Throwable t = cause; t != null; t = t.getCause()) {
                if (t instanceof x.b_2
                        || t instanceof UnknownHostException
                        || t instanceof SocketException
                        || t instanceof SSLException) {
                    return START_ERROR_NETWORK;
                }
            }
            // An IOException matching nothing above counts as a resource error, not a network
            // error.
            return START_ERROR_RESOURCE;
        }
        // 1: 渲染器错误
        if (error.c == 1) {
            i_2.l(error.c == 1);
            Throwable rendererError = error.h;
            Objects.requireNonNull(rendererError);
            // A type 1 error is expected to carry an Exception.
            Exception cause = (Exception) rendererError;
            // Only these two types map to RENDERER_INIT. Every other renderer exception becomes
            // DECODE.
            if (cause instanceof b.m.a.a.e1.f_2.a
                    || cause instanceof b.m.a.a.y0.n_2.b_2) {
                return START_ERROR_RENDERER_INIT;
            }
            return START_ERROR_DECODE;
        }
        // Any type other than 0 or 1 ends here.
        return START_ERROR_PLAYER;
    }

    @Override
    public void onAudioAttributesChanged(b_2.a eventTime, b.m.a.a.y0.i_2 audioAttributes) {
    }

    @Override
    public void onVolumeChanged(b_2.a eventTime, float volume) {
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // no-op
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) { }

    @Override
    public void onIsPlayingChanged(b_2.a eventTime, boolean isPlaying) {
        // no-op
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(b_2.a eventTime, int playbackSuppressionReason) {
        // no-op
    }

    @Override
    public void onDrmSessionAcquired(b_2.a eventTime) {
        // no-op
    }

    @Override
    public void onDrmSessionReleased(b_2.a eventTime) {
        // no-op
    }

    @Override
    public void onSurfaceSizeChanged(b_2.a eventTime, int width, int height) {
        // no-op
    }

    /**
     * 直接释放内部 exo 实例并清空状态,
     * 之后需要重新调用 setDataSource 才能再播放.
     */
    @Override
    public void reset() {
        if (mInternalPlayer != null) {
            // Nulled after release so a second reset skips the release.
            mInternalPlayer.J();
            mInternalPlayer = null;
        }
        mSurface = null;
        mDataSource = null;
        mVideoWidth = 0;
        mVideoHeight = 0;
    }
}
