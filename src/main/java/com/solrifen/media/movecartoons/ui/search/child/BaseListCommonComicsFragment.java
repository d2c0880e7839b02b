package com.solrifen.media.movecartoons.ui.search.child;

import com.solrifen.media.movecartoons.bean.response.comicsinfo.ComicsItemBean;
import com.solrifen.media.movecartoons.core.BaseListFragment;

import java.util.HashMap;

/**
 * A paged list of comics from {@link #getRequestUrl()}: a subclass gives the request's parameters
 * ({@link #getRequestBody()}) and gathers what it sends in {@link #requestRoomParameter}.
 */
public abstract class BaseListCommonComicsFragment extends BaseListFragment<ComicsItemBean> {
    protected final HashMap<String, String> requestRoomParameter = new HashMap<>();

    public abstract HashMap<String, String> getRequestBody();

    public abstract String getRequestUrl();
}
