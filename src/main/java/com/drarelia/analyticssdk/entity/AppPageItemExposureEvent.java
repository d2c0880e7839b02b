/*
 * Models an item exposure on a page, carrying both the current page and the referrer page.
 * Constructors normalize each string argument: null becomes empty, and both page keys also pass
 * through AnalyticsUtils.formatPageKey. The results go up as the factor list, in the same order
 * buildPayload writes them, and are kept in fields. Factors and payload therefore carry identical
 * values.
 */
package com.drarelia.analyticssdk.entity;

import com.drarelia.analyticssdk.enums.EventType;
import com.drarelia.analyticssdk.utils.AnalyticsUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@code app_page_item_exposure}：Item 曝光事件。
 */
public final class AppPageItemExposureEvent extends AbstractEvent {

    private final String itemId;
    private final String itemType;
    private final String itemName;
    private final String parentItemId;
    private final String pageKey;
    private final String pageName;
    private final String referrerPageKey;
    private final String referrerPageName;
    private final String recommendTraceId;
    private final String recommendId;
    private final String recommendTraceInfo;

    public AppPageItemExposureEvent(String itemId,
                                    String itemType,
                                    String itemName,
                                    String parentItemId,
                                    String pageKey,
                                    String pageName,
                                    String referrerPageKey,
                                    String referrerPageName) {
        // The eight-argument form fills recommend_trace_id, recommend_id and recommend_trace_info
        // with empty strings.
        this(itemId, itemType, itemName, parentItemId, pageKey, pageName, referrerPageKey, referrerPageName, "", "", "");
    }

    public AppPageItemExposureEvent(String itemId,
                                    String itemType,
                                    String itemName,
                                    String parentItemId,
                                    String pageKey,
                                    String pageName,
                                    String referrerPageKey,
                                    String referrerPageName,
                                    String recommendTraceId,
                                    String recommendId,
                                    String recommendTraceInfo) {
        // The referrer page key is formatted exactly like the page key. Normalization is computed
        // here for the factors and again below for the fields.
        super(EventType.APP_PAGE_ITEM_EXPOSURE.getEvent(), Arrays.asList(
                safe(itemId), safe(itemType), safe(itemName), safe(parentItemId),
                key(pageKey), safe(pageName), key(referrerPageKey), safe(referrerPageName),
                safe(recommendTraceId), safe(recommendId), safe(recommendTraceInfo)));
        this.itemId = safe(itemId);
        this.itemType = safe(itemType);
        this.itemName = safe(itemName);
        this.parentItemId = safe(parentItemId);
        // Stored already formatted, so buildPayload writes the fields without further processing.
        this.pageKey = key(pageKey);
        this.pageName = safe(pageName);
        this.referrerPageKey = key(referrerPageKey);
        this.referrerPageName = safe(referrerPageName);
        this.recommendTraceId = safe(recommendTraceId);
        this.recommendId = safe(recommendId);
        this.recommendTraceInfo = safe(recommendTraceInfo);
    }

    @Override
    public JSONObject buildPayload() throws JSONException {
        // A fresh JSONObject is built from the final fields on each call, so editing a returned
        // payload does not change the event.
        JSONObject payload = new JSONObject();
        payload.put("item_id", itemId);
        payload.put("item_type", itemType);
        payload.put("item_name", itemName);
        payload.put("parent_item_id", parentItemId);
        payload.put("page_key", pageKey);
        payload.put("page_name", pageName);
        payload.put("referrer_page_key", referrerPageKey);
        payload.put("referrer_page_name", referrerPageName);
        payload.put("recommend_trace_id", recommendTraceId);
        payload.put("recommend_id", recommendId);
        payload.put("recommend_trace_info", recommendTraceInfo);
        return payload;
    }

    /**
     * Null becomes empty before formatting, and a null formatting result becomes empty, so neither
     * page key is ever null in the factors or the payload.
     */
    private static String key(String pageKey) {
        String result = AnalyticsUtils.formatPageKey(safe(pageKey));
        return result == null ? "" : result;
    }
    /**
     * Same null-to-empty rule as the other event classes, kept private here.
     */
    private static String safe(String value) { return value == null ? "" : value; }
}
