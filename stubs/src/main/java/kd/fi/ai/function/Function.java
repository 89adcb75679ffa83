// Stand-in for the host platform's class: one call of a formula function, its name and arguments.
package kd.fi.ai.function;

import java.util.List;
import java.util.Objects;

public class Function {
    private final String name;
    private final List<Object> params;

    public Function(String name, List<Object> params) {
        this.name = name;
        this.params = params;
    }

    public List<Object> getParams() {
        return params;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Function && name.equals(((Function) o).name) && params.equals(((Function) o).params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, params);
    }
}
