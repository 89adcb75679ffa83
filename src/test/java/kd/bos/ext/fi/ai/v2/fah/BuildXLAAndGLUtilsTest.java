/*
 * Checks BuildXLAAndGLUtils: its settings, its checks on registrations and dispatch schemes, and
 * how it turns a request-task reply into an OperationResult. For subledger results the id set is
 * narrowed in place.
 */
package kd.bos.ext.fi.ai.v2.fah;

import static kd.bos.ext.fi.ai.v2.fah.BuildXLAAndGLUtils.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.fi.ai.v2.fah.constant.FormConstant;
import kd.bos.orm.DataStore;

class BuildXLAAndGLUtilsTest {

    static void restore(String key, String value) {
        // Puts back the value a test replaced, clearing the key if there was none.
        if (value == null) System.clearProperty(key); else System.setProperty(key, value);
    }

    @Test
    void readsTheXlaModeAndWayFromSettings() {
        // setProperty returns the earlier values so that finally can restore them.
        String mode = System.setProperty("fah.create.xla.mode", "2"), way = System.setProperty("fah.create.xla.way", "TRUE");
        try {
            assertEquals("2", createXlaMode());
            assertTrue(createXlaWay());
            System.setProperty("fah.create.xla.way", "yes");
            // "TRUE" reads as true and "yes" as false.
            assertFalse(createXlaWay());
        } finally {
            restore("fah.create.xla.mode", mode);
            restore("fah.create.xla.way", way);
        }
    }

    @Test
    void checksRegistrationOfTheBillTypeOrOfTheSelectedEventsOneTypeAndDispatchSchemes() {
        DataStore.add("fah_regbill", "id", 4661L, "srcbilltype", "t4_xla_reg", "enable", true);
        DataStore.add("fah_regbill", "id", 4662L, "srcbilltype", "t4_xla_off", "enable", false);
        DataStore.add("ai_event", "id", 4671L, "billtype", "t4_xla_reg");
        DataStore.add("ai_event", "id", 4672L, "billtype", "t4_xla_reg");
        DataStore.add("ai_event", "id", 4673L, "billtype", "t4_xla_off");
        DB.execute(FormConstant.AI, "insert into t_fah_evt_disp_scheme values (?, 't4_xla_reg', '1'), (?, 't4_xla_off', '0')",
                new Object[]{DB.genLongId("s"), DB.genLongId("s")});

        // Both events carry the enabled type, so the check passes.
        assertTrue(checkHasRegBillWithData("ai_event", Set.of(4671L, 4672L)));
        // The only event carries a disabled registration, so the check fails.
        assertFalse(checkHasRegBillWithData("ai_event", Set.of(4673L)));
        // One event of an enabled type is enough, even next to a disabled one.
        assertTrue(checkHasRegBillWithData("ai_event", Set.of(4671L, 4673L)));
        // An id with no ai_event row leaves no type to reject, so the check passes.
        assertTrue(checkHasRegBillWithData("ai_event", Set.of(4679L)));
        // For an entity other than ai_event, only that bill type's own registration counts, and
        // this one is disabled.
        assertFalse(checkHasRegBillWithData("t4_xla_off", Set.of(4671L)));
        assertTrue(checkHasDispatchRule("t4_xla_reg"));
        // Only a scheme row flagged '1' counts as a dispatch rule.
        assertFalse(checkHasDispatchRule("t4_xla_off"));
    }

    static String reply(String status, int failBillCnt) {
        long id = DB.genLongId("t_fah_request_task");
        DB.execute(FormConstant.AI, "insert into t_fah_request_task (fid, fstatus, ffailbillcnt) values (?, ?, ?)", new Object[]{id, status, failBillCnt});
        // Stores a request task with the given status and failed count, and returns a reply naming
        // it.
        return "{\"requestId\": " + id + "}";
    }

    static String outcome(OperationResult result) {
        return result.isSuccess() + " " + result.getMessage();
    }

    @Test
    void buildResultReadsTheRequestTaskOfTheReply() {
        // Status '4' with no failed bills counts as success.
        assertTrue(buildResult(Set.of(1L), reply("4", 0), new OperationResult()).isSuccess());
        for (String reply : new String[]{reply("4", 1), reply("3", 0)}) {
            // Either a failed bill or a status other than '4' gives the failure message.
            assertEquals("false 冲销事件及会计分录失败，请查看事件创建记录。", outcome(buildResult(Set.of(1L), reply, new OperationResult())));
        }
        // A reply without a requestId gives the error message instead.
        assertEquals("false 冲销事件及会计分录异常，请查看事件创建记录。", outcome(buildResult(Set.of(1L), "{\"errorMsg\": 1}", new OperationResult())));
    }

    @Test
    void buildXlaResultReportsEachFailedOrSkippedBillAndNarrowsTheIds() {
        Set<Long> ids = new HashSet<>(Set.of(4681L, 4682L, 4683L, 4684L));
        OperationResult result = buildXlaResult(ids, reply("4", 0), new OperationResult());
        // All four ids are reported as successes.
        assertEquals("true 创建子分类账和总账成功。 4", outcome(result) + " " + result.getSuccessPkIds().size());

        String reply = reply("4", 2);
        // Removing the non-digits leaves just the request id.
        Object id = reply.replaceAll("\\D", "");
        DB.execute(FormConstant.AI, "insert into t_fah_task_fail_bills (fid, frequestid, fsrcbillid) values (?, ?, 4681)", new Object[]{DB.genLongId("f"), id});
        // Bill 4681 is both failed and skipped, and bill 4682 is skipped.
        DB.execute(FormConstant.AI, "insert into t_fah_task_skip_bills values (?, 4682), (?, 4681)", new Object[]{id, id});
        result = buildXlaResult(ids, reply, new OperationResult());
        assertFalse(result.isSuccess());
        // Each bad bill is reported once even when it is listed as both failed and skipped.
        assertEquals(Set.of(4681L, 4682L), result.getAllErrorOrValidateInfo().stream().map(e -> e.getPkValue()).collect(Collectors.toSet()));
        // The caller's set is narrowed in place to the two good bills.
        assertEquals(Set.of(4683L, 4684L), ids);
        assertEquals(ids, new HashSet<>(result.getSuccessPkIds()));
        assertEquals("false 生成事件及子分类异常，请查看事件创建记录。", outcome(buildXlaResult(ids, "{\"errorMsg\": 1}", new OperationResult())));
    }

    @Test
    void buildSetDataGivesDistinctIdsOfValuesOrObjects() {
        assertEquals(Set.of(1L, 2L), buildSetData(new Object[]{"1", 2L, null, 1}));
        // Objects give their id field.
        assertEquals(Set.of(7L), buildSetData(new DynamicObject[]{DataStore.newObject("t4_x", "id", 7L)}));
    }
}
