/*
 * Tests GetCashAccount, which returns the id of an org's cash account that is open (closestatus
 * "0"), enabled, and the default payer for "PAY" or the default payee for "REC".
 */
package kd.bos.ext.fi.func;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.bos.entity.function.BOSUDFunction;
import kd.bos.orm.DataStore;

class GetCashAccountTest {

    @Test
    void givesTheOrgsOpenEnabledDefaultPayerOrPayeeCashAccount() {
        DataStore.add("cas_accountcash", "id", 95101L, "org", 951L, "closestatus", "0", "enable", "1", "isdefaultpayer", "1", "isdefaultpayee", "0");
        DataStore.add("cas_accountcash", "id", 95102L, "org", 951L, "closestatus", "0", "enable", "1", "isdefaultpayer", "0", "isdefaultpayee", "1");
        // Org 952 has only a closed account and a disabled one, both default payer, so a PAY
        // lookup for 952 finds nothing.
        DataStore.add("cas_accountcash", "id", 95103L, "org", 952L, "closestatus", "1", "enable", "1", "isdefaultpayer", "1");
        DataStore.add("cas_accountcash", "id", 95104L, "org", 952L, "closestatus", "0", "enable", "0", "isdefaultpayer", "1");
        BOSUDFunction function = new GetCashAccount().getInstance(null);

        assertEquals(95101L, function.call(951L, "PAY"));
        // The org id may be given as text.
        assertEquals(95102L, function.call("951", "REC"));
        assertNull(function.call(952L, "PAY"));
        // A null org gives null rather than an error.
        assertNull(function.call(null, "PAY"));
    }
}
