// Stand-in for GSYVideoPlayer, which no registry serves: the members the app calls.
package com.shuyu.gsyvideoplayer.player;

/** A player kernel that GSY's video manager drives. */
public interface IPlayerManager {
}
