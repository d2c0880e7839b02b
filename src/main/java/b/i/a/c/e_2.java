package b.i.a.c;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Page-stay tracker: when each page was entered and left, for the session summary's page_stay_list. */
public final class e_2 {
    public static final e_2 a = new e_2();

    private static final class Stay {
        final String pageId = UUID.randomUUID().toString();
        final String pageKey;
        final String pageName;
        final long enterMs = System.currentTimeMillis();
        long leaveMs;

        Stay(String pageKey, String pageName) {
            this.pageKey = pageKey;
            this.pageName = pageName;
        }
    }

    private final List<Stay> stays = new ArrayList<>();
    private final Map<String, Stay> open = new LinkedHashMap<>();

    /** The page left. */
    public synchronized void c(String pageKey) {
        Stay stay = open.remove(pageKey);
        if (stay != null) stay.leaveMs = System.currentTimeMillis();
    }

    /** The page entered. */
    public synchronized void d(String pageKey, String pageName) {
        if (open.containsKey(pageKey)) return;
        Stay stay = new Stay(pageKey, pageName);
        open.put(pageKey, stay);
        stays.add(stay);
    }

    /** When the page was entered (ms), 0 if it is not open. */
    public synchronized long e(String pageKey) {
        Stay stay = open.get(pageKey);
        return stay == null ? 0L : stay.enterMs;
    }

    /** The id of the page's current stay, "" if it is not open. */
    public synchronized String f(String pageKey) {
        Stay stay = open.get(pageKey);
        return stay == null ? "" : stay.pageId;
    }

    /** Every stay so far, open ones ending at endMs; the list starts again afterwards. */
    public synchronized List<Map<String, Object>> g(long endMs) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Stay stay : stays) {
            long leave = stay.leaveMs > 0 ? stay.leaveMs : endMs;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("page_key", stay.pageKey);
            item.put("page_name", stay.pageName);
            item.put("enter_ts", stay.enterMs / 1000L);
            item.put("stay_ms", Math.max(0L, leave - stay.enterMs));
            list.add(item);
        }
        stays.clear();
        stays.addAll(open.values());
        return list;
    }
}
