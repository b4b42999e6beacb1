/*
 * Maps EmojiRecord entities to a two-column table that holds a package uid key and a JSON text,
 * through greenDAO's AbstractDao. bindValues writes the uid and the JSON to parameters 1 and 2.
 * readKey and readEntity read them back from cursor columns offset and offset + 1, and the key is
 * taken from the entity's own uid. EmojiDbManager serializes emoji lists into the JSON column and
 * parses them again on load.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.EmojiRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "EMOJI_RECORD".
*/
public class EmojiRecordDao extends AbstractDao<EmojiRecord, String> {

    public static final String TABLENAME = "EMOJI_RECORD";

    /**
     * Properties of entity EmojiRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Uid = new Property(0, String.class, "uid", true, "UID");
        public final static Property EmojisJson = new Property(1, String.class, "emojisJson", false, "EMOJIS_JSON");
    };

    public EmojiRecordDao(DaoConfig config) {
        super(config);
    }

    public EmojiRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UID is the only NOT NULL column, so a record whose uid is null is refused on insert,
        // while a null JSON is stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"EMOJI_RECORD\" (" + //
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uid
                "\"EMOJIS_JSON\" TEXT);"); // 1: emojisJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOJI_RECORD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EmojiRecord entity) {
        // Clearing bindings keeps a null uid or JSON from inheriting a value bound on an earlier
        // use of the same statement.
        stmt.clearBindings();
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }
 
        String emojisJson = entity.getEmojisJson();
        if (emojisJson != null) {
            stmt.bindString(2, emojisJson);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EmojiRecord readEntity(Cursor cursor, int offset) {
        EmojiRecord entity = new EmojiRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EmojiRecord entity, int offset) {
        // Column positions are relative to offset, so the record can be read from a cursor where
        // its two columns follow other tables' columns.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEmojisJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(EmojiRecord entity, long rowId) {
        // The uid set before the insert is the key; rowId plays no part because the primary key is
        // the text uid.
        return entity.getUid();
    }

    /** @inheritdoc */
    @Override
    public String getKey(EmojiRecord entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getUid();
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
