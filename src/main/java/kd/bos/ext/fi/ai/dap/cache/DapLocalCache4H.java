/*
 * Provides static put, get and remove on a local in-memory cache region named "ai", scoped to the
 * current account id. Timeout and maximum item size come from configuration, with defaults of
 * 14400 and 1000000. Keys are the toString form of LocalCacheKey.
 */
package kd.bos.ext.fi.ai.dap.cache;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.resource.cache.CacheKeyUtil;
import kd.bos.util.ConfigurationUtil;

public class DapLocalCache4H {


	private static final CacheConfigInfo cacheConfig = new CacheConfigInfo();

	static {
		cacheConfig.setTimeout(ConfigurationUtil.getInteger("ai.localcache.timeout", 14400));
		cacheConfig.setMaxItemSize(ConfigurationUtil.getInteger("ai.localcache.maxitemsize", 1000000));
	}
	public static void put(LocalCacheKey key,Object content) {
		// Null content is never stored, so a null from get always means the key is absent.
		if (content != null) {
			CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "ai", cacheConfig).put(key.toString(), content);
		}
	}

	public static void remove(LocalCacheKey key) {
		CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "ai", cacheConfig).remove(key.toString());
	}

	public static<T> T get(LocalCacheKey key, Class<T> clazz) {
		// The cast is unchecked and clazz is used only to infer T. A wrong type fails later, at
		// the caller's assignment.
		return (T) CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "ai", cacheConfig).get(key.toString());
	}
}
