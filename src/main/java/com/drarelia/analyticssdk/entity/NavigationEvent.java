/*
 * Builds the navigation event for a tab switch. It stores safe() versions of the page key and name
 * and writes only those two fields into the payload.
 */
package com.drarelia.analyticssdk.entity;

import com.drarelia.analyticssdk.enums.EventType;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/** {@code navigation}: the user switched to a tab page. */
public final class NavigationEvent extends AbstractEvent {
    private final String pageKey;
    private final String pageName;

    public NavigationEvent(String pageKey, String pageName) {
        // The millisecond time among the factors gives each switch its own event id, so repeated
        // switches to one tab are not merged as one occurrence.
        super(EventType.NAVIGATION.getEvent(), Arrays.asList(AdSdkBaseEvent.safe(pageKey),
                AdSdkBaseEvent.safe(pageName), String.valueOf(System.currentTimeMillis())));
        this.pageKey = AdSdkBaseEvent.safe(pageKey);
        this.pageName = AdSdkBaseEvent.safe(pageName);
    }

    @Override
    public JSONObject buildPayload() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("page_key", pageKey);
        payload.put("page_name", pageName);
        return payload;
    }
}
