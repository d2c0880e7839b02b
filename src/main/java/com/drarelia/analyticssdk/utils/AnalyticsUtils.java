/*
 * Keeps the fields shared by every event in static volatile strings, filled by configure, and
 * builds them into a new JSONObject for each call of commonFields. formatPageKey normalises a page
 * key to a leading slash with no query or fragment. getRuntimeObservationFields reads the current
 * orientation, brightness, music volume, screen state and battery from system services.
 */
package com.drarelia.analyticssdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import d.a.a.b.a.m_2;
import sdk.internal.core.util.DeviceIdentity;

/** The fields every event shares, set once by {@code AnalyticsSdk.init}, and page-key formatting. */
public final class AnalyticsUtils {
    /**
     * Each field is volatile, so values written by configure on one thread are visible to threads
     * that later build events. The empty-string defaults keep every key present before configure
     * runs.
     */
    private static volatile String appId = "";
    private static volatile String appVersion = "";
    private static volatile String sdkVersion = "";
    private static volatile String platform = "";
    private static volatile String userId = "";
    private static volatile String manufacturer = "";
    private static volatile String model = "";
    private static volatile boolean debugMode;

    private AnalyticsUtils() {
    }

    public static void configure(String appId, String appVersion, String sdkVersion, String platform,
                                 String userId, String manufacturer, String model) {
        // Null becomes "" because JSONObject.put with a null value removes the key rather than
        // storing it.
        AnalyticsUtils.appId = orEmpty(appId);
        AnalyticsUtils.appVersion = orEmpty(appVersion);
        AnalyticsUtils.sdkVersion = orEmpty(sdkVersion);
        AnalyticsUtils.platform = orEmpty(platform);
        AnalyticsUtils.userId = orEmpty(userId);
        AnalyticsUtils.manufacturer = orEmpty(manufacturer);
        AnalyticsUtils.model = orEmpty(model);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Changes only the app version and leaves the other configured fields as they are.
     */
    public static void setAppVersion(String version) {
        appVersion = orEmpty(version);
    }

    public static JSONObject commonFields() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("app_id", appId);
        json.put("app_version", appVersion);
        json.put("sdk_version", sdkVersion);
        json.put("platform", platform);
        json.put("user_id", userId);
        // Read at each call rather than cached; if DeviceIdentity.id is null, put leaves device_id
        // out.
        json.put("device_id", DeviceIdentity.id);
        json.put("manufacturer", manufacturer);
        json.put("model", model);
        json.put("debug", debugMode);
        return json;
    }

    /** "/key" with no query or fragment; "" stays "". */
    public static String formatPageKey(String pageKey) {
        if (pageKey == null) return "";
        String key = pageKey.trim();
        int cut = key.indexOf('?');
        int hash = key.indexOf('#');
        // The cut falls at whichever of '?' and '#' comes first. For "home#a?b", '?' is at 6 and
        // '#' is at 4, so the cut is 4 and the result is "/home".
        if (cut < 0 || (hash >= 0 && hash < cut)) cut = hash;
        if (cut >= 0) key = key.substring(0, cut);
        // A key that is only a query, such as "?x", returns "" rather than "/".
        if (key.isEmpty()) return "";
        return key.startsWith("/") ? key : "/" + key;
    }

    /** What the device is doing now: orientation, brightness, volume, screen and battery. */
    public static Map<String, Object> getRuntimeObservationFields() {
        Map<String, Object> fields = new LinkedHashMap<>();
        Context context = m_2.S();
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE; any other value, including
        // undefined, reports portrait.
        fields.put("orientation", context.getResources().getConfiguration().orientation == 2 ? "landscape" : "portrait");
        // Falls back to -1 when the brightness setting cannot be read.
        fields.put("screen_brightness", Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        fields.put("volume", audio == null ? -1 : audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        fields.put("is_screen_on", power != null && power.isInteractive() ? 1 : 0);
        // Registering a null receiver only returns the sticky battery intent without registering
        // anything; that intent may be null.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Scales to a percentage: level 45 of scale 50 gives 90. A missing level or scale gives
        // -1.
        fields.put("battery_level", level >= 0 && scale > 0 ? level * 100 / scale : -1);
        // A full battery counts as charging too.
        fields.put("is_charging", status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL ? 1 : 0);
        fields.put("battery_state", status);
        return fields;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
