/*
 * Tests BillNoRecalculateConvertPlugin over source and target bill pairs. For each pair it checks
 * which source entry fields the plugin adds to the query, then feeds source rows and reads the
 * option variable noRecalculateSrcEntryIds, which should list only the entries needing no
 * recalculation. SOURCES holds the field specs and PAIRS the sources each target supports. convert
 * fires the plugin's events in the order setContext, initVariable, afterBuildQueryParemeter,
 * afterGetSourceData.
 */
package kd.bos.ext.fi.plugin.ArApConvert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.plugin.args.AfterBuildQueryParemeterEventArgs;
import kd.bos.entity.botp.plugin.args.AfterGetSourceDataEventArgs;
import kd.bos.entity.botp.plugin.args.InitVariableEventArgs;
import kd.bos.entity.property.FieldProp;
import kd.bos.orm.DataStore;

class BillNoRecalculateConvertPluginTest {

    /** Source, entry, each field's value in an entry needing no recalculation / a value that spoils it. */
    private static final String[][] SOURCES = {
        {"im_purinbill", "billentry", "verifyqty=0.00/1"},
        {"conm_purcontract", "billentry", "joinpayablepriceqty=0.00/2"},
        {"pm_purorderbill", "billentry", "joinpayablepriceqty=0/-1"},
        {"ap_busbill", "entry", "e_invoicedqty=0/1 e_invoicednotaxamt=0/1 e_unwoffqty=5/4 e_quantity=5.0/6 e_unwoffnotaxamt=10/9 e_amount=10.00/11"},
        {"ar_busbill", "entry", "e_invoicedqty=0/1 e_invoicednotaxamt=0/1 e_relateinvqty=0/1 e_relateinvamt=0/1 e_unwoffqty=5/4 "
            + "e_quantity=5.0/6 e_unwoffnotaxamt=10/9 e_amount=10.00/11"},
        {"er_publicreimbursebill", "expenseentryentity", "iscreateappaycount=0/1"},
        {"conm_salcontract", "billentry", "arjoinqty=0/3"},
        {"sm_salorder", "billentry", "arjoinqty=0.0/0.5"},
        {"im_saloutbill", "billentry", "remainjoinpriceqty=12/10 returnqty=2/0 qty=10/11"},
    };

    /** Each target and the sources it names. */
    private static final Map<String, Set<String>> PAIRS = Map.of(
            "ap_finapbill", Set.of("im_purinbill", "conm_purcontract", "pm_purorderbill", "ap_busbill", "er_publicreimbursebill"),
            "ap_busbill", Set.of("conm_purcontract", "pm_purorderbill", "im_purinbill"),
            "ar_finarbill", Set.of("conm_salcontract", "sm_salorder", "im_saloutbill", "ar_busbill"),
            "ar_busbill", Set.of("conm_salcontract", "sm_salorder", "im_saloutbill"),
            "ap_payapply", Set.of());

    /** Source rows: entry 2800 (unless spoiledOnly), then 2801... each with one field spoiled. */
    private static String convert(String target, String[] source, boolean spoiledOnly) {
        // Each run gets a new plugin and option, so a variable stored for one pair cannot leak
        // into the next.
        BillNoRecalculateConvertPlugin plugin = new BillNoRecalculateConvertPlugin();
        OperateOption option = OperateOption.create();
        plugin.setContext(new MainEntityType(source[0]), new MainEntityType(target), option);
        plugin.initVariable(new InitVariableEventArgs());
        AfterBuildQueryParemeterEventArgs query = new AfterBuildQueryParemeterEventArgs();
        plugin.afterBuildQueryParemeter(query);

        String[] specs = source[2].split(" ");
        Set<String> keys = new HashSet<>();
        Arrays.stream(specs).forEach(spec -> keys.add(source[1] + "." + spec.split("=")[0]));
        // This select check runs for every pair, supported or not, so the selected fields depend
        // on the source alone: the entry key, a dot, and each field name.
        assertEquals(keys, query.getSrcFldSelects(), target + " from " + source[0]);
        // The entry id gets a property for reading rows but is added only after the check, so it
        // is not expected among the selects.
        keys.add(source[1] + ".id");
        Map<String, IDataEntityProperty> props = new HashMap<>();
        for (String key : keys) {
            FieldProp prop = new FieldProp();
            // Dots become underscores, so "billentry.verifyqty" is read as "billentry_verifyqty",
            // the same name used when values are set on rows.
            prop.setName(key.replace('.', '_'));
            props.put(key, prop);
        }
        List<DynamicObject> rows = new ArrayList<>();
        // Row 2800 has every field at its good value, and row 2800+k spoils only field k. For
        // example, im_saloutbill has three fields, so rows 2800 to 2803 are built, and row 2802
        // sets returnqty to 0. When spoiledOnly is true, the loop starts at 1 and no qualifying
        // row exists.
        for (int spoiled = spoiledOnly ? 1 : 0; spoiled <= specs.length; spoiled++) {
            DynamicObject row = DataStore.newObject(source[0], source[1] + "_id", 2800L + spoiled);
            for (int i = 0; i < specs.length; i++) {
                String[] value = specs[i].split("[=/]");
                // Splitting on '=' and '/' gives name, good value and spoiled value, and the
                // spoiled value is used only for the field whose position matches the row.
                row.set(source[1] + "_" + value[0], new BigDecimal(value[i + 1 == spoiled ? 2 : 1]));
            }
            rows.add(row);
        }
        plugin.afterGetSourceData(new AfterGetSourceDataEventArgs(rows, props));
        // The result is null when the plugin stored nothing.
        return option.getVariableValue("noRecalculateSrcEntryIds");
    }

    @Test
    void selectsTheFieldsAndStoresTheEntriesNeedingNoRecalculationForEachPair() {
        for (String[] source : SOURCES) {
            PAIRS.forEach((target, sources) -> {
                if (sources.contains(source[0])) {
                    // Only 2800 may qualify, so one spoiled field is enough to exclude an entry.
                    // Good values such as 5 against 5.0 differ only in scale, and 2800 must still
                    // qualify.
                    assertEquals("[2800]", convert(target, source, false), target + " from " + source[0]);
                }
            });
        }
    }

    @Test
    void leavesTheVariableUnsetWithoutAQualifyingEntryOrForAnotherPair() {
        for (String[] source : SOURCES) {
            // Supported pairs get only spoiled rows. Unsupported pairs, including ap_payapply,
            // which names no source, also get the good row 2800, and the variable must still stay
            // unset.
            PAIRS.forEach((target, sources) -> assertNull(convert(target, source, sources.contains(source[0])), target + " from " + source[0]));
        }
    }
}
