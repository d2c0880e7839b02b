/*
 * Builds the network-state-change analytics event as one JSON payload. The public constructor and
 * offlineLost both run buildData, which normalizes the network types, derives or keeps the online
 * flag and fills every key. The result travels in a NetworkData holder to the private constructor.
 * That constructor hands the event name and a one-element list from m_2.Q to AbstractEvent and
 * keeps the same JSONObject for buildPayload.
 */
package com.drarelia.analyticssdk.entity;

import com.drarelia.analyticssdk.enums.EventType;

import d.a.a.b.a.m_2;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkStateChangeEvent extends AbstractEvent {
    private final JSONObject payload;

    public NetworkStateChangeEvent(String networkType, String fromNetworkType, int changeCountInSid, String carrier) {
        // The online flag comes from the normalized current type: " WiFi " becomes "wifi" and
        // gives 1, while null or "lte" becomes "unknown" and gives -1. Because the flag is always
        // -1 or 1 here, normalizeOnline passes it through unchanged.
        this(buildData(networkType, fromNetworkType, online(normalize(networkType)), changeCountInSid, carrier));
    }

    private static NetworkData buildData(String networkType,
                                         String fromNetworkType,
                                         int isOnline,
                                         int changeCountInSid,
                                         String carrier) {
        JSONObject payload = new JSONObject();
        // If a put throws JSONException, the payload keeps only the keys added before the failure
        // and is still used.
        try {
            String currentType = normalize(networkType);
            payload.put("network_type", currentType);
            // A null carrier is sent as an empty string, and any other carrier is trimmed.
            payload.put("carrier", carrier == null ? "" : carrier.trim());
            payload.put("from_network_type", normalize(fromNetworkType));
            payload.put("to_network_type", currentType);
            payload.put("is_online", normalizeOnline(isOnline, currentType));
            // A count of 0 or below is reported as 1, so the field is never less than 1.
            payload.put("change_count_in_sid", Math.max(1, changeCountInSid));
        } catch (JSONException ignored) {
        }
        return new NetworkData(payload);
    }

    public static String normalize(String value) {
        // Trimming and lowercasing with Locale.ROOT let " WIFI " match. Every value outside the
        // six listed types, including null and empty, becomes "unknown".
        String raw = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        if ("wifi".equals(raw)
                || "ethernet".equals(raw)
                || "cellular_2g".equals(raw)
                || "cellular_3g".equals(raw)
                || "cellular_4g".equals(raw)
                || "cellular_5g".equals(raw)) {
            return raw;
        }
        return "unknown";
    }

    private static int normalizeOnline(int isOnline, String normalizedNetworkType) {
        // Only -1, 0 and 1 are kept. Any other flag, such as 5, is replaced by the value derived
        // from the network type.
        if (isOnline == 0 || isOnline == 1 || isOnline == -1) {
            return isOnline;
        }
        return online(normalizedNetworkType);
    }

    public static NetworkStateChangeEvent offlineLost(int changeCountInSid, String carrier) {
        // This is the only caller in this class that passes an online flag of 0, with both types
        // set to "unknown".
        return new NetworkStateChangeEvent(buildData(
                "unknown",
                "unknown",
                0,
                changeCountInSid,
                carrier));
    }

    private static int online(String normalizedNetworkType) {
        return "unknown".equals(normalizedNetworkType) ? -1 : 1;
    }

    @Override
    public JSONObject buildPayload() {
        // Returns the stored instance itself, so changes a caller makes to it show up in later
        // calls.
        return payload;
    }

    private NetworkStateChangeEvent(NetworkData data) {
        super(
                EventType.NETWORK_STATE_CHANGE.getEvent(),
                Collections.singletonList(m_2.Q(data.payload)));
        this.payload = data.payload;
    }

    @Deprecated
    public void setOfflineConfirmedForNativeCallback() {
    }

    /**
     * Carries the payload from the static builder into the private constructor, so that super and
     * the field share one object.
     */
    public static final class NetworkData {
        public final JSONObject payload;

        public NetworkData(JSONObject payload) {
            this.payload = payload;
        }
    }
}
