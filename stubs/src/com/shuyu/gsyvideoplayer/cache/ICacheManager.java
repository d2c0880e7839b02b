// Stand-in for GSYVideoPlayer, which no registry serves: the members the app calls.
package com.shuyu.gsyvideoplayer.cache;

/** Caches what a player kernel streams. */
public interface ICacheManager {
}
