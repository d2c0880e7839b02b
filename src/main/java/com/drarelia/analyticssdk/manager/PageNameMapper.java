package com.drarelia.analyticssdk.manager;

import android.app.Activity;

import com.drarelia.analyticssdk.annotation.PageRoute;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面标识映射
 * - 第一要务：给定同一个类，任何手机在任何时间都算出同一个 key
 * - 中文 name 仅为可视化展示
 *
 * <p>页面标识默认由 Activity 简单类名推导（详见 {@link #deriveKeyFromSimpleName}）。
 * Flutter / 自定义场景可通过 {@link #addMapping(String, String)} /
 * {@link #addMappings(Map)} 或注册 {@link PageKeyProvider} 覆盖。
 */
public class PageNameMapper {

    /**
     * 页面标识规范化规则（保证跨端一致）：
     *
     * <ol>
     *   <li>必须以 {@code "/"} 开头；
     *   <li>去空白（首尾 trim）；
     *   <li>剥离 {@code "?" } 与 {@code "#"} 之后的查询串 / 锚点（路由 query 不应进入 key）；
     *   <li>合并连续的 {@code "//"} 为单个 {@code "/"}；
     *   <li>去除末尾 {@code "/"}（根路径 {@code "/"} 除外）；
     *   <li>保持大小写敏感（不做大小写折叠，由业务侧约定 key 风格）。
     * </ol>
     *
     * <p>规范化在 {@link #addMapping(String, String)}、{@link #registerDynamicRoute(String, String, String)}
     * 与查询入口（{@link #getPageName(String)}、{@link #resolvePage(String, String)}）内完成，确保
     * {@code "/home"}、{@code "/home/"} 与 {@code "/home?tab=1"} 命中同一条映射。
     */
    private static final Map<String, String> defaultMap = new ConcurrentHashMap<>();
    /** 业务侧注册的自定义映射（优先级最高）。 */
    private static final Map<String, String> customMap = new ConcurrentHashMap<>();
    /** {@code @PageRoute} 注解收集到的可读名称（key -> name），优先级低于 customMap。 */
    private static final Map<String, String> annotationNameMap = new ConcurrentHashMap<>();
    /**
     * Class 级别的 stableKey 缓存。
     *
     * <p>同一个 Class 的 stableKey 在进程生命周期内是稳定不变的；未命中时通过
     * {@link ConcurrentHashMap#putIfAbsent} 填充，并发计算时以先写入的结果为准。
     */
    private static final ConcurrentHashMap<Class<?>, String> annotationKeyCache = new ConcurrentHashMap<>();
    /** 动态路由前缀映射（如 {@code /user/:id} -> stableKey），命中后回退到稳定 key。 */
    private static final List<DynamicRoute> dynamicRoutes = new CopyOnWriteArrayList<>();

    private static volatile PageKeyProvider customPageKeyProvider;

    /** 业务添加一条静态映射（用于 Flutter 等场景注册真实路径）。 */
    public static void addMapping(String key, String name) {
        // The key is canonicalized first, so "home/?tab=1" and "/home" share one entry. A null
        // name is stored as "" because ConcurrentHashMap rejects null values.
        customMap.put(canonicalKey(key), name == null ? "" : name);
    }

    /** 批量添加静态映射。 */
    public static void addMappings(Map<String, String> mappings) {
        // A null map does nothing. Entries whose keys canonicalize to the same value overwrite
        // each other, and the one iterated last wins.
        if (mappings == null) {
            return;
        }
        for (Map.Entry<String, String> entry : mappings.entrySet()) {
            addMapping(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 规范化页面标识（统一跨端 key 形态）。
     *
     * <p>规则见 {@code defaultMap} 字段注释第 1-5 条。
     *
     * @param raw 任意来源的页面标识（Android 注解 / Flutter 路由 / 业务自定义）
     * @return 规范化后的标识；空输入返回 {@code "/unknown"}
     */
    private static String canonicalKey(String raw) {
        if (raw == null) {
            return "/unknown";
        }
        String key = raw.trim();
        // The suffix is cut before the empty check, so "?tab=1" on its own becomes "/unknown".
        int suffix = firstSuffixIndex(key);
        if (suffix >= 0) {
            key = key.substring(0, suffix);
        }
        if (key.isEmpty()) {
            return "/unknown";
        }
        if (!key.startsWith("/")) {
            key = "/" + key;
        }
        // This is a loop because one replace pass leaves "//" behind in a run of three slashes:
        // "///a" becomes "//a", then "/a".
        while (key.contains("//")) {
            key = key.replace("//", "/");
        }
        // After collapsing there is at most one trailing slash. The length > 1 check keeps the
        // root "/" intact.
        if (key.length() > 1 && key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }

    /** 一次性将缓存和动态路由全部清空，仅用于测试场景。 */
    public static void clearAllForTest() {
        // The name and key caches are cleared together because names are recorded only when a
        // class misses the key cache. Clearing names alone would leave them unfilled. The provider
        // and defaultMap are kept.
        customMap.clear();
        dynamicRoutes.clear();
        annotationNameMap.clear();
        annotationKeyCache.clear();
    }

    /** 清除业务侧映射（不影响 defaultMap 与动态路由）。 */
    public static void clearCustom() {
        customMap.clear();
    }

    /** 清除动态路由前缀映射。 */
    public static void clearDynamicRoutes() {
        dynamicRoutes.clear();
    }

    /**
     * 由简单类名推导稳定页面标识（约定 key 形态，跨端一致）。
     *
     * <ul>
     *   <li>使用全小写路径：{@code TabSy01Activity} -> {@code /tabsy01}；</li>
     *   <li>去除 {@code Activity} 后缀：{@code StatsActivity} -> {@code /stats}。</li>
     * </ul>
     */
    public static String deriveKeyFromSimpleName(String simpleName) {
        if (simpleName == null || simpleName.isEmpty()) {
            return "/unknown";
        }
        String name = simpleName.toLowerCase(Locale.ROOT);
        // Eight is the length of "activity". "StatsActivity" gives "/stats", while "HomeFragment"
        // keeps its suffix as "/homefragment".
        if (name.endsWith("activity")) {
            name = name.substring(0, name.length() - 8);
        }
        // A class named just "Activity" strips to nothing.
        if (name.isEmpty()) {
            return "/unknown";
        }
        return "/" + name;
    }

    /**
     * 按注册顺序（后注册的优先）查找动态路由，返回首条匹配的路由。
     */
    private static DynamicRoute findDynamicRoute(String key) {
        // Routes are kept newest first, so the latest matching pattern wins. The loop iterates
        // over a snapshot of the list.
        for (DynamicRoute route : dynamicRoutes) {
            String[] patternSegments = DynamicRoute.splitPath(route.pattern);
            String[] segments = DynamicRoute.splitPath(key);
            boolean matched = false;
            int index = 0;
            while (true) {
                // When the pattern is used up, it matches only if the key has the same segment
                // count. "/user/:id" matches "/user/42" but not "/user/42/edit".
                if (index >= patternSegments.length) {
                    matched = index == segments.length;
                    break;
                }
                String expected = patternSegments[index];
                if ("*".equals(expected)) {
                    // 通配符只允许出现在末尾
                    matched = index == patternSegments.length - 1;
                    break;
                }
                // If the key is shorter than the pattern before any "*" is reached, there is no
                // match.
                if (index >= segments.length) {
                    break;
                }
                // A bare ":" or "{}" is not a placeholder and must match literally.
                boolean isParam = (expected.startsWith(":") && expected.length() > 1)
                        || (expected.startsWith("{") && expected.endsWith("}") && expected.length() > 2);
                if (!isParam && !expected.equals(segments[index])) {
                    break;
                }
                index++;
            }
            if (matched) {
                return route;
            }
        }
        return null;
    }

    private static int firstSuffixIndex(String value) {
        // Returns the earliest of '?' and '#', or -1 when neither occurs. For example, "/a#x?y"
        // gives 2.
        int question = value.indexOf('?');
        int hash = value.indexOf('#');
        if (question < 0) {
            return hash;
        }
        if (hash < 0) {
            return question;
        }
        return Math.min(question, hash);
    }

    /** 获取页面信息。 */
    public static PageInfo getPage(Activity activity) {
        if (activity == null) {
            return new PageInfo("/unknown", "/unknown");
        }
        // A provider key is used only when it is non-blank, and it goes through resolvePage so
        // dynamic routes apply. If the provider throws, the class key is used instead.
        if (customPageKeyProvider != null) {
            try {
                String customKey = customPageKeyProvider.getPageKey(activity);
                if (customKey != null && !customKey.trim().isEmpty()) {
                    return resolvePage(customKey, "");
                }
            } catch (Exception ignored) {
            }
        }
        // The class-based path does not consult dynamic routes.
        String pageKey = getPageKey(activity.getClass());
        return new PageInfo(pageKey, getPageName(pageKey));
    }

    /**
     * 根据 Activity Class 获取稳定页面标识（不读 priorPageKey）。
     *
     * <p>优先读取 {@link PageRoute#key()}；未声明时回退到简单类名推导。结果按 Class 维度缓存：
     * 命中后无需重复的字符串分配与 {@code @PageRoute} 反射。
     */
    public static String getPageKey(Class<?> clazz) {
        if (clazz == null) {
            return "/unknown";
        }
        String cached = annotationKeyCache.get(clazz);
        if (cached != null) {
            return cached;
        }
        String stableKey;
        try {
            // Reflection runs only on a cache miss.
            PageRoute route = clazz.getAnnotation(PageRoute.class);
            if (route != null) {
                // The annotation key is canonicalized. Only an empty key falls back to the
                // derived one.
                stableKey = route.key();
                if (stableKey == null || stableKey.isEmpty()) {
                    stableKey = deriveKeyFromSimpleName(clazz.getSimpleName());
                } else {
                    stableKey = canonicalKey(stableKey);
                }
                // The name is recorded once per class, on the miss that computes its key.
                annotationNameMap.put(stableKey, route.name());
            } else {
                stableKey = deriveKeyFromSimpleName(clazz.getSimpleName());
            }
        } catch (Exception e) {
            stableKey = deriveKeyFromSimpleName(clazz.getSimpleName());
        }
        // When threads race, the first stored key wins and every caller returns that same string.
        String existing = annotationKeyCache.putIfAbsent(clazz, stableKey);
        return existing != null ? existing : stableKey;
    }

    /**
     * 根据稳定 PageKey 获取中文名称（仅查映射）。
     *
     * <ol>
     *   <li>{@code customMap}：业务侧 {@link #addMapping(String, String)} 注册；</li>
     *   <li>{@code annotationNameMap}：{@link PageRoute#name()} 顺带填充；</li>
     *   <li>{@code defaultMap}：内置默认（当前未填充）；</li>
     *   <li>{@code dynamicRoutes}：动态路由匹配后返回配置的 name；</li>
     *   <li>兜底：返回 key 自身（即路径本身）。</li>
     * </ol>
     * <p>未命中任何映射时返回 key 自身（即路径本身），以保证跨端 key -> name 的确定性。
     */
    public static String getPageName(String pageKey) {
        String key = canonicalKey(pageKey);
        String custom = customMap.get(key);
        // A name stored as "" is returned here as it is, whereas nameForStableKey skips empty
        // names.
        if (custom != null) {
            return custom;
        }
        String annotationName = annotationNameMap.get(key);
        if (annotationName != null) {
            return annotationName;
        }
        String builtIn = defaultMap.get(key);
        if (builtIn != null) {
            return builtIn;
        }
        // Routes are checked after the static maps, so a mapping for a concrete path overrides its
        // pattern. A route without a name falls through to the key itself.
        DynamicRoute route = findDynamicRoute(key);
        if (route != null && !route.name.isEmpty()) {
            return route.name;
        }
        return key;
    }

    /**
     * 按稳定 key 查询名称：依次查 customMap、annotationNameMap、defaultMap（忽略空名称），
     * 均未命中时回退到 priorPageName，再回退到 key 自身。
     */
    private static String nameForStableKey(String stableKey, String priorPageName) {
        String custom = customMap.get(stableKey);
        if (custom != null && !custom.isEmpty()) {
            return custom;
        }
        String annotation = annotationNameMap.get(stableKey);
        if (annotation != null && !annotation.isEmpty()) {
            return annotation;
        }
        String builtIn = defaultMap.get(stableKey);
        if (builtIn != null && !builtIn.isEmpty()) {
            return builtIn;
        }
        // The caller's prior name is used only when no map has a non-empty name. A blank prior
        // name counts as absent.
        String normalizedPrior = priorPageName == null ? "" : priorPageName.trim();
        if (!normalizedPrior.isEmpty()) {
            return normalizedPrior;
        }
        return stableKey;
    }

    /** 注册一条动态路由：匹配 {@code pattern} 的实际路径会回退到 {@code stablePageKey}。 */
    public static void registerDynamicRoute(String pattern, String stablePageKey, String name) {
        String canonicalPattern = canonicalKey(pattern);
        String canonicalStable = canonicalKey(stablePageKey);
        // Null, blank or query-only input canonicalizes to "/unknown" and is rejected, as is a
        // literal "/unknown".
        if ("/unknown".equals(canonicalPattern) || "/unknown".equals(canonicalStable)) {
            throw new IllegalArgumentException("动态路由 pattern 与 stablePageKey 均不能为空");
        }
        // The route is inserted at the front so it shadows earlier ones. Duplicate patterns are
        // not removed.
        dynamicRoutes.add(0, new DynamicRoute(canonicalPattern, canonicalStable, name == null ? "" : name.trim()));
    }

    /**
     * 解析真正稳定的 PageKey 与中文名称。
     *
     * <ol>
     *   <li>若命中动态路由，使用路由配置的 stablePageKey；名称优先使用路由 name，回退到 stable key 名称；</li>
     *   <li>若未命中，直接使用 {@code pageKey} 自身；名称优先 priorPageName，回退 key 自身。</li>
     * </ol>
     */
    public static PageInfo resolvePage(String pageKey, String priorPageName) {
        String canonicalKey = canonicalKey(pageKey);
        DynamicRoute route = findDynamicRoute(canonicalKey);
        if (route != null) {
            // The route's own name wins. Otherwise the name is looked up under the stable key, not
            // under the raw path.
            String resolvedName = route.name.isEmpty()
                    ? nameForStableKey(route.stablePageKey, priorPageName)
                    : route.name;
            return new PageInfo(route.stablePageKey, resolvedName);
        }
        return new PageInfo(canonicalKey, nameForStableKey(canonicalKey, priorPageName));
    }

    /**
     * Passing null removes the provider.
     */
    public static void setPageKeyProvider(PageKeyProvider provider) {
        customPageKeyProvider = provider;
    }

    /**
     * 兼容老 API：返回完整 PageKey（静态路由 + 动态路由回退后的稳定 key）。
     */
    public static String getPageKey(Activity activity) {
        if (activity == null) {
            return "/unknown";
        }
        if (customPageKeyProvider != null) {
            try {
                String customKey = customPageKeyProvider.getPageKey(activity);
                if (customKey != null && !customKey.isEmpty()) {
                    PageInfo resolved = resolvePage(customKey, "");
                    return resolved.key;
                }
            } catch (Exception ignored) {
            }
        }
        return getPageKey(activity.getClass());
    }

    public interface PageKeyProvider {
        String getPageKey(Activity activity);
    }

    public static final class PageInfo {
        public final String key;
        public final String name;

        public PageInfo(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    /** 动态路由：支持 {@code :param} / {@code {param}} 占位符与尾部 {@code *} 通配。 */
    public static final class DynamicRoute {
        public final String pattern;
        public final String stablePageKey;
        public final String name;

        public DynamicRoute(String pattern, String stablePageKey, String name) {
            this.pattern = pattern;
            this.stablePageKey = stablePageKey;
            this.name = name;
        }

        public static String[] splitPath(String key) {
            // Splitting "/" would give one empty segment, so the root maps to zero segments. Other
            // keys must start with "/": "/user/42" gives ["user", "42"].
            if ("/".equals(key)) {
                return new String[0];
            }
            return key.substring(1).split("/");
        }
    }
}
