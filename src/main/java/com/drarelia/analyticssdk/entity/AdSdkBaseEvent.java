/*
 * Shared base for ad events. It passes the event name and factor list up to AbstractEvent, and its
 * static helpers write the common ad keys into a payload, turning every null argument into an
 * empty string.
 */
package com.drarelia.analyticssdk.entity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdSdkBaseEvent extends AbstractEvent {

    public AdSdkBaseEvent(String eventName, List<String> factors) {
        super(eventName, factors);
    }

    public static void putCommonAd(JSONObject payload,
                                   String requestId,
                                   String adSlotKey,
                                   String adId,
                                   String adType) throws JSONException {
        // Each key is written even when its value is null, so all four ad keys are always present.
        // put replaces any value already stored under that key.
        payload.put("request_id", safe(requestId));
        payload.put("ad_slot_key", safe(adSlotKey));
        payload.put("ad_id", safe(adId));
        payload.put("ad_type", safe(adType));
    }

    public static void putCommonAd(JSONObject payload,
                                   String traceId,
                                   String requestId,
                                   String adSlotKey,
                                   String adId,
                                   String adType) throws JSONException {
        payload.put("trace_id", safe(traceId));
        putCommonAd(payload, requestId, adSlotKey, adId, adType);
    }

    public static String safe(String value) {
        return value == null ? "" : value;
    }
}
