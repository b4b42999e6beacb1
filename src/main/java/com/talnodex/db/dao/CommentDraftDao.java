/*
 * Maps CommentDraft objects to rows of the COMMENT_DRAFT table through greenDAO, and adds draft
 * helpers keyed by a type and parent id pair. Writes go through bindValues, which fills the insert
 * statement in the same column order that Properties and createTable use. Reads go through
 * readEntity, which takes the columns back in that order from a cursor offset. saveDraft removes
 * every draft with the same pair before it inserts, so if drafts are written only through
 * saveDraft, each pair holds at most one row, and getDraft asks for the newest row by TIME. ID is
 * an autoincrement key that updateKeyAfterInsert copies back into the entity after each insert.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.CommentDraft;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import java.util.List;

/** 
 * DAO for table "COMMENT_DRAFT".
*/
public class CommentDraftDao extends AbstractDao<CommentDraft, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out literally, so a rename has to
     * change it there as well.
     */
    public static final String TABLENAME = "COMMENT_DRAFT";

    /**
     * Properties of entity CommentDraft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and its cursor offset in
         * readEntity, and its bind index is the ordinal plus one. For example, ParentId has
         * ordinal 2, is bound at index 3 and is read at offset + 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property ParentId = new Property(2, String.class, "parentId", false, "PARENT_ID");
        public final static Property Describe = new Property(3, String.class, "describe", false, "DESCRIBE");
        public final static Property PhotoUrl = new Property(4, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
        public final static Property EmpCode = new Property(6, String.class, "empCode", false, "EMP_CODE");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property ReplyCode = new Property(8, String.class, "replyCode", false, "REPLY_CODE");
        public final static Property ReplyName = new Property(9, String.class, "replyName", false, "REPLY_NAME");
        public final static Property ReplyCommentId = new Property(10, String.class, "replyCommentId", false, "REPLY_COMMENT_ID");
    };

    /**
     * Builds a private DaoConfig from the database that DatabaseManager returns at construction
     * time, with no identity scope and no session. An instance made this way therefore does not
     * share the object cache of the CommentDraftDao that a DaoSession holds.
     */
    public CommentDraftDao() {
        super(new DaoConfig(DatabaseManager.getInstance().getDatabase(), CommentDraftDao.class));
    }

    public CommentDraftDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession uses this constructor, passing a config whose identity scope it has already set
     * up.
     */
    public CommentDraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS, a repeat call leaves an existing table alone. Without it, SQLite
        // rejects the statement and execSQL throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here has to match the Properties ordinals and the bindValues indexes.
        // With AUTOINCREMENT, SQLite does not reuse ids of deleted rows, so draft ids keep growing
        // across saveDraft calls.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_DRAFT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER ," + // 1: type
                "\"PARENT_ID\" TEXT ," + // 2: parentId
                "\"DESCRIBE\" TEXT ," + // 3: describe
                "\"PHOTO_URL\" TEXT ," + // 4: photoUrl
                "\"TIME\" INTEGER ," + // 5: time
                "\"EMP_CODE\" TEXT ," + // 6: empCode
                "\"NAME\" TEXT ," + // 7: name
                "\"REPLY_CODE\" TEXT ," + // 8: replyCode
                "\"REPLY_NAME\" TEXT ," + // 9: replyName
                "\"REPLY_COMMENT_ID\" TEXT);"); // 10: replyCommentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false and the table is missing, SQLite reports an error and execSQL
        // throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_DRAFT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CommentDraft entity) {
        // greenDAO reuses this statement for many entities. Clearing it first resets every
        // parameter to NULL, so a null field skipped below is stored as NULL and not as the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next autoincrement id, which
        // updateKeyAfterInsert then writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer type widens to long for binding, and readEntity reads it back with
            // getInt.
            stmt.bindLong(2, type);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }
 
        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(4, describe);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(5, photoUrl);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time);
        }
 
        String empCode = entity.getEmpCode();
        if (empCode != null) {
            stmt.bindString(7, empCode);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String replyCode = entity.getReplyCode();
        if (replyCode != null) {
            stmt.bindString(9, replyCode);
        }
 
        String replyName = entity.getReplyName();
        if (replyName != null) {
            stmt.bindString(10, replyName);
        }
 
        String replyCommentId = entity.getReplyCommentId();
        if (replyCommentId != null) {
            stmt.bindString(11, replyCommentId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column, at offset + 0. A NULL there becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CommentDraft readEntity(Cursor cursor, int offset) {
        CommentDraft entity = new CommentDraft();
        // Delegates to the overload that fills an existing object, so the column-to-setter mapping
        // exists in one place only.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CommentDraft entity, int offset) {
        // The offset lets the entity's columns start anywhere in a wider cursor row, and it is 0
        // for a plain query on this table. For example, with offset 3, TIME is read from column 8.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescribe(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhotoUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setEmpCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReplyCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReplyName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReplyCommentId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CommentDraft entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, the rowId that SQLite returns is the ID value. Copying
        // it into the entity lets later update or delete calls on the same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CommentDraft entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run UPDATE statements for this entity by its key.
        return true;
    }

    /**
     * Filters on both type and parent id, sorts by TIME newest first and keeps one row, so it
     * returns the latest draft, or null when nothing matches. In descending order, SQLite places
     * rows with a NULL TIME after every timed row.
     */
    public CommentDraft getDraft(int type, String parentId) {
        List<CommentDraft> drafts = queryBuilder()
                .where(Properties.Type.eq(type), Properties.ParentId.eq(parentId))
                .orderDesc(Properties.Time)
                .limit(1)
                .list();
        return drafts.isEmpty() ? null : drafts.get(0);
    }

    /** Keeps one draft per target: the one saved last. */
    public void saveDraft(CommentDraft draft) {
        // A null draft is ignored and nothing is written or deleted.
        if (draft == null) {
            return;
        }
        // Removes whatever is stored for the draft's own type and parent before inserting, which
        // keeps one row per pair. A draft whose type or parent was changed is stored under the new
        // pair, and the row under the old pair stays.
        deleteDraft(draft.getType(), draft.getParentId());
        // Clearing the id makes the insert take a fresh autoincrement key instead of binding the
        // old one. For example, a draft loaded with id 7 loses row 7 in the delete, and the insert
        // gives it a larger id, 8 if 7 was the highest id ever used, which updateKeyAfterInsert
        // sets on the draft.
        draft.setId(null);
        // A plain insert is enough here, because the delete above has already cleared the pair.
        insert(draft);
    }

    /**
     * Takes an Integer type, so saveDraft can pass the entity's value straight through. getDraft
     * uses an int instead.
     */
    public void deleteDraft(Integer type, String parentId) {
        // Removes the rows with one SQL DELETE and leaves any objects already held in the identity
        // scope in place. When this DAO has a scope, a later load of a deleted id can still return
        // the cached object.
        queryBuilder()
                .where(Properties.Type.eq(type), Properties.ParentId.eq(parentId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
