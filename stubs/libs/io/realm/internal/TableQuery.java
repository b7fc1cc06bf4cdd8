// Stand-in for Realm Java's internal TableQuery (outside library not available here): the filters
// of a query over one model's fields, including the raw predicate "<field> != NULL".
package io.realm.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.realm.internal.objectstore.OsKeyPathMapping;

public class TableQuery {
    private static final Pattern NOT_NULL = Pattern.compile("(\\w+) != NULL");
    private final Class<?> cls;
    private final List<Predicate<Object>> filters = new ArrayList<>();

    public TableQuery(Class<?> cls) {
        this.cls = cls;
    }

    /** Escapes a field name for a raw predicate. */
    private static String escapeFieldName(String field) {
        return field;
    }

    /** Adds a raw predicate; only "<field> != NULL" is supported. */
    public void rawPredicate(OsKeyPathMapping mapping, String predicate) {
        Matcher m = NOT_NULL.matcher(predicate);
        if (!m.matches()) throw new IllegalArgumentException("Unsupported predicate: " + predicate);
        Field f = column(cls, m.group(1));
        filters.add(row -> value(f, row) != null);
    }

    public TableQuery isNotNull(OsKeyPathMapping mapping, String field) {
        rawPredicate(mapping, escapeFieldName(field) + " != NULL");
        return this;
    }

    public void equalTo(String field, Object expected) {
        Field f = column(cls, field);
        filters.add(row -> Objects.equals(value(f, row), expected));
    }

    public boolean matches(Object row) {
        return filters.stream().allMatch(p -> p.test(row));
    }

    /** The stored fields of a model: its non-static, non-transient fields and its superclasses'. */
    public static List<Field> columns(Class<?> cls) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    public static Field column(Class<?> cls, String name) {
        for (Field f : columns(cls)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + cls.getSimpleName() + "'.");
    }

    public static Object value(Field f, Object row) {
        try {
            return f.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
