// Stand-in for the host platform's class: a local memory cache of one account and region. It honours the config it is
// created with: an entry put longer ago than the timeout (seconds) reads as absent, and past the maximum number of
// items the oldest entry goes.
package kd.bos.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocalMemoryCache {
    private final CacheConfigInfo config;
    private final Map<String, Object[]> values = new LinkedHashMap<String, Object[]>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
            return size() > config.maxItemSize;
        }
    };

    public LocalMemoryCache(CacheConfigInfo config) {
        this.config = config;
    }

    public synchronized void put(String key, Object value) {
        values.remove(key);
        values.put(key, new Object[]{value, System.currentTimeMillis()});
    }

    public synchronized Object get(String key) {
        Object[] entry = values.get(key);
        if (entry != null && System.currentTimeMillis() - (Long) entry[1] > config.timeout * 1000L) {
            values.remove(key);
            return null;
        }
        return entry == null ? null : entry[0];
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }
}
