/*
 * Checks two EventGenTaskUtils lookups against records seeded in the in-memory DataStore. The
 * first gives, for each enabled registered bill type, a pair of its date field and org field. The
 * second gives the distinct org ids of a chosen set of bills.
 */
package kd.bos.ext.fi.ai.v2.fah;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.*;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

class EventGenTaskUtilsTest {

    /**
     * Stores one fah_regbill record with one entry row per date field. The test below shows that
     * when two date fields are given, the first one ("bizdate") is the one returned.
     */
    static void regBill(long id, String billType, boolean enable, String orgField, String... dateFields) {
        DynamicObject regBill = DataStore.add("fah_regbill", "id", id, "srcbilltype", billType, "enable", enable, "srcbillorgfield", orgField);
        for (String dateField : dateFields) {
            regBill.getDynamicObjectCollection("entry").add(DataStore.newObject("fah_regbill_entry", "srcbilldatefieldnum", dateField));
        }
    }

    @Test
    void givesTheDateAndOrgFieldsOfEnabledRegisteredBillTypes() {
        regBill(4631L, "t4_gen_a", true, "org", "bizdate", "auditdate");
        regBill(4632L, "t4_gen_b", true, "company");
        regBill(4633L, "t4_gen_c", false, "org", "bizdate");

        Map<String, String> fields = new TreeMap<>();
        // t4_gen_c is disabled and t4_gen_d has no record, so neither is in the result. t4_gen_b
        // has no entry rows, so its date item is null and prints as "null".
        EventGenTaskUtils.getDateOrgFiledByBillTypes(List.of("t4_gen_a", "t4_gen_b", "t4_gen_c", "t4_gen_d"))
                .forEach((type, dateOrg) -> fields.put(type, dateOrg.getItem1() + "," + dateOrg.getItem2()));
        assertEquals(Map.of("t4_gen_a", "bizdate,org", "t4_gen_b", "null,company"), fields);
    }

    @Test
    void givesTheDistinctOrgsOfTheSelectedBills() {
        DynamicObject org = DataStore.newObject("bos_org", "id", 4641L);
        DataStore.add("t4_gen_bill", "id", 4651L, "org", org);
        DataStore.add("t4_gen_bill", "id", 4652L, "org", org);
        // The org can be stored as a bos_org object or as a bare id, and both forms count. Bills
        // 4651 and 4652 share org 4641, which is returned once. Bill 4654 is not selected, so 4643
        // is left out.
        DataStore.add("t4_gen_bill", "id", 4653L, "org", 4642L);
        DataStore.add("t4_gen_bill", "id", 4654L, "org", 4643L);

        assertEquals(Set.of(4641L, 4642L), EventGenTaskUtils.getSelectedBillOrgPkSet("t4_gen_bill", "org", Set.of(4651L, 4652L, 4653L)));
    }
}
