/*
 * Keeps one open SQLite database per name in a static map, and creates the two SCHEMA tables each
 * time a database is opened. The instance methods pass straight through to SQLiteDatabase. A
 * helper stays valid until closeAll; after that, getInstance opens a fresh one.
 */
package com.talnodex.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnodex.hqyx.urls.ApiUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * 按库名缓存打开的SQLite数据库；不带库名时打开当前用户的库
 */
public class DbHelper {

    /**
     * Guarded by the class lock, since every static method that touches this map is synchronized
     * or delegates to one that is.
     */
    private static final Map<String, DbHelper> instances = new HashMap<>();

    /**
     * IF NOT EXISTS lets these statements run on every open without failing or touching existing
     * data; index is bracketed because it is an SQL keyword.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS v40_plug_record (appid INTEGER, appname TEXT, suiteid INTEGER, suitename TEXT,"
                    + " icon TEXT, desc TEXT, compaign TEXT, [index] TEXT, installtype INTEGER, apptype INTEGER, rpurl TEXT,"
                    + " vers INTEGER, urlpre TEXT, dlurl TEXT, checksum TEXT, cacheFileDownload INTEGER, hasSeen INTEGER)",
            "CREATE TABLE IF NOT EXISTS v30_md_ent_dictionary (id TEXT, code TEXT, text TEXT, parentCode TEXT, order_num TEXT)"
    };

    private final SQLiteDatabase database;

    /**
     * Runs the schema statements before the helper is handed to any caller.
     */
    private DbHelper(SQLiteDatabase database) {
        this.database = database;
        for (String table : SCHEMA) {
            database.execSQL(table);
        }
    }

    public static DbHelper getInstance(Context context) {
        return getInstance(context, ApiUrls.getDbName());
    }

    public static synchronized DbHelper getInstance(Context context, String name) {
        DbHelper helper = instances.get(name);
        // A cached helper whose database was closed elsewhere is replaced, so a closed database is
        // reopened rather than returned.
        if (helper == null || !helper.database.isOpen()) {
            // Opens through the application context, so the cached helper does not hold an
            // activity.
            helper = new DbHelper(context.getApplicationContext().openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
            instances.put(name, helper);
        }
        return helper;
    }

    /**
     * Closes every cached database through closeAll.
     */
    public static synchronized void clearCache(Context context) {
        closeAll();
    }

    public static synchronized void closeAll() {
        for (DbHelper helper : instances.values()) {
            // Helpers obtained earlier still point at these closed databases, so callers must call
            // getInstance again afterwards.
            helper.database.close();
        }
        instances.clear();
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor rawQuery(String sql) {
        return database.rawQuery(sql, null);
    }

    /**
     * Returns the first column of the first row, or 0 when there is no row, as with SELECT
     * COUNT(*); the cursor is closed on every path.
     */
    public int queryCount(String sql) {
        Cursor cursor = database.rawQuery(sql, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }
}
