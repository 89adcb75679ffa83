/*
 * Tests the lookup of bill parameters stored as fa_billparam rows keyed by cloud, app and key,
 * where disabled rows are ignored and extra filters narrow the match. The helper seeds rows
 * straight into the data store. The assertions read back the first row, all rows, or a value
 * converted to String, int, long, boolean, BigDecimal or list.
 */
package kd.bos.ext.fi.fa.business.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

class FiBillParamUtilTest {

    /**
     * Every seeded row is under cloud "fi"; the last argument fills value_tag, which
     * getStringValue returns when its flag is true.
     */
    private static void param(long id, String key, String app, boolean enable, Object org, String value, String tag) {
        DataStore.add("fa_billparam", "id", id, "param", key, "bizcloud", "fi", "bizapp", app, "enable", enable, "org", org, "value", value, "value_tag", tag);
    }

    @Test
    void readsTheEnabledParameterOfCloudAppAndKey() {
        param(9801L, "w5.limit", "gl", true, 981L, "1", "other app");
        param(9802L, "w5.limit", "fa", false, 981L, "2", "disabled");
        param(9803L, "w5.limit", "fa", true, 981L, "42", "forty-two");
        param(9804L, "w5.limit", "fa", true, 982L, "7", "seven");

        // Row 9801 belongs to app gl and 9802 is disabled, so with no filter the first enabled fa
        // row, 9803, comes ahead of 9804.
        assertEquals(9803L, FiBillParamUtil.queryOne("fi", "fa", "w5.limit", null).getPkValue());
        // The extra org filter for 982 leaves only 9804.
        assertEquals(9804L, FiBillParamUtil.queryOne("fi", "fa", "w5.limit", List.of(new QFilter("org", "=", 982L))).getPkValue());
        // All enabled matches come back, in id order.
        assertEquals(List.of(9803L, 9804L), FiBillParamUtil.query("fi", "fa", "w5.limit", null).stream().map(o -> o.getPkValue()).collect(Collectors.toList()));
        // With the flag true the tag "forty-two" is returned instead of the value "42".
        assertEquals("forty-two", FiBillParamUtil.getStringValue("fi", "fa", "w5.limit", null, true));
        assertEquals(42, FiBillParamUtil.getIntegerValue("fi", "fa", "w5.limit", null));
    }

    @Test
    void givesNullWhenNoneAndTypedValues() {
        param(9811L, "w5.none", "fa", false, 981L, "1", null);
        param(9812L, "w5.long", "fa", true, 981L, "12345678901", null);
        param(9813L, "w5.flag", "fa", true, 981L, "TRUE", null);
        param(9814L, "w5.rate", "fa", true, 981L, "0.25", null);
        param(9815L, "w5.list", "fa", true, 981L, "a,b", null);

        assertNull(FiBillParamUtil.queryOne("fi", "fa", "w5.none", null));
        // When no enabled row matches, query gives null rather than an empty list.
        assertNull(FiBillParamUtil.query("fi", "fa", "w5.none", null));
        assertNull(FiBillParamUtil.getStringValue("fi", "fa", "w5.none", null, false));
        assertEquals(12345678901L, FiBillParamUtil.getLongValue("fi", "fa", "w5.long", null));
        assertEquals(true, FiBillParamUtil.getBooleanValue("fi", "fa", "w5.flag", null));
        assertEquals(new BigDecimal("0.25"), FiBillParamUtil.getBigDecimalValue("fi", "fa", "w5.rate", null));
        // The stored text "a,b" is split on the comma into two items.
        assertEquals(List.of("a", "b"), FiBillParamUtil.getListValue("fi", "fa", "w5.list", null));
    }

    @Test
    void refusesAnEmptyCloudAppOrKey() {
        // An empty cloud, a null app or an empty key each raise KDBizException.
        assertThrows(KDBizException.class, () -> FiBillParamUtil.queryOne("", "fa", "w5.limit", null));
        assertThrows(KDBizException.class, () -> FiBillParamUtil.queryOne("fi", null, "w5.limit", null));
        assertThrows(KDBizException.class, () -> FiBillParamUtil.query("fi", "fa", "", null));
    }
}
