// Stand-in for GSYVideoPlayer's exo2 HTTP source, which no registry serves: the members the app
// calls. The real one also skips SSL checks; this one is exo's default HTTP source.
package tv.danmaku.ijk.media.exo2.source;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

/** HTTP sources with the given user agent, timeouts and redirect rule. */
public class GSYExoHttpDataSourceFactory implements HttpDataSource.Factory {
    private final DefaultHttpDataSource.Factory factory;

    public GSYExoHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis,
                                       int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        factory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent).setTransferListener(listener)
                .setConnectTimeoutMs(connectTimeoutMillis).setReadTimeoutMs(readTimeoutMillis)
                .setAllowCrossProtocolRedirects(allowCrossProtocolRedirects);
    }

    @Override
    public HttpDataSource createDataSource() {
        return factory.createDataSource();
    }

    @Override
    public HttpDataSource.Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
        factory.setDefaultRequestProperties(defaultRequestProperties);
        return this;
    }
}
