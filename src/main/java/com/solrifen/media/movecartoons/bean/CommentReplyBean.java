/*
 * Plain data for one reply to a comment, kept in public fields; it implements Serializable, so it
 * can be written with Java serialization.
 */
package com.solrifen.media.movecartoons.bean;

import java.io.Serializable;
import java.util.List;

public class CommentReplyBean implements Serializable {
    public String content;
    public String from_uid;
    public String from_uimg;
    public String from_uname;
    public String group_id;
    public String group_name;
    public String id;
    public String reply_type;
    public String to_uid;
    public String to_uname;
    public String is_deleted;
    public String level;
    public String is_vip;
    public String label;
    public String is_author;
    /**
     * The images and gifs lists reuse the image and gif types nested in CommentListBean instead of
     * defining their own.
     */
    public List<CommentListBean.CommentImageBean> images;
    public List<CommentListBean.CommentGifBean> gifs;
}
