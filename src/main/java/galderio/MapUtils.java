/*
 * Builds an immutable one-entry map; Map.ofEntries rejects a null key or value.
 */
package galderio;

import java.util.AbstractMap;
import java.util.Map;

public final class MapUtils {
    public static Map singletonMap(Object key, Object value) {
        return Map.ofEntries(new AbstractMap.SimpleEntry(key, value));
    }
}
