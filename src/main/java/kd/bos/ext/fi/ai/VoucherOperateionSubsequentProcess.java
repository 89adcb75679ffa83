/*
 * After vouchers are deleted, marks their related records in five tables by setting fstatus to
 * "9". FahVoucherDao fills four id lists from the voucher ids. Each list becomes one {"9", id}
 * parameter row per id, and each non-empty list drives a batch update on the "fi" route. The
 * accounting-entry ids update both the headers table and its _tmp copy. Any exception is logged
 * and not rethrown, so callers never see a failure.
 */
package kd.bos.ext.fi.ai;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.ext.fi.ai.v2.fah.dao.FahVoucherDao;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;

public class VoucherOperateionSubsequentProcess {
    private static final String sql_event_updatedelstatus = "update t_fah_event_header set fstatus = ? where fid = ?";
    private static final String sql_xla_updatedelstatus = "update t_fah_ae_headers set fstatus = ? where fid = ?";
    private static final String sql_xlatmp_updatedelstatus = "update t_fah_ae_headers_tmp set fstatus = ? where fid = ?";
    private static final String sql_interfaceTable_updatedelstatus = "update t_fah_voucher_if set fstatus = ? where fid = ?";
    private static final String sql_tracker_updatedelstatus = "update t_fah_evt_tracker set fstatus = ? where fid = ?";
    private static Log logger = LogFactory.getLog(VoucherOperateionSubsequentProcess.class);

    /**
     * The list must not be null. An empty list returns before any query or update.
     */
    public static void deleteVoucherSSP(List<Long> deleteVoucherId) {
        if (deleteVoucherId.isEmpty())
            return;
        List<Long> eventId = new ArrayList<>();
        List<Long> xlaId = new ArrayList<>();
        List<Long> interfaceTableId = new ArrayList<>();
        List<Long> trackerId = new ArrayList<>();
        // The four new, empty lists are passed in to receive the related ids. Everything below
        // reads only these lists, so any list left empty skips its update.
        FahVoucherDao.queryEventData(deleteVoucherId, eventId, xlaId, interfaceTableId, trackerId);

        // 事件
        List<Object[]> params_event = new ArrayList<>(eventId.size());
        eventId.forEach(data -> params_event.add(new Object[]{"9", data}));
        List<Object[]> params_xla = new ArrayList<>(eventId.size());
        // The same rows are reused for two statements below, so one accounting-entry id updates
        // both the headers table and the tmp table.
        xlaId.forEach(data -> params_xla.add(new Object[]{"9", data}));
        // 接口表
        List<Object[]> params_interfaceTable = new ArrayList<>(eventId.size());
        interfaceTableId.forEach(data -> params_interfaceTable.add(new Object[]{"9", data}));
        List<Object[]> params_tracker = new ArrayList<>(eventId.size());
        trackerId.forEach(data -> params_tracker.add(new Object[]{"9", data}));

        // The updates run one after another with no rollback. If one batch throws, the later
        // batches are skipped and earlier ones stay applied.
        try {
            if (!params_event.isEmpty())
                DB.executeBatch(DBRoute.of("fi"), sql_event_updatedelstatus, params_event);
            if (!params_xla.isEmpty()) {
                DB.executeBatch(DBRoute.of("fi"), sql_xla_updatedelstatus, params_xla);
                DB.executeBatch(DBRoute.of("fi"), sql_xlatmp_updatedelstatus, params_xla);
            }
            if (!params_interfaceTable.isEmpty())
                DB.executeBatch(DBRoute.of("fi"), sql_interfaceTable_updatedelstatus, params_interfaceTable);
            if (!params_tracker.isEmpty())
                DB.executeBatch(DBRoute.of("fi"), sql_tracker_updatedelstatus, params_tracker);
        } catch (Exception e) {
            // The stack trace is only logged. The method still returns normally.
            logger.error("--VoucherOperateionSubsequentProcess-deleteVoucherSSP:{}", ExceptionUtils.getExceptionStackTraceMessage(e));
        }
    }
}
