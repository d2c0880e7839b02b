package com.solrifen.media.movecartoons.view.video

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

/** The app's player callback: every event does nothing unless a subclass overrides it. */
open class MyVideoAllCallback : GSYSampleCallBack()
