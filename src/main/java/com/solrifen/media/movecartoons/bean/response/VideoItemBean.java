package com.solrifen.media.movecartoons.bean.response;

import com.solrifen.media.movecartoons.bean.response.home.AdBean;
import com.solrifen.media.movecartoons.bean.response.home.HomeTabBean;
import com.solrifen.media.movecartoons.bean.response.tag.TagBean;
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaEpisodes;

import java.io.Serializable;
import java.util.List;

/** A video as the lists carry it. */
public class VideoItemBean implements Serializable {
    public String id;
    public String name;
    public String img_x;
    public String img_y;
    public String img_banner;
    public String click;
    public String ico;
    public String love_count;
    public List<TagBean> tags;
    public String is_vip;
    public boolean is_finished;
    public Integer updated_episode_count;
    /** "hh:mm:ss". */
    public String duration;
    /** "free", "vip", "point"; money is the price in coins. */
    public String pay_type;
    public String money;
    public boolean isAd;
    /** An ad row's ad. */
    public AdBean ad;
    /** On the last video of a kingkong module: the module it closes ("more"). */
    public String module_id;
    public String module_name;
    public transient HomeTabBean mHomeTabBean;
    /** Where the list this item came from sits ("douyin", …) and the page it opens. */
    public String position;
    public String canvas;
    /** The page of the list this item was loaded with. */
    public int realPage;
    /** How far it was played, in ms. */
    public int curPlayDuration;

    public boolean isVipVideo() {
        return "y".equals(is_vip);
    }

    /** A short video (canvas "short"), which plays in the play list. */
    public boolean isShort() {
        return "short".equals(canvas);
    }

    public boolean isMoneyVideo() {
        return ShortDramaEpisodes.INSTANCE.isPrice(money);
    }
}
