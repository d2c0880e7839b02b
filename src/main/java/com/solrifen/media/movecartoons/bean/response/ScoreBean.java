/*
 * Points summary: a SimpleUser, earned and used totals as strings, a list of log entries and a
 * list of exchange offers.
 */
package com.solrifen.media.movecartoons.bean.response;

import java.util.ArrayList;

public class ScoreBean {

    public static class IntegralLogItem {
        public String name;
        public String num;
        public String type;
    }

    public static class ExchangeItem {
        public String img;
        public String group;
        public String day;
        public String tips;
        /**
         * num is the only numeric field in this file; every other scalar value is a string.
         */
        public int num;
        public String name;
    }

    public SimpleUser user;
    public String total_integral;
    public String used_integral;
    public ArrayList<IntegralLogItem> integral_logs;
    public ArrayList<ExchangeItem> exchange_items;
}
