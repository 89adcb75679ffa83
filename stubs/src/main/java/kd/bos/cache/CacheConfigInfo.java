// Stand-in for the host platform's class: settings of a local cache, which LocalMemoryCache honours.
package kd.bos.cache;

public class CacheConfigInfo {
    int timeout = Integer.MAX_VALUE;
    int maxItemSize = Integer.MAX_VALUE;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMaxItemSize(int maxItemSize) {
        this.maxItemSize = maxItemSize;
    }
}
