package com.solrifen.media.movecartoons.bean.response;

import java.io.Serializable;
import java.util.List;

/** A video with what its player page needs: its lines, its play rights, likes and favourites. */
public class VideoDetailBean extends VideoItemBean {
    public String description;
    /** "y" or "n". */
    public String has_love;
    public String has_favorite;
    public String favorite;
    /** The number of comments. */
    public String comment;
    /** "y" when the video is a drama split into [links]. */
    public String is_more_link;
    /** "none" when the user may watch it in full, else why not ("need_vip", "need_buy"). */
    public String play_error_type;
    public String play_error;
    public String whole_price;
    public int whole_unbought_count;
    public List<PlayLinksBean> play_links;
    public List<MultiLinks> links;
    public UnlockBanner unlock_banner;
    public VideoUser video_user;
    public ShareInfoBean share_info;
    /** Whether the user follows the video's uploader: "y" or "n". */
    public String is_follow;

    public boolean getHasFollow() {
        return "y".equals(is_follow);
    }

    /** A line the video plays on: the full address and the preview's. */
    public static class PlayLinksBean implements Serializable {
        public String id;
        public String name;
        public String m3u8_url;
        public String preview_m3u8_url;
    }

    /** An episode of a drama. */
    public static class MultiLinks implements Serializable {
        public String id;
        public String name;
        public String is_selected;
        public String fee;
        public String type;
    }

    public static class UnlockBanner implements Serializable {
        public String image;
        public String link;
        public String name;
    }

    public static class VideoUser implements Serializable {
        public String id;
        public String img;
    }

    /** What a share shows: the link, the invite code and the site. */
    public static class ShareInfoBean implements Serializable {
        public String share_code;
        public String share_content;
        public String share_job_desc;
        public String share_link;
        public String site_url;
    }
}
