/*
 * Describes one novel chapter in public string fields: its text, image, price and view state, plus
 * two ad flags. Every value, even a yes/no flag, is kept as text.
 */
package com.solrifen.media.movecartoons.bean.response.novel;

import java.io.Serializable;

public class NovelChapter implements Serializable {
    public String id;
    public String name;
    public String money;
    public String img;
    public String is_audio;
    public String can_view;
    public String button_text;
    public String content;

    public String type;
    public String show_adv_inside;//是否显示插入广告
    public String show_adv_full;//是否显示全屏广告
}
