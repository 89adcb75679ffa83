package kd.bos.ext.fi.ai.v2.fah;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

class EventGenTaskUtilsTest {

    static void regBill(long id, String billType, boolean enable, String orgField, String... dateFields) {
        DynamicObject regBill = DataStore.add("fah_regbill", "id", id, "srcbilltype", billType, "enable", enable, "srcbillorgfield", orgField);
        for (String dateField : dateFields) {
            regBill.getDynamicObjectCollection("entry").add(DataStore.newObject("fah_regbill_entry", "srcbillstatusval", "C",
                    "srcbilldatefieldnum", dateField, "evtstatusfieldnum", "evtstatus"));
        }
    }

    @Test
    void givesTheDateAndOrgFieldsOfEnabledRegisteredBillTypes() {
        regBill(4631L, "t4_gen_a", true, "org", "bizdate", "auditdate");
        regBill(4632L, "t4_gen_b", true, "company");
        regBill(4633L, "t4_gen_c", false, "org", "bizdate");

        Map<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, Tuple<String, String>> e : EventGenTaskUtils.getDateOrgFiledByBillTypes(
                List.of("t4_gen_a", "t4_gen_b", "t4_gen_c", "t4_gen_d")).entrySet()) {
            fields.put(e.getKey(), e.getValue().getItem1() + "," + e.getValue().getItem2());
        }
        assertEquals(Map.of("t4_gen_a", "bizdate,org", "t4_gen_b", "null,company"), fields);
    }

    @Test
    void givesTheDistinctOrgsOfTheSelectedBills() {
        DynamicObject org1 = DataStore.newObject("bos_org", "id", 4641L);
        DataStore.add("t4_gen_bill", "id", 4651L, "org", org1);
        DataStore.add("t4_gen_bill", "id", 4652L, "org", org1);
        DataStore.add("t4_gen_bill", "id", 4653L, "org", DataStore.newObject("bos_org", "id", 4642L));
        DataStore.add("t4_gen_bill", "id", 4654L, "org", DataStore.newObject("bos_org", "id", 4643L));

        assertEquals(Set.of(4641L, 4642L), EventGenTaskUtils.getSelectedBillOrgPkSet("t4_gen_bill", "org", Set.of(4651L, 4652L, 4653L)));
    }
}
