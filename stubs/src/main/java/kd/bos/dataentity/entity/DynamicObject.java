// Stand-in for the host platform's class: a data object holding its values by name; its pk is "id", except in a
// flat query row, which carries no pk value.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicObject {
    private final IDataEntityType dataEntityType;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final boolean flat;

    public DynamicObject(IDataEntityType dataEntityType) {
        this(dataEntityType, false);
    }

    /** Stand-in-only: a flat row of selected names, as a query gives, when flat. */
    public DynamicObject(IDataEntityType dataEntityType, boolean flat) {
        this.dataEntityType = dataEntityType;
        this.flat = flat;
    }

    public IDataEntityType getDataEntityType() {
        return dataEntityType;
    }

    public Object getPkValue() {
        return flat ? null : get("id");
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    /** A dotted name walks references; "ref.id" of a reference held as its id gives that id. */
    public Object get(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        int dot = name.indexOf('.');
        if (dot < 0) {
            return null;
        }
        Object head = values.get(name.substring(0, dot));
        String rest = name.substring(dot + 1);
        if (head instanceof DynamicObject) {
            return ((DynamicObject) head).get(rest);
        }
        return "id".equals(rest) && !(head instanceof DynamicObjectCollection) ? head : null;
    }

    /** A reference read as a plain value gives its id. */
    public static Object plain(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    public String getString(String name) {
        Object value = plain(get(name));
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = plain(get(name));
        if (value == null) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value instanceof Boolean ? (Boolean) value : "1".equals(String.valueOf(value)) || "true".equalsIgnoreCase(String.valueOf(value));
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, k -> new DynamicObjectCollection());
    }

    @Override
    public String toString() {
        return dataEntityType.getName() + values;
    }
}
