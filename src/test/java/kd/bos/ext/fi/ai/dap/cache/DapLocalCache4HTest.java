/*
 * Checks put, get and remove on DapLocalCache4H through LocalCacheKey.
 */
package kd.bos.ext.fi.ai.dap.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DapLocalCache4HTest {

    @Test
    void putsGetsAndRemovesByKeyAndStoresNoNull() {
        // A separately built key with the same parts reaches the same entry.
        DapLocalCache4H.put(new LocalCacheKey("t4", 1L, "org"), "cached");
        assertEquals("cached", DapLocalCache4H.get(new LocalCacheKey("t4", 1L, "org"), String.class));
        assertNull(DapLocalCache4H.get(new LocalCacheKey("t4", 2L, "org"), String.class));

        // Putting null leaves the stored value in place rather than clearing it.
        DapLocalCache4H.put(new LocalCacheKey("t4", 1L, "org"), null);
        assertEquals("cached", DapLocalCache4H.get(new LocalCacheKey("t4", 1L, "org"), String.class));

        // Only remove clears the entry.
        DapLocalCache4H.remove(new LocalCacheKey("t4", 1L, "org"));
        assertNull(DapLocalCache4H.get(new LocalCacheKey("t4", 1L, "org"), String.class));
    }
}
