/*
 * Exchange page data. It holds the user's points and earned and spent totals, the rule lines, and
 * the offers, each with a points cost and a monthly limit. Every number is a string, so comparing
 * points against required_points needs parsing.
 */
package com.solrifen.media.movecartoons.bean.response;

import java.util.ArrayList;

public class SignExchangeBean {
    public static class ExchangeItem {
        public String id;
        public String label;
        public String type;
        public String vip_days;
        public String required_points;
        public String group_id;
        public String group_name;
        public String img;
        /**
         * can_exchange, monthly_limit and monthly_used are strings; any limit check parses them
         * first.
         */
        public String can_exchange;
        public String monthly_limit;
        public String monthly_used;
    }

    public String user_points;
    public String integral_total_earned;
    public String integral_total_spent;
    public String now_points_total;
    /**
     * The rule text arrives as separate string lines.
     */
    public ArrayList<String> rule_text;
    public ArrayList<ExchangeItem> list;
}
