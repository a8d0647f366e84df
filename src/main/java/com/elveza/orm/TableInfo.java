/*
 * Builds per-class table metadata by reflection and caches it: the table name and the annotated
 * fields, walked from the entry class up its superclasses. The same field list, in the same order,
 * drives all three conversions. createSQL turns it into a CREATE statement, toContentValues into
 * insert values, and fromCursor back into a fresh entry. The cache is touched only inside the
 * synchronized factory method, so each class gets one instance.
 */
package com.elveza.orm;

import android.content.ContentValues;
import android.database.Cursor;

import com.elveza.orm.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of one TableEntry class: its name (@Table, else the class's simple name) and its
 * columns (the fields marked @Table.Column, the class's own and its superclasses').
 */
public final class TableInfo {

    /**
     * Filled lazily by of() and never cleared, so each class is reflected over once per process.
     */
    private static final Map<Class<?>, TableInfo> CACHE = new HashMap<Class<?>, TableInfo>();

    private final Class<? extends TableEntry> entryClass;
    private final String name;
    private final List<Field> fields = new ArrayList<Field>();

    private TableInfo(Class<? extends TableEntry> entryClass) {
        this.entryClass = entryClass;
        Table table = entryClass.getAnnotation(Table.class);
        // Without @Table the simple class name is used, e.g. class Trade gives table "Trade".
        this.name = table != null ? table.name() : entryClass.getSimpleName();
        // Stops before TableEntry and Object, so their fields are never columns; subclass fields
        // are listed before superclass fields.
        for (Class<?> c = entryClass; c != null && c != TableEntry.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Table.Column.class)) {
                    // Lets toContentValues and fromCursor read and write private fields.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    public static synchronized TableInfo of(Class<? extends TableEntry> entryClass) {
        TableInfo info = CACHE.get(entryClass);
        if (info == null) {
            info = new TableInfo(entryClass);
            CACHE.put(entryClass, info);
        }
        return info;
    }

    public String getName() {
        return name;
    }

    /** CREATE TABLE IF NOT EXISTS with one typed column a field. */
    public String createSQL() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        for (int i = 0; i < fields.size(); i++) {
            Table.Column column = fields.get(i).getAnnotation(Table.Column.class);
            // For fields a (String) and b (int, unique) in table T this builds "CREATE TABLE IF
            // NOT EXISTS T (a TEXT, b INTEGER UNIQUE)".
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(column.name()).append(' ').append(sqlType(fields.get(i).getType()));
            if (column.unique()) {
                sql.append(" UNIQUE");
            }
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        } else if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
            return "INTEGER";
        }
        // Other types, e.g. enums, get TEXT, matching the toString() storage in toContentValues.
        return "TEXT";
    }

    /** The entry's column values; booleans as 1/0, other types through toString(). */
    public ContentValues toContentValues(TableEntry entry) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                String column = field.getAnnotation(Table.Column.class).name();
                // Primitive fields come back boxed and so are never null; only reference fields
                // reach putNull.
                Object value = field.get(entry);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1/0, which fromCursor reads back as != 0.
                    values.put(column, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                    // Short and Byte are widened to int, since all three land in an INTEGER
                    // column.
                    values.put(column, ((Number) value).intValue());
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof byte[]) {
                    values.put(column, (byte[]) value);
                } else {
                    // For example, a Character 'A' is stored as the text "A".
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** A new entry filled from the cursor's current row; columns the row lacks stay unset. */
    public TableEntry fromCursor(Cursor cursor) {
        try {
            // Needs a no-argument constructor; setAccessible allows a private one. A missing one
            // surfaces at the catch as IllegalStateException.
            Constructor<? extends TableEntry> constructor = entryClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            TableEntry entry = constructor.newInstance();
            for (Field field : fields) {
                int index = cursor.getColumnIndex(field.getAnnotation(Table.Column.class).name());
                // getColumnIndex gives -1 for a column the query did not return; the field keeps
                // its constructor value.
                if (index < 0) {
                    continue;
                }
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    // Field.set would reject null for a primitive, so primitive fields keep their
                    // default on SQL NULL.
                    if (!type.isPrimitive()) {
                        field.set(entry, null);
                    }
                } else if (type == String.class) {
                    field.set(entry, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(entry, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entry, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(entry, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    // Cursor has no byte getter, so the int is narrowed, e.g. 300 becomes 44.
                    field.set(entry, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(entry, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(entry, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(entry, cursor.getDouble(index));
                } else if (type == byte[].class) {
                    // Fields of types with no branch here, such as char or enums, are not read
                    // back.
                    field.set(entry, cursor.getBlob(index));
                }
            }
            return entry;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + entryClass.getName(), e);
        }
    }
}
