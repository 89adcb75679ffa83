/*
 * Cache key built from any number of parts, whose text form is the parts joined with underscores.
 */
package kd.bos.ext.fi.ai.dap.cache;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * 本地缓存的键，由各部分拼接而成
 */
public class LocalCacheKey {

    private final Object[] parts;

    public LocalCacheKey(Object... parts) {
        this.parts = parts;
    }

    @Override
    public String toString() {
        // For example, ("t4", 1L, "org") gives "t4_1_org", and a null part becomes the text
        // "null".
        return Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining("_"));
    }
}
