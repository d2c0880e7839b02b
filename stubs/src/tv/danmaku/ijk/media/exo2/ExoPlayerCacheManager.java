// Stand-in for GSYVideoPlayer's exo2 module, which no registry serves: the members the app calls.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;

/** GSY's cache manager over ExoPlayer's own cache. */
public class ExoPlayerCacheManager implements ICacheManager {
}
