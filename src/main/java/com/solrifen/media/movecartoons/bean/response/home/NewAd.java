/*
 * Describes one ad entry in string fields, serialized with its holder. Only content has a default,
 * the empty string, so it is non-null unless set to null.
 */
package com.solrifen.media.movecartoons.bean.response.home;

import java.io.Serializable;

public class NewAd implements Serializable {
    public String id;

    public String type;
    public String content = "";//图片广告存的url
    public String name;//广告名称
    public String position_code;//广告的广告位
    public String is_ad;
    public String link;

}
