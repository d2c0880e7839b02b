/*
 * Models a click on an item in a page. Both constructors normalize every string argument: null
 * becomes empty, and the page key also passes through AnalyticsUtils.formatPageKey. The normalized
 * values are sent up as the factor list and kept in fields for buildPayload. The factor list
 * follows the payload's key order, with position written as its decimal string, so factors and
 * payload describe the same values.
 */
package com.drarelia.analyticssdk.entity;

import com.drarelia.analyticssdk.enums.EventType;
import com.drarelia.analyticssdk.utils.AnalyticsUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@code app_page_item_click}：Item 点击事件。
 */
public final class AppPageItemClickEvent extends AbstractEvent {

    private final String itemId;
    private final String itemType;
    private final String itemName;
    private final String parentItemId;
    private final int position;
    private final String pageKey;
    private final String pageName;
    private final String recommendTraceId;
    private final String recommendId;
    private final String recommendTraceInfo;

    public AppPageItemClickEvent(String itemId,
                                 String itemType,
                                 String itemName,
                                 String parentItemId,
                                 int position,
                                 String pageKey,
                                 String pageName) {
        // Without recommendation data, the three recommend fields default to empty strings rather
        // than null.
        this(itemId, itemType, itemName, parentItemId, position, pageKey, pageName, "", "", "");
    }

    public AppPageItemClickEvent(String itemId,
                                 String itemType,
                                 String itemName,
                                 String parentItemId,
                                 int position,
                                 String pageKey,
                                 String pageName,
                                 String recommendTraceId,
                                 String recommendId,
                                 String recommendTraceInfo) {
        // Normalization runs once for the factors and again for the fields, with the same helpers
        // on the same arguments. A position of 3 appears as "3" in the factors and as 3 in the
        // payload.
        super(EventType.APP_PAGE_ITEM_CLICK.getEvent(), Arrays.asList(
                safe(itemId), safe(itemType), safe(itemName), safe(parentItemId), String.valueOf(position),
                key(pageKey), safe(pageName), safe(recommendTraceId), safe(recommendId), safe(recommendTraceInfo)));
        this.itemId = safe(itemId);
        this.itemType = safe(itemType);
        this.itemName = safe(itemName);
        this.parentItemId = safe(parentItemId);
        this.position = position;
        this.pageKey = key(pageKey);
        this.pageName = safe(pageName);
        this.recommendTraceId = safe(recommendTraceId);
        this.recommendId = safe(recommendId);
        this.recommendTraceInfo = safe(recommendTraceInfo);
    }

    @Override
    public JSONObject buildPayload() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("item_id", itemId);
        payload.put("item_type", itemType);
        payload.put("item_name", itemName);
        payload.put("parent_item_id", parentItemId);
        payload.put("position", position);
        payload.put("page_key", pageKey);
        payload.put("page_name", pageName);
        payload.put("recommend_trace_id", recommendTraceId);
        payload.put("recommend_id", recommendId);
        payload.put("recommend_trace_info", recommendTraceInfo);
        return payload;
    }

    /**
     * Null is mapped to empty before formatting, and a null result from formatPageKey is mapped to
     * empty again, so the page key is never null.
     */
    private static String key(String pageKey) {
        String result = AnalyticsUtils.formatPageKey(safe(pageKey));
        return result == null ? "" : result;
    }
    /**
     * Private copy of the null-to-empty rule, used for every string field.
     */
    private static String safe(String value) { return value == null ? "" : value; }
}
