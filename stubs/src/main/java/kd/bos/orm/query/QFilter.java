// Stand-in for the host platform's class: a query condition ("=" or "in") and the conditions joined to it by and.
// test() is stand-in-only: the in-memory store calls it.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** The property names of this condition and of those joined to it. */
    public List<String> properties() {
        List<String> names = new ArrayList<>(List.of(property));
        ands.forEach(f -> names.addAll(f.properties()));
        return names;
    }

    /** Whether any of the values that the property gives meets this condition, and so for the joined ones. */
    public boolean test(Function<String, List<Object>> values) {
        Collection<?> wanted = !"in".equalsIgnoreCase(cp) ? Collections.singletonList(value)
                : value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
        return values.apply(property).stream().anyMatch(v -> wanted.stream().anyMatch(w -> same(v, w)))
                && ands.stream().allMatch(f -> f.test(values));
    }

    private static Object normal(Object value) {
        value = DynamicObject.plain(value);
        return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value;
    }

    private static boolean same(Object a, Object b) {
        a = normal(a);
        b = normal(b);
        if (a == null || b == null) {
            return a == b;
        }
        try {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        } catch (NumberFormatException e) {
            return a.toString().equals(b.toString());
        }
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (ands.isEmpty() ? "" : " and " + ands);
    }
}
