package com.solrifen.media.movecartoons.bean.response.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solrifen.media.movecartoons.bean.response.HomeBlockBean;
import com.solrifen.media.movecartoons.bean.response.VideoItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a video home tab or kingkong page: its block (the filter it lists), its items and the
 * next page to fetch. Its style is its item type.
 */
public class HomeTabBean implements MultiItemEntity {
    public String id;
    public String name;
    public String filter;
    public String style;
    public String ico;
    public String more_canvas;
    public String page_size;
    public ArrayList<HomeBlockBean> block = new ArrayList<>();
    public int nextPage = 1;
    public List<VideoItemBean> items;
    public AdBean ad;

    @Override
    public int getItemType() {
        try {
            return Integer.parseInt(style);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
