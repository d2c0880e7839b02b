package com.drarelia.analyticssdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** What {@code AnalyticsSdk.track} takes: an event that serialises itself. */
public abstract class BaseEvent {
    public abstract JSONObject toJson() throws JSONException;
}
