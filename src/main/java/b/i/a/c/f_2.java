/*
 * Counts the session's touch gestures from raw MotionEvents. onTouch records where and when a
 * finger went down, then sorts each ACTION_UP into a pinch (a second pointer went down), a swipe
 * past 24 px on either axis, or a long press held 500 ms, and also counts vertical swipes as
 * scrolls by direction. All counters live in one static snapshot object: the synchronized static
 * methods write it, a.c() copies it under the same class lock, and reset() zeroes it and restarts
 * the session clock.
 */
package b.i.a.c;

import android.view.MotionEvent;

/** Touch and scroll counters of the session, fed by the global click tracker. */
public final class f_2 {
    private static final float SWIPE_PX = 24f;
    private static final long LONG_PRESS_MS = 500L;

    private static final a state = new a();
    /**
     * Base for the j and k offsets; reset() moves it to the new session's start.
     */
    private static long sessionStartMs = System.currentTimeMillis();
    private static float downX;
    private static float downY;
    private static long downMs;
    /**
     * +1 or -1 for the previous vertical swipe and 0 before the first one, so the first swipe
     * never counts as a turn in h.
     */
    private static int lastDirection;
    private static boolean pinching;

    /** A snapshot of the counters. */
    public static final class a {
        public int a, b, c, d, e, f, g, h;
        public long i;
        /**
         * j and k stay -1 until set, which is how onTouch records only the first down and the
         * first vertical swipe.
         */
        public long j = -1, k = -1;

        /** The counters now. */
        public static a c() {
            synchronized (f_2.class) {
                a copy = new a();
                copy.a = state.a; copy.b = state.b; copy.c = state.c; copy.d = state.d;
                copy.e = state.e; copy.f = state.f; copy.g = state.g; copy.h = state.h;
                copy.i = state.i; copy.j = state.j; copy.k = state.k;
                return copy;
            }
        }
    }

    private f_2() {
    }

    /** Starts the counters again for a new session. */
    public static synchronized void reset() {
        // Copies a fresh snapshot's defaults field by field rather than replacing state, because
        // a.c() and onTouch both use this one static instance.
        a fresh = new a();
        state.a = fresh.a; state.b = fresh.b; state.c = fresh.c; state.d = fresh.d;
        state.e = fresh.e; state.f = fresh.f; state.g = fresh.g; state.h = fresh.h;
        state.i = 0; state.j = -1; state.k = -1;
        sessionStartMs = System.currentTimeMillis();
        lastDirection = 0;
    }

    /** Counts one touch event: a tap, swipe (vertical ones as scrolls), long press or pinch. */
    public static synchronized void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downMs = event.getEventTime();
                pinching = false;
                // Only the first down of a session sets j; for example, a down 4200 ms after
                // sessionStartMs stores 4200, and later downs leave it unchanged.
                if (state.j < 0) state.j = System.currentTimeMillis() - sessionStartMs;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger marks the whole gesture as a pinch, and only the next
                // ACTION_DOWN clears the mark.
                pinching = true;
                break;
            case MotionEvent.ACTION_UP:
                // Every up counts in a, whichever kind it is sorted into below.
                state.a++;
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (pinching) {
                    state.d++;
                } else if (Math.abs(dx) > SWIPE_PX || Math.abs(dy) > SWIPE_PX) {
                    // A swipe is movement past 24 px on either axis; for example, dx=30, dy=10
                    // counts in b but is horizontal, so no scroll field changes.
                    state.b++;
                    // Ties go to vertical, so dx=dy=40 counts as a scroll.
                    if (Math.abs(dy) >= Math.abs(dx)) {
                        // finger up = content scrolls down
                        int direction = dy < 0 ? 1 : -1;
                        state.e++;
                        if (direction > 0) state.g++; else state.f++;
                        // Adds one to h each time the direction flips from the previous vertical
                        // swipe.
                        if (lastDirection != 0 && lastDirection != direction) state.h++;
                        lastDirection = direction;
                        // Only vertical distance adds to i, and the cast truncates it toward zero.
                        state.i += (long) Math.abs(dy);
                        if (state.k < 0) state.k = System.currentTimeMillis() - sessionStartMs;
                    }
                } else if (event.getEventTime() - downMs >= LONG_PRESS_MS) {
                    // A touch that moved little and was held at least 500 ms of event time; a
                    // shorter one counts only as the tap in a.
                    state.c++;
                }
                break;
            default:
                break;
        }
    }
}
