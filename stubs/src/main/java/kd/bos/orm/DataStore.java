// Stand-in for the host platform's entity storage: an in-memory store of rows per entity. Stand-in-only: the
// tests, the example and tries put rows in with add() or put(); the project's code reaches it through the
// service helpers.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class DataStore {
    private static final Map<String, List<DynamicObject>> ROWS = new ConcurrentHashMap<>();

    /** A new object of the entity holding the given names and values, in pairs. */
    public static DynamicObject newObject(String entity, Object... namesAndValues) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        DynamicObject object = new DynamicObject(type != null ? type : new MainEntityType(entity));
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return object;
    }

    /** Stores a new object of the entity holding the given names and values, and gives it. */
    public static DynamicObject add(String entity, Object... namesAndValues) {
        DynamicObject object = newObject(entity, namesAndValues);
        put(object);
        return object;
    }

    /** Stores the object, in place of the stored one with its pk. */
    public static void put(DynamicObject object) {
        String entity = object.getDataEntityType().getName();
        remove(entity, object.getPkValue());
        rows(entity).add(object);
    }

    private static List<DynamicObject> rows(String entity) {
        return ROWS.computeIfAbsent(entity, k -> new CopyOnWriteArrayList<>());
    }

    /** Removes the stored objects with the pk, and gives them. */
    public static List<DynamicObject> remove(String entity, Object pk) {
        List<DynamicObject> removed = find(entity, new QFilter("id", "=", pk).toArray());
        rows(entity).removeAll(removed);
        return removed;
    }

    /** The stored objects that meet all the filters. */
    public static List<DynamicObject> find(String entity, QFilter[] filters) {
        return rows(entity).stream()
                .filter(o -> Arrays.stream(filters).allMatch(f -> f.test(path -> values(o, null, null, path))))
                .collect(Collectors.toList());
    }

    /**
     * Flat rows of the selected names, as written, references as ids: one a stored object, or one an entry row
     * when a selected or filtered name lies in an entry collection.
     */
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        List<String> names = Arrays.stream(selectFields.split(",")).map(String::trim).collect(Collectors.toList());
        List<String> used = new ArrayList<>(names);
        Arrays.stream(filters).forEach(f -> used.addAll(f.properties()));
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject object : rows(entity)) {
            String entry = used.stream().map(n -> n.split("\\.")[0])
                    .filter(n -> object.get(n) instanceof DynamicObjectCollection).findFirst().orElse(null);
            List<DynamicObject> entryRows = entry == null ? Arrays.asList((DynamicObject) null) : object.getDynamicObjectCollection(entry);
            for (DynamicObject row : entryRows) {
                if (Arrays.stream(filters).allMatch(f -> f.test(path -> values(object, entry, row, path)))) {
                    DynamicObject flat = new DynamicObject(object.getDataEntityType(), true);
                    names.forEach(n -> flat.set(n, DynamicObject.plain(values(object, entry, row, n).stream().filter(Objects::nonNull).findFirst().orElse(null))));
                    result.add(flat);
                }
            }
        }
        return result;
    }

    /** The values a dotted name gives, walking references and entry rows; the entry's own name reads its row. */
    private static List<Object> values(DynamicObject object, String entry, DynamicObject row, String path) {
        String[] parts = path.split("\\.");
        boolean inRow = parts[0].equals(entry);
        List<Object> current = new ArrayList<>(Arrays.asList((Object) (inRow ? row : object)));
        for (int i = inRow ? 1 : 0; i < parts.length; i++) {
            List<Object> next = new ArrayList<>();
            for (Object value : current) {
                Object part = value instanceof DynamicObject ? ((DynamicObject) value).get(parts[i]) : "id".equals(parts[i]) ? value : null;
                if (part instanceof DynamicObjectCollection) {
                    next.addAll((DynamicObjectCollection) part);
                } else {
                    next.add(part);
                }
            }
            current = next;
        }
        return current;
    }
}
