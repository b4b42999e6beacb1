/*
 * Stores invitation records in the INVITE_RECORD table through greenDAO: one row per phone number,
 * holding a name, a type and the invite time. Besides the standard mapping methods, insert is
 * overridden to stamp a missing invite time and to replace any row with the same number; save and
 * getInvitedPhones build on it. The no-argument constructor makes its own DaoConfig from the
 * DatabaseManager database, so it works without a DaoSession.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.InviteRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "INVITE_RECORD".
*/
public class InviteRecordDao extends AbstractDao<InviteRecord, String> {

    public static final String TABLENAME = "INVITE_RECORD";

    /**
     * Properties of entity InviteRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Tel is the primary key, so each phone number has at most one record.
         */
        public final static Property Tel = new Property(0, String.class, "tel", true, "TEL");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property InviteTime = new Property(3, Long.class, "inviteTime", false, "INVITE_TIME");
    };

    public InviteRecordDao() {
        // The config is built for this class against the DatabaseManager database, with no
        // DaoSession attached.
        super(new DaoConfig(DatabaseManager.getInstance().getDatabase(), InviteRecordDao.class));
    }

    public InviteRecordDao(DaoConfig config) {
        super(config);
    }

    public InviteRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"INVITE_RECORD\" (" + //
                "\"TEL\" TEXT PRIMARY KEY NOT NULL ," + // 0: tel
                "\"NAME\" TEXT ," + // 1: name
                "\"TYPE\" TEXT ," + // 2: type
                "\"INVITE_TIME\" INTEGER);"); // 3: inviteTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVITE_RECORD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, InviteRecord entity) {
        // Clearing first makes any null field below go in as NULL rather than a value left over
        // from a previous entity on the reused statement.
        stmt.clearBindings();
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(1, tel);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        Long inviteTime = entity.getInviteTime();
        if (inviteTime != null) {
            stmt.bindLong(4, inviteTime);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public InviteRecord readEntity(Cursor cursor, int offset) {
        InviteRecord entity = new InviteRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, InviteRecord entity, int offset) {
        entity.setTel(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A NULL INVITE_TIME gives a null Long, not 0.
        entity.setInviteTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(InviteRecord entity, long rowId) {
        // Rows are keyed by the tel the caller sets, so the SQLite row id is ignored.
        return entity.getTel();
    }

    /** @inheritdoc */
    @Override
    public String getKey(InviteRecord entity) {
        if(entity != null) {
            return entity.getTel();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Inviting a number again replaces its record. */
    @Override
    public long insert(InviteRecord record) {
        // The record passed in is changed in place, so the caller sees the stamped time. Example:
        // a record built with only tel and name is stored with the current millis, while a time
        // that is already set is kept as given.
        if (record.getInviteTime() == null) {
            record.setInviteTime(System.currentTimeMillis());
        }
        // insertOrReplace overwrites any row with the same tel, so inviting a number twice leaves
        // one row holding the newest name, type and time; the row id is returned.
        return insertOrReplace(record);
    }

    public void save(InviteRecord record) {
        // Behaves like insert but drops the row id.
        insert(record);
    }

    public List<String> getInvitedPhones() {
        List<String> phones = new ArrayList<>();
        // loadAll reads every row, so an empty table gives an empty list; because tel is the
        // primary key, no number appears twice.
        for (InviteRecord record : loadAll()) {
            phones.add(record.getTel());
        }
        return phones;
    }
}
