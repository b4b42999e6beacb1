/*
 * Maps PendingMessage objects, a pair of message and chat IDs, to rows of PENDING_MESSAGE for the
 * greenDAO base class. The Long ID is generated by SQLite on insert and copied back into the
 * entity. Bind indexes and cursor columns follow each Property ordinal: the bind index is the
 * ordinal plus one, and the cursor column is the offset plus the ordinal.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.PendingMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PENDING_MESSAGE".
*/
public class PendingMessageDao extends AbstractDao<PendingMessage, Long> {

    public static final String TABLENAME = "PENDING_MESSAGE";

    /**
     * Properties of entity PendingMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the primary key; MsgId and ChatId are the columns PendingMessageTracker filters on
         * together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property ChatId = new Property(2, String.class, "chatId", false, "CHAT_ID");
    };

    public PendingMessageDao(DaoConfig config) {
        super(config);
    }

    public PendingMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT means SQLite never reuses the ID of a deleted row for a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"PENDING_MESSAGE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" TEXT ," + // 1: msgId
                "\"CHAT_ID\" TEXT);"); // 2: chatId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PENDING_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PendingMessage entity) {
        // Clearing first keeps values from the previous row out of the reused statement; null
        // fields then stay unbound and store NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When the ID is null it is left unbound, so on insert SQLite picks the next row ID
            // for it.
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(3, chatId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PendingMessage readEntity(Cursor cursor, int offset) {
        PendingMessage entity = new PendingMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PendingMessage entity, int offset) {
        // Columns are read at offset + ordinal, each null-checked so a NULL column gives a null
        // field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PendingMessage entity, long rowId) {
        // The new row ID is written into the entity so later updates and deletes by key find this
        // row; e.g. an insert given row ID 7 leaves getId() at 7.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PendingMessage entity) {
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
