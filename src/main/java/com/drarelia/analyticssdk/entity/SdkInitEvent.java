/*
 * Wraps SDK initialization details in an event. The map from f_2.b goes both to m_2.P, which
 * builds the single entry handed to AbstractEvent, and to toJson, which builds the payload that
 * buildPayload returns.
 */
package com.drarelia.analyticssdk.entity;

import b.i.a.e.f_2;

import com.drarelia.analyticssdk.enums.EventType;

import d.a.a.b.a.m_2;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkInitEvent extends AbstractEvent {
    private final JSONObject payload;

    public SdkInitEvent(Map<String, ?> initInfo) {
        this(f_2.b(initInfo), true);
    }

    private SdkInitEvent(Map<String, Object> data, boolean dataMaterialized) {
        super(
                EventType.SDK_INIT.getEvent(),
                Collections.singletonList(m_2.P(data))
        );
        payload = toJson(data);
    }

    private static JSONObject toJson(Map<String, ?> data) {
        JSONObject payload = new JSONObject();
        // A null map gives an empty payload instead of an error.
        if (data == null) {
            return payload;
        }
        for (Map.Entry<String, ?> entry : data.entrySet()) {
            // Entries with a null key are skipped. A null value is stored as JSONObject.NULL, so
            // its key still appears in the payload.
            if (entry.getKey() == null) {
                continue;
            }
            // An entry whose put throws is dropped, and the remaining entries are still added.
            try {
                payload.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
            } catch (JSONException ignored) {
            }
        }
        return payload;
    }

    @Override
    public JSONObject buildPayload() {
        return payload;
    }
}
