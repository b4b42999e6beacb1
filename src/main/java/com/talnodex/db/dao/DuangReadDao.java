/*
 * Maps DuangRead entities to rows of a two-column SQLite table keyed by a text code, through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. bindValues writes an
 * entity's fields into a prepared statement in column order, and readKey and readEntity rebuild
 * keys and entities from a cursor starting at a given column offset. The key comes from the entity
 * itself, not the rowid. Both save and insert go through insertOrReplace, so writing a code that
 * already exists overwrites its state instead of failing.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.DuangRead;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DUANG_READ".
*/
public class DuangReadDao extends AbstractDao<DuangRead, String> {

    public static final String TABLENAME = "DUANG_READ";

    /**
     * Properties of entity DuangRead.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make code the primary key; the ordinal also fixes its
         * position as parameter 1 in bindValues and column offset + 0 in readEntity.
         */
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        public final static Property State = new Property(1, String.class, "state", false, "STATE");
    };

    /**
     * Builds its DaoConfig straight from the database held by DatabaseManager, so a DAO made this
     * way has no DaoSession attached.
     */
    public DuangReadDao() {
        super(new DaoConfig(DatabaseManager.getInstance().getDatabase(), DuangReadDao.class));
    }

    public DuangReadDao(DaoConfig config) {
        super(config);
    }

    public DuangReadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals, because binding and reading go by
        // position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"DUANG_READ\" (" + //
                "\"CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: code
                "\"STATE\" TEXT);"); // 1: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DUANG_READ\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DuangRead entity) {
        // The statement may be reused between writes; clearing first makes a null field's column
        // NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(1, code);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(2, state);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DuangRead readEntity(Cursor cursor, int offset) {
        DuangRead entity = new DuangRead();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DuangRead entity, int offset) {
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setState(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DuangRead entity, long rowId) {
        // The key is the code the entity already holds, so the rowId returned by the insert plays
        // no part.
        return entity.getCode();
    }

    /** @inheritdoc */
    @Override
    public String getKey(DuangRead entity) {
        if(entity != null) {
            return entity.getCode();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    public void save(DuangRead duangRead) {
        insertOrReplace(duangRead);
    }

    /**
     * Routed to insertOrReplace, so inserting an existing code replaces that row rather than
     * raising a primary key constraint error.
     */
    @Override
    public long insert(DuangRead duangRead) {
        return insertOrReplace(duangRead);
    }
}
