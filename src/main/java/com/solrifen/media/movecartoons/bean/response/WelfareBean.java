/*
 * Welfare page data: a SimpleUser, task tips and task items, a sign summary and the watch-ad card.
 * All values are strings. WatchAd is also used by Sign30Bean, so a field added here appears in
 * both responses.
 */
package com.solrifen.media.movecartoons.bean.response;

import java.util.ArrayList;

public class WelfareBean {
    public static class TaskItem {
        public String type;
        public String name;
        public String id;
        public String img;
        public String description;
        public String num;
        public String status;
        public String link;
        public String progress;
        public String status_text;
        public String max_limit;
    }

    /**
     * This SignItem is separate from Sign30Bean.SignItem and has only day, name, num and has_done.
     */
    public static class SignItem {
        public String day;
        public String name;
        public String num;
        public String has_done;
    }

    /**
     * has_done and info sit beside the per-day items, so the summary can be read without scanning
     * the list.
     */
    public static class SignBean {
        public String has_done;
        public String info;
        public ArrayList<SignItem> items;
    }

    /** The hot card that pays for watching an ad. */
    public static class WatchAd {
        /**
         * subtitle and sub_title, and button_text and btn_text, are distinct fields with nothing
         * here choosing between them.
         */
        public String enabled;
        public String title;
        public String subtitle;
        public String sub_title;
        public String progress_text;
        public String progress;
        public String button_text;
        public String btn_text;
        public String link;
        public String can_watch;
    }

    public WatchAd watch_ad;
    public SimpleUser user;
    public String task_tips;
    public ArrayList<TaskItem> task_items;
    public SignBean sign;
}
