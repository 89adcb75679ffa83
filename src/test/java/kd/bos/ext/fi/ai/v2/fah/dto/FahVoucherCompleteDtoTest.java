package kd.bos.ext.fi.ai.v2.fah.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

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
        tracker(3401, 3410, 3421, "t34_a"); // A and B on voucher 3410
        tracker(3402, 3410, 3422, "t34_b");
        tracker(3403, 3411, 3422, "t34_b"); // B and C on voucher 3411
        tracker(3404, 3411, 3423, "t34_c");
        tracker(3405, 3412, 3424, "t34_a"); // D alone on voucher 3412

        FahVoucherCompleteDto dto = new FahVoucherCompleteDto(Set.of(3421L), "t34_a");
        assertEquals(false, dto.check());
        assertEquals(Map.of("t34_b", List.of(3422L), "t34_c", List.of(3423L)), dto.getMissBillMap());
        assertEquals(List.of(3421L), dto.getCompleteIds());

        assertTrue(new FahVoucherCompleteDto(Set.of(3424L), "t34_a").check());
        assertTrue(new FahVoucherCompleteDto(Set.of(3429L), "t34_a").check());
    }
}
