/*
 * Builds app lifecycle events. Each static factory clamps or whitelists its inputs, then packs
 * them as alternating name/value pairs into a JSONObject through create. The private constructor
 * records the lifecycle key and a factor list made of that key and m_2.Q of the fields.
 * buildPayload later emits lifecycle_event_key followed by a copy of every stored field, so the
 * field set fixed at construction is what gets sent.
 */
package com.drarelia.analyticssdk.entity;

import com.drarelia.analyticssdk.enums.EventType;

import d.a.a.b.a.m_2;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@code app_lifecycle}。按 lifecycle_event_key 区分字段，factors 为
 * {@code [lifecycle_event_key, 字段摘要]}。
 */
public final class AppLifecycleEvent extends AbstractEvent {

    private final String key;
    private final JSONObject fields;

    private AppLifecycleEvent(String key, JSONObject fields) {
        super(EventType.APP_LIFECYCLE.getEvent(), Arrays.asList(key, m_2.Q(fields)));
        this.key = key;
        this.fields = fields;
    }

    private static AppLifecycleEvent create(String key, Object... values) {
        JSONObject fields = new JSONObject();
        try {
            // Values are read as name/value pairs, and the i + 1 bound drops an unpaired trailing
            // value: five values give two fields and the fifth is ignored. Names go through
            // String.valueOf, so any object can serve as a name.
            for (int i = 0; i + 1 < values.length; i += 2) {
                fields.put(String.valueOf(values[i]), values[i + 1]);
            }
        } catch (JSONException ignored) {
            // 内部构造字段固定，不应失败。
        }
        return new AppLifecycleEvent(key, fields);
    }

    public static AppLifecycleEvent coldStart(long startupCostMs) {
        return create("cold_start",
                "cold_start_duration_ms", Math.max(0L, startupCostMs),
                "last_exit_type", "unknown",
                "boot_time", 0);
    }

    public static AppLifecycleEvent foreground(int foregroundCountInSid) {
        // A count below one is raised to one, e.g. 0 or -3 becomes 1.
        int count = Math.max(1, foregroundCountInSid);
        return create("foreground", "foreground_count_in_sid", count, "is_foreground", 1);
    }

    /** 忽略 backgroundDurationMs，等同于 {@link #foreground(int)}。 */
    public static AppLifecycleEvent foreground(int foregroundCountInSid, long backgroundDurationMs) {
        return foreground(foregroundCountInSid);
    }

    public static AppLifecycleEvent background(long foregroundDurationMs, String lastActivePageKey) {
        return create("background",
                "is_foreground", 0,
                "foreground_duration_ms", Math.max(0L, foregroundDurationMs),
                "last_active_page_key", lastActivePageKey == null ? "" : lastActivePageKey);
    }

    public static AppLifecycleEvent warmStart(long backgroundDurationMs, String resumeReason) {
        // Only user, push and scheme are kept; null or any other text, such as "email", is sent as
        // unknown.
        String reason = "user".equals(resumeReason) || "push".equals(resumeReason)
                || "scheme".equals(resumeReason) ? resumeReason : "unknown";
        return create("warm_start",
                "background_duration_ms", Math.max(0L, backgroundDurationMs),
                "resume_reason", reason);
    }

    public static AppLifecycleEvent terminate(String lastActivePageKey,
                                              String terminateType,
                                              long sessionDurationMs,
                                              long terminateTs) {
        // Same whitelist rule: anything but user_quit, system_kill or app_finish, null included,
        // becomes unknown.
        String type = "user_quit".equals(terminateType) || "system_kill".equals(terminateType)
                || "app_finish".equals(terminateType) ? terminateType : "unknown";
        // A non-positive terminateTs is replaced by the current time in whole seconds, read when
        // this factory runs.
        return create("terminate",
                "last_active_page_key", lastActivePageKey == null ? "" : lastActivePageKey,
                "terminate_type", type,
                "session_duration_ms", Math.max(0L, sessionDurationMs),
                "terminate_ts", terminateTs > 0L ? terminateTs : System.currentTimeMillis() / 1000L);
    }

    @Override
    public JSONObject buildPayload() throws JSONException {
        JSONObject payload = new JSONObject();
        // The key is written before the loop, so a stored field with the same name would replace
        // it.
        payload.put("lifecycle_event_key", key);
        Iterator<String> keys = fields.keys();
        while (keys.hasNext()) {
            String field = keys.next();
            payload.put(field, fields.opt(field));
        }
        return payload;
    }
}
