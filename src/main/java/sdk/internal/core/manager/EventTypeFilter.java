package sdk.internal.core.manager;

import android.content.Context;

import org.json.JSONArray;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The whitelist of event types from the remote config; null lets every type through. */
public final class EventTypeFilter {
    private static final EventTypeFilter INSTANCE = new EventTypeFilter();

    public volatile Context context;
    public volatile Set<String> enabledTypes;

    public static EventTypeFilter getInstance() {
        return INSTANCE;
    }

    /** Takes a JSON array of event type names; an unreadable array leaves the filter as it was. */
    public void update(String jsonArray) {
        try {
            JSONArray array = new JSONArray(jsonArray);
            Set<String> types = new HashSet<>();
            for (int i = 0; i < array.length(); i++) types.add(array.getString(i));
            enabledTypes = Collections.unmodifiableSet(types);
        } catch (Exception ignored) {
        }
    }

    public void reset() {
        enabledTypes = null;
    }
}
