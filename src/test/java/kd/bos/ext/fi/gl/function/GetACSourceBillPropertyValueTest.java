/*
 * Tests GetACSourceBillPropertyValue. Given a gl_acnotice id as the second argument and an entity
 * name as the third, it returns the id of the enabled record of that entity whose internal_company
 * is the notice's sending org.
 */
package kd.bos.ext.fi.gl.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.bos.entity.function.BOSUDFunction;
import kd.bos.orm.DataStore;

class GetACSourceBillPropertyValueTest {

    @Test
    void givesTheEnabledRecordWhoseInternalCompanyIsTheNoticesSendingOrg() {
        // The sending org is stored as an object on notice 9541 and as a bare id on 9542, so both
        // forms are exercised.
        DataStore.add("gl_acnotice", "id", 9541L, "sendorg", DataStore.newObject("bos_org", "id", 954L));
        DataStore.add("gl_acnotice", "id", 9542L, "sendorg", 955L);
        DataStore.add("bd_customer", "id", 95401L, "internal_company", 954L, "enable", "0");
        DataStore.add("bd_customer", "id", 95402L, "internal_company", 954L, "enable", "1");
        DataStore.add("bd_customer", "id", 95403L, "internal_company", 956L, "enable", "1");
        BOSUDFunction function = new GetACSourceBillPropertyValue().getInstance(null);

        // Customer 95401 has internal company 954 but is disabled, so 95402 is returned.
        assertEquals(95402L, function.call("x", 9541L, "bd_customer"));
        // The notice id is given as text; org 955 has no customer, so the result is null.
        assertNull(function.call("x", "9542", "bd_customer"));
    }
}
