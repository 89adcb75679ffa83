/*
 * Tests how BillToVchRelationDto walks per-type lists of [billId, voucherId] arrays. Empty lists
 * are skipped and elements past the second are ignored. The raw iterator yields [bill, voucher,
 * type] and returns null past the end. Relations compare equal by content, bill type included.
 */
package kd.bos.ext.fi.ai.v2.fah.dto;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import kd.bos.ext.fi.ai.v2.fah.dto.BillToVchRelationDto.BillToVoucherRelation;

class BillToVchRelationDtoTest {

    @Test
    void iteratesTheRelationsOfEveryBillTypeSkippingEmptyLists() {
        BillToVchRelationDto dto = new BillToVchRelationDto();
        // A LinkedHashMap keeps the bill types in insertion order, which the expected list relies
        // on.
        dto.setDatas(new LinkedHashMap<>());
        dto.getDatas().put("t4_empty", List.of());
        dto.getDatas().put("t4_a", List.of(new Long[]{1L, 10L}, new Long[]{2L, 20L}));
        dto.getDatas().put("t4_none", List.of());
        // The extra 99 is dropped from the relation and from the raw row.
        dto.getDatas().put("t4_b", List.<Long[]>of(new Long[]{3L, 30L, 99L}));

        List<String> relations = new ArrayList<>();
        dto.forEach(r -> relations.add(r.getBillType() + ":" + r.getBillId() + "->" + r.getVoucherId()));
        assertEquals(List.of("t4_a:1->10", "t4_a:2->20", "t4_b:3->30"), relations);

        Iterator<Object[]> raw = dto.getRawDataIterator();
        raw.next();
        raw.next();
        assertArrayEquals(new Object[]{3L, 30L, "t4_b"}, raw.next());
        assertFalse(raw.hasNext());
        // Past the end, the raw iterator returns null rather than throwing.
        assertNull(raw.next());
        assertEquals(new BillToVoucherRelation(new Object[]{1L, 10L, "t4_a"}), dto.iterator().next());
        assertNotEquals(new BillToVoucherRelation(new Object[]{1L, 10L, "t4_b"}), dto.iterator().next());
        assertFalse(new BillToVchRelationDto().iterator().hasNext());
    }
}
