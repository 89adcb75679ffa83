/*
 * Checks that deleteVoucherSSP marks the hub rows linked to deleted vouchers with status '9'.
 */
package kd.bos.ext.fi.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

class VoucherOperateionSubsequentProcessTest {

    static final DBRoute FI = DBRoute.of("fi");

    /**
     * Concatenates the status of one row from each of five tables, in a fixed order.
     */
    static String statuses() {
        return DB.query(FI, "select concat((select fstatus from t_fah_event_header where fid = 3301), (select fstatus from t_fah_ae_headers where fid = 3302),"
                + " (select fstatus from t_fah_ae_headers_tmp where fid = 3302), (select fstatus from t_fah_voucher_if where fid = 3303),"
                + " (select fstatus from t_fah_evt_tracker where fid = 3304))", new Object[0], rs -> rs.next() ? rs.getString(1) : null);
    }

    @Test
    void marksTheHubRowsOfDeletedVouchersAsDeleted() {
        DB.execute(FI, "insert into t_fah_event_header values (3301, '4')", new Object[0]);
        DB.execute(FI, "insert into t_fah_ae_headers values (3302, 3301, '4')", new Object[0]);
        DB.execute(FI, "insert into t_fah_ae_headers_tmp values (3302, '4')", new Object[0]);
        DB.execute(FI, "insert into t_fah_voucher_if values (3303, '4')", new Object[0]);
        // The tracker ties voucher 3303 to entry header 3302, and that header points to event
        // header 3301.
        DB.execute(FI, "insert into t_fah_evt_tracker (fid, fgl_header_id, fxla_header_id, fsrc_billid, fstatus) values (3304, 3303, 3302, 3300, '4')", new Object[0]);

        // An empty id list leaves every status at '4'.
        VoucherOperateionSubsequentProcess.deleteVoucherSSP(List.of());
        assertEquals("44444", statuses());
        // Every one of the five rows is reached from voucher 3303, including the event header
        // through the entry header's parent column.
        VoucherOperateionSubsequentProcess.deleteVoucherSSP(List.of(3303L));
        assertEquals("99999", statuses());
    }
}
