/*
 * Reads enabled parameter rows from the fa_billparam entity by cloud, app and parameter key, plus
 * optional extra filters, and turns the stored value into typed results. queryOne and query build
 * the same AND-ed filter; the first loads one row and the second loads all matches. Each typed
 * getter goes through getStringValue and then queryOne, so a missing or disabled row gives null
 * (false for booleans), while a blank cloud, app or key throws. Lookups use the cache-backed
 * loaders of BusinessDataServiceHelper.
 */
package kd.bos.ext.fi.fa.business.util;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;

/**
 * 参数化配置单公共类
 */
public class FiBillParamUtil {
    private static Log log = LogFactory.getLog(FiBillParamUtil.class);

    /**
     * All three identifiers must be non-empty or a KDBizException is thrown. The caller's filters
     * are AND-ed onto param, bizcloud, bizapp and enable=true, so they can narrow the match but
     * never widen it.
     */
    public static DynamicObject queryOne(String cloudId, String appId, String paramKey, List<QFilter> customFilters) {
        if (!StringUtils.isEmpty(paramKey) && !StringUtils.isEmpty(cloudId) && !StringUtils.isEmpty(appId)) {
            QFilter filter = new QFilter("param", "=", paramKey);
            filter.and("bizcloud", "=", cloudId);
            filter.and("bizapp", "=", appId);
            filter.and("enable", "=", true);
            if(CollectionUtils.isNotEmpty(customFilters)) {
                for(QFilter customFilter : customFilters) {
                    filter.and(customFilter);
                }
            }
            // Only id, value, value_tag, description, enable and syspre are loaded, so callers
            // reading other fields from the result will not find them.
            DynamicObject paramObj = BusinessDataServiceHelper.loadSingleFromCache("fa_billparam", BillUtil.comma("id","value","value_tag","description","enable","syspre"), new QFilter[]{filter});
            // A miss is logged at info level and returned as null rather than thrown, whether the
            // row is absent or disabled.
            if (paramObj == null) {
                log.info("根据cloudId[{}]、appId[{}]、paramKey[{}]、customFilters[{}]未找到fa_billparam数据或配置已被禁用！", cloudId, appId, paramKey, customFilters);
                return null;
            } else {
                return paramObj;
            }
        } else {
            throw new KDBizException(ResManager.loadKDString("云ID、应用ID、参数key都不能为空。", "FiBillParamUtil_0", "bos-ext-fi", new Object[0]));
        }
    }

    /**
     * Same validation and filter as queryOne, but it also loads org, depreuse and entity so
     * callers can choose among several rows, for example one per organization.
     */
    public static DynamicObjectCollection query(String cloudId, String appId, String paramKey, List<QFilter> customFilters) {
        if (!StringUtils.isEmpty(paramKey) && !StringUtils.isEmpty(cloudId) && !StringUtils.isEmpty(appId)) {
            QFilter filter = new QFilter("param", "=", paramKey);
            filter.and("bizcloud", "=", cloudId);
            filter.and("bizapp", "=", appId);
            filter.and("enable", "=", true);
            if(CollectionUtils.isNotEmpty(customFilters)) {
                for(QFilter customFilter : customFilters) {
                    filter.and(customFilter);
                }
            }
            String selectFields = BillUtil.comma("id", "org", "depreuse", "entity", "value", "value_tag", "description", "enable", "syspre");
            Map<Object, DynamicObject> paramObjsMap = BusinessDataServiceHelper.loadFromCache("fa_billparam", selectFields, new QFilter[]{filter});
            // The cache loader returns a map keyed by id; only its values are copied into a new
            // collection, so the order follows the map's iteration.
            DynamicObjectCollection paramObjs = new DynamicObjectCollection();
            paramObjs.addAll(paramObjsMap.values());
            // An empty result becomes null, not an empty collection, so callers must null-check
            // before iterating.
            if(CollectionUtils.isEmpty(paramObjs)) {
                log.info("根据cloudId[{}]、appId[{}]、paramKey[{}]、customFilters[{}]未找到fa_billparam数据或配置已被禁用！", cloudId, appId, paramKey, customFilters);
                return null;
            } else {
                return paramObjs;
            }
        } else {
            throw new KDBizException(ResManager.loadKDString("云ID、应用ID、参数key都不能为空。", "FiBillParamUtil_0", "bos-ext-fi", new Object[0]));
        }
    }

    /**
     * returnTag selects value_tag instead of value.
     */
    public static String getStringValue(String cloudId, String appId, String paramKey, List<QFilter> customFilters, boolean returnTag) {
        DynamicObject paramObj = queryOne(cloudId, appId, paramKey, customFilters);
        return paramObj == null?null:paramObj.getString(returnTag?"value_tag":"value");
    }

    public static Integer getIntegerValue(String cloudId, String appId, String paramKey, List<QFilter> customFilters) {
        String valueStr = getStringValue(cloudId, appId, paramKey, customFilters, false);
        // Non-numeric text such as "1.5" makes Integer.valueOf throw NumberFormatException; only
        // an empty or missing value gives null.
        return StringUtils.isEmpty(valueStr)?null:Integer.valueOf(valueStr);
    }

    public static Long getLongValue(String cloudId, String appId, String paramKey, List<QFilter> customFilter) {
        String valueStr = getStringValue(cloudId, appId, paramKey, customFilter, false);
        return StringUtils.isEmpty(valueStr)?null:Long.valueOf(valueStr);
    }

    public static boolean getBooleanValue(String cloudId, String appId, String paramKey, List<QFilter> customFilter) {
        String valueStr = getStringValue(cloudId, appId, paramKey, customFilter, false);
        // Boolean.parseBoolean accepts "true" in any case, so "TRUE" gives true while "1" or "yes"
        // give false.
        return StringUtils.isEmpty(valueStr)?false:Boolean.parseBoolean(valueStr);
    }

    public static BigDecimal getBigDecimalValue(String cloudId, String appId, String paramKey, List<QFilter> customFilter) {
        String valueStr = getStringValue(cloudId, appId, paramKey, customFilter, false);
        return StringUtils.isEmpty(valueStr)?null:new BigDecimal(valueStr);
    }

    public static List<String> getListValue(String cloudId, String appId, String paramKey, List<QFilter> customFilter) {
        String valueStr = getStringValue(cloudId, appId, paramKey, customFilter, false);
        // Splits on bare commas without trimming, so "a, b," gives ["a", " b"]: the space is kept
        // and String.split drops trailing empty strings.
        return StringUtils.isEmpty(valueStr)?null:Arrays.stream(valueStr.split(",")).collect(Collectors.toList());
    }
}
