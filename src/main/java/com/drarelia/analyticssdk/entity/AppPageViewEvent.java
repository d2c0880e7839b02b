/*
 * Models a page view: current, referrer and displayed page keys, load time, a page id, entry time
 * in seconds and viewport size. The shorter constructors chain into the full one, which supplies a
 * dash-free random UUID as page id, the current time, and -1 for both viewport sides. The full
 * constructor builds a factor list from normalized values and stores the fields. Page key
 * formatting is left to buildPayload, which also writes an empty page_url.
 */
package com.drarelia.analyticssdk.entity;

import com.drarelia.analyticssdk.enums.EventType;
import com.drarelia.analyticssdk.utils.AnalyticsUtils;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@code app_page_view}。factors 中的页面 key 经 AnalyticsUtils.formatPageKey 格式化。
 */
public class AppPageViewEvent extends AbstractEvent {

    private final String userType;

    /**
     * Page keys are kept unformatted, with only null mapped to empty. Formatting happens in
     * buildPayload, while the factor list formats them at construction.
     */
    private final String pageKey;
    private final String pageName;

    private final String referrerPageKey;
    private final String referrerPageName;

    private final String currentPageKey;
    private final String currentPageName;

    private final int pageLoadTime;
    private final String pageId;
    /** 页面进入时间戳（秒） */
    private final long pageEnterTs;
    /** 页面可视宽度（px）；负值记为 -1 */
    private final int viewportWidth;
    /** 页面可视高度（px）；负值记为 -1 */
    private final int viewportHeight;

    private final String recommendTraceId;

    public AppPageViewEvent(String userType,
                            String pageKey,
                            String pageName,
                            String referrerPageKey,
                            String referrerPageName,
                            String currentPageKey,
                            String currentPageName,
                            int pageLoadTime,
                            String recommendTraceId) {
        // UUID text has 36 characters including four dashes; removing the dashes leaves a
        // 32-character hex id. The entry time is the current epoch time in whole seconds.
        this(userType,
                pageKey,
                pageName,
                referrerPageKey,
                referrerPageName,
                currentPageKey,
                currentPageName,
                pageLoadTime,
                UUID.randomUUID().toString().replace("-", ""),
                System.currentTimeMillis() / 1000L,
                -1,
                -1,
                recommendTraceId);
    }

    public AppPageViewEvent(String userType,
                            String pageKey,
                            String pageName,
                            String referrerPageKey,
                            String referrerPageName,
                            String currentPageKey,
                            String currentPageName,
                            int pageLoadTime) {
        // Without a recommendation trace, the trace id is sent as an empty string.
        this(userType, pageKey, pageName, referrerPageKey, referrerPageName,
                currentPageKey, currentPageName, pageLoadTime, "");
    }

    public AppPageViewEvent(String userType,
                            String pageKey,
                            String pageName,
                            String referrerPageKey,
                            String referrerPageName,
                            String currentPageKey,
                            String currentPageName,
                            int pageLoadTime,
                            String pageId,
                            long pageEnterTs,
                            int viewportWidth,
                            int viewportHeight,
                            String recommendTraceId) {
        // Factor order differs from payload order. It runs: page id, entry seconds, an empty slot
        // matching page_url, width, height, user type, the three page keys with their names, load
        // time, and trace id.
        super(EventType.APP_PAGE_VIEW.getEvent(), Arrays.asList(
                safe(pageId),
                String.valueOf(pageEnterTs > 0L ? pageEnterTs : System.currentTimeMillis() / 1000L),
                "",
                String.valueOf(normalizeDimension(viewportWidth)),
                String.valueOf(normalizeDimension(viewportHeight)),
                safe(userType),
                keyForId(pageKey),
                safe(pageName),
                keyForId(referrerPageKey),
                safe(referrerPageName),
                keyForId(currentPageKey),
                safe(currentPageName),
                String.valueOf(pageLoadTime),
                safe(recommendTraceId)));
        this.userType = safe(userType);
        this.pageKey = safe(pageKey);
        this.pageName = safe(pageName);
        this.referrerPageKey = safe(referrerPageKey);
        this.referrerPageName = safe(referrerPageName);
        this.currentPageKey = safe(currentPageKey);
        this.currentPageName = safe(currentPageName);
        this.pageLoadTime = pageLoadTime;
        this.pageId = safe(pageId);
        // A non-positive pageEnterTs falls back to the current time in seconds; 0, for example,
        // becomes the time at construction. The factor list applies the same rule.
        this.pageEnterTs = pageEnterTs > 0L ? pageEnterTs : System.currentTimeMillis() / 1000L;
        this.viewportWidth = normalizeDimension(viewportWidth);
        this.viewportHeight = normalizeDimension(viewportHeight);
        this.recommendTraceId = safe(recommendTraceId);
    }

    /**
     * Does not map null to empty before formatting, but a null result becomes empty, so the
     * factors never contain null.
     */
    private static String keyForId(String v) {
        String k = AnalyticsUtils.formatPageKey(v);
        return k == null ? "" : k;
    }
    /**
     * Any negative size collapses to -1 (e.g. -20 becomes -1), while 0 and positive sizes pass
     * through unchanged.
     */
    private static int normalizeDimension(int value) {
        return value < 0 ? -1 : value;
    }
    private static String safe(String value) {
        return value == null ? "" : value;
    }

    @Override
    public JSONObject buildPayload() throws JSONException {
        JSONObject p = new JSONObject();
        p.put("user_type", userType == null ? "" : userType);
        // The stored raw keys are formatted here, so the payload and the factor list both carry
        // formatted page keys.
        p.put("page_key", AnalyticsUtils.formatPageKey(pageKey));
        p.put("page_name", pageName);
        p.put("referrer_page_key", AnalyticsUtils.formatPageKey(referrerPageKey));
        p.put("referrer_page_name", referrerPageName);
        p.put("current_page_key", AnalyticsUtils.formatPageKey(currentPageKey));
        p.put("current_page_name", currentPageName);
        p.put("page_load_time", pageLoadTime);
        p.put("page_id", pageId);
        p.put("page_enter_ts", pageEnterTs);
        // page_url is always sent empty, matching the empty third factor.
        p.put("page_url", "");
        p.put("viewport_width", viewportWidth);
        p.put("viewport_height", viewportHeight);
        p.put("recommend_trace_id", recommendTraceId);
        return p;
    }
}
