/*
 * Builds the ad_impression event for one ad slot on a page. The constructor passes the event name
 * and its id factors to the base class, and buildPayload adds the page key and name, the slot name
 * and the creative id after the shared ad fields that putCommonAd writes.
 */
package com.drarelia.analyticssdk.entity;

import com.drarelia.analyticssdk.enums.EventType;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/** {@code ad_impression}: the ads (comma-separated ids) shown in one slot of a page. */
public final class AdImpressionEvent extends AdSdkBaseEvent {
    private final String pageKey;
    private final String pageName;
    private final String adSlotKey;
    private final String adSlotName;
    private final String adId;
    private final String adType;
    private final String creativeId;

    public AdImpressionEvent(String pageKey, String pageName, String adSlotKey, String adSlotName,
                             String adId, String adType, String creativeId) {
        // The factors include the current time in milliseconds, so impressions with identical
        // fields made in different milliseconds get different event ids; pageName and adSlotName
        // are not factors.
        super(EventType.AD_IMPRESSION.getEvent(), Arrays.asList(safe(pageKey), safe(adSlotKey), safe(adId),
                safe(adType), safe(creativeId), String.valueOf(System.currentTimeMillis())));
        // The arguments are stored as passed and safe() is applied only when the payload is
        // written, so the getters return the raw values.
        this.pageKey = pageKey;
        this.pageName = pageName;
        this.adSlotKey = adSlotKey;
        this.adSlotName = adSlotName;
        this.adId = adId;
        this.adType = adType;
        this.creativeId = creativeId;
    }

    @Override
    public JSONObject buildPayload() throws JSONException {
        JSONObject payload = new JSONObject();
        // The shared ad fields go into the payload first, and the page and slot puts below follow
        // them.
        putCommonAd(payload, "", adSlotKey, adId, adType);
        payload.put("page_key", safe(pageKey));
        payload.put("page_name", safe(pageName));
        payload.put("ad_slot_name", safe(adSlotName));
        payload.put("creative_id", safe(creativeId));
        return payload;
    }

    public String getPageKey() { return pageKey; }

    public String getPageName() { return pageName; }

    public String getAdSlotKey() { return adSlotKey; }

    public String getAdSlotName() { return adSlotName; }

    public String getAdId() { return adId; }

    public String getAdType() { return adType; }

    public String getCreativeId() { return creativeId; }
}
