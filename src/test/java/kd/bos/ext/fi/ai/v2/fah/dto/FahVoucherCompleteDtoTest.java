/*
 * Tests how FahVoucherCompleteDto, starting from bills of one type, follows shared vouchers
 * through tracker rows to find every other bill tied to them. check() is false when such bills
 * exist. getMissBillMap lists those bills by type, and getCompleteIds keeps the starting ids.
 */
package kd.bos.ext.fi.ai.v2.fah.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

class FahVoucherCompleteDtoTest {

    static void tracker(long id, long voucher, long bill, String billType) {
        DB.execute(DBRoute.of("fi"), "insert into t_fah_evt_tracker (fid, fgl_header_id, fsrc_billid, fsrc_billtype, fstatus) values (?,?,?,?,'4')",
                new Object[]{id, voucher, bill, billType});
    }

    @Test
    void findsTheBillsThatShareVouchersWithTheDeletedOnes() {
        // Chain A-3410-B-3411-C. B is found directly, but C only through B, so the search must
        // repeat over newly found bills.
        tracker(3401, 3410, 3421, "t34_a"); // A and B on voucher 3410
        tracker(3402, 3410, 3422, "t34_b");
        tracker(3403, 3411, 3422, "t34_b"); // B and C on voucher 3411
        tracker(3404, 3411, 3423, "t34_c");
        tracker(3405, 3412, 3424, "t34_a"); // D alone on voucher 3412

        FahVoucherCompleteDto dto = new FahVoucherCompleteDto(Set.of(3421L), "t34_a");
        assertEquals(false, dto.check());
        assertEquals(Map.of("t34_b", List.of(3422L), "t34_c", List.of(3423L)), dto.getMissBillMap());
        assertEquals(List.of(3421L), dto.getCompleteIds());

        // D alone on its voucher and 3429 with no tracker both pass.
        assertTrue(new FahVoucherCompleteDto(Set.of(3424L), "t34_a").check());
        assertTrue(new FahVoucherCompleteDto(Set.of(3429L), "t34_a").check());
    }

    @Test
    void billsOfOneTypeFoundThroughTwoTypesInOneRoundAreAllFollowed() {
        // Round one finds B and C. Both lead to type t51_e bills, 5124 through B and 5125 through
        // C. Both must be followed to reach G bills 5126 and 5127.
        tracker(5101, 5110, 5121, "t51_a"); // A, B and C on voucher 5110
        tracker(5102, 5110, 5122, "t51_b");
        tracker(5103, 5110, 5123, "t51_c");
        tracker(5104, 5111, 5122, "t51_b"); // B and E on voucher 5111
        tracker(5105, 5111, 5124, "t51_e");
        tracker(5106, 5112, 5123, "t51_c"); // C and F on voucher 5112
        tracker(5107, 5112, 5125, "t51_e");
        tracker(5108, 5113, 5124, "t51_e"); // E and G on voucher 5113
        tracker(5109, 5113, 5126, "t51_g");
        tracker(5110, 5114, 5125, "t51_e"); // F and H on voucher 5114
        tracker(5111, 5114, 5127, "t51_g");

        FahVoucherCompleteDto dto = new FahVoucherCompleteDto(Set.of(5121L), "t51_a");
        assertEquals(false, dto.check());
        assertEquals(List.of(5126L, 5127L), dto.getMissBillMap().get("t51_g").stream().sorted().collect(Collectors.toList()));
    }
}
