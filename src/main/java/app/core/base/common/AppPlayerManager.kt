package app.core.base.common

import com.shuyu.gsyvideoplayer.player.IPlayerManager

/** The app's player kernel for GSY's video manager. */
class AppPlayerManager : IPlayerManager
