/*
 * A single-field result; the value stays a string, so any arithmetic on it needs parsing first.
 */
package com.solrifen.media.movecartoons.bean.response;

public class DoSignExchangeBean {
    /** 兑换成功后返回的当前积分 */
    public String user_points;
}
