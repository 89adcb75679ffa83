/*
 * Checks DapValidator against four vouchers of one bill. It covers the refusal of event-made
 * vouchers, the pass given when the operation comes from the bill, and one call to the bill's
 * registered IDapValidator for each voucher.
 */
package kd.bos.ext.fi.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.DataStore;

class DapValidatorTest {

    /** The write-back plug-in another app registers for its bill: refuses each voucher, keeps each call. */
    public static class RefusingWriteBack implements IDapValidator {
        /**
         * Static and shared across tests, so the validate helper clears it before each run.
         */
        static final List<String> CALLS = new ArrayList<>();

        public Map<Long, String> validate(VoucherOperation operation, String billType, Map<Long, Voucher> billToVch) {
            Map<Long, String> errors = new HashMap<>();
            // Errors are keyed by voucher id, one refusal for each voucher passed in.
            billToVch.forEach((bill, vch) -> errors.put(vch.getId(), "bill " + bill + " refuses"));
            CALLS.add(operation + " " + billType + " " + errors.keySet());
            return errors;
        }
    }

    static final String EVENT = " 事件生成的总账凭证，不允许在总账删除，请在单据列表操作。";
    /**
     * held has an event tracker row in status '4' and a dap tracker row. other has only the dap
     * row. notDap has both rows but is built with sourcetype "1". unheld has only a tracker row,
     * in status '2'.
     */
    static long held = DB.genLongId("v"), other = DB.genLongId("v"), notDap = DB.genLongId("v"), unheld = DB.genLongId("v"), bill = DB.genLongId("b");

    @BeforeAll
    static void data() {
        // Registers the refusing class as the write-back plug-in of t4_dapbill, so
        // DapVoucherUtil.validateBizBill instantiates it.
        DataStore.add("fah_regbill", "id", 4601L, "srcbilltype", "t4_dapbill", "enable", true, "writebackplugin", RefusingWriteBack.class.getName());
        for (long vch : new long[]{held, notDap, unheld}) {
            DB.execute(DBRoute.of("fi"), "insert into t_fah_evt_tracker (fid, fgl_header_id, fstatus) values (?, ?, ?)",
                    new Object[]{DB.genLongId("t"), vch, vch == unheld ? "2" : "4"});
        }
        for (long vch : new long[]{held, other, notDap}) {
            DB.execute(DBRoute.of("gl"), "insert into t_ai_daptracker values (?, 't4_dapbill', ?)", new Object[]{vch, bill});
        }
    }

    static List<String> validate(String key, String sourceOfBill) {
        RefusingWriteBack.CALLS.clear();
        OperateOption option = OperateOption.create();
        if (sourceOfBill != null) option.setVariableValue(NewVoucherUtils.SOURCE_OF_BILL, sourceOfBill);
        DapValidator validator = new DapValidator();
        // notDap gets sourcetype "1" and the other three get "4".
        validator.setContext(Stream.of(held, other, notDap, unheld).map(id -> new ExtendedDataEntity(DataStore.newObject(
                "gl_voucher", "id", id, "sourcetype", id == notDap ? "1" : "4"))).toArray(ExtendedDataEntity[]::new), option, key);
        validator.validate();
        return validator.getErrors().stream().map(e -> e.getPkValue() + " " + e.getMessage()).sorted().collect(Collectors.toList());
    }

    @Test
    void refusesEventVouchersAndAsksTheBillsWriteBackOnceAVoucher() {
        // Only held is both event-made and dap-tracked, so it gets the event refusal plus the
        // plug-in's refusal. other gets only the plug-in refusal. notDap and unheld get none.
        assertEquals(Stream.of(held + EVENT, held + " bill " + bill + " refuses", other + " bill " + bill + " refuses").sorted()
                .collect(Collectors.toList()), validate("delete", null));
        // Compared as a set, so call order does not matter; each voucher is passed alone.
        assertEquals(Set.of("Delete t4_dapbill [" + held + "]", "Delete t4_dapbill [" + other + "]"), new HashSet<>(RefusingWriteBack.CALLS));
    }

    @Test
    void eventVouchersPassOnlyWhenTheOperationComesFromTheBill() {
        // With the bill as the source, held's event refusal drops out and two plug-in refusals
        // remain.
        assertEquals(2, validate("submit", "true").size());
        assertEquals("Submit", RefusingWriteBack.CALLS.get(0).split(" ")[0]);
        // A source flag of "false" behaves like no flag and gives the same three errors as the
        // first test.
        assertEquals(3, validate("delete", "false").size());
    }
}
