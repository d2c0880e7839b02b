// Stand-in for GSYVideoPlayer, which no registry serves: the members the app calls.
package com.shuyu.gsyvideoplayer.model;

/** A kernel option; the stand-in's kernels take none. */
public class VideoOptionModel {
}
