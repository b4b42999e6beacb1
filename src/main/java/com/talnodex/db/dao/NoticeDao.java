/*
 * Maps NoticeEntity objects to rows of the NOTICE table for the greenDAO base class, which calls
 * these methods to write, read and key them. Each column's Property ordinal fixes its place
 * everywhere: the statement bind index is the ordinal plus one, and the cursor column is the
 * offset plus the ordinal. createTable, Properties, bindValues and readEntity must therefore keep
 * the same order. The key is the text NOTICE_ID supplied by the entity, not a generated row
 * number, and booleans are kept as INTEGER 1 or 0.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.NoticeEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NOTICE".
*/
public class NoticeDao extends AbstractDao<NoticeEntity, String> {

    /**
     * Table name the base DAO and query builders use; it must match the name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "NOTICE";

    /**
     * Properties of entity NoticeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, entity property name, whether it is the primary key,
         * and column name; only NoticeId is the key here.
         */
        public final static Property NoticeId = new Property(0, String.class, "noticeId", true, "NOTICE_ID");
        public final static Property ActionType = new Property(1, String.class, "actionType", false, "ACTION_TYPE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property CreateTime = new Property(4, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Createby = new Property(5, String.class, "createby", false, "CREATEBY");
        /**
         * IsSent is a Boolean kept in an INTEGER column as 1 or 0, or NULL when unset.
         */
        public final static Property IsSent = new Property(6, Boolean.class, "isSent", false, "IS_SENT");
        public final static Property MsgStatus = new Property(7, String.class, "msgStatus", false, "MSG_STATUS");
        public final static Property Images = new Property(8, String.class, "images", false, "IMAGES");
        public final static Property Attachments = new Property(9, String.class, "attachments", false, "ATTACHMENTS");
        public final static Property ReceiverInfo = new Property(10, String.class, "receiverInfo", false, "RECEIVER_INFO");
    };


    public NoticeDao(DaoConfig config) {
        super(config);
    }
    
    public NoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists, instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTICE\" (" + //
                "\"NOTICE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: noticeId
                "\"ACTION_TYPE\" TEXT ," + // 1: actionType
                "\"TITLE\" TEXT ," + // 2: title
                "\"CONTENT\" TEXT ," + // 3: content
                "\"CREATE_TIME\" INTEGER ," + // 4: createTime
                "\"CREATEBY\" TEXT ," + // 5: createby
                "\"IS_SENT\" INTEGER ," + // 6: isSent
                "\"MSG_STATUS\" TEXT ," + // 7: msgStatus
                "\"IMAGES\" TEXT ," + // 8: images
                "\"ATTACHMENTS\" TEXT ," + // 9: attachments
                "\"RECEIVER_INFO\" TEXT);"); // 10: receiverInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTICE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NoticeEntity entity) {
        // The compiled statement is reused between rows, so old bindings are cleared first; any
        // field left null below then stays unbound and is written as SQL NULL.
        stmt.clearBindings();
 
        String noticeId = entity.getNoticeId();
        if (noticeId != null) {
            // Index 1 is ordinal 0; every later bind index is its Property ordinal plus one, e.g.
            // title, ordinal 2, binds at 3.
            stmt.bindString(1, noticeId);
        }
 
        String actionType = entity.getActionType();
        if (actionType != null) {
            stmt.bindString(2, actionType);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(5, createTime);
        }
 
        String createby = entity.getCreateby();
        if (createby != null) {
            stmt.bindString(6, createby);
        }
 
        Boolean isSent = entity.getIsSent();
        if (isSent != null) {
            // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(7, isSent ? 1L: 0L);
        }
 
        String msgStatus = entity.getMsgStatus();
        if (msgStatus != null) {
            stmt.bindString(8, msgStatus);
        }
 
        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(9, images);
        }
 
        String attachments = entity.getAttachments();
        if (attachments != null) {
            stmt.bindString(10, attachments);
        }
 
        String receiverInfo = entity.getReceiverInfo();
        if (receiverInfo != null) {
            stmt.bindString(11, receiverInfo);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, the NOTICE_ID text, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NoticeEntity readEntity(Cursor cursor, int offset) {
        NoticeEntity entity = new NoticeEntity();
        // Delegates to the three-argument overload so both read paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoticeEntity entity, int offset) {
        // offset is where this entity's columns begin in the cursor row, so table column i is read
        // at offset + i; every column is checked for NULL so unset values come back as null rather
        // than as empty strings or zero.
        entity.setNoticeId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setActionType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCreateby(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any stored non-zero number reads as true, e.g. 1 gives true and 0 gives false.
        entity.setIsSent(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setMsgStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImages(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAttachments(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReceiverInfo(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(NoticeEntity entity, long rowId) {
        // The key is the text ID the entity already holds, so the SQLite row ID from the insert is
        // ignored and the entity is not changed.
        return entity.getNoticeId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(NoticeEntity entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if(entity != null) {
            return entity.getNoticeId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base DAO update stored rows of this entity.
        return true;
    }
    
}
