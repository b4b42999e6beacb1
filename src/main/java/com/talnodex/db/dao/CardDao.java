/*
 * Maps MessageRecord objects to the 19-column CARD table with greenDAO, keyed by the text code.
 * Every non-key field has a wrapper type (String, Long or Integer) and every non-key column
 * accepts NULL, so bindValues skips null fields and readEntity turns NULL columns back into null
 * rather than zero. Table columns, Properties ordinals, statement positions and cursor offsets all
 * follow one order, so adding a field means changing createTable, Properties, bindValues and
 * readEntity together.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.MessageRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CARD".
*/
public class CardDao extends AbstractDao<MessageRecord, String> {

    public static final String TABLENAME = "CARD";

    /**
     * Properties of entity MessageRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only ordinal 0, CODE, is the primary key; the Integer-typed flags such as IsRead are
         * stored as INTEGER and read back with getInt.
         */
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        public final static Property Action = new Property(1, String.class, "action", false, "ACTION");
        /**
         * createon is a Long, so a record may be stored with no creation time, which goes in as
         * NULL.
         */
        public final static Property Createon = new Property(2, Long.class, "createon", false, "CREATEON");
        public final static Property Msgtype = new Property(3, String.class, "msgtype", false, "MSGTYPE");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Ext = new Property(6, String.class, "ext", false, "EXT");
        public final static Property Uid = new Property(7, String.class, "uid", false, "UID");
        public final static Property DetailId = new Property(8, String.class, "detailId", false, "DETAIL_ID");
        public final static Property IsRead = new Property(9, Integer.class, "isRead", false, "IS_READ");
        public final static Property IsDetailRead = new Property(10, Integer.class, "isDetailRead", false, "IS_DETAIL_READ");
        public final static Property IsValidate = new Property(11, Integer.class, "isValidate", false, "IS_VALIDATE");
        public final static Property IsVisiable = new Property(12, Integer.class, "isVisiable", false, "IS_VISIABLE");
        public final static Property Sec = new Property(13, String.class, "sec", false, "SEC");
        public final static Property Work = new Property(14, String.class, "work", false, "WORK");
        public final static Property CustomerCode = new Property(15, String.class, "customerCode", false, "CUSTOMER_CODE");
        public final static Property OperateAction = new Property(16, String.class, "operateAction", false, "OPERATE_ACTION");
        public final static Property Revoke = new Property(17, String.class, "revoke", false, "REVOKE");
        public final static Property OperateRecord = new Property(18, String.class, "operateRecord", false, "OPERATE_RECORD");
    };


    public CardDao(DaoConfig config) {
        super(config);
    }
    
    public CardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CODE is the only NOT NULL column; without the IF NOT EXISTS prefix this statement fails
        // when the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"CARD\" (" + //
                "\"CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: code
                "\"ACTION\" TEXT ," + // 1: action
                "\"CREATEON\" INTEGER ," + // 2: createon
                "\"MSGTYPE\" TEXT ," + // 3: msgtype
                "\"TYPE\" INTEGER ," + // 4: type
                "\"CONTENT\" TEXT ," + // 5: content
                "\"EXT\" TEXT ," + // 6: ext
                "\"UID\" TEXT ," + // 7: uid
                "\"DETAIL_ID\" TEXT ," + // 8: detailId
                "\"IS_READ\" INTEGER ," + // 9: isRead
                "\"IS_DETAIL_READ\" INTEGER ," + // 10: isDetailRead
                "\"IS_VALIDATE\" INTEGER ," + // 11: isValidate
                "\"IS_VISIABLE\" INTEGER ," + // 12: isVisiable
                "\"SEC\" TEXT ," + // 13: sec
                "\"WORK\" TEXT ," + // 14: work
                "\"CUSTOMER_CODE\" TEXT ," + // 15: customerCode
                "\"OPERATE_ACTION\" TEXT ," + // 16: operateAction
                "\"REVOKE\" TEXT ," + // 17: revoke
                "\"OPERATE_RECORD\" TEXT);"); // 18: operateRecord
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageRecord entity) {
        // The statement is reused across rows, so clearing first makes each skipped null field go
        // in as NULL rather than a value left over from the previous entity.
        stmt.clearBindings();
 
        String code = entity.getCode();
        if (code != null) {
            // A null code leaves position 1 unbound, and the insert fails on the NOT NULL primary
            // key.
            stmt.bindString(1, code);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(2, action);
        }
 
        Long createon = entity.getCreateon();
        if (createon != null) {
            // Long values bind directly; the Integer fields below are unboxed and widened to long
            // by bindLong.
            stmt.bindLong(3, createon);
        }
 
        String msgtype = entity.getMsgtype();
        if (msgtype != null) {
            stmt.bindString(4, msgtype);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // type has ordinal 4, so it binds at position 5; every later field follows the same
            // ordinal-plus-one rule.
            stmt.bindLong(5, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(7, ext);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(8, uid);
        }
 
        String detailId = entity.getDetailId();
        if (detailId != null) {
            stmt.bindString(9, detailId);
        }
 
        Integer isRead = entity.getIsRead();
        if (isRead != null) {
            // The read, detail-read, validate and visible flags are written as whatever Integer
            // the entity carries; nothing here limits them to 0 or 1.
            stmt.bindLong(10, isRead);
        }
 
        Integer isDetailRead = entity.getIsDetailRead();
        if (isDetailRead != null) {
            stmt.bindLong(11, isDetailRead);
        }
 
        Integer isValidate = entity.getIsValidate();
        if (isValidate != null) {
            stmt.bindLong(12, isValidate);
        }
 
        Integer isVisiable = entity.getIsVisiable();
        if (isVisiable != null) {
            stmt.bindLong(13, isVisiable);
        }
 
        String sec = entity.getSec();
        if (sec != null) {
            stmt.bindString(14, sec);
        }
 
        String work = entity.getWork();
        if (work != null) {
            stmt.bindString(15, work);
        }
 
        String customerCode = entity.getCustomerCode();
        if (customerCode != null) {
            stmt.bindString(16, customerCode);
        }
 
        String operateAction = entity.getOperateAction();
        if (operateAction != null) {
            stmt.bindString(17, operateAction);
        }
 
        String revoke = entity.getRevoke();
        if (revoke != null) {
            stmt.bindString(18, revoke);
        }
 
        String operateRecord = entity.getOperateRecord();
        if (operateRecord != null) {
            // Position 19 is the last column, OPERATE_RECORD, ordinal 18.
            stmt.bindString(19, operateRecord);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text in the column at offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageRecord readEntity(Cursor cursor, int offset) {
        // Creates a blank record and fills it through the three-argument readEntity, which can
        // also refresh an object that is already loaded.
        MessageRecord entity = new MessageRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageRecord entity, int offset) {
        // offset is where this entity's columns start in the row; each field reads column offset
        // plus its ordinal.
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAction(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // The NULL check has to come first, because getLong and getInt return primitives and could
        // not report an unset value as null.
        entity.setCreateon(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMsgtype(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // The int from getInt is boxed into the Integer setter argument, and a NULL column stays
        // null.
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExt(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDetailId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsRead(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIsDetailRead(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setIsValidate(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setIsVisiable(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setSec(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWork(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCustomerCode(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOperateAction(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRevoke(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // The last column, ordinal 18, finishes the entity; a cursor with fewer columns after
        // offset would fail here.
        entity.setOperateRecord(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MessageRecord entity, long rowId) {
        // The row id from the insert is not used, because the key is the code text already on the
        // entity.
        return entity.getCode();
    }

    /** @inheritdoc */
    @Override
    public String getKey(MessageRecord entity) {
        if(entity != null) {
            // A null entity gives a null key rather than an exception.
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
    
}
