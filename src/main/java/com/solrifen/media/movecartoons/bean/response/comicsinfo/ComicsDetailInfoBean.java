/*
 * Holds one comic's detail record as public fields, mostly strings, with nested lists of tags,
 * chapters and related comics, plus ad blocks. Most fields also have plain getters and setters;
 * the ad blocks, cat_id, cat_name, source_id, detail_page_ad_show_method and recommend_trace_id
 * have none and are read as fields. Counts such as favorite arrive as text. likeIsNum says whether
 * favorite parses as an int, and getLikeNum returns that int or 0, so a caller can tell a real
 * zero from bad data by asking likeIsNum first. Being Serializable, the record can be written
 * whole, which needs every non-null object it reaches to be Serializable as well.
 */
package com.solrifen.media.movecartoons.bean.response.comicsinfo;

import com.solrifen.media.movecartoons.bean.response.home.AdBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComicsDetailInfoBean implements Serializable {

    public String related_filter;
    public List<Tags> tags;
    public User user;
    /**
     * Nests the same type, so each related comic can carry its own related_items and chapters;
     * serializing this record writes every one of them it reaches.
     */
    public ArrayList<ComicsDetailInfoBean> related_items;
    public ArrayList<Chapter> chapter;
    public String id;
    public String name;
    public String img;
    public String category;
    public String category_name;
    public String sub_title;
    //漫画状态
    public String status;
    public String status_text;
    public String update_status;
    public String update_date;
    public String description;
    //章节数量
    public String chapter_count;
    //最新章节的id
    public String last_chapter_id;
    //是否已经收藏
    public String has_favorite;
    public String chapter_show_num;
    //点赞数量
    public String favorite;
    //观看数量
    public String click;
    //评论数量
    public String comment;
    public String type;
    /**
     * Flags such as is_adult, has_favorite and pay_type are strings, and no code here compares
     * them, so this class does not fix their accepted values.
     */
    public String is_adult;
    public String money;
    public String ico;
    public String pay_type;
    public String detail_page_ad_show_method;
    public String cat_id;
    public String cat_name;
    public String source_id;
    public String alias_name;
    public String recommend_trace_id;

    /**
     * adv_full and adv_float share the InnerAd shape, a time string plus a list of NewAd entries;
     * ad and ico_ads use AdBean instead.
     */
    public InnerAd adv_full;
    public InnerAd adv_float;
    public AdBean ad;

    public List<AdBean> ico_ads;

    public String getAlias_name() {
        return alias_name;
    }

    public String getCategory() {
        return category;
    }

    public ArrayList<Chapter> getChapter() {
        return chapter;
    }

    public String getChapter_count() {
        return chapter_count;
    }

    public String getChapter_show_num() {
        return chapter_show_num;
    }

    public String getClick() {
        return click;
    }

    public String getComment() {
        return comment;
    }

    public String getDescription() {
        return description;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getHas_favorite() {
        return has_favorite;
    }

    public String getIco() {
        return ico;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIs_adult() {
        return is_adult;
    }

    public String getLast_chapter_id() {
        return last_chapter_id;
    }

    /**
     * Parses favorite with Integer.parseInt and falls back to 0 on any failure, printing the stack
     * trace: "120" gives 120 and "-3" gives -3, while null, "", " 12", "1.2k" and "3000000000"
     * (beyond int range) all give 0.
     */
    public int getLikeNum() {
        int ret = 0;
        try {
            ret = Integer.parseInt(favorite);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getRelated_filter() {
        return related_filter;
    }

    public ArrayList<ComicsDetailInfoBean> getRelated_items() {
        return related_items;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getSub_title() {
        return sub_title;
    }

    public List<Tags> getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public String getUpdate_status() {
        return update_status;
    }

    public User getUser() {
        return user;
    }

    /**
     * Runs the same parse as getLikeNum but reports only whether it succeeded, so false here marks
     * the 0 from getLikeNum as a fallback rather than a real count; each failing call prints a
     * stack trace again.
     */
    public boolean likeIsNum() {
        boolean ret = true;
        try {
            Integer.parseInt(favorite);
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    public void setAlias_name(String alias_name) {
        this.alias_name = alias_name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getChapter; setTags and setRelated_items behave the same way.
     */
    public void setChapter(ArrayList<Chapter> chapter) {
        this.chapter = chapter;
    }

    public void setChapter_count(String chapter_count) {
        this.chapter_count = chapter_count;
    }

    public void setChapter_show_num(String chapter_show_num) {
        this.chapter_show_num = chapter_show_num;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setHas_favorite(String has_favorite) {
        this.has_favorite = has_favorite;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIs_adult(String is_adult) {
        this.is_adult = is_adult;
    }

    public void setLast_chapter_id(String last_chapter_id) {
        this.last_chapter_id = last_chapter_id;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setRelated_filter(String related_filter) {
        this.related_filter = related_filter;
    }

    public void setRelated_items(ArrayList<ComicsDetailInfoBean> related_items) {
        this.related_items = related_items;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTags(List<Tags> tags) {
        this.tags = tags;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public void setUpdate_status(String update_status) {
        this.update_status = update_status;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /** The comic's tags, author and chapters: nothing in the app reads their parts yet. */
    public static class Tags implements Serializable {
    }

    public static class User implements Serializable {
    }

    /**
     * Has no fields of its own, so an entry in the chapter list keeps no per-chapter data; the
     * count and latest id sit on the outer record as chapter_count and last_chapter_id.
     */
    public static class Chapter implements Serializable {
    }
}
