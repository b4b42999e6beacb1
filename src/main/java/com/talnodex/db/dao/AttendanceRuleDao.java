/*
 * Maps AttendanceRule objects to the two-column ATTENDANCE_RULE table with greenDAO, keyed by the
 * text id; statements and cursors follow the column order declared in Properties and createTable.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.AttendanceRule;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ATTENDANCE_RULE".
*/
public class AttendanceRuleDao extends AbstractDao<AttendanceRule, String> {

    public static final String TABLENAME = "ATTENDANCE_RULE";

    /**
     * Properties of entity AttendanceRule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key column ID and ordinal 1 is NAME; these indices are the cursor
         * offsets used in readEntity and, plus one, the statement positions used in bindValues.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    };

    public AttendanceRuleDao(DaoConfig config) {
        super(config);
    }

    public AttendanceRuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID is NOT NULL, so a rule may be stored without a name.
        db.execSQL("CREATE TABLE " + constraint + "\"ATTENDANCE_RULE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT);"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTENDANCE_RULE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AttendanceRule entity) {
        // Clears leftover bindings so that a null name goes in as NULL instead of the previous
        // rule's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // A null id leaves the key unbound, and the insert fails on the NOT NULL primary key.
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the text at the key column, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AttendanceRule readEntity(Cursor cursor, int offset) {
        // Creates a blank rule and fills it through the three-argument readEntity, which can also
        // refresh an existing object.
        AttendanceRule entity = new AttendanceRule();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AttendanceRule entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AttendanceRule entity, long rowId) {
        // The text id is the key, so the row id SQLite returns is not used.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(AttendanceRule entity) {
        if(entity != null) {
            return entity.getId();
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
