/*
 * Wraps an arbitrary map as an event. The public constructor passes the map through f_2.b, and the
 * result becomes both the single factor, via m_2.P, and a JSONObject built by recursive
 * conversion. buildPayload returns that object.
 */
package com.drarelia.analyticssdk.entity;

import b.i.a.e.f_2;

import d.a.a.b.a.m_2;

import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Event with an arbitrary map payload. */
public final class GenericEvent extends AbstractEvent {

    private final JSONObject payload;

    public GenericEvent(String eventName, Map<String, ?> payload) {
        this(eventName, f_2.b(payload), true);
    }

    /**
     * The boolean keeps this constructor's signature distinct, since Map<String, ?> and
     * Map<String, Object> erase to the same type.
     */
    private GenericEvent(String eventName, Map<String, Object> payload, boolean normalized) {
        super(eventName, Collections.singletonList(canonicalPayload(payload)));
        this.payload = toJsonObject(payload);
    }

    @Override
    public JSONObject buildPayload() {
        return payload;
    }

    private static JSONObject toJsonObject(Map<?, ?> payload) {
        JSONObject object = new JSONObject();
        // A null map yields an empty object, and entries with a null key are skipped.
        if (payload == null) return object;
        for (Map.Entry<?, ?> entry : payload.entrySet()) {
            if (entry.getKey() == null) continue;
            try {
                object.put(String.valueOf(entry.getKey()), jsonValue(entry.getValue()));
            } catch (JSONException ignored) {
                // Skip entries represented by non-finite JSON numbers.
            }
        }
        return object;
    }

    private static Object jsonValue(Object value) {
        // JSONObject.NULL keeps a null-valued key in the payload, because put with a plain null
        // would remove the key.
        if (value == null) return JSONObject.NULL;
        if (value instanceof Map) return toJsonObject((Map<?, ?>) value);
        if (value instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object item : (Iterable<?>) value) array.put(jsonValue(item));
            return array;
        }
        // Arrays, primitive ones included, are read by reflection, so int[]{1, 2} becomes [1,2].
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.put(jsonValue(java.lang.reflect.Array.get(value, i)));
            }
            return array;
        }
        return value;
    }

    private static String canonicalPayload(Map<String, Object> payload) {
        return m_2.P(payload);
    }
}
