/*
 * Drives FahDeleteVoucherRequestTask through the call sequence of the host's delete-voucher
 * service. Vouchers are linked to bills by rows in t_fah_evt_tracker (event links) and
 * t_ai_daptracker (the other kind of link). The request task, its batch, its failed-bill rows and
 * the tracker statuses are read back with SQL. Remaining vouchers are read from the DataStore.
 */
package kd.bos.ext.fi.ai.v2.fah;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.ext.fi.ai.NewVoucherUtils;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;

class FahDeleteVoucherRequestTaskTest {

    /**
     * The route for every tracker and task table read or written here.
     */
    static final DBRoute FI = DBRoute.of("fi");

    @BeforeAll
    static void host() {
        // Registers a handler so the voucher entity lookup answers "gl_voucher", the entity that
        // vouchers() searches.
        DispatchServiceHelper.register("BuildVoucherService", "getVoucherEntity", args -> "gl_voucher");
    }

    /**
     * Inserts an event tracker row with status '4'. The first test expects rows whose voucher was
     * deleted to move to '9'.
     */
    static void tracker(long id, long voucher, long bill, String billType) {
        DB.execute(FI, "insert into t_fah_evt_tracker (fid, fgl_header_id, fsrc_billid, fsrc_billtype, fstatus) values (?,?,?,?,'4')",
                new Object[]{id, voucher, bill, billType});
    }

    /**
     * Joins the first column of every row with commas, so no rows gives "".
     */
    static String query(String sql, Object... params) {
        return DB.query(FI, sql, params, rs -> {
            List<String> rows = new ArrayList<>();
            while (rs.next()) {
                rows.add(rs.getString(1));
            }
            return String.join(",", rows);
        });
    }

    /** The host's delete-voucher service. */
    static List<OperateErrorInfo> deleteVouchers(FahDeleteVoucherRequestTask task, List<Long> failedOut) {
        // The steps depend on each other in this order. The request row and batch exist before
        // errors are recorded against the request id. voucherDeleteDataCollect fills the two maps
        // passed to the delete. The same error list then feeds both the failed-bill rows and the
        // removal of failed bills.
        task.genRequestTask();
        task.genRequestTaskBatch();
        NewVoucherUtils.voucherDeleteDataCollect(task);
        List<OperateErrorInfo> errors = NewVoucherUtils.deleteVoucherOperation(task.getVoucherAndBillIdMap_dap(), task.getVoucherAndBillIdMap_event());
        task.genErrorTaskInfo(errors);
        // failedOut receives whatever removeErrorBillIds_event returns. In the first test that is
        // [3112, 3113], the event bills whose vouchers were deleted.
        failedOut.addAll(task.removeErrorBillIds_event(errors));
        return errors;
    }

    /**
     * Gives the sorted ids of the listed vouchers still stored, so "" means all were deleted.
     */
    static String vouchers(Long... ids) {
        return DataStore.find("gl_voucher", new QFilter("id", "in", ids).toArray())
                .stream().map(v -> v.getPkValue().toString()).sorted().collect(Collectors.joining(","));
    }

    @Test
    void deletesTheVouchersOfBillsGroupingThoseThatShareBills() {
        // The bill number field is registered so failed-bill rows can carry numbers such as
        // NO3114.
        BillEntityType type = new BillEntityType("t31_bill");
        type.setBillNo("billno");
        EntityMetadataCache.register(type);
        for (long bill = 3111; bill <= 3115; bill++) {
            DataStore.add("t31_bill", "id", bill, "billno", "NO" + bill);
        }
        for (long voucher : new long[]{3101, 3102, 3104}) {
            DataStore.add("gl_voucher", "id", voucher);
        }
        // Links bill 3111 to voucher 3101 through the dap tracker, not the event tracker.
        DB.execute(FI, "insert into t_ai_daptracker values (?,?,?)", new Object[]{3101L, "t31_bill", 3111L});
        tracker(3121, 3102, 3112, "t31_bill"); // one voucher, two bills: deleted directly
        tracker(3122, 3102, 3113, "t31_bill");
        tracker(3123, 3104, 3114, "t31_bill"); // bill 3114 on vouchers 3104 and 3105 (never stored): one group
        tracker(3124, 3105, 3114, "t31_bill");
        tracker(3125, 3105, 3115, "t31_bill");

        List<Long> eventBills = new ArrayList<>();
        FahDeleteVoucherRequestTask task = new FahDeleteVoucherRequestTask("t31_bill", new ArrayList<>(List.of(3111L, 3112L, 3113L, 3114L, 3115L)));
        List<OperateErrorInfo> errors = deleteVouchers(task, eventBills);

        Long request = task.getRequestId();
        // Task type 8, five bills requested, three failures. The failure count equals the three
        // error rows, with 3114 counted twice, not the two distinct bills.
        assertEquals("8,5,3", query("select concat(ftasktype, ',', frequestbillcnt, ',', ffailbillcnt) from t_fah_request_task where fid = ?", request));
        assertEquals("t31_bill", query("select fbasedataid from t_fah_request_task_bill where fid = ?", request));
        assertEquals("5", query("select freccnt from t_fah_task_batch where frequestid = ?", request));
        // Batch entries are numbered 1 to 5 in the order of the bill list.
        assertEquals("1:3111,2:3112,3:3113,4:3114,5:3115", query("select concat(e.fseqno, ':', e.fsrcbillid) from t_fah_task_batch_en e"
                + " join t_fah_task_batch b on b.fid = e.fid where b.frequestid = ? order by e.fseqno", request));
        // 3101 and 3102 are deleted. 3104 stays because bill 3114 ties it to 3105, which does not
        // exist, so the whole group fails.
        assertEquals("3104", vouchers(3101L, 3102L, 3104L));
        // The two trackers of voucher 3102 move to '9'. The three in the failed group stay at '4'.
        assertEquals("9,9,4,4,4", query("select fstatus from t_fah_evt_tracker where fid between 3121 and 3125 order by fid"));
        // 3114 gets a group-failure message and a not-found message for 3105. 3115 gets only the
        // not-found message.
        assertEquals("3114:当前单据存在删除失败的凭证，当前凭证无法删除。,3114:数据不存在：3105,3115:数据不存在：3105",
                errors.stream().map(e -> e.getPkValue() + ":" + e.getMessage()).sorted().collect(Collectors.joining(",")));
        assertEquals("3114 NO3114,3114 NO3114,3115 NO3115", query("select concat(fsrcbillid, ' ', fsrcbillno) from t_fah_task_fail_bills"
                + " where frequestid = ? order by fsrcbillid", request));
        assertEquals(List.of(3112L, 3113L), eventBills);
    }

    @Test
    void eventBillsAreRegroupedByTheirOwnBillType() {
        DataStore.add("ai_event", "id", 3211L, "billtype", "t32_a", "number", "E1");
        DataStore.add("ai_event", "id", 3212L, "billtype", "t32_b", "number", "E2");
        DataStore.add("gl_voucher", "id", 3201L);
        DataStore.add("gl_voucher", "id", 3202L);
        tracker(3221, 3201, 3211, "t32_a");
        tracker(3222, 3202, 3212, "t32_b");
        // Tracker 3223 has bill id 3212 but type t32_a. If it were collected, the missing voucher
        // 3203 would produce an error, and the empty error list shows it was not.
        tracker(3223, 3203, 3212, "t32_a"); // another type's bill with that id: not collected

        // ai_event bills are regrouped by each event's own billtype field before vouchers are
        // looked up.
        FahDeleteVoucherRequestTask task = new FahDeleteVoucherRequestTask("ai_event", new ArrayList<>(List.of(3211L, 3212L)));
        assertEquals(List.of(), deleteVouchers(task, new ArrayList<>()));

        assertEquals("", vouchers(3201L, 3202L));
        assertEquals("0", query("select ffailbillcnt from t_fah_request_task where fid = ?", task.getRequestId()));
    }

    @Test
    void noBillListMakesARequestOfNoBills() {
        // A null bill list still writes a request row, with zero requested and zero failed, and
        // yields no errors.
        FahDeleteVoucherRequestTask task = new FahDeleteVoucherRequestTask("t33_bill", null);
        assertEquals(List.of(), deleteVouchers(task, new ArrayList<>()));

        assertEquals("8,0,0", query("select concat(ftasktype, ',', frequestbillcnt, ',', ffailbillcnt) from t_fah_request_task where fid = ?", task.getRequestId()));
    }
}
