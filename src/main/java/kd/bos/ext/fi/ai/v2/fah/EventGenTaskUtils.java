/*
 * Two lookups used when generating events: per-bill-type date and org field names come from
 * FahRegBillDao, and the org field of the selected bills is read into a set of org ids.
 */
package kd.bos.ext.fi.ai.v2.fah;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.fi.ai.v2.fah.dao.FahRegBillDao;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class EventGenTaskUtils {
    public static Map<String, Tuple<String, String>> getDateOrgFiledByBillTypes(Collection<String> billTypes) {
        return FahRegBillDao.batchQuerySrcDateAndSrcOrg(billTypes);
    }

    public static Set<Long> getSelectedBillOrgPkSet(String billType, String orgField, Set<Long> selectedBillIds) {
        DynamicObjectCollection orgs = QueryServiceHelper.query(billType, orgField,
                new QFilter[]{new QFilter("id", "in", selectedBillIds)});
        // Bills that share an org collapse into one id in the returned set.
        return orgs.stream().map(o -> o.getLong(orgField)).collect(Collectors.toSet());
    }
}
