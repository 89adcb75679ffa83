/*
 * Checks two FahVoucherDao queries over t_fah_evt_tracker. getVoucherInfo fills a caller-supplied
 * voucher-to-bills map and a reversed-bill list for the given bills. getBilltypeAndVoucher_event
 * turns voucher numbers into per-type lists of bill-id-to-Voucher maps.
 */
package kd.bos.ext.fi.ai.v2.fah.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.ext.fi.ai.Voucher;

class FahVoucherDaoTest {

    /**
     * Unlike the other tests' helpers, status and reverse flag vary here.
     */
    static void tracker(long id, long voucher, long bill, String billType, String status, int reverse) {
        DB.execute(DBRoute.of("fi"), "insert into t_fah_evt_tracker (fid, fgl_header_id, fsrc_billid, fsrc_billtype, fstatus, freverseflag) values (?,?,?,?,?,?)",
                new Object[]{id, voucher, bill, billType, status, reverse});
    }

    @Test
    void getVoucherInfoGivesEveryBillOfTheBillsVouchersAndTheReversedBills() {
        tracker(3501, 3510, 3521, "t35_a", "4", 0);
        tracker(3502, 3510, 3522, "t35_b", "4", 0);
        tracker(3503, 3511, 3523, "t35_a", "4", 1);
        tracker(3504, 3512, 3524, "t35_a", "9", 1);

        Map<Long, Set<Long>> vchIdAndBillIds = new HashMap<>();
        List<Long> reversed = new ArrayList<>();
        // Voucher 3510 is on bill 3521, so its other bill 3522 of type t35_b is included too. 3523
        // has reverse flag 1, so it is also listed as reversed. 3524 has status '9' and appears in
        // neither output.
        FahVoucherDao.getVoucherInfo("t35_a", List.of(3521L, 3523L, 3524L), vchIdAndBillIds, reversed);

        assertEquals(Map.of(3510L, Set.of(3521L, 3522L), 3511L, Set.of(3523L)), vchIdAndBillIds);
        assertEquals(List.of(3523L), reversed);
    }

    @Test
    void aBillOnTwoVouchersLandsInTwoGroups() {
        tracker(3601, 3610, 3621, "t36_a", "4", 0);
        tracker(3602, 3611, 3621, "t36_a", "4", 0);
        tracker(3603, 3611, 3622, "t36_b", "4", 0);

        // Bill 3621 sits on two vouchers, and one map can hold a bill id only once, so t36_a gets
        // two maps. Each Voucher takes its number from the argument map and carries reoper
        // "audit".
        Map<String, List<Map<Long, Voucher>>> groups = FahVoucherDao.getBilltypeAndVoucher_event(Map.of(3610L, "V1", 3611L, "V2"));

        List<Map<Long, Voucher>> groupsOfA = groups.get("t36_a");
        assertEquals(2, groupsOfA.size());
        assertEquals(Set.of("V1", "V2"), Set.of(groupsOfA.get(0).get(3621L).getVoucherNo(), groupsOfA.get(1).get(3621L).getVoucherNo()));
        Voucher voucher = groups.get("t36_b").get(0).get(3622L);
        assertEquals(List.of(3611L, "V2", "audit"), List.of(voucher.getId(), voucher.getVoucherNo(), voucher.getReoper()));
    }
}
