// Stand-in for the host platform's data model: values by name and the bill's pk (set by the host's part).
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

public class DataModel implements IBillModel {
    private final Map<String, Object> values = new HashMap<>();
    private Object pkValue;

    @Override
    public Object getValue(String name) {
        return values.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        values.put(name, value);
    }

    @Override
    public Object getPKValue() {
        return pkValue;
    }

    public void setPKValue(Object pkValue) {
        this.pkValue = pkValue;
    }
}
