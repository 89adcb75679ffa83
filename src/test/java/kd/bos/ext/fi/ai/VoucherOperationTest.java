/*
 * Checks lookups between VoucherOperation codes, display names and constants.
 */
package kd.bos.ext.fi.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class VoucherOperationTest {

    @Test
    void findsOperationsByCodeAndCodesByName() {
        assertEquals(VoucherOperation.Submit, VoucherOperation.getEnum("3"));
        assertEquals("2", VoucherOperation.getValue("删除凭证"));
        assertEquals("提交凭证", VoucherOperation.getEnum("3").getName());
        assertNull(VoucherOperation.getEnum("8"));
        // Lookup is by display name, so the constant's English name gives null, just as the
        // unknown code "8" does.
        assertNull(VoucherOperation.getValue("Delete"));
    }
}
