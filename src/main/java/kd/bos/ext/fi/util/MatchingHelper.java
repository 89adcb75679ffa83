/*
 * Builds string keys for base-data match results and stores and reads those results in the local
 * cache.
 */
package kd.bos.ext.fi.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.fi.ai.dap.cache.DapLocalCache4H;
import kd.bos.ext.fi.ai.dap.cache.LocalCacheKey;
import kd.bos.ext.fi.func.BaseDataBean;

/**
 * 基础资料匹配结果的缓存
 */
public class MatchingHelper {

    /**
     * 由实体、组织、匹配文本和交易明细的公司与对方账号组成的键
     */
    public static String getMatchingRedisKey(DynamicObject detail, String matchingText, String entity, Long orgId) {
        // Without a detail the key has four parts, for example entity "e", org 5 and text "abc"
        // give "matching_e_5_abc". With a detail, its company id and counterpart account are
        // appended.
        LocalCacheKey key = detail == null ? new LocalCacheKey("matching", entity, orgId, matchingText)
                : new LocalCacheKey("matching", entity, orgId, matchingText, detail.getLong("company.id"), detail.getString("oppbanknumber"));
        return key.toString();
    }

    public static BaseDataBean getMatchDataFromCache(String cacheKey) {
        // The string key is wrapped as a single-part LocalCacheKey. put wraps it the same way, so
        // the two calls reach the same entry.
        return DapLocalCache4H.get(new LocalCacheKey(cacheKey), BaseDataBean.class);
    }

    public static void putCache(String cacheKey, BaseDataBean bean) {
        DapLocalCache4H.put(new LocalCacheKey(cacheKey), bean);
    }
}
