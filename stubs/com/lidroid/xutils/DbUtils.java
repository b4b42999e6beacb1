// Stand-in for xUtils' DbUtils: keeps annotated entities in SQLite tables (android.database.sqlite).
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<String>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static synchronized DbUtils create(DaoConfig config) {
        File file = config.getDbFile();
        String key = file.getAbsolutePath();
        DbUtils db = INSTANCES.get(key);
        if (db == null || !db.database.isOpen()) {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            db = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
            INSTANCES.put(key, db);
        }
        return db;
    }

    public static synchronized void closeMap() {
        for (DbUtils db : INSTANCES.values()) {
            db.database.close();
        }
        INSTANCES.clear();
    }

    public boolean saveBindingId(Object entity) throws DbException {
        try {
            return insert(entity, false) != -1;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            TableInfo table = ensureTable(entity.getClass());
            insert(entity, !(table.autoId && table.isIdEmpty(entity)));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public <T> T saveIfNotExist(T entity, Selector selector) throws DbException {
        T existing = findFirst(selector);
        if (existing == null) {
            saveBindingId(entity);
        }
        return existing;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> found = query(selector, true);
        return found.isEmpty() ? null : found.get(0);
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, false);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public long count(Selector selector) throws DbException {
        try {
            TableInfo table = ensureTable(selector.getEntityType());
            List<Object> args = new ArrayList<Object>();
            String sql = selector.appendClauses("SELECT COUNT(*) FROM " + quote(table.name), args);
            Cursor cursor = database.rawQuery(sql, toStrings(args));
            try {
                return cursor.moveToFirst() ? cursor.getLong(0) : 0;
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            TableInfo table = ensureTable(entity.getClass());
            execute("DELETE FROM " + quote(table.name) + " WHERE " + quote(table.idColumn) + " = ?",
                    new Object[]{get(table.idField, entity)});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        try {
            TableInfo table = ensureTable(entityType);
            String sql = "DELETE FROM " + quote(table.name);
            Object[] args = new Object[0];
            if (where != null) {
                sql += " WHERE " + where.getSql();
                args = where.getArgs().toArray();
            }
            execute(sql, args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void update(Object entity, String... columns) throws DbException {
        try {
            TableInfo table = ensureTable(entity.getClass());
            List<Field> fields = new ArrayList<Field>();
            StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
            for (int i = 0; i < table.columns.size(); i++) {
                String column = table.columns.get(i);
                if (columns.length == 0 || containsIgnoreCase(columns, column)) {
                    sql.append(fields.isEmpty() ? "" : ", ").append(quote(column)).append(" = ?");
                    fields.add(table.fields.get(i));
                }
            }
            if (fields.isEmpty()) {
                return;
            }
            sql.append(" WHERE ").append(quote(table.idColumn)).append(" = ?");
            Object[] args = new Object[fields.size() + 1];
            for (int i = 0; i < fields.size(); i++) {
                args[i] = get(fields.get(i), entity);
            }
            args[fields.size()] = get(table.idField, entity);
            execute(sql.toString(), args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private long insert(Object entity, boolean withId) {
        TableInfo table = ensureTable(entity.getClass());
        boolean bindId = !withId && table.autoId && table.isIdEmpty(entity);
        List<String> columns = new ArrayList<String>(table.columns);
        List<Object> values = new ArrayList<Object>();
        for (Field field : table.fields) {
            values.add(get(field, entity));
        }
        if (!bindId) {
            columns.add(table.idColumn);
            values.add(get(table.idField, entity));
        }
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (String column : columns) {
            names.append(names.length() == 0 ? "" : ", ").append(quote(column));
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        String sql = (withId ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + quote(table.name)
                + " (" + names + ") VALUES (" + marks + ")";
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            bind(statement, values.toArray());
            long rowId = statement.executeInsert();
            if (bindId && rowId != -1) {
                table.setId(entity, rowId);
            }
            return rowId;
        } finally {
            statement.close();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, boolean firstOnly) throws DbException {
        try {
            TableInfo table = ensureTable(selector.getEntityType());
            List<Object> args = new ArrayList<Object>();
            String sql = selector.appendClauses("SELECT * FROM " + quote(table.name), args);
            List<T> result = new ArrayList<T>();
            Cursor cursor = database.rawQuery(sql, toStrings(args));
            try {
                while (cursor.moveToNext()) {
                    result.add((T) table.read(cursor));
                    if (firstOnly) {
                        break;
                    }
                }
            } finally {
                cursor.close();
            }
            return result;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void execute(String sql, Object[] args) {
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            bind(statement, args);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private synchronized TableInfo ensureTable(Class<?> type) {
        TableInfo table = tableOf(type);
        if (!createdTables.contains(table.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name))
                    .append(" (").append(quote(table.idColumn)).append(' ').append(sqlType(table.idField.getType()))
                    .append(table.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            for (int i = 0; i < table.columns.size(); i++) {
                Field field = table.fields.get(i);
                sql.append(", ").append(quote(table.columns.get(i))).append(' ').append(sqlType(field.getType()));
                if (field.isAnnotationPresent(NotNull.class)) {
                    sql.append(" NOT NULL");
                }
            }
            database.execSQL(sql.append(')').toString());
            createdTables.add(table.name);
        }
        return table;
    }

    private static synchronized TableInfo tableOf(Class<?> type) {
        TableInfo table = TABLES.get(type);
        if (table == null) {
            table = new TableInfo(type);
            TABLES.put(type, table);
        }
        return table;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }

    private static void bind(SQLiteStatement statement, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object value = toSqlValue(args[i]);
            if (value == null) {
                statement.bindNull(i + 1);
            } else if (value instanceof Long) {
                statement.bindLong(i + 1, (Long) value);
            } else if (value instanceof Double) {
                statement.bindDouble(i + 1, (Double) value);
            } else if (value instanceof byte[]) {
                statement.bindBlob(i + 1, (byte[]) value);
            } else {
                statement.bindString(i + 1, value.toString());
            }
        }
    }

    private static String[] toStrings(List<Object> args) {
        String[] strings = new String[args.size()];
        for (int i = 0; i < strings.length; i++) {
            Object value = toSqlValue(args.get(i));
            strings[i] = value == null ? null : value.toString();
        }
        return strings;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static boolean containsIgnoreCase(String[] names, String name) {
        for (String n : names) {
            if (name.equalsIgnoreCase(n)) {
                return true;
            }
        }
        return false;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class TableInfo {
        final Class<?> type;
        final String name;
        final List<Field> fields = new ArrayList<Field>();
        final List<String> columns = new ArrayList<String>();
        Field idField;
        String idColumn;
        boolean autoId;

        TableInfo(Class<?> type) {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            name = table != null ? table.name() : type.getSimpleName();
            Field namedId = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                            || field.isAnnotationPresent(Transient.class) || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.isAnnotationPresent(Id.class)) {
                        idField = field;
                    } else {
                        if (namedId == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                            namedId = field;
                        }
                        fields.add(field);
                    }
                }
            }
            if (idField == null) {
                idField = namedId;
                fields.remove(namedId);
            }
            if (idField == null) {
                throw new IllegalArgumentException(type.getName() + " has no id field");
            }
            idColumn = columnName(idField);
            for (Field field : fields) {
                columns.add(columnName(field));
            }
            Class<?> idType = idField.getType();
            autoId = (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class)
                    && !idField.isAnnotationPresent(NoAutoIncrement.class);
        }

        private static String columnName(Field field) {
            Column column = field.getAnnotation(Column.class);
            return column != null && column.column().length() > 0 ? column.column() : field.getName();
        }

        boolean isIdEmpty(Object entity) {
            Object id = get(idField, entity);
            return id == null || (id instanceof Number && ((Number) id).longValue() == 0);
        }

        void setId(Object entity, long id) {
            try {
                Class<?> idType = idField.getType();
                if (idType == int.class || idType == Integer.class) {
                    idField.set(entity, (int) id);
                } else {
                    idField.set(entity, id);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        Object read(Cursor cursor) {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                readField(cursor, entity, idField, idColumn);
                for (int i = 0; i < fields.size(); i++) {
                    readField(cursor, entity, fields.get(i), columns.get(i));
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void readField(Cursor cursor, Object entity, Field field, String column)
                throws IllegalAccessException {
            int index = cursor.getColumnIndex(column);
            Class<?> t = field.getType();
            if (index < 0 || cursor.isNull(index)) {
                if (!t.isPrimitive()) {
                    field.set(entity, null);
                }
                return;
            }
            if (t == int.class || t == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (t == long.class || t == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (t == short.class || t == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (t == byte.class || t == Byte.class) {
                field.set(entity, (byte) cursor.getInt(index));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (t == Date.class) {
                field.set(entity, new Date(cursor.getLong(index)));
            } else if (t == float.class || t == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (t == double.class || t == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (t == char.class || t == Character.class) {
                String s = cursor.getString(index);
                if (s.length() > 0) {
                    field.set(entity, s.charAt(0));
                }
            } else if (t == byte[].class) {
                field.set(entity, cursor.getBlob(index));
            } else {
                field.set(entity, cursor.getString(index));
            }
        }
    }

    /**
     * Has no database version or upgrade listener, unlike xUtils's DaoConfig, so no upgrade step
     * ever runs; a table that already exists is kept as it is, because tables are only created
     * when missing.
     */
    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private String dbDir;

        public DaoConfig(Context context) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public String getDbDir() {
            return dbDir;
        }

        public void setDbDir(String dbDir) {
            this.dbDir = dbDir;
        }

        File getDbFile() {
            return dbDir == null ? context.getDatabasePath(dbName) : new File(dbDir, dbName);
        }
    }
}
