package com.drarelia.analyticssdk.manager;

import android.os.Process;
import android.os.SystemClock;

import com.drarelia.analyticssdk.core.AnalyticsSdk;
import com.drarelia.analyticssdk.entity.AppLifecycleEvent;
import com.drarelia.analyticssdk.observer.ActivityLifecycleObserver;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The analytics session: a new one starts at init and after the app has been in the background
 * for more than {@link #SESSION_TIMEOUT_MS}. Sends the app_lifecycle events (cold start,
 * foreground, warm start, background).
 */
public final class SessionManager {
    public static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000L;
    private static final SessionManager INSTANCE = new SessionManager();

    private final List<Runnable> newSessionListeners = new CopyOnWriteArrayList<>();
    private volatile String sessionId = "";
    private volatile long sessionStartMs;
    private volatile long lastActivityMs;
    private volatile long foregroundSinceMs;
    private volatile long backgroundSinceMs;
    private volatile int foregroundCount;
    private volatile int eventCount;
    private volatile boolean coldStartSent;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getEventCount() {
        return eventCount;
    }

    /** Forgets the current session, so that {@link #initialize()} starts a new one. */
    public synchronized void reset() {
        sessionId = "";
        newSessionListeners.clear();
        foregroundCount = 0;
        eventCount = 0;
    }

    public void addNewSessionListener(Runnable listener) {
        newSessionListeners.add(listener);
    }

    public synchronized void initialize() {
        if (sessionId.isEmpty()) startSession();
        if (!coldStartSent) {
            coldStartSent = true;
            long startupMs = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
            AnalyticsSdk.getInstance().track(AppLifecycleEvent.coldStart(startupMs));
        }
    }

    public void recordActivity() {
        lastActivityMs = System.currentTimeMillis();
        eventCount++;
    }

    public void onAppForeground() {
        long now = System.currentTimeMillis();
        long backgroundMs = backgroundSinceMs > 0 ? now - backgroundSinceMs : 0L;
        synchronized (this) {
            if (sessionId.isEmpty() || backgroundMs > SESSION_TIMEOUT_MS) startSession();
            foregroundCount++;
            foregroundSinceMs = now;
        }
        AnalyticsSdk.getInstance().track(AppLifecycleEvent.foreground(foregroundCount, backgroundMs));
        if (backgroundSinceMs > 0) {
            AnalyticsSdk.getInstance().track(AppLifecycleEvent.warmStart(backgroundMs, "user"));
        }
    }

    public void onAppBackground() {
        long now = System.currentTimeMillis();
        long foregroundMs = foregroundSinceMs > 0 ? now - foregroundSinceMs : 0L;
        backgroundSinceMs = now;
        AnalyticsSdk.getInstance().track(
                AppLifecycleEvent.background(foregroundMs, ActivityLifecycleObserver.getCurrentPageKey()));
    }

    private void startSession() {
        sessionId = UUID.randomUUID().toString();
        sessionStartMs = System.currentTimeMillis();
        lastActivityMs = sessionStartMs;
        foregroundCount = 0;
        eventCount = 0;
        for (Runnable listener : newSessionListeners) listener.run();
    }
}
