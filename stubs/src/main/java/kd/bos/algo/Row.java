// Stand-in for the host platform's class: one row of a DataSet; SQL NULL reads as null.
package kd.bos.algo;

import java.util.Map;

public class Row {
    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String column) {
        return values.get(column.toLowerCase());
    }

    public String getString(String column) {
        Object value = get(column);
        return value == null ? null : value.toString();
    }

    public Long getLong(String column) {
        Object value = get(column);
        return value == null ? null : Long.valueOf(((Number) value).longValue());
    }

    public Integer getInteger(String column) {
        Object value = get(column);
        return value == null ? null : Integer.valueOf(((Number) value).intValue());
    }
}
