/*
 * Tests AccountField's runtime build. It must yield an AccountProp that carries the field's key,
 * the display and version flags, and the keys of the period and account table fields, which are
 * found by id in the entity metadata. It must also give an AccountEdit server editor and a ref
 * prop list holding only fullname.
 */
package kd.bos.ext.fi.metadata.field;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.entity.property.RefProp;
import kd.bos.ext.fi.entity.property.AccountProp;
import kd.bos.ext.fi.metadata.edit.AccountEdit;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.Field;

class AccountFieldTest {

    /**
     * Builds metadata with two fields, id f27p with key period and id f27t with key accounttable,
     * then an account field that points at the given ids. The ids are turned into keys only when
     * buildRuntime runs.
     */
    private static AccountField field(String periodFieldId, String acctTableFieldId) {
        EntityMetadata metadata = new EntityMetadata();
        for (String idAndKey : List.of("f27p:period", "f27t:accounttable")) {
            Field<Object> field = new Field<>();
            field.setId(idAndKey.split(":")[0]);
            field.setKey(idAndKey.split(":")[1]);
            metadata.addField(field);
        }
        AccountField account = new AccountField();
        account.setKey("account");
        account.setEntityMetadata(metadata);
        account.setRefPeriodFieldId(periodFieldId);
        account.setRefAcctTableFieldId(acctTableFieldId);
        return account;
    }

    @Test
    void buildsAnAccountPropAndEditorAndAlwaysLoadsTheFullname() {
        AccountField account = field("f27p", "f27t");
        account.setDisplayFullname(true);
        account.setMultiVersion(true);

        AccountProp prop = assertInstanceOf(AccountProp.class, account.buildRuntime());
        assertEquals("account", prop.getName());
        // The expected base entity id is a fixed literal.
        assertEquals("e9ad1c00000001ac", prop.getBaseEntityId());
        assertTrue(prop.isDisplayFullname());
        assertTrue(prop.isMultiVersion());
        assertEquals("period", prop.getPeriodField());
        assertEquals("accounttable", prop.getAcctTableField());
        assertInstanceOf(AccountEdit.class, account.getServerEditor());

        // The first call's result is discarded; the second call must still list fullname just
        // once, so repeated calls add no duplicates.
        account.getRefProps();
        assertEquals(List.of("fullname"), account.getRefProps().stream().map(RefProp::getName).collect(Collectors.toList()));
    }

    @Test
    void leavesThePeriodAndAccountTableUnsetWhenTheirIdsFindNoField() {
        // Ids that name no field, and null or empty ids, leave both keys null instead of failing.
        for (AccountField account : List.of(field("f27x", "f27y"), field(null, ""))) {
            AccountProp prop = (AccountProp) account.buildRuntime();
            assertNull(prop.getPeriodField());
            assertNull(prop.getAcctTableField());
        }
    }
}
