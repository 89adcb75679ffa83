// Stand-in for the host platform's class: a conversion rule's expression context with its active row.
package kd.bos.entity.botp.runtime;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.formula.ExpressionContext;

public class CRExpressionContext implements ExpressionContext {
    private final DynamicObject activeRow;

    public CRExpressionContext(DynamicObject activeRow) {
        this.activeRow = activeRow;
    }

    public DynamicObject getActiveRow() {
        return activeRow;
    }
}
