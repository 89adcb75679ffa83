// Stand-in for the host platform's class: an entity's design metadata, here its fields by id.
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.entity.commonfield.Field;

public class EntityMetadata {
    private final List<Field<?>> fields = new ArrayList<>();

    public void addField(Field<?> field) {
        fields.add(field);
    }

    public Field<?> getFieldById(String id) {
        return fields.stream().filter(f -> id.equals(f.getId())).findFirst().orElse(null);
    }
}
