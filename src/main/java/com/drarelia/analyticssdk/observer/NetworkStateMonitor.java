/*
 * Watches the system default network through ConnectivityManager and tracks a
 * NetworkStateChangeEvent each time its normalized type changes. start clears any previous
 * session, records the current type as a baseline, and registers a default-network callback whose
 * three hooks all go into update under the instance lock. update drops repeats of the current
 * type, numbers each emitted event with changeCount, and builds either an offline-lost event
 * (after onLost) or a before/after change event. stop unregisters the callback and resets the type
 * and the counter.
 */
package com.drarelia.analyticssdk.observer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.drarelia.analyticssdk.core.AnalyticsSdk;
import com.drarelia.analyticssdk.entity.NetworkStateChangeEvent;

import d.a.a.b.a.m_2;

/**
 * Android 原生网络事件感知器。
 * <p>
 * 职责边界：
 * <ul>
 *   <li>监听 Android 系统 ConnectivityManager 网络回调；</li>
 *   <li>仅在网络类型发生变化时上报 {@link NetworkStateChangeEvent}；</li>
 *   <li>不缓存任何业务数据，不直接参与离线补发决策。</li>
 * </ul>
 * <p>
 * 本类不做定时网络心跳，也不在网络变化时直接触发离线补发。
 */
public final class NetworkStateMonitor {

    private ConnectivityManager manager;
    private android.content.Context appContext;
    private ConnectivityManager.NetworkCallback callback;
    /**
     * Last normalized type reported, and the source of each change event's "before" value. It
     * starts as "unknown" and is reset to it by stop.
     */
    private String currentType = "unknown";
    /**
     * Sequence number of events emitted in the current session. It is pre-incremented, so the
     * first event carries 1.
     */
    private int changeCount;

    public synchronized void start(Context context) {
        // Calling stop first makes start restartable: the old callback is unregistered and the
        // counter is reset.
        stop();
        try {
            manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            appContext = context.getApplicationContext();
            // With no ConnectivityManager the monitor stays inactive: callback stays null, so stop
            // has nothing to unregister.
            if (manager == null) return;
            // 建立当前网络基线，避免首次网络变化时前值为"unknown"。
            currentType = resolve(manager.getActiveNetwork());
            callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    synchronized (NetworkStateMonitor.this) {
                        // The identity check drops late calls from a callback that a later start
                        // replaced or stop cleared, since the callback field then holds another
                        // object or null.
                        if (callback == this) update(resolve(network));
                    }
                }

                @Override
                public void onLost(Network network) {
                    synchronized (NetworkStateMonitor.this) {
                        // Marker 0 selects the offline-lost event. If the type is already
                        // "unknown", update returns before sending anything.
                        if (callback == this) update("unknown", 0);
                    }
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                    synchronized (NetworkStateMonitor.this) {
                        if (callback == this) update(resolve(capabilities));
                    }
                }
            };
            manager.registerDefaultNetworkCallback(callback);
        } catch (Throwable ignored) {
            // Any failure, including one during registration, rolls back through stop so no
            // half-set manager or callback stays in place.
            stop();
        }
    }

    public synchronized void stop() {
        if (manager != null && callback != null) {
            try {
                manager.unregisterNetworkCallback(callback);
            } catch (Throwable ignored) {
            }
        }
        manager = null;
        appContext = null;
        callback = null;
        currentType = "unknown";
        changeCount = 0;
    }

    private void update(String type) {
        // Integer.MIN_VALUE only needs to differ from 0; it selects the ordinary change event in
        // update(type, int).
        update(type, Integer.MIN_VALUE);
    }

    private void update(String type, int offlineMarker) {
        synchronized (this) {
            String normalized = NetworkStateChangeEvent.normalize(type);
            // Comparing after normalization means raw types that normalize to the same value
            // produce no event.
            if (normalized.equals(currentType)) return;
            String before = currentType;
            currentType = normalized;
            NetworkStateChangeEvent event;
            if (offlineMarker == 0) {
                event = NetworkStateChangeEvent.offlineLost(
                        ++changeCount, m_2.W(appContext));
            } else {
                event = new NetworkStateChangeEvent(normalized, before, ++changeCount, m_2.W(appContext));
            }
            AnalyticsSdk.getInstance().track(event);
        }
    }

    private String resolve(Network network) {
        if (network == null || manager == null) return "unknown";
        return resolve(manager.getNetworkCapabilities(network));
    }

    private String resolve(NetworkCapabilities capabilities) {
        if (capabilities == null) return "unknown";
        // Transports are checked in this order, so a network that reports both Wi-Fi and cellular
        // counts as "wifi".
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi";
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ethernet";
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            // The cellular detail string comes from m_2.y0 with the application context, and only
            // the four cellular_* subtypes pass through unnormalized.
            return flutterRuntimeNetworkType(m_2.y0(appContext));
        }
        return "unknown";
    }

    /**
     * 蜂窝细分类型（cellular_2g / 3g / 4g / 5g）原样保留；
     * 其余类型按 normalize() 规则归一。
     */
    public static String flutterRuntimeNetworkType(String networkType) {
        // Example: "cellular_4g" is returned unchanged, while any other string, including plain
        // "cellular", goes through NetworkStateChangeEvent.normalize.
        if ("cellular_2g".equals(networkType)
                || "cellular_3g".equals(networkType)
                || "cellular_4g".equals(networkType)
                || "cellular_5g".equals(networkType)) {
            return networkType;
        }
        return NetworkStateChangeEvent.normalize(networkType);
    }
}
