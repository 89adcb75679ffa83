/*
 * Loads enabled bill registrations from fah_regbill and reduces them, for each bill type, to the
 * date field of the first entry row and the org field. The private loader turns the cached rows
 * into DTOs, and the public method maps those DTOs by source bill type.
 */
package kd.bos.ext.fi.ai.v2.fah.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.fi.ai.v2.fah.dto.FahRegBillDTO;
import kd.bos.ext.fi.ai.v2.fah.dto.FahRegBillEntryDTO;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 业务单据注册（fah_regbill）dao
 */
public class FahRegBillDao {

    /**
     * 已启用的注册单据：单据类型 --> (首行分录的业务日期字段, 组织字段)
     */
    public static Map<String, Tuple<String, String>> batchQuerySrcDateAndSrcOrg(Collection<String> billTypes) {
        Map<String, Tuple<String, String>> result = new HashMap<>(billTypes.size());
        for (FahRegBillDTO regBill : batchQueryRegBill(billTypes)) {
            List<FahRegBillEntryDTO> entry = regBill.getEntry();
            // Only the first entry row's date field counts. When getEntry returns null, the pair
            // carries a null date field.
            String dateField = entry == null ? null : entry.get(0).getSrcBillDateFieldNum();
            // If two enabled registrations share a bill type, the one read later replaces the
            // earlier.
            result.put(regBill.getSrcBillType(), new Tuple<>(dateField, regBill.getSrcBillOrgField()));
        }
        return result;
    }

    private static List<FahRegBillDTO> batchQueryRegBill(Collection<String> billTypes) {
        // Disabled registrations are filtered out, so their bill types are missing from the result
        // rather than mapped to nulls.
        QFilter filter = new QFilter("srcbilltype", "in", billTypes).and("enable", "=", "1");
        List<FahRegBillDTO> result = new ArrayList<>(billTypes.size());
        // Rows come from the business-data cache, and only the listed fields are loaded.
        for (DynamicObject regBill : BusinessDataServiceHelper.loadFromCache("fah_regbill", "id,srcbilltype,srcbillorgfield,entry", filter.toArray()).values()) {
            FahRegBillDTO dto = new FahRegBillDTO();
            dto.setSrcBillType(regBill.getString("srcbilltype"));
            dto.setSrcBillOrgField(regBill.getString("srcbillorgfield"));
            for (DynamicObject entry : regBill.getDynamicObjectCollection("entry")) {
                // Each entry row becomes one DTO holding its status value, bill date field and
                // event status field, in collection order.
                dto.addEntryDTO(new FahRegBillEntryDTO(entry.getString("srcbillstatusval"), entry.getString("srcbilldatefieldnum"), entry.getString("evtstatusfieldnum")));
            }
            result.add(dto);
        }
        return result;
    }
}
