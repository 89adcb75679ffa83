package kd.bos.ext.fi.ai.v2.fah;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.fi.ai.v2.fah.constant.FormConstant;
import kd.bos.orm.DataStore;

class BuildXLAAndGLUtilsTest {

    static String setting(String key, String value) {
        String old = value == null ? System.clearProperty(key) : System.setProperty(key, value);
        return old;
    }

    @Test
    void readsTheXlaModeAndWayFromSettings() {
        String mode = setting("fah.create.xla.mode", "2"), way = setting("fah.create.xla.way", "TRUE");
        try {
            assertEquals("2", BuildXLAAndGLUtils.createXlaMode());
            assertTrue(BuildXLAAndGLUtils.createXlaWay());
            setting("fah.create.xla.way", "yes");
            assertFalse(BuildXLAAndGLUtils.createXlaWay());
            setting("fah.create.xla.mode", null);
            setting("fah.create.xla.way", null);
            assertNull(BuildXLAAndGLUtils.createXlaMode());
            assertFalse(BuildXLAAndGLUtils.createXlaWay());
        } finally {
            setting("fah.create.xla.mode", mode);
            setting("fah.create.xla.way", way);
        }
    }

    @Test
    void checksRegistrationOfTheBillTypeOrOfTheSelectedEventsOneType() {
        DataStore.add("fah_regbill", "id", 4661L, "srcbilltype", "t4_xla_reg", "enable", true);
        DataStore.add("fah_regbill", "id", 4662L, "srcbilltype", "t4_xla_off", "enable", false);
        DataStore.add("ai_event", "id", 4671L, "billtype", "t4_xla_reg");
        DataStore.add("ai_event", "id", 4672L, "billtype", "t4_xla_reg");
        DataStore.add("ai_event", "id", 4673L, "billtype", "t4_xla_off");

        assertTrue(BuildXLAAndGLUtils.checkHasRegBill("t4_xla_reg"));
        assertFalse(BuildXLAAndGLUtils.checkHasRegBill("t4_xla_off"));
        assertTrue(BuildXLAAndGLUtils.checkHasRegBillWithData("ai_event", Set.of(4671L, 4672L)));
        assertFalse(BuildXLAAndGLUtils.checkHasRegBillWithData("ai_event", Set.of(4673L)));
        assertTrue(BuildXLAAndGLUtils.checkHasRegBillWithData("ai_event", Set.of(4671L, 4673L)));
        assertTrue(BuildXLAAndGLUtils.checkHasRegBillWithData("ai_event", Set.of(4679L)));
        assertFalse(BuildXLAAndGLUtils.checkHasRegBillWithData("t4_xla_off", Set.of(4671L)));
    }

    @Test
    void findsAnEnabledDispatchScheme() {
        DB.execute(FormConstant.AI, "insert into t_fah_evt_disp_scheme values (?, 't4_xla_disp', '1'), (?, 't4_xla_nodisp', '0')",
                new Object[]{DB.genLongId("s"), DB.genLongId("s")});

        assertTrue(BuildXLAAndGLUtils.checkHasDispatchRule("t4_xla_disp"));
        assertFalse(BuildXLAAndGLUtils.checkHasDispatchRule("t4_xla_nodisp"));
    }

    static String requestTask(String status, int failBillCnt) {
        long id = DB.genLongId("t_fah_request_task");
        DB.execute(FormConstant.AI, "insert into t_fah_request_task (fid, fstatus, ffailbillcnt) values (?, ?, ?)", new Object[]{id, status, failBillCnt});
        return "{\"requestId\": " + id + "}";
    }

    @Test
    void buildResultReadsTheRequestTaskOfTheReply() {
        assertTrue(BuildXLAAndGLUtils.buildResult(Set.of(1L), requestTask("4", 0), new OperationResult()).isSuccess());
        for (String reply : List.of(requestTask("4", 1), requestTask("3", 0))) {
            OperationResult result = BuildXLAAndGLUtils.buildResult(Set.of(1L), reply, new OperationResult());
            assertEquals("false 冲销事件及会计分录失败，请查看事件创建记录。", result.isSuccess() + " " + result.getMessage());
        }
        OperationResult result = BuildXLAAndGLUtils.buildResult(Set.of(1L), "{\"errorMsg\": \"down\"}", new OperationResult());
        assertEquals("false 冲销事件及会计分录异常，请查看事件创建记录。", result.isSuccess() + " " + result.getMessage());
    }

    @Test
    void buildXlaResultReportsEachFailedOrSkippedBillAndNarrowsTheIds() {
        Set<Long> ids = new HashSet<>(Set.of(4681L, 4682L, 4683L, 4684L));
        OperationResult result = BuildXLAAndGLUtils.buildXlaResult(ids, requestTask("4", 0), new OperationResult());
        assertEquals(4, result.getSuccessPkIds().size());
        assertEquals("创建子分类账和总账成功。", result.getMessage());

        String reply = requestTask("4", 2);
        long requestId = Long.parseLong(reply.replaceAll("\\D", ""));
        DB.execute(FormConstant.AI, "insert into t_fah_task_fail_bills (fid, frequestid, fsrcbillid) values (?, ?, 4681)", new Object[]{DB.genLongId("f"), requestId});
        DB.execute(FormConstant.AI, "insert into t_fah_task_skip_bills values (?, 4682), (?, 4681)", new Object[]{requestId, requestId});
        result = BuildXLAAndGLUtils.buildXlaResult(ids, reply, new OperationResult());
        assertFalse(result.isSuccess());
        assertEquals(Set.of(4681L, 4682L), result.getAllErrorOrValidateInfo().stream().map(e -> e.getPkValue()).collect(Collectors.toSet()));
        assertEquals(Set.of(4683L, 4684L), ids);
        assertEquals(ids, new HashSet<>(result.getSuccessPkIds()));

        result = BuildXLAAndGLUtils.buildXlaResult(ids, "{\"errorMsg\": \"down\"}", new OperationResult());
        assertEquals("false 生成事件及子分类异常，请查看事件创建记录。", result.isSuccess() + " " + result.getMessage());
    }

    @Test
    void buildSetDataGivesDistinctIdsOfValuesOrObjects() {
        assertEquals(Set.of(1L, 2L), BuildXLAAndGLUtils.buildSetData(new Object[]{"1", 2L, null, 1}));
        assertEquals(Set.of(7L), BuildXLAAndGLUtils.buildSetData(new DynamicObject[]{DataStore.newObject("t4_x", "id", 7L)}));
        assertEquals(Set.of(), BuildXLAAndGLUtils.buildSetData(new Long[0]));
    }
}
