// Stand-in for the host platform's class: settings of a local cache (not enforced here).
package kd.bos.cache;

public class CacheConfigInfo {
    public void setTimeout(int timeout) {
    }

    public void setMaxItemSize(int maxItemSize) {
    }
}
