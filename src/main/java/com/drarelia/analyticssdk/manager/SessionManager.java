/*
 * Owns the single analytics session: its UUID id, start time, and its foreground, background and
 * event counts, all held in volatile fields of one instance. initialize() opens a session if none
 * is open and sends the cold start once for the instance. onAppForeground() replaces the session
 * after a long background stay, and onAppBackground() only stamps the time. Starting a session
 * zeroes the counts, resets the touch counters in f_2 and runs the registered listeners; ending
 * one copies the counts into a g_2.a and tracks a summary event.
 */
package com.drarelia.analyticssdk.manager;

import android.os.Process;
import android.os.SystemClock;

import com.drarelia.analyticssdk.core.AnalyticsSdk;
import com.drarelia.analyticssdk.entity.AppLifecycleEvent;
import com.drarelia.analyticssdk.entity.AppSessionSummaryEvent;
import com.drarelia.analyticssdk.observer.ActivityLifecycleObserver;

import b.i.a.c.f_2;
import b.i.a.c.g_2;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The analytics session: a new one starts at init and after the app has been in the background
 * for more than {@link #SESSION_TIMEOUT_MS}. Sends the app_lifecycle events (cold start,
 * foreground, warm start, background) and, when a session ends, its app_session_summary.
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
    private volatile int backgroundCount;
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
        // An open session is summarised with reason "forced" before its id is cleared.
        // coldStartSent stays set, so a later initialize() opens a session without a second cold
        // start.
        if (!sessionId.isEmpty()) endSession("forced");
        sessionId = "";
        // The listeners are dropped too, so callers must register again after reset.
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
            // Startup time is the elapsed-realtime distance from process start; for example, it is
            // 2300 if the first initialize() runs 2.3 s after the process began.
            long startupMs = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
            AnalyticsSdk.getInstance().track(AppLifecycleEvent.coldStart(startupMs));
        }
    }

    public void recordActivity() {
        lastActivityMs = System.currentTimeMillis();
        // Feeds both d and e of the session summary; startSession() sets it back to 0.
        eventCount++;
    }

    public void onAppForeground() {
        long now = System.currentTimeMillis();
        // Stays 0 until the first onAppBackground(), so the first foreground can never trigger a
        // timeout.
        long backgroundMs = backgroundSinceMs > 0 ? now - backgroundSinceMs : 0L;
        synchronized (this) {
            // For example, a return after 31 minutes (1,860,000 ms > 1,800,000) sends an idle
            // summary, and the next line opens a new session; exactly 30 minutes keeps the old
            // one.
            if (!sessionId.isEmpty() && backgroundMs > SESSION_TIMEOUT_MS) endSession("idle");
            // Also opens a session when none exists, such as a foreground that arrives before
            // initialize() or after reset().
            if (sessionId.isEmpty() || backgroundMs > SESSION_TIMEOUT_MS) startSession();
            foregroundCount++;
            foregroundSinceMs = now;
        }
        // Tracked outside the lock. foregroundCount restarts at 0 in startSession, so the first
        // foreground of a new session reports 1.
        AnalyticsSdk.getInstance().track(AppLifecycleEvent.foreground(foregroundCount, backgroundMs));
        // backgroundSinceMs is never cleared, so every foreground after the first background also
        // sends a warm start with the same duration and the reason "user".
        if (backgroundSinceMs > 0) {
            AnalyticsSdk.getInstance().track(AppLifecycleEvent.warmStart(backgroundMs, "user"));
        }
    }

    public void onAppBackground() {
        long now = System.currentTimeMillis();
        long foregroundMs = foregroundSinceMs > 0 ? now - foregroundSinceMs : 0L;
        // onAppForeground later reads this stamp to measure how long the app stayed in the
        // background.
        backgroundSinceMs = now;
        backgroundCount++;
        AnalyticsSdk.getInstance().track(
                AppLifecycleEvent.background(foregroundMs, ActivityLifecycleObserver.getCurrentPageKey()));
    }

    /** Sends the summary of the session that ends now. */
    private void endSession(String reason) {
        g_2.a session = new g_2.a();
        session.b = sessionStartMs;
        session.c = System.currentTimeMillis();
        // d and e both take eventCount, and l takes the session id; the other counters of g_2.a
        // keep their defaults.
        session.d = eventCount;
        session.e = eventCount;
        session.f = foregroundCount;
        session.g = backgroundCount;
        session.l = sessionId;
        AnalyticsSdk.getInstance().track(new AppSessionSummaryEvent(session, reason));
    }

    private void startSession() {
        sessionId = UUID.randomUUID().toString();
        sessionStartMs = System.currentTimeMillis();
        lastActivityMs = sessionStartMs;
        foregroundCount = 0;
        backgroundCount = 0;
        eventCount = 0;
        // Gesture counts and their j and k offsets restart here and are measured from this
        // session's start.
        f_2.reset();
        // The listeners run on the calling thread while this instance's lock is held, because both
        // callers invoke startSession inside synchronized code.
        for (Runnable listener : newSessionListeners) listener.run();
    }
}
