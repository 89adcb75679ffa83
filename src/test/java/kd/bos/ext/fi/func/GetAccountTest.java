/*
 * Tests GetAccount, which returns the id of an org's bank account that is in normal status and is
 * the default for paying ("PAY") or receiving ("REC").
 */
package kd.bos.ext.fi.func;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.bos.entity.function.BOSUDFunction;
import kd.bos.orm.DataStore;

class GetAccountTest {

    @Test
    void givesTheOrgsNormalDefaultPayingOrReceivingAccount() {
        DataStore.add("bd_accountbanks", "id", 7101L, "company", 71L, "acctstatus", "normal", "isdefaultpay", true, "isdefaultrec", false);
        DataStore.add("bd_accountbanks", "id", 7102L, "company", 71L, "acctstatus", "normal", "isdefaultpay", false, "isdefaultrec", true);
        // Account 7103 is default for both paying and receiving but closed, and the expected
        // results never pick it.
        DataStore.add("bd_accountbanks", "id", 7103L, "company", 71L, "acctstatus", "closed", "isdefaultpay", true, "isdefaultrec", true);
        BOSUDFunction function = new GetAccount().getInstance(null);

        assertEquals(7101L, function.call(71L, "PAY"));
        // The org id may be given as text, as "71" here.
        assertEquals(7102L, function.call("71", "REC"));
        // An empty org id gives null, and so does an org with no accounts.
        assertNull(function.call("", "PAY"));
        assertNull(function.call(72L, "PAY"));
    }
}
