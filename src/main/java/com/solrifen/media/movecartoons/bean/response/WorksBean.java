/*
 * Adds status, reason and date to VideoItemBean and turns the status code into display text.
 */
package com.solrifen.media.movecartoons.bean.response;

import android.text.TextUtils;

public class WorksBean extends VideoItemBean {
    public String status;
    public String reason;
    public String date;

    /**
     * Maps "1" and "-1" to their labels and "-2" to a label followed by reason. A null status, or
     * any other code such as "0", gives "审核中".
     */
    public String getStatusTxt() {
        if (status == null) {
            return "审核中";
        }
        switch (status) {
            case "1":
                return "已上架";
            case "-1":
                return "已下架";
            case "-2":
                return "未通过 " + reason;
            default:
                return "审核中";
        }
    }

    /**
     * TextUtils.equals accepts null, so a missing status gives false. It returns true exactly when
     * getStatusTxt takes its "-2" branch.
     */
    public boolean isNotPass() {
        return TextUtils.equals(status, "-2");
    }
}
