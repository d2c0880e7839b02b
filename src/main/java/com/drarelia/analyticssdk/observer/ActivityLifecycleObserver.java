/*
 * Follows activity lifecycle callbacks. On resume it maps the activity to a page key through
 * PageNameMapper, publishes that key as the current page and opens a stay in the page-stay
 * tracker. On pause it closes that stay and notifies the listener. The current key is a static
 * volatile field, so SessionManager.onAppBackground can read it without holding an observer. The
 * other callbacks do nothing.
 */
package com.drarelia.analyticssdk.observer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import b.i.a.c.e_2;

import com.drarelia.analyticssdk.manager.PageNameMapper;

/**
 * Follows which page is in front, and when each page is entered and left. When an activity leaves the front its page key goes to the
 * listener (the SDK forgets that page's reported ads).
 */
public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    private static volatile String currentPageKey = "";

    public interface PageLeaveListener {
        void onPageLeave(String pageKey);
    }

    private final PageLeaveListener listener;

    public ActivityLifecycleObserver(PageLeaveListener listener) {
        this.listener = listener;
    }

    public static String getCurrentPageKey() {
        return currentPageKey;
    }

    public static void updateCurrentPageKey(String pageKey) {
        // Null is stored as "", so readers never receive null.
        currentPageKey = pageKey == null ? "" : pageKey;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String pageKey = PageNameMapper.getPageKey(activity);
        updateCurrentPageKey(pageKey);
        // The tracker ignores a page that is already open, so a second resume without a pause
        // keeps the first entry time.
        e_2.a.d(pageKey, PageNameMapper.getPageName(pageKey));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String pageKey = PageNameMapper.getPageKey(activity);
        // Pausing leaves currentPageKey unchanged; it keeps the last resumed page until the next
        // resume.
        e_2.a.c(pageKey);
        // With a null listener, a pause only closes the stay.
        if (listener != null) listener.onPageLeave(pageKey);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
