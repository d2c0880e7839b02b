package b.i.a.e;

import java.util.LinkedHashMap;
import java.util.Map;

/** Normalises an event's field map: no null keys, null values as "". */
public final class f_2 {
    private f_2() {
    }

    public static Map<String, Object> b(Map<String, ?> fields) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (fields == null) return result;
        for (Map.Entry<String, ?> entry : fields.entrySet()) {
            if (entry.getKey() == null) continue;
            result.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return result;
    }
}
