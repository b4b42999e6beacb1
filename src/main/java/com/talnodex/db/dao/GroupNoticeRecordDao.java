/*
 * Maps GroupNoticeRecord entities to the GROUP_NOTICE SQLite table through greenDAO, keyed by the
 * text CODE column. createTable and dropTable manage the schema, and bindValues fills an insert or
 * update statement from an entity. The readEntity methods fill an entity from a cursor row,
 * starting at a column offset. GroupNoticeDao queries this table by GroupId, State and Updateon.
 * Column order, Property ordinals, bind indexes and cursor offsets must stay aligned.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.GroupNoticeRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_NOTICE".
*/
public class GroupNoticeRecordDao extends AbstractDao<GroupNoticeRecord, String> {

    public static final String TABLENAME = "GROUP_NOTICE";

    /**
     * Properties of entity GroupNoticeRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes code the key that load, deleteByKey and
         * insertOrReplace match on.
         */
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        /**
         * Updateon is the only numeric property here, which lets queries sort and compare it as a
         * number rather than as text.
         */
        public final static Property Updateon = new Property(3, Long.class, "updateon", false, "UPDATEON");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * State is stored as text, and GroupNoticeDao compares it with GroupNotice.STATE_DELETE.
         */
        public final static Property State = new Property(5, String.class, "state", false, "STATE");
        public final static Property ReadState = new Property(6, String.class, "readState", false, "READ_STATE");
    };

    public GroupNoticeRecordDao(DaoConfig config) {
        super(config);
    }

    public GroupNoticeRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UPDATEON is INTEGER to match the Long property; all other columns are TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_NOTICE\" (" + //
                "\"CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: code
                "\"GROUP_ID\" TEXT ," + // 1: groupId
                "\"UID\" TEXT ," + // 2: uid
                "\"UPDATEON\" INTEGER ," + // 3: updateon
                "\"CONTENT\" TEXT ," + // 4: content
                "\"STATE\" TEXT ," + // 5: state
                "\"READ_STATE\" TEXT);"); // 6: readState
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_NOTICE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupNoticeRecord entity) {
        // The statement can be reused across entities, so its bindings are cleared first. A null
        // field below is then skipped and goes in as NULL instead of a stale value from the
        // previous entity.
        stmt.clearBindings();
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(1, code);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        // The Long is unboxed into bindLong only after the null check, since unboxing a null would
        // throw.
        Long updateon = entity.getUpdateon();
        if (updateon != null) {
            stmt.bindLong(4, updateon);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(6, state);
        }
 
        String readState = entity.getReadState();
        if (readState != null) {
            stmt.bindString(7, readState);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block, at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupNoticeRecord readEntity(Cursor cursor, int offset) {
        GroupNoticeRecord entity = new GroupNoticeRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupNoticeRecord entity, int offset) {
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // getLong is called only after isNull, so a NULL UPDATEON gives a null Long rather than 0.
        entity.setUpdateon(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReadState(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GroupNoticeRecord entity, long rowId) {
        // The key is the code set by the caller, so the SQLite row id is not used.
        return entity.getCode();
    }

    /** @inheritdoc */
    @Override
    public String getKey(GroupNoticeRecord entity) {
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
}
