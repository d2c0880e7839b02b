/*
 * Turns a g_2.a session snapshot and an end reason into a session summary event. buildSummaryData
 * collects session counters, runtime observation fields from AnalyticsUtils, and values read from
 * m_2.a_4.f, f_2.a.c() and e_2.a.g into an ordered map, then copies that map into a JSONObject
 * payload. The ordered map passes through d.a.a.b.a.m_2.P to form the single factor. buildPayload
 * returns the prebuilt payload.
 */
package com.drarelia.analyticssdk.entity;

import b.i.a.c.e_2;
import b.i.a.c.f_2;
import b.i.a.c.g_2;
import b.i.a.c.m_2;

import com.drarelia.analyticssdk.enums.EventType;
import com.drarelia.analyticssdk.utils.AnalyticsUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** {@code app_session_summary}；含滚动/触摸/传感器统计字段。 */
public final class AppSessionSummaryEvent extends AbstractEvent {
    private final JSONObject payload;

    public AppSessionSummaryEvent(g_2.a session, String sessionEndReason) {
        // The reason is normalized before building, so the factor map and the payload share the
        // same reason value.
        this(buildSummaryData(session, normalizeReason(sessionEndReason)));
    }

    private AppSessionSummaryEvent(SummaryData summaryData) {
        super(EventType.APP_SESSION_SUMMARY.getEvent(),
                Collections.singletonList(d.a.a.b.a.m_2.P(summaryData.stableFields)));
        payload = summaryData.payload;
    }

    private static SummaryData buildSummaryData(g_2.a s, String sessionEndReason) {
        JSONObject p = new JSONObject();
        LinkedHashMap<String, Object> stableFields = new LinkedHashMap<>();
        try {
            f_2.a ixState = f_2.a.c();
            Map<String, Object> runtime = AnalyticsUtils.getRuntimeObservationFields();
            // Brightness is read once and used both as input to m_2.a_4.f and as its own field.
            int screenBrightness = number(runtime.get("screen_brightness"), -1);
            m_2.b_2 sensorSignature = m_2.a_4.f(screenBrightness);

            // With no session, both ends come from the clock, so the duration is about zero,
            // counters default to 0 and text fields to empty.
            long sessionStartMillis = s == null ? System.currentTimeMillis() : s.b;
            long sessionEndMillis = s == null ? System.currentTimeMillis() : s.c;
            long sessionStartTs = sessionStartMillis / 1000L;

            stableFields.put("session_start_ts", sessionStartTs);
            stableFields.put("session_end_ts", sessionEndMillis / 1000L);
            // Clamped at zero: a start of 5000 ms and an end of 4000 ms give 0 rather than -1000.
            stableFields.put("session_duration_ms", Math.max(0L, sessionEndMillis - sessionStartMillis));
            stableFields.put("event_count_total", s == null ? 0 : s.d);
            stableFields.put("business_event_count", s == null ? 0 : s.e);
            stableFields.put("foreground_count", s == null ? 0 : s.f);
            stableFields.put("background_count_in_sid", s == null ? 0 : s.g);
            stableFields.put("page_count", s == null ? 0 : s.h);
            stableFields.put("page_view_count", s == null ? 0 : s.i);
            stableFields.put("page_click_count", s == null ? 0 : s.j);
            stableFields.put("network_change_count", s == null ? 0 : s.k);
            stableFields.put("session_end_reason", sessionEndReason);
            stableFields.put("last_event_name", s == null ? "" : s.a);

            stableFields.put("orientation", text(runtime.get("orientation"), ""));
            stableFields.put("screen_brightness", screenBrightness);
            stableFields.put("volume", number(runtime.get("volume"), -1));
            stableFields.put("is_screen_on", number(runtime.get("is_screen_on"), -1));
            stableFields.put("battery_level", number(runtime.get("battery_level"), -1));
            stableFields.put("is_charging", number(runtime.get("is_charging"), -1));
            stableFields.put("battery_state", text(runtime.get("battery_state"), "unknown"));

            stableFields.put("sensor_signature", sensorSignature.a);
            stableFields.put("sensor_count_active", sensorSignature.b);

            stableFields.put("scroll_total_count", ixState.e);
            stableFields.put("scroll_total_distance_px", ixState.i);
            stableFields.put("scroll_up_count", ixState.f);
            stableFields.put("scroll_down_count", ixState.g);
            stableFields.put("scroll_direction_change_count", ixState.h);
            stableFields.put("first_scroll_delay_ms", ixState.k);
            // Scroll depth, bottom reached and content height are always sent as -1.
            stableFields.put("max_scroll_depth_percent", -1);
            stableFields.put("is_reach_bottom", -1);
            stableFields.put("content_height", -1);

            stableFields.put("touch_total_count", ixState.a);
            stableFields.put("swipe_total_count", ixState.b);
            stableFields.put("long_press_total_count", ixState.c);
            stableFields.put("pinch_total_count", ixState.d);
            stableFields.put("first_interaction_delay_ms", ixState.j);

            stableFields.put("page_stay_list", e_2.a.g(sessionEndMillis));
            stableFields.put("behavior_sequence_hash", s == null ? "" : s.l);

            // Insertion into the LinkedHashMap fixes the key order, both for the payload and for
            // the map passed to the factor.
            for (Map.Entry<String, Object> entry : stableFields.entrySet()) {
                p.put(entry.getKey(), jsonValue(entry.getValue()));
            }
        } catch (JSONException ignored) {
            // 写入失败时保留已写入的字段。
        }
        // On a JSONException, whatever was already written is still returned, so stableFields may
        // hold more entries than the payload.
        return new SummaryData(p, stableFields);
    }

    /**
     * Numbers are truncated with intValue, so 0.8 gives 0. Other values are parsed from their
     * text: "42" gives 42, while null (read as "null") or "abc" gives the fallback.
     */
    private static int number(Object value, int fallback) {
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (Exception ignored) {
            return fallback;
        }
    }
    /**
     * Values are trimmed, so null or blank text such as "  " yields the fallback.
     */
    private static String text(Object value, String fallback) {
        String text = value == null ? "" : String.valueOf(value).trim();
        return text.isEmpty() ? fallback : text;
    }
    /**
     * Only Iterables are converted, into a JSONArray with Map elements wrapped as JSONObject.
     * stableFields itself keeps the original Iterable, as for page_stay_list.
     */
    private static Object jsonValue(Object v) {
        if (!(v instanceof Iterable)) return v;
        JSONArray array = new JSONArray();
        for (Object item : (Iterable<?>) v) {
            if (item instanceof java.util.Map) array.put(new JSONObject((java.util.Map<?, ?>) item));
            else array.put(item);
        }
        return array;
    }
    private static String normalizeReason(String r) {
        // Only idle and forced are kept; null, empty or any other reason becomes app_exit.
        return "idle".equals(r) || "forced".equals(r) ? r : "app_exit";
    }
    /**
     * Returns the same instance on each call, so a caller's changes show up in later calls.
     */
    @Override public JSONObject buildPayload() { return payload; }

    public static final class SummaryData {
        public final JSONObject payload;
        public final Map<String, Object> stableFields;

        public SummaryData(JSONObject payload, Map<String, Object> stableFields) {
            this.payload = payload;
            this.stableFields = stableFields;
        }
    }
}
