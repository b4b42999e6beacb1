/*
 * Maps CustomerBirthday objects to the CUSTOM_FIELD table through greenDAO, with one row per
 * EMP_CODE, the text primary key. Each row carries a CUS_CODE and a BIRTHDAY, both stored as plain
 * text, so the stored format is whatever callers wrote. findByCode is the one lookup the class
 * adds: it reads by that key through load and returns null when no row matches.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.CustomerBirthday;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CUSTOM_FIELD".
*/
public class CustomFieldDao extends AbstractDao<CustomerBirthday, String> {

    /**
     * The createTable and dropTable SQL repeats this name literally.
     */
    public static final String TABLENAME = "CUSTOM_FIELD";

    /**
     * Properties of entity CustomerBirthday.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * EmpCode is both the primary key and ordinal 0, so it is bound at index 1 and read at
         * offset + 0.
         */
        public final static Property EmpCode = new Property(0, String.class, "empCode", true, "EMP_CODE");
        public final static Property CusCode = new Property(1, String.class, "cusCode", false, "CUS_CODE");
        public final static Property Birthday = new Property(2, String.class, "birthday", false, "BIRTHDAY");
    };

    /**
     * Uses its own unscoped DaoConfig over DatabaseManager's database, separate from the cache of
     * the session-built CustomFieldDao.
     */
    public CustomFieldDao() {
        super(new DaoConfig(DatabaseManager.getInstance().getDatabase(), CustomFieldDao.class));
    }

    public CustomFieldDao(DaoConfig config) {
        super(config);
    }

    public CustomFieldDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because EMP_CODE is TEXT PRIMARY KEY NOT NULL, inserting a second row for the same
        // employee code fails, while insertOrReplace overwrites the first.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_FIELD\" (" + //
                "\"EMP_CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: empCode
                "\"CUS_CODE\" TEXT ," + // 1: cusCode
                "\"BIRTHDAY\" TEXT);"); // 2: birthday
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_FIELD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CustomerBirthday entity) {
        // Resets all three parameters to NULL before binding, so a null cusCode or birthday is
        // stored as NULL.
        stmt.clearBindings();
 
        String empCode = entity.getEmpCode();
        // A null empCode leaves the key NULL, which the NOT NULL constraint rejects on insert.
        if (empCode != null) {
            stmt.bindString(1, empCode);
        }
 
        String cusCode = entity.getCusCode();
        if (cusCode != null) {
            stmt.bindString(2, cusCode);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(3, birthday);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key at offset + 0, with NULL becoming null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CustomerBirthday readEntity(Cursor cursor, int offset) {
        CustomerBirthday entity = new CustomerBirthday();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomerBirthday entity, int offset) {
        // Offsets 0 to 2 follow the Properties ordinals and the createTable order.
        entity.setEmpCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCusCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBirthday(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CustomerBirthday entity, long rowId) {
        // The key is the caller's empCode, so the SQLite rowId is not needed and nothing on the
        // entity changes.
        return entity.getEmpCode();
    }

    /** @inheritdoc */
    @Override
    public String getKey(CustomerBirthday entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getEmpCode();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update() by EMP_CODE.
        return true;
    }

    /** The extension fields of the employee, or null. */
    public CustomerBirthday findByCode(String empCode) {
        // A null code returns null without querying. Otherwise load first checks the identity
        // scope, if the DAO has one, then reads the row by EMP_CODE and returns null when none
        // matches.
        return empCode == null ? null : load(empCode);
    }
}
