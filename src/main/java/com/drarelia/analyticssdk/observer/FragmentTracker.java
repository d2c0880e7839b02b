/*
 * Tracks fragment page views. enable registers an application-level activity callback, which
 * attaches one shared fragment lifecycle callback to each FragmentActivity when it is created and
 * detaches it when the activity is destroyed. Each fragment resume, and each manual
 * reportFragmentVisible or reportTabSwitch call, resolves the fragment to a [key, name] pair
 * through resolvePageInfo and passes it to doReportPageView. That method first advances the page
 * context (lastFragmentPageKey and the activity observer's current key). It then tracks an
 * AppPageViewEvent unless the same key was sent less than 500 ms earlier. lastFragmentPageKey is
 * cleared on every activity start, so the first fragment shown after one takes its "from" page
 * from ActivityLifecycleObserver.
 */
package com.drarelia.analyticssdk.observer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import b.i.a.c.e_2;

import com.drarelia.analyticssdk.ITrackablePage;
import com.drarelia.analyticssdk.core.AnalyticsSdk;
import com.drarelia.analyticssdk.entity.AppPageViewEvent;
import com.drarelia.analyticssdk.entity.NavigationEvent;
import com.drarelia.analyticssdk.manager.PageNameMapper;
import com.drarelia.analyticssdk.manager.UserManager;

/**
 * Fragment 页面自动追踪器.
 *
 * <p>通过框架级能力自动采集 Fragment 的页面访问：
 * <ul>
 *   <li>{@link FragmentManager.FragmentLifecycleCallbacks#onFragmentResumed(androidx.fragment.app.FragmentManager, Fragment)}：
 *       Fragment 进入前台时上报{@link AppPageViewEvent}，语义等同于 Activity 的 onResumed；</li>
 *   <li>Fragment 嵌套可见性：父 Fragment 切换子页面 / ViewPager 内滑动时，子 Fragment
 *       通过触发 onFragmentResumed 事件被动触发页面上报，无需额外哨兵；</li>
 *   <li>{@link #reportTabSwitch(Fragment)}：BottomNav/Tab 切换时显式上报一次
 *       {@link NavigationEvent} 供漏斗 / 行为统计使用。</li>
 * </ul>
 *
 * <p>仅当 classpath 中存在 {@code androidx.fragment.app.FragmentActivity} 时才启用，
 * 否则 {@link #enable(Application, boolean)} 直接返回。
 */
public class FragmentTracker {

    /**
     * Key of the last fragment passed to doReportPageView. Empty means no fragment has been seen
     * since the last activity start, enable or disable.
     */
    private static volatile String lastFragmentPageKey = "";
    /**
     * Key and wall-clock time of the last page view actually sent. Together they form the 500 ms
     * duplicate window checked in doReportPageView.
     */
    private static volatile String lastReportedPageViewKey = "";
    private static volatile long lastReportedPageViewAt = 0L;
    /**
     * When false, automatic resumes only update the page context. Calls with allowRepeat true,
     * which are the manual and tab-switch reports, still send events.
     */
    private static volatile boolean reportPageViews = true;

    /**
     * Activity callback currently registered with the application, guarded by the class lock. Null
     * means tracking is disabled, and onFragmentResumed checks this before reporting.
     */
    private static Application.ActivityLifecycleCallbacks registeredCallback;

    /**
     * 启用 Fragment 自动追踪。
     *
     * 此方法注册 Application 生命周期回调，在 FragmentActivity 创建时挂载 Fragment 生命周期回调。
     */
    public static void enable(Application application) {
        enable(application, true);
    }

    /**
     * 启用 Fragment 自动追踪，并指定自动回调是否上报页面访问。
     *
     * <p>{@code reportPageViews = false} 时回调仍然注册并维护页面上下文，但自动回调不上报页面访问；
     * 手动上报不受影响。
     */
    public static void enable(Application application, boolean reportPageViews) {
        try {
            // Returns without registering anything when the androidx FragmentActivity class cannot
            // be loaded.
            Class.forName("androidx.fragment.app.FragmentActivity");
        } catch (ClassNotFoundException e) {
            return;
        }
        synchronized (FragmentTracker.class) {
            FragmentTracker.reportPageViews = reportPageViews;
            // Unregistering the previous callback first keeps repeated enable calls from stacking
            // duplicate activity callbacks on the same application.
            if (registeredCallback != null) {
                application.unregisterActivityLifecycleCallbacks(registeredCallback);
            }
            lastFragmentPageKey = "";
            lastReportedPageViewKey = "";
            lastReportedPageViewAt = 0L;
            registeredCallback = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    // Clearing on every activity start makes the first fragment in that activity
                    // take its "from" page from ActivityLifecycleObserver rather than from a
                    // fragment of the previous activity.
                    lastFragmentPageKey = "";
                }

                @Override
                public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                    if (!(activity instanceof FragmentActivity)) {
                        return;
                    }
                    FragmentActivity fragmentActivity = (FragmentActivity) activity;
                    // Registered recursively (second argument true), so nested child fragments
                    // also reach onFragmentResumed. The same static callback instance is shared by
                    // all activities.
                    fragmentActivity.getSupportFragmentManager()
                            .registerFragmentLifecycleCallbacks(fragmentCallback, true);
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    if (!(activity instanceof FragmentActivity)) {
                        return;
                    }
                    FragmentActivity fragmentActivity = (FragmentActivity) activity;
                    // Detaching on destroy stops the fragment manager from holding the callback
                    // after the activity is gone.
                    fragmentActivity.getSupportFragmentManager()
                            .unregisterFragmentLifecycleCallbacks(fragmentCallback);
                }

                @Override public void onActivityResumed(@NonNull Activity activity) {}
                @Override public void onActivityPaused(@NonNull Activity activity) {}
                @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
                @Override public void onActivityStopped(@NonNull Activity activity) {}
            };
            application.registerActivityLifecycleCallbacks(registeredCallback);
        }
    }

    private static final FragmentManager.FragmentLifecycleCallbacks fragmentCallback =
            new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            synchronized (FragmentTracker.class) {
                // A null registeredCallback means disable was called. Activities created earlier
                // still carry fragmentCallback, so this check is what stops their resumes from
                // reporting.
                if (registeredCallback == null) return;
            }
            // allowRepeat false makes automatic resumes respect the reportPageViews switch.
            doReportFragmentVisible(f, false);
        }
    };

    /**
     * 用于 BottomNav / TabLayout / ViewPager2 等场景，用户已切换到该 Fragment 时显式上报。
     * 上报 NavigationEvent 与页面访问，同时驱动页面上下文流转。
     */
    public static void reportTabSwitch(Fragment fragment) {
        if (fragment == null) return;
        try {
            String[] info = resolvePageInfo(fragment);
            if (info == null) return;
            // The navigation event is tracked before the page view. The page view uses allowRepeat
            // true, so it is sent even when automatic page views are off, but it is still subject
            // to the 500 ms window.
            NavigationEvent navEvent = new NavigationEvent(info[0], info[1]);
            AnalyticsSdk.getInstance().track(navEvent);
            doReportPageView(info, true);
        } catch (Exception ignored) {}
    }

    /**
     * 手动上报 Fragment 可见（等同于 onFragmentResumed 行为）。
     */
    public static void reportFragmentVisible(Fragment fragment) {
        // allowRepeat true bypasses the reportPageViews switch but not the 500 ms duplicate
        // window.
        doReportFragmentVisible(fragment, true);
    }

    private static void doReportFragmentVisible(Fragment f, boolean allowRepeat) {
        if (f == null) return;
        try {
            String[] info = resolvePageInfo(f);
            // Dialogs, fragments whose menu is not visible and untracked pages resolve to null and
            // produce nothing. Any exception from resolving or tracking is swallowed here.
            if (info == null) return;
            doReportPageView(info, allowRepeat);

        } catch (Exception ignored) {}
    }

    private static void doReportPageView(String[] info, boolean allowRepeat) {
        String pageKey = info[0];
        String pageName = info[1];

        // Read before lastFragmentPageKey is overwritten below. It is the previous fragment's key
        // if there was one, otherwise the activity observer's current page key.
        String fromPageKey = lastFragmentPageKey.isEmpty()
                ? ActivityLifecycleObserver.getCurrentPageKey()
                : lastFragmentPageKey;
        String fromPageName = PageNameMapper.getPageName(fromPageKey);

        // e_2.a.c gets the outgoing fragment key only when a different key replaces it, so a
        // repeated resume of the same key skips this call.
        if (!lastFragmentPageKey.isEmpty() && !lastFragmentPageKey.equals(pageKey)) {
            e_2.a.c(lastFragmentPageKey);
        }
        // The page context advances even when the event below is suppressed, so the duplicate
        // window affects only what is sent, not the recorded current page.
        lastFragmentPageKey = pageKey;

        e_2.a.d(pageKey, pageName);
        ActivityLifecycleObserver.updateCurrentPageKey(pageKey);

        long now = System.currentTimeMillis();
        // Example: "/stats" is sent at t=1000. A resume at t=1300 gives 300 < 500 and returns,
        // while one at t=1600 is sent. The timestamp moves only when an event is sent, so the
        // window counts from the last send.
        if (pageKey.equals(lastReportedPageViewKey) && now - lastReportedPageViewAt < 500L) {
            return;
        }
        if (reportPageViews || allowRepeat) {
            String currentUserType = UserManager.getUserType();
            AppPageViewEvent pageEvent = new AppPageViewEvent(
                    currentUserType,
                    pageKey,
                    pageName,
                    fromPageKey,
                    fromPageName,
                    pageKey,
                    pageName,
                    0,
                    e_2.a.f(pageKey),
                    e_2.a.e(pageKey),
                    -1,
                    -1,
                    ""
            );
            AnalyticsSdk.getInstance().track(pageEvent);
            // Recorded only after track returns. If track throws, the exception reaches the
            // caller's catch and no window is started.
            lastReportedPageViewKey = pageKey;
            lastReportedPageViewAt = now;
        }
    }

    /**
     * 解析 Fragment 元数据：优先读 {@link ITrackablePage} 链路，未声明时回退到
     * {@link PageNameMapper#getPageKey(Class)}（含 PageRoute / 命名约定自动推导）。
     *
     * <p>仅当 Fragment 满足以下条件时返回非空：
     * <ul>
     *   <li>非 {@link DialogFragment} 实例（Dialog 弹窗不属于业务页面）；</li>
     *   <li>{@link Fragment#isMenuVisible()} 返回 true（≈ 标准 Fragment 可视状态）；</li>
     *   <li>解析得到的 PageKey 非空（兜底 {@code /unknown} 视为无效）；</li>
     *   <li>若实现 ITrackablePage，{@code getPageKey()} 必须非空：显式声明的 null 是用户
     *       对"该 Fragment 不追踪"的显式意图表达，SDK 不覆盖为类型推导的 key。</li>
     * </ul>
     *
     * @return [pageKey, pageName]；非法返回 null
     */
    @SuppressLint("RestrictedApi")
    public static String[] resolvePageInfo(Fragment f) {
        if (f == null) return null;
        if (f instanceof DialogFragment) return null;
        if (!f.isMenuVisible()) return null;

        String pageKey;
        String pageName;
        if (f instanceof ITrackablePage) {
            ITrackablePage trackable = (ITrackablePage) f;
            pageKey = trackable.getPageKey();
            pageName = trackable.getPageName();
            if (pageKey == null || pageKey.isEmpty()) {
                // 显式声明为 null 是用户的"不追踪"意图，不覆盖
                f.getClass().getSimpleName();
                return null;
            }
            // Goes through resolvePage so that a key matching a registered dynamic route collapses
            // to its stable key. A null page name is replaced by the key, which then becomes the
            // fallback name when no mapping names the page.
            PageNameMapper.PageInfo resolved = PageNameMapper.resolvePage(
                    pageKey, pageName == null ? pageKey : pageName);
            pageKey = resolved.key;
            pageName = resolved.name;
        } else {
            // Class-based keys keep a "Fragment" suffix, because only an "activity" suffix is
            // stripped: HomeFragment gives "/homefragment". The result is "/unknown" for an empty
            // simple name, such as an anonymous class, or when a @PageRoute key canonicalizes to
            // it.
            pageKey = PageNameMapper.getPageKey(f.getClass());
            if ("/unknown".equals(pageKey)) {
                return null;
            }
            pageName = PageNameMapper.getPageName(pageKey);
        }
        return new String[]{pageKey, pageName};
    }

    /** 由简单类名推导稳定页面标识（保留旧 API 以兼容外部调用）。等价于
     * {@link PageNameMapper#deriveKeyFromSimpleName(String)}。
     */
    public static String resolvePageKey(String className) {
        return PageNameMapper.deriveKeyFromSimpleName(className);
    }

    public static void disable(Application application) {
        // fragmentCallback is left attached to activities that already exist. Setting
        // registeredCallback to null is what stops those activities from reporting.
        synchronized (FragmentTracker.class) {
            if (registeredCallback != null) {
                application.unregisterActivityLifecycleCallbacks(registeredCallback);
                registeredCallback = null;
            }
            lastFragmentPageKey = "";
            lastReportedPageViewKey = "";
            lastReportedPageViewAt = 0L;
            reportPageViews = true;
        }
    }
}
