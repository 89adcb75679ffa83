// Stand-in for the host platform's interface: a formula function that runs a set of calls at once.
package kd.fi.ai.function;

import java.util.Map;
import java.util.Set;

public interface IBatchFunctionHandler {
    Map<Function, Object> execute(Set<Function> functions);
}
