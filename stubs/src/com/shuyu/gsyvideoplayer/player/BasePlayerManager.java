// Stand-in for GSYVideoPlayer, which no registry serves: the members the app calls.
package com.shuyu.gsyvideoplayer.player;

import com.shuyu.gsyvideoplayer.model.GSYModel;

/** The base of a player kernel: it tells when a kernel has taken its model. */
public abstract class BasePlayerManager implements IPlayerManager {
    private GSYModel model;

    protected void initSuccess(GSYModel model) {
        this.model = model;
    }

    /** The model the kernel last took, null before. */
    public GSYModel getModel() {
        return model;
    }
}
