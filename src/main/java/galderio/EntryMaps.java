package galderio;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds an unmodifiable map from entries, like Map.ofEntries.
 */
final class EntryMaps {
    static Map of(Map.Entry[] entries) {
        Map map = new HashMap();
        for (Map.Entry entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return java.util.Collections.unmodifiableMap(map);
    }
}
