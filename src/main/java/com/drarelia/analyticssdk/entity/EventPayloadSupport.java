/*
 * Static helpers that read event JSON strictly. Typed getters throw JSONException for missing
 * fields, wrong types and out-of-range integers, and their fallback variants cover null or missing
 * fields. Small helpers fill in empty defaults and turn map values into factor strings.
 */
package com.drarelia.analyticssdk.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Shared parsing helpers for event payloads. */
public final class EventPayloadSupport {

    private EventPayloadSupport() {
        // Static helper container.
    }

    public static JSONObject source(JSONObject json) throws JSONException {
        if (json == null) throw new JSONException("事件 JSON 不能为空");
        // A nested payload object is preferred; without one, the whole object is read as the
        // payload.
        JSONObject payload = json.optJSONObject("payload");
        return payload == null ? json : payload;
    }

    public static String string(JSONObject payload, String field) throws JSONException {
        Object v = payload.get(field);
        // A missing field already makes get throw, and values of any other type are rejected, not
        // converted.
        if (!(v instanceof String)) throw new JSONException(field + " 必须为 String");
        return (String) v;
    }

    public static String string(JSONObject payload, String field, String fallback) throws JSONException {
        // isNull is true for a missing key or JSON null, so only those cases get the fallback; a
        // present value of the wrong type still throws.
        return payload.isNull(field) ? fallback : string(payload, field);
    }

    public static int integer(JSONObject payload, String field) throws JSONException {
        long value = longValue(payload, field);
        // For example, 3000000000 is a valid long but throws here.
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new JSONException(field + " 超出整数范围");
        }
        return (int) value;
    }

    public static int integer(JSONObject payload, String field, int fallback) throws JSONException {
        return payload.isNull(field) ? fallback : integer(payload, field);
    }

    public static long longValue(JSONObject payload, String field) throws JSONException {
        Object v = payload.get(field);
        // Only integral boxed types pass, so 5.0 held as a Double is rejected.
        if (v instanceof Byte || v instanceof Short || v instanceof Integer || v instanceof Long) {
            return ((Number) v).longValue();
        }
        throw new JSONException(field + " 必须为整数");
    }

    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String defaultIfBlank(String value, String fallback) {
        return value == null || value.trim().isEmpty() ? fallback : value;
    }

    public static List<String> factors(Map<String, Object> confirmedFields) {
        List<String> factors = new ArrayList<>();
        // Order follows the map's iteration order, and null values become "null".
        for (Object value : confirmedFields.values()) {
            factors.add(String.valueOf(value));
        }
        return factors;
    }
}
