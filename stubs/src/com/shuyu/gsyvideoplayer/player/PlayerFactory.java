// Stand-in for GSYVideoPlayer, which no registry serves: the members the app calls.
package com.shuyu.gsyvideoplayer.player;

/** Which player kernel GSY's video manager creates. */
public final class PlayerFactory {
    private static Class<? extends IPlayerManager> playManager;

    private PlayerFactory() {
    }

    public static void setPlayManager(Class<? extends IPlayerManager> manager) {
        playManager = manager;
    }

    /** A new kernel of the set class. */
    public static IPlayerManager getPlayManager() {
        if (playManager == null) throw new IllegalStateException("no player manager set");
        try {
            return playManager.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
