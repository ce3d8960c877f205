package galderio;

import java.util.AbstractMap;
import java.util.Map;

public final class MapUtils {
    public static Map singletonMap(Object key, Object value) {
        Map.Entry element = new AbstractMap.SimpleEntry(key, value);
        return Map.ofEntries(new Map.Entry[]{element});
    }
}
