package com.solrifen.media.movecartoons.bean.response.comicsinfo;

/** A comic as the comics lists carry it, or an ad among them ({@code type} "ad"). */
public class ComicsItemBean {
    public String id;
    public String type;
    public String name;
    public String img;
    /** An ad's image. */
    public String img_x;
    /** An ad's address. */
    public String link;
    public String category;
    public String sub_title;
    /** "free", "new" or "hot". */
    public String ico;
    /** The search that returned this comic, if the server names it. */
    public String search_trace_id;
}
