// Stand-in for the host platform's class: base data as flat rows; all base data counts as shared with every org.
package kd.bos.servicehelper.basedata;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {
    public static DynamicObjectCollection queryBaseData(String entity, Long orgId, QFilter filter, String selectFields) {
        return DataStore.query(entity, selectFields, filter.toArray());
    }

    public static Map<Object, DynamicObject> queryBaseDataFromCache(String entity, Long orgId, QFilter filter, String selectFields) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        queryBaseData(entity, orgId, filter, selectFields).forEach(row -> rows.put(row.get("id"), row));
        return rows;
    }
}
