package com.drarelia.analyticssdk.entity;

import com.drarelia.analyticssdk.manager.SessionManager;
import com.drarelia.analyticssdk.utils.AnalyticsUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.internal.core.util.DeviceIdentity;

/**
 * An event with a name, its payload and the common fields. The event_id is a hash of the name,
 * the device and the factors, so the same occurrence tracked twice has the same id and the SDK's
 * five-minute window drops the repeat.
 */
public abstract class AbstractEvent extends BaseEvent {
    private final String eventName;
    private final List<String> factors;
    private final long timestamp = System.currentTimeMillis();

    public AbstractEvent(String eventName, List<String> factors) {
        this.eventName = eventName;
        this.factors = factors;
    }

    public abstract JSONObject buildPayload() throws JSONException;

    public String getEventName() {
        return eventName;
    }

    public String getEventId() {
        return DeviceIdentity.sha256(eventName + "|" + DeviceIdentity.id + "|" + String.join("|", factors));
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject payload = buildPayload();
        payload.put("event", eventName);
        JSONObject json = AnalyticsUtils.commonFields();
        json.put("event", eventName);
        json.put("event_id", getEventId());
        json.put("timestamp", timestamp);
        json.put("session_id", SessionManager.getInstance().getSessionId());
        json.put("payload", payload);
        return json;
    }
}
