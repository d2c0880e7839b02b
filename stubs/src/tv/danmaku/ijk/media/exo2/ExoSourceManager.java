// Stand-in for GSYVideoPlayer's exo2 source settings, which no registry serves: the members the
// app calls.
package tv.danmaku.ijk.media.exo2;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.util.Util;

/** The settings every exo source shares: HTTP timeouts (0: the player's own) and SSL checking. */
public final class ExoSourceManager {
    private static int httpConnectTimeout;
    private static int httpReadTimeout;
    private static boolean skipSSLChain;

    private ExoSourceManager() {
    }

    /** The stream's type (C.CONTENT_TYPE_HLS for an m3u8) by its extension, or [overrideExtension]. */
    public static int inferContentType(String uri, String overrideExtension) {
        return TextUtils.isEmpty(overrideExtension)
                ? Util.inferContentType(Uri.parse(uri)) : Util.inferContentTypeForExtension(overrideExtension);
    }

    public static int getHttpConnectTimeout() {
        return httpConnectTimeout;
    }

    public static int getHttpReadTimeout() {
        return httpReadTimeout;
    }

    public static boolean isSkipSSLChain() {
        return skipSSLChain;
    }
}
