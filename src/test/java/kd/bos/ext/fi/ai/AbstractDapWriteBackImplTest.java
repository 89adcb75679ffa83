/*
 * Checks AbstractDapWriteBackImpl through a small subclass that writes a status column on a table
 * of 10002 bills. The tests cover batch sizing and which voucher operations write which status.
 */
package kd.bos.ext.fi.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

class AbstractDapWriteBackImplTest {

    /** The write-back plug-in another app would register; counts the batches it gives the route for. */
    static class StatusWriteBack extends AbstractDapWriteBackImpl {
        /**
         * Incremented on each getDBRoute call, which the tests treat as the number of batches.
         */
        int batches;

        protected DBRoute getDBRoute() { batches++; return ROUTE; }
        protected String getVchStatusField() { return "fvchstatus"; }
        protected Object getVchEnableStatus() { return "E"; }
        protected Object getVchDisableStatus() { return "D"; }
    }

    static final DBRoute ROUTE = DBRoute.of("t4");

    @BeforeEach
    void bills() {
        MainEntityType type = new MainEntityType("t4_wbbill");
        type.setAlias("t4_wb_bill");
        EntityMetadataCache.register(type);
        DB.execute(ROUTE, "drop table if exists t4_wb_bill", new Object[0]);
        DB.execute(ROUTE, "create table t4_wb_bill (fid bigint primary key, fvchstatus varchar(1))", new Object[0]);
        // Every test starts from 10002 bills, all in status 'N'.
        DB.execute(ROUTE, "insert into t4_wb_bill select x, 'N' from system_range(1, 10002)", new Object[0]);
    }

    static Map<Long, Voucher> billsTo(long last) {
        return LongStream.rangeClosed(1, last).boxed().collect(Collectors.toMap(id -> id, id -> new Voucher()));
    }

    static String statuses() {
        // Produces counts per status in status order, for example "E=10001 N=1".
        return DB.query(ROUTE, "select listagg(fvchstatus || '=' || n, ' ') within group (order by fvchstatus) from "
                + "(select fvchstatus, count(*) n from t4_wb_bill group by fvchstatus)", new Object[0], rs -> rs.next() ? rs.getString(1) : null);
    }

    @Test
    void createWritesTheEnableStatusInBatchesOfAtMost10000() {
        StatusWriteBack writeBack = new StatusWriteBack();
        writeBack.writeBack(VoucherOperation.Create, "t4_wbbill", billsTo(10001));

        // 10001 bills with at most 10000 in a batch need two batches, so two route lookups.
        assertEquals(2, writeBack.batches);
        assertEquals("E=10001 N=1", statuses());
    }

    @Test
    void submitEnablesDeleteDisablesOtherOperationsWriteNothing() {
        StatusWriteBack writeBack = new StatusWriteBack();
        writeBack.writeBack(VoucherOperation.Submit, "t4_wbbill", billsTo(3));
        writeBack.writeBack(VoucherOperation.Delete, "t4_wbbill", billsTo(1));
        writeBack.writeBack(VoucherOperation.AdjustBillno, "t4_wbbill", billsTo(5));

        // Submit marks bills 1 to 3 'E', and Delete then turns bill 1 to 'D'. AdjustBillno writes
        // nothing, which leaves D=1, E=2 and N=9999.
        assertEquals("D=1 E=2 N=9999", statuses());
        // The abstract implementation's validate raises no errors for this plug-in.
        assertNull(writeBack.validate(VoucherOperation.Delete, "t4_wbbill", billsTo(1)));
    }
}
