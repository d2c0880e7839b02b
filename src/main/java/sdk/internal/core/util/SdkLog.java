package sdk.internal.core.util;

import android.util.Log;

/** SDK logging switch: {@code AnalyticsSdk.setLoggingEnabled} turns it on. */
public final class SdkLog {
    public static volatile boolean enabled = false;

    private SdkLog() {
    }

    public static void d(String message) {
        if (enabled) Log.d("AnalyticsSdk", message);
    }
}
