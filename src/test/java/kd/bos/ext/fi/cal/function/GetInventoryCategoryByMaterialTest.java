/*
 * Tests the function that gives a material's inventory category by trying org, then org1, then
 * org2. A registered MaterialCategoryService handler answers from CATEGORIES and records every
 * request, so the tests check both results and the orgs asked.
 */
package kd.bos.ext.fi.cal.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.function.BOSUDFunction;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.fi.ai.function.Function;

class GetInventoryCategoryByMaterialTest {

    /** org -> material -> category */
    private static final Map<Long, Map<Long, Long>> CATEGORIES = Map.of(961L, Map.of(1L, 11L), 962L, Map.of(2L, 22L), 963L, Map.of(3L, 33L));
    /** the orgs and materials asked for, one map a service call */
    private final List<Map<Long, Set<Long>>> asked = new ArrayList<>();

    @BeforeEach
    @SuppressWarnings("unchecked")
    void registerTheMaterialCategoryService() {
        // The argument is copied before recording. Each org's answer keeps only the requested
        // materials, and an unknown org gives an empty map.
        DispatchServiceHelper.register("MaterialCategoryService", "getMaterialCategoryByOrgAndMaterial", args -> {
            Map<Long, Set<Long>> wanted = (Map<Long, Set<Long>>) args[0];
            asked.add(new HashMap<>(wanted));
            Map<Long, Map<Long, Long>> result = new HashMap<>();
            wanted.forEach((org, materials) -> {
                Map<Long, Long> byMaterial = new HashMap<>(CATEGORIES.getOrDefault(org, Map.of()));
                byMaterial.keySet().retainAll(materials);
                result.put(org, byMaterial);
            });
            return result;
        });
    }

    @Test
    void givesTheCategoryTryingOrgThenOrg1ThenOrg2() {
        BOSUDFunction function = new GetInventoryCategoryByMaterial().getInstance(null);

        // With one org, only 961 is asked for material 1.
        assertEquals(11L, function.call(1L, 961L));
        // Org 961 has no category for material 2, so 962 gives 22. The trailing 0 is never asked.
        assertEquals(22L, function.call(2L, 961L, 962L, 0L));
        // A null org1 is skipped, and org2 963 gives 33.
        assertEquals(33L, function.call(3L, 961L, null, 963L));
        // No org knows material 4, so the result is null after asking all three.
        assertNull(function.call(4L, 961L, 962L, 963L));
        // Each single call makes one request covering every given org that is not null or 0.
        assertEquals(List.of(Map.of(961L, Set.of(1L)), Map.of(961L, Set.of(2L), 962L, Set.of(2L)),
                Map.of(961L, Set.of(3L), 963L, Set.of(3L)), Map.of(961L, Set.of(4L), 962L, Set.of(4L), 963L, Set.of(4L))), asked);
    }

    @Test
    void answersABatchOfCallsWithOneServiceCall() {
        Function byOrg = new Function("GetInventoryCategoryByMaterial", List.of(1L, 961L));
        Function byOrg1 = new Function("GetInventoryCategoryByMaterial", List.of(2L, 961L, 962L, 0L));
        Function byOrg2 = new Function("GetInventoryCategoryByMaterial", Arrays.asList(3L, 961L, null, 963L));
        // Material 2 is unknown to both 963 and 961, so this call yields null.
        Function none = new Function("GetInventoryCategoryByMaterial", List.of(2L, 963L, 961L, 0L));

        // One request serves the whole batch. Org 961 is asked for materials 1, 2 and 3 together,
        // and 963 for 3 (byOrg2) and 2 (none).
        Map<Function, Object> result = new GetInventoryCategoryByMaterial().execute(Set.of(byOrg, byOrg1, byOrg2, none));

        Map<Function, Object> expected = new HashMap<>(Map.of(byOrg, 11L, byOrg1, 22L, byOrg2, 33L));
        expected.put(none, null);
        assertEquals(expected, result);
        assertEquals(List.of(Map.of(961L, Set.of(1L, 2L, 3L), 962L, Set.of(2L), 963L, Set.of(3L, 2L))), asked);
    }
}
