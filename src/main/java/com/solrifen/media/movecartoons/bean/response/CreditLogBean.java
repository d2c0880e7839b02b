/*
 * A page of point log entries plus user_points. Every value, including page and page_size, is held
 * as a string, so callers parse any number they need.
 */
package com.solrifen.media.movecartoons.bean.response;

import java.util.ArrayList;

public class CreditLogBean {
    public static class CreditLogItem {
        public String id;
        public String label;
        public String num;
        public String num_log;
        public String type;
        public String created_at;
        public String remark;
    }

    public String total;
    public String page;
    public String page_size;
    public String user_points;
    public ArrayList<CreditLogItem> list;
}
