/*
 * Tests IsUserToOpp, a BOTP expression function that tells whether the counterparty of the active
 * bank detail row is an employee. The row reaches the function through a CRExpressionContext, and
 * call takes no arguments.
 */
package kd.bos.ext.fi.func;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.runtime.CRExpressionContext;
import kd.bos.orm.DataStore;

class IsUserToOppTest {

    /**
     * Builds a new function around the given active row for each call.
     */
    private static Object call(DynamicObject activeRow) {
        return new IsUserToOpp().getInstance(new CRExpressionContext(activeRow)).call();
    }

    @Test
    void tellsWhetherTheBankDetailsCounterpartyIsAnEmployee() {
        DynamicObject user = DataStore.add("bos_user", "id", 9531L, "name", "W5 Employee", "enable", "1");
        DataStore.add("er_payeer", "id", 9532L, "isemployee", "1", "enable", "1", "payeraccount", "W5-EMP-ACC", "payer", user);
        String detail = "bei_transdetail_cas";

        // The account matches an enabled employee payee record, so the result is true although the
        // name "W5 Someone" matches no user.
        assertEquals(true, call(DataStore.add(detail, "id", 9533L, "company", 953L, "oppunit", "W5 Someone", "oppbanknumber", "W5-EMP-ACC")));
        // The account matches nothing, but the name matches an enabled user.
        assertEquals(true, call(DataStore.add(detail, "id", 9534L, "company", 953L, "oppunit", "W5 Employee", "oppbanknumber", "W5-OTHER")));
        // Neither account nor name matches, so the result is false.
        assertEquals(false, call(DataStore.add(detail, "id", 9535L, "company", 953L, "oppunit", "W5 Nobody", "oppbanknumber", "W5-OTHER")));
    }

    @Test
    void answersByTheCounterpartysNameWhenTheDetailHasNoAccount() {
        DataStore.add("bos_user", "id", 9541L, "name", "W9 Named user", "enable", "1");
        // The detail has no oppbanknumber at all, so the name alone decides.
        assertEquals(true, call(DataStore.add("bei_transdetail_cas", "id", 9542L, "company", 954L, "oppunit", "W9 Named user")));
    }

    @Test
    void isFalseForIdZeroOrNoDetail() {
        // A detail whose id is 0, and one with no id, both give false.
        assertEquals(false, call(DataStore.newObject("bei_transdetail_cas", "id", 0L)));
        assertEquals(false, call(DataStore.newObject("bei_transdetail_cas")));
    }
}
