// Stand-in for the host platform's interface: a user-defined formula function.
package kd.bos.entity.function;

import kd.bos.entity.formula.ExpressionContext;

public interface BOSUDFunction {
    BOSUDFunction getInstance(ExpressionContext expContext);

    String getName();

    Object call(Object... args);
}
