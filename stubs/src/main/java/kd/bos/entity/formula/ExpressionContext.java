// Stand-in for the host platform's interface: the context a formula function runs in.
package kd.bos.entity.formula;

public interface ExpressionContext {
}
