/*
 * Accepts analytics events, filters them, holds them in a bounded in-memory queue mirrored to a
 * JSON-lines file, and POSTs them in batches as JSON arrays. init prepares the executors, device
 * identity, session, config and cache, then starts a 5-second periodic upload. track checks event
 * size, event type, ad-id repeats and event_id repeats before enqueueing, and schedules a
 * debounced upload once the queue holds at least 10 events. uploadBatch hands one batch at a time
 * to a worker, which drains up to 500 events and sends them. On success the events are removed
 * from the cache file; on failure they are requeued and a retry is scheduled with backoff. Nothing
 * is sent until reportUrl is set by a domain-selection callback, so init must run before uploads
 * can happen.
 */
package com.drarelia.analyticssdk.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import sdk.internal.core.manager.AdDedupManager;
import sdk.internal.core.manager.DomainManager;
import sdk.internal.core.manager.EventTypeFilter;
import sdk.internal.core.util.DeviceIdentity;
import sdk.internal.core.util.SdkLog;

import com.drarelia.analyticssdk.entity.AdImpressionEvent;
import com.drarelia.analyticssdk.entity.BaseEvent;
import com.drarelia.analyticssdk.entity.SdkInitEvent;
import com.drarelia.analyticssdk.manager.SessionManager;
import com.drarelia.analyticssdk.observer.ActivityLifecycleObserver;
import com.drarelia.analyticssdk.observer.GlobalClickTracker;
import com.drarelia.analyticssdk.utils.AnalyticsUtils;

import shared.crypto.codec.text.util.ConfigCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理事件队列并执行上传的核心类。
 */
public class AnalyticsSdk {

    // 单例实例
    private static volatile AnalyticsSdk INSTANCE;

    // 上下文
    private Context context;

    // 线程安全的事件队列
    private final LinkedBlockingQueue<JSONObject> eventQueue = new LinkedBlockingQueue<>(5000);

    // HTTP 客户端
    private final OkHttpClient client;

    // 执行服务（CachedThreadPool 用于后台 I/O）
    private volatile ExecutorService executorService;

    // 调度器（两个线程：定时上传 + 重试 + 防抖动）
    private volatile ScheduledExecutorService scheduledExecutor;
    /**
     * Repeating task created by startPeriodicUpload; it is cancelled and replaced on every init
     * and cancelled by dispose.
     */
    private volatile ScheduledFuture<?> uploadTask;
    /**
     * The single pending backoff retry; handleUploadFailure replaces it on each failure and
     * resetBackoff cancels and clears it.
     */
    private volatile ScheduledFuture<?> retryTask;

    // 防抖动上传：当入队事件 >= 10 个时，等待 1.1 秒后再上报
    private volatile ScheduledFuture<?> debounceUploadTask;
    // 防抖动任务的锁对象
    private final Object debounceLock = new Object();

    // 退避状态
    private volatile int backoffLevel = 0;
    /**
     * When recentEventIds holds more than this many entries, claimEventIdSlot sweeps out entries
     * older than the dedup window.
     */
    private static final int DEDUP_CLEANUP_THRESHOLD = 1000;

    /**
     * An event_id claimed within this many milliseconds of an earlier claim is dropped by track;
     * an older claim is treated as stale and taken over.
     */
    private static final long DEDUP_WINDOW_MS = 300000; // 5 分钟窗口

    /** 最近事件 ID → 入队时间戳，用于 5 分钟去重窗口 */
    private final Map<String, Long> recentEventIds = new ConcurrentHashMap<>();

    // 表示队列批次是否正在飞行中
    private volatile boolean isUploading = false;

    // 用于并发保护批次排空/上传操作的锁
    private final ReentrantLock uploadLock = new ReentrantLock();

    // 上报URL
    private volatile String reportUrl;

    // 动态域名管理器
    private final DomainManager domainManager = new DomainManager();

    // 生命周期观察者
    private ActivityLifecycleObserver activityLifecycleObserver;

    // 全局点击追踪器
    private GlobalClickTracker globalClickTracker;

    // 缓存配置
    private volatile File cacheFile;
    /**
     * Serializes every read, rewrite and append of cacheFile, because load, append and remove each
     * run as separate tasks on the cached pool and could otherwise interleave on the same file.
     */
    private final ReentrantLock cacheLock = new ReentrantLock();
    /**
     * saveEventToCache writes nothing while this is false, so events tracked before the load task
     * finishes stay in memory only.
     */
    private volatile boolean cacheLoaded = false; // 缓存加载完成标志
    /**
     * Every request body in sendBatch is created with this type, so the JSON string is encoded as
     * UTF-8.
     */
    private static final MediaType mediaType = MediaType.get("application/json; charset=utf-8");

    public static final int DEFAULT_FLAG = 0;
    /**
     * Stored by init and captured by each domain-selection call in applyEncryptedConfig and init.
     */
    private String appId;

    // 测试钩子：若已设置，uploadBatch() 开始时先执行它。
    public volatile Runnable uploadBatchHook;

    // 事件追踪监听器
    public interface OnEventTrackedListener {
        /**
         * Called on the thread that called track, after the event is enqueued; eventJson is the
         * serialized form that was queued, which may be the ad-filtered version, and anything it
         * throws is caught and ignored.
         */
        void onEventTracked(String eventType, String eventJson);
    }

    /**
     * track reads this once into a local before the null check, so a concurrent change cannot
     * cause a null call.
     */
    private volatile OnEventTrackedListener trackListener;

    /**
     * Passing null stops notifications.
     */
    public void setOnEventTrackedListener(OnEventTrackedListener listener) {
        this.trackListener = listener;
    }

    // 私有构造函数
    private AnalyticsSdk() {
        // 配置 HTTP 客户端的超时时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect and write are limited to 10 seconds and read to 30; a call that exceeds them
        // throws, and sendBatch treats that like any network failure by requeueing the batch.
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        client = builder.build();

        // 初始化执行器
        executorService = Executors.newCachedThreadPool();
        // Two threads run the periodic, debounce and retry tasks, so a slow task does not hold up
        // the others.
        scheduledExecutor = buildScheduledExecutor();
    }

    // 解析和应用加密配置
    private void applyEncryptedConfig(String configData) {
        // domainFromConfig is set as soon as the key is present, so a config with an empty
        // domainList selects no domain and also skips the fallback below.
        boolean domainFromConfig = false;
        boolean hasEventTypeConfig = false;
        try {
            String decrypted;
            try {
                // Any decryption error leaves decrypted null, which skips parsing and leads to the
                // fallback domains and a filter reset below.
                decrypted = ConfigCipher.decrypt("en1BNo0VBrN/zi+mI2LO7E9W40ehCBYwC+frBn8s3rQ", configData);
            } catch (Exception e) {
                // 解密失败
                decrypted = null;
            }

            if (decrypted != null) {
                // A malformed JSON string is caught by the outer catch; the flags keep whatever
                // was set before the failure.
                JSONObject config = new JSONObject(decrypted);
                if (config.has("domainList")) {
                    domainFromConfig = true;
                    ArrayList<String> domainList = new ArrayList<>();
                    JSONArray domains = config.getJSONArray("domainList");
                    for (int i = 0; i < domains.length(); i++) {
                        domainList.add(domains.getString(i));
                    }
                    if (!domainList.isEmpty()) {
                        String capturedAppId = appId;
                        // The chosen domain is written to reportUrl through this callback;
                        // uploadBatch returns early until it is non-null.
                        domainManager.selectDomain(domainList, capturedAppId, result -> reportUrl = result);
                    }
                }
                // 检查 eventList 或 enabled_event_types
                String eventTypesToParse = null;
                // eventList wins when both keys are present; the array is re-serialized to a
                // string because EventTypeFilter.update takes a string.
                if (config.has("eventList")) {
                    eventTypesToParse = config.getJSONArray("eventList").toString();
                } else if (config.has("enabled_event_types")) {
                    eventTypesToParse = config.getJSONArray("enabled_event_types").toString();
                }
                if (eventTypesToParse != null) {
                    EventTypeFilter.getInstance().update(eventTypesToParse);
                    hasEventTypeConfig = true;
                }
            }
        } catch (Exception e) {
            // 配置解析失败
        }

        // 如果配置没有提供 domainList，且尚无上报地址，则回退到备用域名列表
        if (!domainFromConfig && (reportUrl == null || reportUrl.isEmpty())) {
            // Reached only when the config gave no domainList and no report URL has been chosen
            // yet, so a refresh without domains keeps an earlier URL.
            List<String> domains = domainManager.getFallbackDomains();
            if (!domains.isEmpty()) {
                String capturedAppId = appId;
                domainManager.selectDomain(domains, capturedAppId, result -> reportUrl = result);
            }
        }

        // 配置中没有可用的事件类型时，重置事件类型配置
        if (!hasEventTypeConfig) {
            // Runs whenever neither event-type key was applied, including after a decryption or
            // parse failure.
            EventTypeFilter.getInstance().reset();
        }
    }

    /**
     * 初始化 SDK 并配置参数。
     *
     * @param appId          应用标识
     * @param config         加密配置字符串（为空时跳过配置解析）
     * @param autoTrackPage  是否自动追踪页面生命周期
     */
    public void init(Context ctx, String appId, String config,
                     String appVersion, String sdkVersion,
                     String userId, boolean autoTrackPage) {
        // Every step is inside one try, so an exception, for example a null ctx on the next line,
        // abandons all later steps silently.
        try {
            this.context = ctx.getApplicationContext();
            // Clears any backoff level and pending retry left over from an earlier run.
            resetBackoff();

            // 重置缓存加载状态，以便重复调用 init() 时可从缓存文件重新加载
            this.cacheLoaded = false;

            // 存储 appId
            this.appId = appId;

            // 若执行器已被上次 dispose() 关闭（单例重复初始化），重建
            if (executorService.isShutdown()) {
                // dispose shuts both executors down; on the singleton's next init they are rebuilt
                // here, since the tasks queued below would otherwise be rejected.
                executorService = Executors.newCachedThreadPool();
            }
            // 若调度器已被上次 dispose() 关闭（单例重复初始化），重建
            if (scheduledExecutor.isShutdown()) {
                scheduledExecutor = buildScheduledExecutor();
            }
            // 重新 init() 时，取消尚未完成的防抖任务
            synchronized (debounceLock) {
                // A debounce left over from the previous run is cancelled; a new one is scheduled
                // once the queue again reaches 10 events.
                if (debounceUploadTask != null && !debounceUploadTask.isDone()) {
                    debounceUploadTask.cancel(false);
                    debounceUploadTask = null;
                }
            }

            // 注销生命周期观察者以防止在重新初始化时发生泄漏
            if (context instanceof Application) {
                // Both observers are removed before new ones may be registered below, so a
                // repeated init does not leave duplicate callbacks registered.
                Application app = (Application) context;
                if (activityLifecycleObserver != null) {
                    app.unregisterActivityLifecycleCallbacks(activityLifecycleObserver);
                    activityLifecycleObserver = null;
                }
                // 一并注销全局点击追踪器，避免重复注册
                if (globalClickTracker != null) {
                    app.unregisterActivityLifecycleCallbacks(globalClickTracker);
                    globalClickTracker = null;
                }
            }

            // 捕获设备信息
            String manufacturer = android.os.Build.MANUFACTURER;
            String model = android.os.Build.MODEL;

            // Effectively-final copy for the lambda below, which runs after init may have
            // returned.
            Context finalContext = this.context;

            // 在后台线程计算设备标识，避免阻塞主线程
            executorService.execute(() -> {
                try {
                    // Computed on the cached pool; when compute returns null the id comes from
                    // fromContext instead.
                    String result = DeviceIdentity.compute(
                            userId,
                            "Android",
                            android.os.Build.MANUFACTURER,
                            android.os.Build.MODEL,
                            "Android",
                            android.os.Build.VERSION.RELEASE
                    );
                    // DeviceIdentity.id is assigned only when this task runs, so code that reads
                    // it just after init may still see its earlier value; any exception sets it to
                    // an empty string.
                    DeviceIdentity.id = (result == null) ? DeviceIdentity.fromContext(finalContext) : result;
                } catch (Exception e) {
                    DeviceIdentity.id = "";
                }
            });

            // 配置全局工具
            AnalyticsUtils.configure(appId, appVersion, sdkVersion, "Android",
                    userId, manufacturer, model);

            // 配置调试日志模式
            boolean debug = (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            // Debug mode follows the host app's FLAG_DEBUGGABLE, not a parameter.
            AnalyticsUtils.setDebugMode(debug);

            // 如果是重新初始化，强制创建新会话
            SessionManager.getInstance().reset();
            // 新会话开始时清空广告去重缓存
            SessionManager.getInstance().addNewSessionListener(
                    () -> {
                        // On each new session every page's ad-id record is cleared under
                        // AdDedupManager's lock, so all ads count as new again.
                        AdDedupManager dedupManager = AdDedupManager.getInstance();
                        dedupManager.lock.lock();
                        try {
                            dedupManager.pageAdIds.clear();
                        } finally {
                            dedupManager.lock.unlock();
                        }
                    }
            );

            // 初始化 SessionManager
            SessionManager.getInstance().initialize();

            // 为 domainManager 设置 Application Context
            this.domainManager.context = this.context.getApplicationContext();

            // 为事件类型过滤器设置 Application Context
            EventTypeFilter.getInstance().context = this.context.getApplicationContext();

            // 若有加密配置，解密其中的 domainList 和 eventList
            if (config != null && !config.isEmpty()) {
                // Decryption and domain selection run on the pool, so reportUrl and the type
                // filter may still be unset when init returns.
                executorService.execute(() -> applyEncryptedConfig(config));
            } else {
                // 无加密配置：重置事件类型配置并使用备用域名
                executorService.execute(() -> {
                    // Without a config, the type filter is reset and a fallback domain is
                    // selected; this runs on every such init.
                    EventTypeFilter.getInstance().reset();
                    List<String> domains = domainManager.getFallbackDomains();
                    if (!domains.isEmpty()) {
                        String capturedAppId = appId;
                        domainManager.selectDomain(domains, capturedAppId, result -> reportUrl = result);
                    }
                });
            }

            // 注册自动页面追踪的生命周期观察者
            if (autoTrackPage && context instanceof Application) {
                Application app = (Application) context;
                // When a page is left, its ad ids are removed under the same lock, so they count
                // as new on a later visit.
                activityLifecycleObserver = new ActivityLifecycleObserver(pageKey -> {
                    // 页面离开时移除该页面的广告去重记录
                    AdDedupManager dedupManager = AdDedupManager.getInstance();
                    if (pageKey != null) {
                        dedupManager.lock.lock();
                        try {
                            dedupManager.pageAdIds.remove(pageKey);
                        } finally {
                            dedupManager.lock.unlock();
                        }
                    }
                });
                // Registered only with autoTrackPage and an Application context; otherwise both
                // observers stay null.
                app.registerActivityLifecycleCallbacks(activityLifecycleObserver);

                // 注册全局点击追踪器
                globalClickTracker = new GlobalClickTracker();
                // The click tracker is registered with the same condition as the page observer.
                app.registerActivityLifecycleCallbacks(globalClickTracker);
            }

            // 从缓存初始化并加载事件
            initPersistence(this.context);
            // The cache load must run after initPersistence has set cacheFile. If cacheFile is
            // null, cacheLoaded stays false and saveEventToCache never writes.
            loadCachedEvents();

            // 开始定期上报
            startPeriodicUpload();

            // 上报 SDK 初始化事件
            Map<String, Object> initInfo = new java.util.LinkedHashMap<>();
            // LinkedHashMap keeps the keys in insertion order for the init event.
            initInfo.put("app_id", appId);
            initInfo.put("app_version", appVersion);
            initInfo.put("sdk_version", sdkVersion);
            initInfo.put("auto_track_page", autoTrackPage);
            initInfo.put("has_config", config != null && !config.isEmpty());
            // The init event passes through the same filters as any other event, so a type filter
            // can drop it.
            track(new SdkInitEvent(initInfo));

        } catch (Exception e) {
            // SDK 初始化失败 — 静默优雅降级
        }
    }

    /**
     * 刷新配置。解密 config 并更新域名与事件类型配置。
     * 可在 init() 之后调用以热更新事件类型配置。
     */
    public void refreshConfig(String config) {
        // Null or empty configs are ignored and leave the current domain and filter unchanged.
        if (config == null || config.isEmpty()) return;
        try {
            // A shut-down executor skips the refresh; a rejection after this check is caught
            // below.
            if (!executorService.isShutdown()) {
                executorService.execute(() -> applyEncryptedConfig(config));
            }
        } catch (Exception e) {
            // 静默失败 — config 刷新是尽力而为的
        }
    }

    /**
     * 触发最后一次批量上传，关闭执行器，并清理状态。
     */
    public void dispose() {
        // flush only schedules an upload on executorService; the shutdown below lets that queued
        // task finish, but shutdownNow may interrupt it.
        try {
            // 刷新未发送的事件
            flush();

            // 取消所有计划的任务
            if (uploadTask != null) {
                uploadTask.cancel(false);
            }
            if (retryTask != null) {
                retryTask.cancel(false);
            }
            if (debounceUploadTask != null) {
                debounceUploadTask.cancel(false);
            }

            // 关闭执行器
            scheduledExecutor.shutdown();
            executorService.shutdown();

            // 主线程上不阻塞等待，直接强制关闭；其他线程最多等待 3 秒
            boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
            try {
                if (!onMainThread) {
                    if (!scheduledExecutor.awaitTermination(3, TimeUnit.SECONDS)) {
                        scheduledExecutor.shutdownNow();
                    }
                    if (!executorService.awaitTermination(3, TimeUnit.SECONDS)) {
                        executorService.shutdownNow();
                    }
                } else {
                    scheduledExecutor.shutdownNow();
                    executorService.shutdownNow();
                }
            } catch (InterruptedException e) {
                scheduledExecutor.shutdownNow();
                executorService.shutdownNow();
                // Restores the interrupt flag that awaitTermination cleared by throwing.
                Thread.currentThread().interrupt();
            }

            // 关闭域名管理器的执行器
            domainManager.executor.shutdown();

            // 注销 Activity 生命周期观察器
            if (context instanceof Application && activityLifecycleObserver != null) {
                ((Application) context).unregisterActivityLifecycleCallbacks(activityLifecycleObserver);
                // Clearing the field keeps a later init from unregistering the same observer
                // again.
                activityLifecycleObserver = null;
            }

            // 注销全局点击追踪器
            if (context instanceof Application && globalClickTracker != null) {
                ((Application) context).unregisterActivityLifecycleCallbacks(globalClickTracker);
                // Cleared for the same reason as the page observer above.
                globalClickTracker = null;
            }
        } catch (Exception e) {
            // 清理失败 — 已达到尽力而为的 shutdown
        }
    }

    /**
     * 追踪事件。如果队列已满，则触发上传并丢弃该事件。
     */
    public void track(BaseEvent baseEvent) {
        // Each check below either returns early or lets the event through; any exception drops the
        // event silently.
        try {
            JSONObject json = baseEvent.toJson();

            // 在入队前验证事件大小（最大 300KB）
            int eventSize = json.toString().getBytes(StandardCharsets.UTF_8).length;
            // 307200 bytes is 300 × 1024, measured on the UTF-8 bytes of the serialized JSON.
            if (eventSize > 307200) {
                // Event too large — dropped by size
                return;
            }

            // 按配置进行事件类型过滤
            if (!isEventTypeAllowed(json)) {
                return;
            }

            // 广告事件 adId 去重：若事件中所有广告 ID 都已上报过，则丢弃该事件
            json = applyAdDedup(baseEvent, json);
            // A null result means every ad id in the event was already reported.
            if (json == null) {
                return;
            }

            // 队列已满：触发上传并丢弃该事件
            if (eventQueue.size() >= 5000) {
                // The full-queue check comes before the event_id claim, so a dropped event uses no
                // dedup slot.
                uploadBatch();
                return;
            }

            // 按 event_id 去重后入队
            if (json.optString("event_id", "").isEmpty()
                    || claimEventIdSlot(json.optString("event_id", ""))) {
                // An empty event_id skips dedup; offer can still fail if other threads filled the
                // queue after the size check.
                if (eventQueue.offer(json)) {
                    // 写入本地缓存
                    saveEventToCache(json);
                    // 记录会话活动
                    SessionManager.getInstance().recordActivity();
                    // 通知外部监听器
                    OnEventTrackedListener listener = trackListener;
                    if (listener != null) {
                        try {
                            // event 未设置时回退到 payload.event
                            String eventType = resolveEventType(json);
                            // The type is resolved from the queued JSON, falling back to
                            // payload.event.
                            listener.onEventTracked(eventType, json.toString());
                        } catch (Throwable ignored) {
                            // 监听器错误
                        }
                    }

                    // 队列达到 10 个事件时进行防抖动上传
                    if (eventQueue.size() >= 10) {
                        // Every event at or above the threshold restarts the 1.1-second timer, so
                        // a steady stream postpones this upload; the periodic upload still runs.
                        scheduleDebounceUpload();
                    }
                } else {
                    // 入队失败：释放已认领的去重槽
                    String evictedId = json.optString("event_id", "");
                    if (!evictedId.isEmpty()) {
                        // Releasing the claim lets a later track of the same id be accepted
                        // instead of dropped as a duplicate.
                        recentEventIds.remove(evictedId);
                    }
                }
            }

        } catch (Exception e) {
            // 事件序列化或处理失败 — 丢弃事件
        }
    }

    /**
     * 使用 {@link #init(Context, String, String, String, String, String, boolean)}
     * 初始化，其余字符串参数为 null，自动页面追踪设置为 true。
     *
     * @param context        应用上下文
     * @param appId          应用标识符
     * @param config         加密配置字符串（为空时跳过配置解析）
     */
    public void init(Context context, String appId, String config) {
        // Passes null for appVersion, sdkVersion and userId and enables page auto-tracking.
        init(context, appId, config, null, null, null, true);
    }

    /**
     * 执行最终的批量上传。
     */
    public void flush() {
        // Returns at once; the upload runs on executorService, and it does nothing when the queue
        // is empty, no URL is set or an upload is already running.
        uploadBatch();
    }

    /**
     * Clears the event queue and dedup entries. For testing only.
     */
    public void clearQueueForTest() {
        // Only the in-memory queue and dedup map are cleared; the cache file is left as it is.
        eventQueue.clear();
        recentEventIds.clear();
    }

    /**
     * Seeds a dedup entry for testing purposes.
     */
    public void seedDedupEntryForTest(String eventId, long timestampMs) {
        // A timestamp older than the dedup window makes the id reclaimable by the next track.
        recentEventIds.put(eventId, timestampMs);
    }

    /**
     * Returns the dedup timestamp for a given event_id, or -1 if not found. For testing only.
     */
    public long getDedupTimestampForTest(String eventId) {
        Long ts = recentEventIds.get(eventId);
        return ts != null ? ts : -1L;
    }

    /**
     * 设置应用版本，并刷新调试模式标志。
     */
    public void setAppVersion(String appVersion) {
        // 重新计算调试模式标志
        if (context != null) {
            // Needs the context stored by init; before init only the version is set.
            boolean debug = (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            AnalyticsUtils.setDebugMode(debug);
        }
        AnalyticsUtils.setAppVersion(appVersion);
    }

    /**
     * 获取单例实例。
     */
    public static AnalyticsSdk getInstance() {
        // Double-checked locking; the volatile field makes a constructed instance visible to other
        // threads before they use it.
        if (INSTANCE == null) {
            synchronized (AnalyticsSdk.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AnalyticsSdk();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 开启或关闭 SDK 日志。
     */
    public static void setLoggingEnabled(boolean enabled) {
        // Sets a static flag, so it applies before or without init.
        SdkLog.enabled = enabled;
    }

    // ---- Event type filtering helpers ----

    /**
     * 从已序列化的事件 JSON 中解析事件类型，
     * event 为空时回退为 payload.event。
     */
    private String resolveEventType(JSONObject eventJson) {
        // Example: {"payload":{"event":"x"}} gives "x"; with neither key the result is "".
        String eventType = eventJson.optString("event", "");
        if (eventType.isEmpty()) {
            JSONObject payload = eventJson.optJSONObject("payload");
            if (payload != null) {
                eventType = payload.optString("event", "");
            }
        }
        return eventType;
    }

    /**
     * 根据事件类型白名单检查给定事件是否允许上报。
     */
    private boolean isEventTypeAllowed(JSONObject eventJson) {
        String eventType = resolveEventType(eventJson);
        EventTypeFilter filter = EventTypeFilter.getInstance();
        // A null type set means no filtering; a non-null set rejects every type not in it,
        // including "".
        if (filter.enabledTypes != null && !filter.enabledTypes.contains(eventType)) {
            return false;
        }
        return true;
    }

    // ---- 广告事件 adId 去重 ----

    /**
     * 对部分广告 ID 已上报过的广告事件返回过滤后的 JSON，
     * 非广告事件或全新的广告事件返回原始内容，
     * 如所有广告 ID 都已上报过则返回 null。
     */
    private JSONObject applyAdDedup(BaseEvent baseEvent, JSONObject json) {
        // Only ad-impression events are deduplicated; every other event is returned unchanged.
        if (!(baseEvent instanceof AdImpressionEvent)) {
            return json;
        }
        AdImpressionEvent adEvent = (AdImpressionEvent) baseEvent;
        try {
            String pageKey = adEvent.getPageKey();
            String adId = adEvent.getAdId();

            // 获取尚未上报过的广告 ID
            List<String> unreportedAdIds = AdDedupManager.getInstance().filterNewAdIds(adId, pageKey);
            if (unreportedAdIds.isEmpty()) {
                // 全部广告 ID 都已上报过 — 丢弃事件
                return null;
            }

            String originalAdId = adEvent.getAdId();
            // Counts the non-blank comma parts, so "a, ,b" counts 2; a null adId counts 0.
            String[] originalAdIdArray = originalAdId != null ? originalAdId.split(",") : new String[0];
            int trackedCount = 0;
            for (String id : originalAdIdArray) {
                if (!id.trim().isEmpty()) {
                    trackedCount++;
                }
            }
            // Example: adId "a,b,c" with only b unreported gives 1 < 3, so the event is rebuilt
            // with adId "b".
            if (unreportedAdIds.size() < trackedCount) {
                // 部分广告 ID 已上报过 — 只保留尚未上报的广告 ID
                AdImpressionEvent filteredEvent = createFilteredAdImpressionEvent(adEvent, unreportedAdIds);
                try {
                    JSONObject filteredJson = filteredEvent.toJson();
                    // A build failure here drops the event instead of sending the unfiltered ids.
                    return filteredJson;
                } catch (JSONException e) {
                    // 过滤后构建事件失败 — 事件丢弃
                    return null;
                }
            }

            // Reached when every ad id is new, so the original JSON is kept as is.
            return json;
        } catch (Exception e) {
            // 去重过滤失败 — 不影响其他事件的上报
            return json;
        }
    }

    /**
     * 根据广告 ID 列表创建经过过滤的
     * AdImpressionEvent（只保留列表中的广告 ID）。
     */
    private AdImpressionEvent createFilteredAdImpressionEvent(AdImpressionEvent original, List<String> unreportedAdIds) {
        // 解析原始广告 ID，逗号分隔
        String[] adIdArray = original.getAdId().split(",");

        // 构建过滤后的 adId 列表，并记下每个 adId 在原列表中的位置
        List<String> filteredAdIdList = new ArrayList<>();
        // originalPositions records each kept id's index in the raw split array, blanks included,
        // so creative ids can be paired by that index.
        List<Integer> originalPositions = new ArrayList<>();
        for (int j = 0; j < adIdArray.length; j++) {
            String trimmed = adIdArray[j].trim();
            if (!trimmed.isEmpty()) {
                filteredAdIdList.add(trimmed);
                originalPositions.add(j);
            }
        }

        // 解析原始 creativeId 与 adId 一一对应。
        // 逗号分隔
        List<String> originalCreativeIdList = new ArrayList<>();
        if (original.getCreativeId() != null) {
            // Creative ids are trimmed but not filtered, so blank entries keep their positions; a
            // null creativeId leaves this list empty and every kept ad id is paired with "".
            String[] creativeIdArray = original.getCreativeId().split(",");
            for (String id : creativeIdArray) {
                originalCreativeIdList.add(id.trim());
            }
        }

        List<String> filteredAdIdKeepList = new ArrayList<>();
        List<String> filteredCreativeIdKeepList = new ArrayList<>();
        for (int i = 0; i < filteredAdIdList.size(); i++) {
            // adId and creativeId are paired by their position in the original lists, blank ad
            // ids included. When fewer creative ids are given, the missing ones are filled with ""
            // so the two lists stay the same length.
            if (unreportedAdIds.contains(filteredAdIdList.get(i))) {
                filteredAdIdKeepList.add(filteredAdIdList.get(i));
                // 按位置正确配对 adId 与 creativeId
                int position = originalPositions.get(i);
                // Example: adId "a,,b" and creativeId "c1,c2,c3" give kept ids a and b at
                // positions 0 and 2; if only b is unreported the result is adId "b" with
                // creativeId "c3".
                if (position < originalCreativeIdList.size()) {
                    filteredCreativeIdKeepList.add(originalCreativeIdList.get(position));
                } else {
                    filteredCreativeIdKeepList.add("");
                }
            }
        }

        // 将过滤后的广告 ID 与对应创意 ID 通过逗号连接
        String filteredAdId = joinList(",", filteredAdIdKeepList);
        // When no ad ids are kept the creative id becomes null rather than an empty string.
        String filteredCreativeId = filteredCreativeIdKeepList.isEmpty() ? null : joinList(",", filteredCreativeIdKeepList);

        // All fields except the ad and creative ids are copied from the original event.
        return new AdImpressionEvent(
                original.getPageKey(),
                original.getPageName(),
                original.getAdSlotKey(),
                original.getAdSlotName(),
                filteredAdId,
                original.getAdType(),
                filteredCreativeId);
    }

    /**
     * Joins a list of strings with a delimiter.
     */
    private static String joinList(String delimiter, List<String> list) {
        // An empty list gives "", and a single item is returned without a delimiter.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) result.append(delimiter);
            result.append(list.get(i));
        }
        return result.toString();
    }

    // ---- 批量上传辅助功能 ----

    /**
     * 若队列非空、已有上报地址且没有上传在进行，则在 executorService 上执行一次批量上传。
     */
    private void uploadBatch() {
        // 测试钩子：若已设置，先执行它
        Runnable hook = uploadBatchHook;
        // The hook runs on the caller's thread before any check, so it runs even when no upload
        // follows.
        if (hook != null) {
            hook.run();
        }

        // Unlocked fast path; the same checks are repeated under the lock before anything changes.
        if (eventQueue.isEmpty() || reportUrl == null) return;
        if (isUploading) return;

        // 加锁保护 check-then-set，防止并发调用重复排空队列并发送重复批次
        uploadLock.lock();
        try {
            if (eventQueue.isEmpty() || reportUrl == null) return;
            if (isUploading) return;
            // Set under the lock and cleared by the worker's finally, so only one upload started
            // here is in flight at a time.
            isUploading = true;

            try {
                // execute throws RejectedExecutionException after shutdown; the catch below clears
                // the flag so later uploads are not blocked forever.
                executorService.execute(() -> {
                    try {
                        performBatchUpload();
                    } finally {
                        isUploading = false;
                    }
                });
            } catch (Exception e) {
                // executorService 已关闭；重置上传标志
                isUploading = false;
            }
        } finally {
            uploadLock.unlock();
        }
    }

    /**
     * Drains one batch from eventQueue, encodes, sends, and handles response.
     * 在 executorService 工作线程上执行。
     */
    private void performBatchUpload() {
        // An empty drain sends nothing; drainBatch has already cleared isUploading in that case.
        List<JSONObject> eventsToSend = drainBatch();
        if (eventsToSend != null && !eventsToSend.isEmpty()) {
            sendBatch(eventsToSend);
        }
    }

    /**
     * 从 eventQueue 排空最多 500 个事件。
     *
     * @return 批次中的事件列表，如果队列为空则返回 null
     */
    private List<JSONObject> drainBatch() {
        // At most 500 events per batch; the size is read without a lock, so poll may return null
        // if the queue shrank in between.
        int batchSize = Math.min(eventQueue.size(), 500);
        if (batchSize <= 0) {
            // Clears the flag directly; the worker's finally clears it again.
            isUploading = false;
            return null;
        }

        List<JSONObject> batch = new ArrayList<>();
        for (int i = 0; i < batchSize; i++) {
            JSONObject event = eventQueue.poll();
            if (event != null) {
                batch.add(event);
            }
        }
        return batch;
    }

    /**
     * Encodes a batch of events into a JSON array string.
     *
     * @param events the events to encode
     * @return JSON array string
     */
    private String encodeBatch(List<JSONObject> events) {
        // The events keep their queue order in the array.
        JSONArray jsonArray = new JSONArray();
        for (JSONObject event : events) {
            jsonArray.put(event);
        }
        return jsonArray.toString();
    }

    /**
     * Sends a batch of events to the report URL via HTTP POST.
     * 处理成功和失败情景，并对失败的事件重新入队。
     *
     * @param events 要发送的事件
     */
    private void sendBatch(List<JSONObject> events) {
        // Read once so every part of this batch, including split halves, goes to the same URL even
        // if reportUrl changes meanwhile.
        String url = reportUrl;
        if (url == null) return;

        String jsonString = encodeBatch(events);

        // 如果批次超过 5MB 字节，拆分后分别发送
        int byteLength = jsonString.getBytes(StandardCharsets.UTF_8).length;
        // 5242880 bytes is 5 × 1024 × 1024. An oversized batch is split in half and each half
        // re-encoded and checked again; for example 500 events become 250 + 250, sent one after
        // the other on this worker.
        if (byteLength > 5242880) {
            if (events.size() > 1) {
                int mid = events.size() / 2;
                List<JSONObject> left = new ArrayList<>(events.subList(0, mid));
                List<JSONObject> right = new ArrayList<>(events.subList(mid, events.size()));
                // 每个子批次在递归的 sendBatch 中自行处理成功（移除缓存）
                // 与失败（handleUploadFailure）
                sendBatch(left);
                sendBatch(right);
            } else {
                // 单个事件超过上限，直接丢弃（不再入队），
                // 并释放其去重槽，以免该 event_id 在 DEDUP_WINDOW_MS 内被错误去重。
                for (JSONObject event : events) {
                    // Releasing the slot lets the same event_id be tracked again within the window
                    // instead of being dropped as a duplicate.
                    String evictedId = event.optString("event_id", "");
                    if (!evictedId.isEmpty()) {
                        recentEventIds.remove(evictedId);
                    }
                }
            }
            return;
        }

        try {
            // 构造请求体
            RequestBody body = RequestBody.create(mediaType, jsonString);

            // 构造请求
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);
            Request request = requestBuilder.build();

            // 执行
            Response response = this.client.newCall(request).execute();
            try {
                if (response.isSuccessful()) {
                    // Success clears the backoff and cancels any pending retry before the cache
                    // cleanup is queued.
                    resetBackoff();
                    // 上传成功后从缓存移除事件
                    removeEventsFromCache(events);
                } else {
                    // HTTP 4xx/5xx：将批次事件重新入队并安排重试
                    handleUploadFailure(events);
                }
            } finally {
                // Closed in finally so the connection is released even if the handling above
                // throws.
                response.close();
            }
        } catch (Exception e) {
            // IOException, TimeoutException, and other network errors
            handleUploadFailure(events);
        }
    }

    /**
     * Re-enqueues failed events (up to available capacity) and schedules a retry
     * with exponential backoff (min(2^n * 2, 60) seconds).
     *
     * @param events the events that failed to upload
     */
    private void handleUploadFailure(List<JSONObject> events) {
        try {
            // Example: with 4800 events queued and 500 failed, only the first 200 are requeued and
            // the other 300 are not put back in memory.
            int available = 5000 - eventQueue.size();
            if (events.size() > available) {
                events = events.subList(0, available);
            }
            if (!events.isEmpty()) {
                for (JSONObject event : events) {
                    eventQueue.offer(event);
                }
            }

            // 退避升级（最多 5 级）
            backoffLevel = Math.min(backoffLevel + 1, 5);
            // Levels 1 to 5 give 4, 8, 16, 32 and 60 seconds; 64 is capped at 60.
            long delay = calculateBackoffDelay();

            // 取消现有的重试任务并安排新的
            if (retryTask != null) {
                // Only one retry is kept pending; a newer failure replaces the older retry.
                retryTask.cancel(false);
            }
            // schedule throws after dispose; the catch below covers that.
            retryTask = scheduledExecutor.schedule(
                    () -> {
                        uploadBatch();
                    },
                    delay,
                    TimeUnit.SECONDS
            );
        } catch (Exception e) {
            // 重新入队或安排重试失败——调度器已关闭时可能抛出
        }
    }

    /**
     * 重置退避状态（上传成功时调用）。
     */
    private void resetBackoff() {
        // At level 0 nothing changes, so a success with no earlier failure leaves retryTask alone.
        if (backoffLevel > 0) {
            backoffLevel = 0;
            if (retryTask != null) {
                retryTask.cancel(false);
                retryTask = null;
            }
        }
    }

    /**
     * 计算指数退避延迟：min(2^n * 2, 60) 秒。
     */
    private long calculateBackoffDelay() {
        // Math.pow returns a double; the cast truncates, which is exact here since the values are
        // whole numbers.
        return Math.min((long) (Math.pow(2, backoffLevel) * 2), 60);
    }

    /**
     * 当批次达到或超过上传阈值（10 个事件）时，调度延迟上传
     * （延迟 1.1 秒）。连续的事件会重置防抖动计时器。
     */
    private void scheduleDebounceUpload() {
        synchronized (debounceLock) {
            // cancel(false) leaves a run that has already started to finish; only a pending one is
            // dropped.
            if (debounceUploadTask != null && !debounceUploadTask.isDone()) {
                debounceUploadTask.cancel(false);
            }
            try {
                // The upload starts 1.1 seconds after the last event that reached the threshold.
                debounceUploadTask = scheduledExecutor.schedule(() -> {
                    uploadBatch();
                }, 1100, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                // 调度器已关闭（dispose() 后）
            }
        }
    }

    /**
     * 启动每 5 秒一次的定期批量上传，由 init() 调用。
     */
    private void startPeriodicUpload() {
        if (uploadTask != null) {
            // Cancelling first keeps repeated init calls from stacking periodic tasks.
            uploadTask.cancel(false);
        }
        // Fixed delay counts from the end of each run; since uploadBatch only hands work to the
        // pool, runs come about every 5 seconds.
        uploadTask = scheduledExecutor.scheduleWithFixedDelay(() -> {
            uploadBatch();
        }, 5, 5, TimeUnit.SECONDS);
    }

    /** Creates a ScheduledThreadPoolExecutor with removeOnCancel enabled so cancelled upload/retry/debounce tasks don't leak. */
    private static ScheduledExecutorService buildScheduledExecutor() {
        // Two core threads, matching the periodic, debounce and retry tasks sharing this
        // scheduler.
        ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(2);
        exec.setRemoveOnCancelPolicy(true);
        return exec;
    }

    // ---- Event ID deduplication helpers ----

    /**
     * Atomically claims the {@code eventId} slot in {@link #recentEventIds} using
     * {@link ConcurrentHashMap#putIfAbsent}, so two threads racing on the same id over an
     * expired-but-not-yet-evicted slot can never both claim it.
     *
     * @return {@code true} if the slot was newly claimed (caller may proceed to enqueue),
     *         {@code false} if a fresh (non-expired) entry already owns it (caller must drop).
     */
    private boolean claimEventIdSlot(String eventId) {
        // Empty ids are never recorded, so they never count as duplicates.
        if (eventId.isEmpty()) return true;
        long now = System.currentTimeMillis();
        long cutoff = now - DEDUP_WINDOW_MS;
        while (true) {
            // Example: with now 1,000,000 the cutoff is 700,000; an existing 800,000 rejects the
            // event, while 600,000 is stale and replaced if it is unchanged.
            Long prev = recentEventIds.putIfAbsent(eventId, now);
            if (prev == null) {
                break; // we claimed it
            }
            if (prev > cutoff) {
                return false; // already tracked within window
            }
            // Stale entry: atomically replace ONLY if it's still the same stale value we
            // observed; otherwise another claimant (or a fresh seed) took it — re-evaluate.
            if (recentEventIds.replace(eventId, prev, now)) {
                break; // we reclaimed it
            }
        }
        // The sweep runs only after a successful claim and removes entries at or before this
        // call's cutoff.
        if (recentEventIds.size() > DEDUP_CLEANUP_THRESHOLD) {
            recentEventIds.entrySet().removeIf(entry -> entry.getValue() <= cutoff);
        }
        return true;
    }

    // ---- Cache helpers ----

    private void initPersistence(Context ctx) {
        try {
            // mkdirs' result is not checked; if the directory is missing the later file writes
            // fail and are caught.
            File cacheDir = new File(ctx.getFilesDir(), "analytics_cache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            cacheFile = new File(cacheDir, "data_plus_events_cache.jsonl");
        } catch (Exception e) {
            // A null cacheFile turns every cache operation into a no-op.
            cacheFile = null;
        }
    }

    /** Loads cached events asynchronously on executorService. */
    private void loadCachedEvents() {
        if (cacheFile == null || !cacheFile.exists()) {
            // Nothing to load: writing to the cache file starts now, unless there is no file.
            cacheLoaded = cacheFile != null;
            return;
        }
        try {
            executorService.execute(() -> {
                cacheLock.lock();
                try {
                    // The whole read, filter and rewrite holds cacheLock, so appends and removals
                    // wait until it is done.
                    List<String> lines = readLines(cacheFile);
                    List<JSONObject> validEvents = new ArrayList<>();
                    // 只保留每个event_id的第一条
                    Set<String> seenIds = new LinkedHashSet<>();

                    // Only the first 5000 lines are looked at, matching the queue capacity.
                    int loadable = Math.min(lines.size(), 5000);
                    for (int i = 0; i < loadable; i++) {
                        String line = lines.get(i);
                        if (line.trim().isEmpty()) continue;
                        try {
                            JSONObject json = new JSONObject(line);
                            String eventId = json.optString("event_id", "");
                            if (!eventId.isEmpty()) {
                                // The first line with a given event_id wins; events without an id
                                // are all kept.
                                if (!seenIds.add(eventId)) continue;
                            }
                            validEvents.add(json);
                        } catch (Exception e) {
                            // skip corrupted lines
                        }
                    }

                    List<JSONObject> loadedEvents = new ArrayList<>();
                    if (!validEvents.isEmpty()) {
                        // Capacity is read once, so events tracked during the load can make offer
                        // fail; those events are not rewritten below.
                        int available = 5000 - eventQueue.size();
                        int toAdd = Math.min(validEvents.size(), available);
                        for (int i = 0; i < toAdd; i++) {
                            JSONObject ev = validEvents.get(i);
                            if (eventQueue.offer(ev)) {
                                loadedEvents.add(ev);
                            }
                            String eid = ev.optString("event_id", "");
                            if (!eid.isEmpty()) {
                                // The id is recorded with the current time even when offer failed,
                                // so a re-track within 5 minutes is dropped.
                                recentEventIds.put(eid, System.currentTimeMillis());
                            }
                        }
                    }

                    // 事件已载入内存队列，删除缓存文件并重写已载入的事件
                    cacheFile.delete();
                    if (!loadedEvents.isEmpty()) {
                        try (FileWriter writer = new FileWriter(cacheFile)) {
                            for (JSONObject ev : loadedEvents) {
                                writer.append(ev.toString()).append("\n");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Cache load failed — 静默降级
                } finally {
                    cacheLock.unlock();
                    // Set in finally so appends resume even when the load failed.
                    cacheLoaded = true;
                }
            });
        } catch (Exception e) {
            // executorService 已关闭 — 标记为已加载
            cacheLoaded = true;
        }
    }

    /** Appends a single event to cache file asynchronously. */
    private void saveEventToCache(JSONObject event) {
        if (cacheFile == null) return;
        // Skipped until the load finishes, so the load's rewrite does not drop lines appended
        // meanwhile.
        if (!cacheLoaded) return;
        try {
            executorService.execute(() -> {
                cacheLock.lock();
                // Append mode adds one JSON object per line, the format loadCachedEvents reads
                // back.
                try (FileWriter writer = new FileWriter(cacheFile, true)) {
                    writer.append(event.toString()).append("\n");
                } catch (Exception e) {
                    // Cache save failed — 静默降级
                } finally {
                    cacheLock.unlock();
                }
            });
        } catch (Exception e) {
            // executorService 已关闭
        }
    }

    /** Appends all events to cache file asynchronously. */
    private void saveBatchToCache(List<JSONObject> events) {
        if (cacheFile == null) return;
        if (!cacheLoaded) return;
        if (events.isEmpty()) return;
        try {
            executorService.execute(() -> {
                cacheLock.lock();
                try {
                    StringBuilder sb = new StringBuilder();
                    for (JSONObject ev : events) {
                        sb.append(ev.toString()).append("\n");
                    }
                    try (FileWriter writer = new FileWriter(cacheFile, true)) {
                        writer.append(sb.toString());
                    }
                } catch (Exception e) {
                    // Cache save failed — 静默降级
                } finally {
                    cacheLock.unlock();
                }
            });
        } catch (Exception e) {
            // executorService 已关闭
        }
    }

    /** Removes uploaded events from cache file asynchronously. */
    private void removeEventsFromCache(List<JSONObject> events) {
        // Runs after a successful send; the file is matched by event_id only.
        if (cacheFile == null || events.isEmpty()) return;
        try {
            executorService.execute(() -> {
                cacheLock.lock();
                try {
                    // An early return still reaches the finally, so the lock is always released.
                    if (!cacheFile.exists()) return;

                    Set<String> uploadedIds = new HashSet<>();
                    for (JSONObject ev : events) {
                        // optString with a null fallback gives null when the key is missing.
                        String id = ev.optString("event_id", null);
                        if (id != null && !id.isEmpty()) {
                            uploadedIds.add(id);
                        }
                    }
                    // Events without ids cannot be matched, so a batch of only such events leaves
                    // the file untouched.
                    if (uploadedIds.isEmpty()) return;

                    List<String> lines = readLines(cacheFile);
                    List<String> remaining = new ArrayList<>();
                    for (String line : lines) {
                        if (line.trim().isEmpty()) continue;
                        try {
                            JSONObject json = new JSONObject(line);
                            String id = json.optString("event_id", null);
                            // Lines whose id was uploaded are dropped; lines that fail to parse
                            // are kept unchanged.
                            if (id != null && uploadedIds.contains(id)) continue;
                            remaining.add(line);
                        } catch (Exception e) {
                            remaining.add(line);
                        }
                    }

                    // An empty result deletes the file instead of leaving it empty;
                    // loadCachedEvents then treats it as missing.
                    if (remaining.isEmpty()) {
                        cacheFile.delete();
                    } else {
                        try (FileWriter writer = new FileWriter(cacheFile)) {
                            for (String l : remaining) {
                                writer.append(l).append("\n");
                            }
                        }
                    }
                } catch (Exception e) {
                    // 清理失败 — 静默降级
                } finally {
                    cacheLock.unlock();
                }
            });
        } catch (Exception e) {
            // executorService 已关闭
        }
    }

    /** Reads all lines from a file. */
    private List<String> readLines(File file) throws IOException {
        List<String> lines = new ArrayList<>();
        // readLine strips the line terminators; the writers add one newline per event.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines;
    }
}
