/*
 * Light user record of eleven string fields, used by ScoreBean and WelfareBean in this package.
 */
package com.solrifen.media.movecartoons.bean.response;

public class SimpleUser {
    public String id;
    public String user_id;
    public String username;
    public String img;
    public String integral;
    public String nickname;
    public String is_vip;
    public String share_num;
    public String balance;
    public String point;
    public String vip_tips;
}
