/*
 * Checks VchTplField's default dependency type and clone.
 */
package kd.bos.ext.fi.ai.builder.plugin.field;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import org.junit.jupiter.api.Test;

import kd.bos.ext.fi.ai.builder.plugin.fieldenum.ValDependFieldType;

class VchTplFieldTest {

    @Test
    void readsANullTypeAsFixAndClonesTheValues() {
        VchTplField field = new VchTplField();
        field.setTplFieldKey("t4_org");
        field.setDefValue(7L);
        // No dependency type was set, yet Fix comes back.
        assertEquals(ValDependFieldType.Fix, field.getValDependFieldType());

        // The clone is a new object that keeps the key and default value.
        VchTplField copy = field.clone();
        assertNotSame(field, copy);
        assertEquals("t4_org 7", copy.getTplFieldKey() + " " + copy.getDefValue());
    }
}
