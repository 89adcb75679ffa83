// Stand-in for the host platform's class: a numbering rule of an entity, counting its numbers.
package kd.bos.coderule.api;

import java.util.concurrent.atomic.AtomicInteger;

public class CodeRuleInfo {
    private final String entity;
    private final AtomicInteger last = new AtomicInteger();

    public CodeRuleInfo(String entity) {
        this.entity = entity;
    }

    public String nextNumber() {
        return String.format("%s-%06d", entity.toUpperCase(), last.incrementAndGet());
    }
}
