/*
 * Groups event ids by the bill type stored on their ai_event rows.
 */
package kd.bos.ext.fi.ai.v2.fah;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 外部数据（ai_event）查询
 */
public class ExtDataQueryHelper {

    /**
     * 事件id按其单据类型分组
     */
    public static Map<String, List<Long>> groupByBillType(Collection<Long> eventIds) {
        Map<String, List<Long>> result = new HashMap<>(8);
        // One query loads all the ids at once, reading only the id and billtype fields.
        for (DynamicObject event : QueryServiceHelper.query("ai_event", "id,billtype", new QFilter("id", "in", eventIds).toArray())) {
            // Ids with no ai_event row land in no group, so an input of unknown ids gives an empty
            // map. Events that share a bill type share one list.
            result.computeIfAbsent(event.getString("billtype"), k -> new ArrayList<>()).add(event.getLong("id"));
        }
        return result;
    }
}
