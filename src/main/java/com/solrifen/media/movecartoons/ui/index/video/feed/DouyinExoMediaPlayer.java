/*
 * Exo-based IjkExo2MediaPlayer that builds its own MediaSource in setDataSource instead of using
 * the parent's source building. The URL goes through an HTTP factory with custom headers, timeouts
 * and an optional SSL-skipping variant. It may then be wrapped in the shared DouyinExoCache disk
 * cache and becomes either an HLS or a progressive source, looped when isLooping is set. Playback
 * errors reach notifyOnError with MEDIA_ERROR_UNKNOWN as what and a START_ERROR_* code as extra.
 * reset releases the internal exo player, so setDataSource must run again before the next
 * playback.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.common.base.Preconditions;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.video.PlaceholderSurface;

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

    /**
     * Passed to Util.getUserAgent as the app-name part; the library appends the app version name
     * and the Android release.
     */
    private static final String USER_AGENT_TAG = "ExoSourceManager";

    // 播放出错时通过 onError 的 extra 上报的错误码.
    public static final int START_ERROR_NETWORK_TIMEOUT = -9001;
    /**
     * All codes are negative and distinct, so they cannot be confused with 0 or with each other
     * when read back from onError's extra.
     */
    public static final int START_ERROR_NETWORK = -9002;
    public static final int START_ERROR_RESOURCE = -9003;
    public static final int START_ERROR_RENDERER_INIT = -9004;
    public static final int START_ERROR_DECODE = -9005;
    public static final int START_ERROR_PLAYER = -9006;

    public DouyinExoMediaPlayer(Context context) {
        super(context);
    }

    /**
     * A frame drawn into a PlaceholderSurface, which the manager attaches when no real surface is
     * given, is not reported. MEDIA_INFO_VIDEO_RENDERING_START is sent only for other surfaces.
     */
    @Override
    public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime,
                                     Object surface, long renderTimeMs) {
        // 渲染到 PlaceholderSurface 上的首帧不算, 不通知上层.
        if (surface instanceof PlaceholderSurface) {
            return;
        }
        notifyOnInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    // 自己构建 mediaSource 直接赋给 mMediaSource.
    @Override
    public void setDataSource(Context context, Uri uri) {
        // mDataSource is set first because buildMediaSource reads it to infer the content type.
        // The result goes straight into mMediaSource.
        mDataSource = uri.toString();
        mMediaSource = buildMediaSource(uri);
    }

    /**
     * 因为会把GSY里生成的provider给替换成cacheProvide，
     * 所以HTTP相关的自定义header，也就是getHttpDataSourceFactory需要复写
     */
    private MediaSource buildMediaSource(Uri uri) {
        // DefaultDataSource handles local schemes such as file, asset and content itself and
        // passes http(s) to the HTTP factory. In preview mode no bandwidth meter is attached, so
        // no transfer statistics are collected.
        DefaultDataSource.Factory upstream =
                new DefaultDataSource.Factory(mAppContext, buildHttpDataSourceFactory())
                        .setTransferListener(isPreview ? null : new DefaultBandwidthMeter.Builder(mAppContext).build());

        // 开启缓存时再过一层 cache 数据源.
        DataSource.Factory dataSourceFactory;
        if (!isCache) {
            dataSourceFactory = upstream;
        } else {
            // With FLAG_IGNORE_CACHE_ON_ERROR, a cache read error makes the request continue from
            // upstream instead of failing playback. The cache location always comes from
            // DouyinExoCache, whatever cache dir was set on the player.
            dataSourceFactory = new CacheDataSource.Factory().setCache(DouyinExoCache.get(mAppContext))
                    .setUpstreamDataSourceFactory(upstream).setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        }

        MediaSource mediaSource;
        // 2: HLS
        if (ExoSourceManager.inferContentType(mDataSource, getOverrideExtension()) == 2){
                    // For a URL ending in .m3u8, or an override extension saying so, the type is
                    // inferred as HLS. Both branches read through the same factory, which may be
                    // cached.
                    mediaSource =
                            new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        } else {
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
            // Used for everything else, such as mp4. The default extractors sniff the container,
            // and loading is re-checked every 1048576 bytes (1 MiB).
            mediaSource =
                    new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                            .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                            .setContinueLoadingCheckIntervalBytes(1048576)
                            .createMediaSource(MediaItem.fromUri(uri));
        }

        // Looping is fixed into the source when it is built.
        return isLooping ? new LoopingMediaSource(mediaSource) : mediaSource;
    }

    /**
     * 超时优先取 ExoSourceManager 里配置的值, 未配置时默认 8 秒.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory() {
        // A configured value of 0 or below counts as unset. For example, getHttpConnectTimeout() =
        // -1 gives 8000 ms.
        int connectTimeout = ExoSourceManager.getHttpConnectTimeout() > 0
                ? ExoSourceManager.getHttpConnectTimeout() : 8_000;
        int readTimeout = ExoSourceManager.getHttpReadTimeout() > 0
                ? ExoSourceManager.getHttpReadTimeout() : 8_000;
        // Only the exact string "true" under this header key allows redirects between http and
        // https. mHeaders must not be null here.
        boolean allowCrossProtocolRedirects =
                "true".equals(mHeaders.get("allowCrossProtocolRedirects"));
        String userAgent = Util.getUserAgent(mAppContext, USER_AGENT_TAG);
        // This bandwidth meter is separate from the one on the DefaultDataSource above; preview
        // mode skips both.
        TransferListener transferListener = isPreview ? null : new DefaultBandwidthMeter.Builder(mAppContext).build();

        HttpDataSource.Factory httpDataSourceFactory;
        // When SSL chain checks are set to be skipped, the GSY factory receives the same agent,
        // listener, timeouts and redirect flag through its constructor.
        if (ExoSourceManager.isSkipSSLChain()) {
            httpDataSourceFactory = new GSYExoHttpDataSourceFactory(userAgent, transferListener,
                    connectTimeout, readTimeout, allowCrossProtocolRedirects);
        } else {
            httpDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent)
                    .setTransferListener(transferListener).setConnectTimeoutMs(connectTimeout)
                    .setReadTimeoutMs(readTimeout).setAllowCrossProtocolRedirects(allowCrossProtocolRedirects);
        }
        // 自定义header
        httpDataSourceFactory.setDefaultRequestProperties(mHeaders);
        // Every request from this factory carries the whole mHeaders map as default request
        // properties.
        return httpDataSourceFactory;
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Only an ExoPlaybackException gets a specific code; any other PlaybackException becomes
        // START_ERROR_PLAYER.
        notifyOnError(MEDIA_ERROR_UNKNOWN, error instanceof ExoPlaybackException
                ? startErrorOf((ExoPlaybackException) error) : START_ERROR_PLAYER);
    }

    /**
     * 把 ExoPlaybackException 播放错误映射到上层统一的 -9xxx 码.
     */
    private static int startErrorOf(ExoPlaybackException error) {
        // 0: 数据源错误
        if (error.type == ExoPlaybackException.TYPE_SOURCE) {
            Preconditions.checkState(error.type == ExoPlaybackException.TYPE_SOURCE);
            Throwable sourceError = error.getCause();
            Objects.requireNonNull(sourceError);
            // For TYPE_SOURCE, ExoPlayer's cause is an IOException, which this cast relies on.
            Throwable cause = (IOException) sourceError;
            // Timeouts win: the whole cause chain is scanned first. So a SocketTimeoutException
            // wrapped in an HttpDataSourceException still gives START_ERROR_NETWORK_TIMEOUT.
            for (Throwable t = cause; t != null; t = t.getCause()) {
                if (t instanceof SocketTimeoutException) {
                    return START_ERROR_NETWORK_TIMEOUT;
                }
            }
            // This runs before the network scan because InvalidResponseCodeException is itself an
            // HttpDataSourceException. For example, an HTTP 404 becomes a resource error, not a
            // network error. Only the top-level cause is tested.
            if (cause instanceof HttpDataSource.InvalidResponseCodeException
                    || cause instanceof ParserException) {
                return START_ERROR_RESOURCE;
            }
            // A network-type exception anywhere in the chain gives START_ERROR_NETWORK, for
            // example an UnknownHostException wrapped in an HttpDataSourceException.
            for (Throwable t = cause; t != null; t = t.getCause()) {
                if (t instanceof HttpDataSource.HttpDataSourceException
                        || t instanceof UnknownHostException
                        || t instanceof SocketException
                        || t instanceof SSLException) {
                    return START_ERROR_NETWORK;
                }
            }
            // Other source failures fall back to a resource error, for example a local file that
            // cannot be read.
            return START_ERROR_RESOURCE;
        }
        // 1: 渲染器错误
        if (error.type == ExoPlaybackException.TYPE_RENDERER) {
            Preconditions.checkState(error.type == ExoPlaybackException.TYPE_RENDERER);
            Throwable rendererError = error.getCause();
            Objects.requireNonNull(rendererError);
            // Failure to create a decoder or an audio sink is kept apart from errors raised during
            // decoding, which become START_ERROR_DECODE.
            Exception cause = (Exception) rendererError;
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException
                    || cause instanceof AudioSink.InitializationException) {
                return START_ERROR_RENDERER_INIT;
            }
            return START_ERROR_DECODE;
        }
        // Remaining types, such as TYPE_UNEXPECTED or TYPE_REMOTE, map to the generic player code.
        return START_ERROR_PLAYER;
    }

    /**
     * These listener overrides are empty, so the parent's handling of these events does not run
     * for this player.
     */
    @Override
    public void onAudioAttributesChanged(AnalyticsListener.EventTime eventTime, AudioAttributes audioAttributes) {
    }

    @Override
    public void onVolumeChanged(AnalyticsListener.EventTime eventTime, float volume) {
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // no-op
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) { }

    @Override
    public void onIsPlayingChanged(AnalyticsListener.EventTime eventTime, boolean isPlaying) {
        // no-op
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(AnalyticsListener.EventTime eventTime, int playbackSuppressionReason) {
        // no-op
    }

    @Override
    public void onDrmSessionAcquired(AnalyticsListener.EventTime eventTime) {
        // no-op
    }

    @Override
    public void onDrmSessionReleased(AnalyticsListener.EventTime eventTime) {
        // no-op
    }

    @Override
    public void onSurfaceSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height) {
        // no-op
    }

    /**
     * 直接释放内部 exo 实例并清空状态,
     * 之后需要重新调用 setDataSource 才能再播放.
     */
    @Override
    public void reset() {
        // The exo instance is released before its reference is dropped, and the size fields go
        // back to 0 until a new video reports its size.
        if (mInternalPlayer != null) {
            mInternalPlayer.release();
            mInternalPlayer = null;
        }
        mSurface = null;
        mDataSource = null;
        mVideoWidth = 0;
        mVideoHeight = 0;
    }
}
