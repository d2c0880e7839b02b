/*
 * State of the sign screen. It holds the streak counts, the makeup figures and one SignItem per
 * day, plus the milestone lists, the ads and the hot cards. Rewards share one Reward type between
 * milestones and day items. The watch-ad card type comes from WelfareBean, so a change there
 * changes this bean too. All counts and flags are strings, left to the caller to parse.
 */
package com.solrifen.media.movecartoons.bean.response;

import com.solrifen.media.movecartoons.bean.response.home.AdBean;

import java.util.ArrayList;

public class Sign30Bean {
    /**
     * 连续签到天数
     */
    public String consecutive_days;
    public String total_signed;
    public String has_done;
    public String cycle;
    public String today_day;
    public String can_sign;
    public String is_vip;
    /**
     * 补签总次数
     */
    public String makeup_total;
    /**
     * 已使用补签次数
     */
    public String makeup_used;
    /**
     * 补签剩余次数
     */
    public String makeup_remaining;
    /**
     * 补签消耗
     */
    public String makeup_cost;
    /**
     * The ad entries use AdBean from the home package.
     */
    public ArrayList<AdBean> dm_sign_list_ad;
    public ArrayList<SignItem> items;
    public ArrayList<Milestone> milestones;
    /**
     * Same element type as milestones, so both lists can be read with the same code.
     */
    public ArrayList<Milestone> pending_milestones;
    /**
     * The WatchAd type is also referenced from HotRecommend.watch_ad, so the response can carry it
     * in two places.
     */
    public WelfareBean.WatchAd watch_ad;
    public HotRecommend hot_recommend;

    /** The hot cards: the point wheel and watching an ad. */
    public static class HotRecommend {
        public PointWheel point_wheel;
        public WelfareBean.WatchAd watch_ad;
        public String link;
    }

    /**
     * url, h5_url and link, subtitle and sub_title, and button_text and btn_text are separate
     * fields. Nothing here picks between them, so readers must check each one.
     */
    public static class PointWheel {
        public String enabled;
        public String link;
        public String url;
        public String h5_url;
        public String title;
        public String subtitle;
        public String sub_title;
        public String tips;
        public String button_text;
        public String btn_text;
    }

    /** A streak reward: reached after {@code day} signed days of {@code cycle}. */
    public static class Milestone {
        public String day;
        public String cycle;
        public String status;
        public Reward reward;
    }

    /**
     * Shared by Milestone.reward and by SignItem's free_reward and vip_reward. Every amount is a
     * string.
     */
    public static class Reward {
        public String points;
        public String gold;
        public String vip_days;
    }

    /**
     * Holds flat reward fields (gold, points, vip_days and the milestone_ variants) alongside the
     * nested free_reward and vip_reward objects, each with its own status string.
     */
    public static class SignItem {
        public String day;
        public String status;
        public String gold;
        public String is_milestone;
        public String points;
        public String vip_days;
        public String milestone_points;
        public String milestone_gold;
        public String milestone_vip_days;
        public String name;
        public String free_status;
        public String vip_status;
        public Reward free_reward;
        public Reward vip_reward;
    }
}
