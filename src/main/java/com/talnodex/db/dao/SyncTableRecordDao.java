/*
 * Maps SyncTableRecord objects to the SQLite table SYNC_TABLE_RECORD for greenDAO's AbstractDao,
 * one row per table name with a last-update time and a tag. The name text is the primary key, so
 * there is at most one row per name and SQLite never supplies the key. Properties, createTable,
 * bindValues and readEntity share one column order, and the four must stay aligned when a column
 * changes.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.SyncTableRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SYNC_TABLE_RECORD".
*/
public class SyncTableRecordDao extends AbstractDao<SyncTableRecord, String> {

    public static final String TABLENAME = "SYNC_TABLE_RECORD";

    /**
     * Properties of entity SyncTableRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Text primary key: ordinal 0, bind index 1 and cursor position offset.
         */
        public final static Property Tablename = new Property(0, String.class, "tablename", true, "TABLENAME");
        /**
         * Held as text, so any comparison or ordering on it is by string.
         */
        public final static Property Lastupdatetime = new Property(1, String.class, "lastupdatetime", false, "LASTUPDATETIME");
        public final static Property Tag = new Property(2, String.class, "tag", false, "TAG");
    };


    public SyncTableRecordDao(DaoConfig config) {
        super(config);
    }
    
    public SyncTableRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A text primary key gets no automatic value, and NOT NULL makes inserting a record whose
        // tablename is null fail.
        db.execSQL("CREATE TABLE " + constraint + "\"SYNC_TABLE_RECORD\" (" + //
                "\"TABLENAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: tablename
                "\"LASTUPDATETIME\" TEXT ," + // 1: lastupdatetime
                "\"TAG\" TEXT);"); // 2: tag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYNC_TABLE_RECORD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SyncTableRecord entity) {
        // Clearing bindings first means a null lastupdatetime or tag is written as NULL instead of
        // a value left on the reused statement.
        stmt.clearBindings();
 
        String tablename = entity.getTablename();
        if (tablename != null) {
            stmt.bindString(1, tablename);
        }
 
        String lastupdatetime = entity.getLastupdatetime();
        if (lastupdatetime != null) {
            stmt.bindString(2, lastupdatetime);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(3, tag);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text at this entity's first cursor column; a NULL column gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SyncTableRecord readEntity(Cursor cursor, int offset) {
        SyncTableRecord entity = new SyncTableRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SyncTableRecord entity, int offset) {
        // offset shifts all three reads; with offset 2, TAG is read from column 4.
        entity.setTablename(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLastupdatetime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SyncTableRecord entity, long rowId) {
        // rowId is ignored because the key is the caller-supplied table name, which SQLite does
        // not generate; the entity is returned unchanged.
        return entity.getTablename();
    }

    /** @inheritdoc */
    @Override
    public String getKey(SyncTableRecord entity) {
        if(entity != null) {
            // A null entity gives a null key rather than an exception.
            return entity.getTablename();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
