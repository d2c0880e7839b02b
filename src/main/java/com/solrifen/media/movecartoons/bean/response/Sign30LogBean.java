/*
 * Paged history of sign entries. Each item carries its reward fields as strings, and total, page
 * and page_size are strings too.
 */
package com.solrifen.media.movecartoons.bean.response;

import java.util.ArrayList;

public class Sign30LogBean {
    public static class Sign30LogItem {
        public String id;
        public String label;
        public String remark;
        public String created_at;
        public String day;
	public String vip_group_name;
	public String vip_days;
        public String points;
	public String gold;
        public String is_milestone;
    }

    public String total;
    public String page;
    public String page_size;
    public ArrayList<Sign30LogItem> list;
}
