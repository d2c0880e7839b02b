/*
 * Flat result of a do-sign call: the day, its reward fields and makeup_cost, all kept as strings.
 */
package com.solrifen.media.movecartoons.bean.response;

public class DoSign30Bean {
    public String day;
    public String gold;
    public String vip_days;
    public String vip_group_name;
    public String is_milestone;
    public String points;
    public String makeup_cost;
}
