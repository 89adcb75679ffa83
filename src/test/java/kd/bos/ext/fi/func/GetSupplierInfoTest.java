/*
 * Tests GetSupplierInfo, which finds an er_biz_info record by number and returns a field of its
 * provider. The field is either the provider's name or a field of the provider's default bank
 * entry, where the key "Bank" gives that bank's name.
 */
package kd.bos.ext.fi.func;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.orm.DataStore;

class GetSupplierInfoTest {

    /**
     * Built with a null context; JUnit's per-method lifecycle gives each test its own instance.
     */
    private final BOSUDFunction function = new GetSupplierInfo().getInstance(null);

    @Test
    void givesTheProvidersNameAndItsDefaultBankEntrysFields() {
        DynamicObject provider = DataStore.newObject("bd_supplier", "id", 9521L, "name", "W5 Provider");
        provider.getDynamicObjectCollection("entry_bank").add(DataStore.newObject("entry_bank", "bankaccount", "W5-A1", "isdefault_bank", false));
        // This second entry is the default one, so its account and bank are returned even though a
        // non-default entry comes first.
        provider.getDynamicObjectCollection("entry_bank").add(DataStore.newObject("entry_bank", "bankaccount", "W5-A2", "isdefault_bank", true,
                "bank", DataStore.newObject("bd_bebank", "id", 9522L, "name", "W5 Bank")));
        DataStore.add("er_biz_info", "id", 9523L, "number", "W5-P", "provider", provider);

        assertEquals("W5 Provider", function.call("W5-P", "name"));
        assertEquals("W5-A2", function.call("W5-P", "bankaccount"));
        // "Bank" yields the referenced bank's name, "W5 Bank", rather than its id.
        assertEquals("W5 Bank", function.call("W5-P", "Bank"));
    }

    @Test
    void givesEmptyTextWithoutProviderOrBankEntryAndRefusesOtherArgumentCounts() {
        DataStore.add("er_biz_info", "id", 9524L, "number", "W5-NONE");
        DataStore.add("er_biz_info", "id", 9525L, "number", "W5-NOBANK", "provider", DataStore.newObject("bd_supplier", "id", 9526L, "name", "W5 Bankless"));

        // A record without provider, a provider without bank entries, and an unknown number all
        // give empty text rather than null.
        assertEquals("", function.call("W5-NONE", "name"));
        assertEquals("", function.call("W5-NOBANK", "bankaccount"));
        assertEquals("", function.call("W5-UNKNOWN", "name"));
        // Two arguments are required; a single one raises IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> function.call("W5-NONE"));
    }
}
