// Stand-in for the host platform's class: SQL text with its parameters.
package kd.bos.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SqlBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> params = new ArrayList<>();

    public SqlBuilder append(String text, Object... values) {
        sql.append(text);
        params.addAll(Arrays.asList(values));
        return this;
    }

    /** Adds "prefix in (?,...)"; no values give a condition that no row meets. */
    public SqlBuilder appendIn(String prefix, Object[] values) {
        if (values.length == 0) {
            sql.append(' ').append(prefix).append(" in (null)");
            return this;
        }
        sql.append(' ').append(prefix).append(" in (").append(String.join(",", Collections.nCopies(values.length, "?"))).append(')');
        params.addAll(Arrays.asList(values));
        return this;
    }

    public String getSql() {
        return sql.toString();
    }

    public Object[] getParams() {
        return params.toArray();
    }
}
