package sdk.internal.core.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/** Remembers, per page, the ad ids whose impression was already reported. */
public final class AdDedupManager {
    private static final AdDedupManager INSTANCE = new AdDedupManager();

    /** Guards {@link #pageAdIds}. */
    public final ReentrantLock lock = new ReentrantLock();
    public final Map<String, Set<String>> pageAdIds = new HashMap<>();

    public static AdDedupManager getInstance() {
        return INSTANCE;
    }

    /** Returns the ids of the comma list not yet reported on this page, and records them. */
    public List<String> filterNewAdIds(String adIdCsv, String pageKey) {
        List<String> fresh = new ArrayList<>();
        if (adIdCsv == null) return fresh;
        lock.lock();
        try {
            Set<String> reported = pageAdIds.get(pageKey);
            if (reported == null) {
                reported = new HashSet<>();
                pageAdIds.put(pageKey, reported);
            }
            for (String id : adIdCsv.split(",")) {
                String trimmed = id.trim();
                if (!trimmed.isEmpty() && reported.add(trimmed)) fresh.add(trimmed);
            }
        } finally {
            lock.unlock();
        }
        return fresh;
    }
}
