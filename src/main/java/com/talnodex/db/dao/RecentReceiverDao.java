/*
 * Stores DuangSendHistory records in the SQLite table DUANG_SEND_HISTORY through greenDAO's
 * AbstractDao, which calls createTable, bindValues, readEntity and the key methods to turn
 * entities into rows and back. Keys are integers that the caller sets on the entity, and insert is
 * routed to insertOrReplace, so writing a record whose key already exists overwrites that row. The
 * no-argument constructor takes the database held by DatabaseManager and creates the table if it
 * is missing, so this DAO works without a session. queryRecent reads back at most ten records,
 * newest send time first.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.DuangSendHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import java.util.List;

/** 
 * DAO for table "DUANG_SEND_HISTORY".
*/
public class RecentReceiverDao extends AbstractDao<DuangSendHistory, Integer> {

    public static final String TABLENAME = "DUANG_SEND_HISTORY";
    /**
     * Upper bound on the number of rows queryRecent returns.
     */
    private static final int RECENT_LIMIT = 10;

    /**
     * Properties of entity DuangSendHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 matches the first column in createTable, bind index 1 and cursor position
         * offset; the true flag marks it as the primary key.
         */
        public final static Property PrimaryKey = new Property(0, Integer.class, "primaryKey", true, "PRIMARY_KEY");
        public final static Property DuangCode = new Property(1, String.class, "duangCode", false, "DUANG_CODE");
        public final static Property SendTime = new Property(2, Long.class, "sendTime", false, "SEND_TIME");
        public final static Property SendHistoryCode = new Property(3, String.class, "sendHistoryCode", false, "SEND_HISTORY_CODE");
    };

    public RecentReceiverDao() {
        super(new DaoConfig(DatabaseManager.getInstance().getDatabase(), RecentReceiverDao.class));
        // Uses the IF NOT EXISTS form, so constructing this DAO again on an existing database
        // leaves the table and its rows alone.
        createTable(getDatabase(), true);
    }

    public RecentReceiverDao(DaoConfig config) {
        super(config);
    }

    public RecentReceiverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DUANG_SEND_HISTORY\" (" + //
                "\"PRIMARY_KEY\" INTEGER PRIMARY KEY NOT NULL ," + // 0: primaryKey
                "\"DUANG_CODE\" TEXT ," + // 1: duangCode
                "\"SEND_TIME\" INTEGER ," + // 2: sendTime
                "\"SEND_HISTORY_CODE\" TEXT);"); // 3: sendHistoryCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DUANG_SEND_HISTORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DuangSendHistory entity) {
        // Clearing first means a field that is null below stays unbound and is written as SQL
        // NULL, not as a value left over from the last entity bound to this reused statement.
        stmt.clearBindings();
 
        Integer primaryKey = entity.getPrimaryKey();
        if (primaryKey != null) {
            // Bind indexes are one-based and follow the column order, so Property ordinal n goes
            // to index n + 1; for example, SendTime with ordinal 2 binds at 3.
            stmt.bindLong(1, primaryKey);
        }
 
        String duangCode = entity.getDuangCode();
        if (duangCode != null) {
            stmt.bindString(2, duangCode);
        }
 
        Long sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindLong(3, sendTime);
        }
 
        String sendHistoryCode = entity.getSendHistoryCode();
        if (sendHistoryCode != null) {
            stmt.bindString(4, sendHistoryCode);
        }
    }

    /** @inheritdoc */
    @Override
    public Integer readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DuangSendHistory readEntity(Cursor cursor, int offset) {
        DuangSendHistory entity = new DuangSendHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DuangSendHistory entity, int offset) {
        // offset is the cursor index of this entity's first column; with offset 4, SEND_TIME is
        // read from column 6.
        entity.setPrimaryKey(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setDuangCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSendTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSendHistoryCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Integer updateKeyAfterInsert(DuangSendHistory entity, long rowId) {
        // rowId is ignored and the key comes from the entity, so callers must set primaryKey
        // before inserting for the in-memory key to match the stored row.
        return entity.getPrimaryKey();
    }

    /** @inheritdoc */
    @Override
    public Integer getKey(DuangSendHistory entity) {
        if(entity != null) {
            return entity.getPrimaryKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public long insert(DuangSendHistory history) {
        // Routing through insertOrReplace makes a duplicate primary key replace the stored row
        // instead of failing on the key constraint, so saving the same key twice keeps one row.
        return insertOrReplace(history);
    }

    /** The latest receiver sets, newest first. */
    public List<DuangSendHistory> queryRecent() {
        // Sorts on SEND_TIME descending and stops at RECENT_LIMIT rows; SQLite orders NULL below
        // every value, so records without a send time come last.
        return queryBuilder().orderDesc(Properties.SendTime).limit(RECENT_LIMIT).list();
    }
}
