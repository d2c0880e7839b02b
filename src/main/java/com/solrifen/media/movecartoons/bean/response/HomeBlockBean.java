package com.solrifen.media.movecartoons.bean.response;

import com.solrifen.media.movecartoons.bean.response.home.AdBean;

import java.io.Serializable;
import java.util.List;

/** A module of videos as a home or kingkong block gives it: its style, filter, videos and ad. */
public class HomeBlockBean implements Serializable {
    public String id;
    public String name;
    public String filter;
    public String style;
    public String page_size;
    public List<VideoItemBean> items;
    public AdBean ad;
}
