// Stand-in for the host platform's class: one numbering rule per entity.
package kd.bos.servicehelper.coderule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.dataentity.entity.DynamicObject;

public class CodeRuleServiceHelper {
    private static final Map<String, CodeRuleInfo> RULES = new ConcurrentHashMap<>();

    /**
     * Ignores object and orgId, which the platform uses to pick rules.
     */
    public static CodeRuleInfo getCodeRule(String entity, DynamicObject object, String orgId) {
        return RULES.computeIfAbsent(entity, CodeRuleInfo::new);
    }

    public static String getNumber(CodeRuleInfo rule, DynamicObject object) {
        return rule.nextNumber();
    }
}
