package sdk.internal.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/** The device id that every event carries. */
public final class DeviceIdentity {
    public static volatile String id = "";

    private DeviceIdentity() {
    }

    /**
     * A stable id hashed from the signed-in user and the device description; null when there is
     * no user, so that the caller falls back to {@link #fromContext(Context)}.
     */
    public static String compute(String userId, String os, String manufacturer, String model,
                                 String platform, String osVersion) {
        if (userId == null || userId.trim().isEmpty()) return null;
        return sha256(userId + "|" + os + "|" + manufacturer + "|" + model + "|" + platform + "|" + osVersion);
    }

    /** An id made once for this installation and kept in the SDK's preferences. */
    public static String fromContext(Context context) {
        SharedPreferences sp = context.getSharedPreferences("analytics_sdk", Context.MODE_PRIVATE);
        String saved = sp.getString("device_id", null);
        if (saved == null) {
            saved = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", saved).apply();
        }
        return saved;
    }

    public static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
