/*
 * Resolves a material's category for an accounting organisation, falling back to up to two more
 * organisations, by querying the base data material category service. call handles one invocation.
 * execute handles a batch, merging every function's materials into a single service request keyed
 * by organisation. Both read the returned organisation → material → category map through
 * getMaterialCategory, which tries the primary organisation first, then org1, then org2. An
 * optional organisation given as null or 0 counts as absent.
 */
package kd.bos.ext.fi.cal.function;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.fi.ai.function.Function;
import kd.fi.ai.function.IBatchFunctionHandler;

public class GetInventoryCategoryByMaterial implements BOSUDFunction, IBatchFunctionHandler {

    @Override
    public Object call(Object... args) {
        Long material = (Long) args[0];
        Long org = (Long) args[1];
        // With fewer than four arguments the optional organisations stay 0, which the checks below
        // treat as not supplied.
        Long org1 = 0L, org2 = 0L;
        if (args.length >= 4) {
            org1 = (Long) args[2];
            org2 = (Long) args[3];
        }

        // All organisations share the one material set because only one material is asked for, so
        // the request takes the form organisation id → material ids.
        Map<Long, Set<Long>> map = new HashMap<>(1);
        Set<Long> set = new HashSet<>(1);
        set.add(material);
        map.put(org, set);
        if (org1 != null && org1.longValue() != 0L) {
            map.put(org1, set);
        }
        if (org2 != null && org2.longValue() != 0L) {
            map.put(org2, set);
        }

        Map<Long, Map<Long, Long>> result = (Map<Long, Map<Long, Long>>) DispatchServiceHelper.invokeBizService(
                "bd", "bd", "MaterialCategoryService", "getMaterialCategoryByOrgAndMaterial", new Object[] { map });
        return getMaterialCategory(result, org, org1, org2, material);
    }

    /**
     * Returns the first category found in the order org, org1, org2, or null when the service
     * returned nothing or no organisation maps the material. Example: org 100, org1 200, org2 0,
     * material 5 and result {100: {}, 200: {5: 9}} misses at 100, finds 9 at 200 and never reaches
     * org2.
     */
    private Long getMaterialCategory(Map<Long, Map<Long, Long>> result, Long org, Long org1, Long org2, Long material) {
        if (result == null) {
            return null;
        }
        Map<Long, Long> map = result.get(org);
        Long materialCategory = null;
        if (map != null) {
            materialCategory = map.get(material);
        }
        if (materialCategory != null) {
            return materialCategory;
        }

        // materialCategory is still null here, so a missing map for org1 leaves it null and the
        // search moves on to org2.
        if (org1 != null && org1.longValue() != 0L) {
            map = result.get(org1);
            if (map != null) {
                materialCategory = map.get(material);
            }
            if (materialCategory != null) {
                return materialCategory;
            }
        }

        if (org2 != null && org2.longValue() != 0L) {
            map = result.get(org2);
            if (map != null) {
                materialCategory = map.get(material);
            }
            if (materialCategory != null) {
                return materialCategory;
            }
        }

        return null;
    }

    @Override
    public String getName() {
        return "GetInventoryCategoryByMaterial";
    }

    @Override
    public Map<Function, Object> execute(Set<Function> functions) {
        // funCache maps a "material-org-org1-org2" text key to its function, so each function's
        // parameters can be rebuilt after the single service call.
        Map<String, Function> funCache = new HashMap<>(functions.size());
        Map<Function, Object> resultMap = new HashMap<>(functions.size());
        Map<Long, Set<Long>> map = new HashMap<>();
        functions.forEach(fun -> {
            List<Object> param = fun.getParams();
            Long material = (Long) param.get(0);
            Long org = (Long) param.get(1);
            Long org1 = 0L, org2 = 0L;
            if (param.size() >= 4) {
                org1 = (Long) param.get(2);
                org2 = (Long) param.get(3);
            }
            funCache.put(material + "-" + org + "-" + org1 + "-" + org2, fun);
            // Materials from every function are merged per organisation, so one call covers the
            // whole batch. For example (5, 100) and (6, 100, 200, 0) give {100: {5, 6}, 200: {6}}.
            Set<Long> materialIds = map.computeIfAbsent(org, k -> new HashSet<>(16));
            materialIds.add(material);
            if (org1 != null && org1.longValue() != 0L) {
                materialIds = map.computeIfAbsent(org1, k -> new HashSet<>(16));
                materialIds.add(material);
            }
            if (org2 != null && org2.longValue() != 0L) {
                materialIds = map.computeIfAbsent(org2, k -> new HashSet<>(16));
                materialIds.add(material);
            }
        });

        Map<Long, Map<Long, Long>> result = (Map<Long, Map<Long, Long>>) DispatchServiceHelper.invokeBizService("bd",
                "bd", "MaterialCategoryService", "getMaterialCategoryByOrgAndMaterial", new Object[] { map });
        for (Map.Entry<String, Function> entry : funCache.entrySet()) {
            String key = entry.getKey();
            // Splitting on "-" yields the four parts in the order they were joined: material, org,
            // org1, org2.
            String[] split = key.split("\\-");
            Long material = Long.parseLong(split[0]);
            Long org = Long.parseLong(split[1]);
            // optional orgs may have been null when the key was built
            Long org1 = "null".equals(split[2]) ? null : Long.parseLong(split[2]);
            Long org2 = "null".equals(split[3]) ? null : Long.parseLong(split[3]);
            Long materialCategory = getMaterialCategory(result, org, org1, org2, material);
            resultMap.put(entry.getValue(), materialCategory);
        }
        return resultMap;
    }

    /**
     * Overload taking the expression context, used by getInstance; the context is not kept.
     */
    public GetInventoryCategoryByMaterial(ExpressionContext expContext) {
    }

    public GetInventoryCategoryByMaterial() {
        super();
    }

    @Override
    public BOSUDFunction getInstance(ExpressionContext expContext) {
        return new GetInventoryCategoryByMaterial(expContext);
    }
}
