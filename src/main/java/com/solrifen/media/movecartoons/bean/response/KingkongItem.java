/*
 * Describes one entry that can carry a block of items, with nested holders for the block, its
 * items and its nav entries. Every class here implements Serializable. Only KingkongBlock is
 * reachable from the outer fields, through block.
 */
package com.solrifen.media.movecartoons.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

public class KingkongItem implements Serializable {
    public static class KingkongBlockItem implements Serializable{
        public String style;
        public String name;
        public String id;
        public String ico;
        public String filter;
    }

    public static class KingkongBlockNavItem implements Serializable{
        public String name;
        public String filter;
    }

    /**
     * Same shape as KingkongBlock, except that block_items holds HomeBlockBean entries rather than
     * HomeComicsBlockBean ones.
     */
    public static class KingkongVideoBlock implements Serializable {
        public String name;
        public String code;
        public ArrayList<HomeBlockBean> block_items;
        public ArrayList<KingkongBlockNavItem> nav_items;
    }

    /**
     * The nav_items list holds only a name and a filter string for each entry.
     */
    public static class KingkongBlock implements Serializable {
        public String name;
        public String code;
        public ArrayList<HomeComicsBlockBean> block_items;
        public ArrayList<KingkongBlockNavItem> nav_items;
    }

    public String show_type;
    public String id;
    public String position;
    public String position_name;
    public String sort;
    public String name;
    public String icon;
    public String link;
    public String app_link;
    /**
     * Typed as KingkongBlock, so its block_items are HomeComicsBlockBean entries.
     */
    public KingkongBlock block;
}
