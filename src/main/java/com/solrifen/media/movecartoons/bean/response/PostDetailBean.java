package com.solrifen.media.movecartoons.bean.response;

import com.solrifen.media.movecartoons.bean.response.tag.TagBean;

import java.util.List;

/** A post as "post/detail" gives it: its author, text, files, tags and games, likes and favourite. */
public class PostDetailBean {
    public String id;
    public String content;
    public String created_at;
    public String click;
    public String comment;
    public String love;
    /** "y" or "n". */
    public String has_love;
    public String has_favorite;
    /** "n" when the user may not view the files: a VIP post ("vip") or one to buy ("money"). */
    public String can_view;
    public String pay_type;
    public String money;
    public UserBean user;
    public List<FilesBean> files;
    public List<TagBean> tags;
    public List<GamesBean> games;

    public static class UserBean {
        public String id;
        public String nickname;
        public String img;
        public String is_follow;
    }

    /** An image ("image") or a video ("video"); tips tell why a locked one is locked. */
    public static class FilesBean {
        public String type;
        public String tips;
        public String image;
        public String video_link;
    }

    public static class GamesBean {
        public String name;
    }
}
