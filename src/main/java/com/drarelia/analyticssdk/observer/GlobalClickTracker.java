/*
 * Wraps each created activity's window callback so that touch events pass through ClickCallback
 * before reaching the original callback. On a finger lift, report turns the raw screen position
 * into pixel and percentage coordinates and tracks a PageClickEvent for the activity's page. Only
 * onActivityCreated does any work; the other lifecycle callbacks are empty.
 */
package com.drarelia.analyticssdk.observer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Window;

import b.i.a.c.f_2;

import com.drarelia.analyticssdk.core.AnalyticsSdk;
import com.drarelia.analyticssdk.entity.PageClickEvent;
import com.drarelia.analyticssdk.manager.PageNameMapper;

/** Sends a page_click event for every tap (finger lifted) on any activity's window, and counts touches for the session summary. */
public class GlobalClickTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Window window = activity.getWindow();
        Window.Callback original = window.getCallback();
        // Skips wrapping a window that is already wrapped; a second wrapper would report every tap
        // twice.
        if (original instanceof ClickCallback) return;
        window.setCallback(new ClickCallback(activity, original));
    }

    static void report(Activity activity, MotionEvent event) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // A floor of 1 keeps the percentage division below from dividing by zero.
        int width = Math.max(1, metrics.widthPixels);
        int height = Math.max(1, metrics.heightPixels);
        // Raw coordinates are relative to the screen, not the view, and the cast drops fractions.
        // On a 1080 px wide screen, x = 540 gives 540 * 100 / 1080 = 50 percent.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        PageNameMapper.PageInfo page = PageNameMapper.getPage(activity);
        AnalyticsSdk.getInstance().track(new PageClickEvent(page.key, page.name,
                x, y, x * 100 / width, y * 100 / height, width, height));
    }

    private static final class ClickCallback extends androidx.appcompat.view.WindowCallbackWrapper {
        private final Activity activity;

        ClickCallback(Activity activity, Window.Callback wrapped) {
            super(wrapped);
            this.activity = activity;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            f_2.onTouch(event);
            // Only ACTION_UP reports, so a drag or a multi-finger gesture reports once, at the
            // last lift. The report is made before dispatch, so it happens even when a view
            // consumes the event.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) report(activity, event);
            // Returns the wrapped callback's result, so the app's touch handling is unchanged.
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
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
