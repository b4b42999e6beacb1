/*
 * Maps Comment objects to rows of the COMMENT table through greenDAO, and caches comment lists per
 * target, where a target is a type and parent id pair. Rows are keyed by the text COMMENT_ID that
 * the caller supplies, so the database assigns no key and updateKeyAfterInsert just returns that
 * id. saveComments replaces everything stored for a target with the given list and stamps each
 * comment with that target. getComments filters on the same pair and sorts by TIME oldest first,
 * so it returns what was last saved unless other writes have touched the table. bindValues and
 * readEntity share one column order, set by the Properties ordinals and the createTable SQL.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.Comment;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import java.util.List;

/** 
 * DAO for table "COMMENT".
*/
public class CommentListDao extends AbstractDao<Comment, String> {

    /**
     * The SQL in createTable and dropTable writes the same name out literally, and the two have to
     * agree.
     */
    public static final String TABLENAME = "COMMENT";

    /**
     * Properties of entity Comment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set makes COMMENT_ID the key that readKey and getKey
         * work with. Each bind index is the ordinal plus one, so COMMENT_ID is bound at index 1
         * and REPLY_COMMENT_ID at index 12.
         */
        public final static Property CommentId = new Property(0, String.class, "commentId", true, "COMMENT_ID");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property ParentId = new Property(2, String.class, "parentId", false, "PARENT_ID");
        public final static Property EmpCode = new Property(3, String.class, "empCode", false, "EMP_CODE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Describe = new Property(5, String.class, "describe", false, "DESCRIBE");
        public final static Property PhotoUrl = new Property(6, String.class, "photoUrl", false, "PHOTO_URL");
        /**
         * Comment stores both PHOTO_URL and LOCAL_URL as separate text columns, at ordinals 6 and
         * 7.
         */
        public final static Property LocalUrl = new Property(7, String.class, "localUrl", false, "LOCAL_URL");
        public final static Property Time = new Property(8, Long.class, "time", false, "TIME");
        public final static Property ReplyCode = new Property(9, String.class, "replyCode", false, "REPLY_CODE");
        public final static Property ReplyName = new Property(10, String.class, "replyName", false, "REPLY_NAME");
        public final static Property ReplyCommentId = new Property(11, String.class, "replyCommentId", false, "REPLY_COMMENT_ID");
    };

    /**
     * Builds its own unscoped DaoConfig from DatabaseManager's database, so this instance shares
     * no cache with the CommentListDao held by a DaoSession.
     */
    public CommentListDao() {
        super(new DaoConfig(DatabaseManager.getInstance().getDatabase(), CommentListDao.class));
    }

    public CommentListDao(DaoConfig config) {
        super(config);
    }

    public CommentListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // COMMENT_ID is TEXT PRIMARY KEY NOT NULL, so each id appears at most once and an insert
        // without an id fails the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT\" (" + //
                "\"COMMENT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: commentId
                "\"TYPE\" INTEGER ," + // 1: type
                "\"PARENT_ID\" TEXT ," + // 2: parentId
                "\"EMP_CODE\" TEXT ," + // 3: empCode
                "\"NAME\" TEXT ," + // 4: name
                "\"DESCRIBE\" TEXT ," + // 5: describe
                "\"PHOTO_URL\" TEXT ," + // 6: photoUrl
                "\"LOCAL_URL\" TEXT ," + // 7: localUrl
                "\"TIME\" INTEGER ," + // 8: time
                "\"REPLY_CODE\" TEXT ," + // 9: replyCode
                "\"REPLY_NAME\" TEXT ," + // 10: replyName
                "\"REPLY_COMMENT_ID\" TEXT);"); // 11: replyCommentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Comment entity) {
        // Resets every parameter to NULL, so fields skipped below do not carry over values from
        // the entity bound before.
        stmt.clearBindings();
 
        String commentId = entity.getCommentId();
        // If commentId is null, parameter 1 stays NULL, the NOT NULL key rejects the row, and the
        // insert throws.
        if (commentId != null) {
            stmt.bindString(1, commentId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }
 
        String empCode = entity.getEmpCode();
        if (empCode != null) {
            stmt.bindString(4, empCode);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(6, describe);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(7, photoUrl);
        }
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(8, localUrl);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(9, time);
        }
 
        String replyCode = entity.getReplyCode();
        if (replyCode != null) {
            stmt.bindString(10, replyCode);
        }
 
        String replyName = entity.getReplyName();
        if (replyName != null) {
            stmt.bindString(11, replyName);
        }
 
        String replyCommentId = entity.getReplyCommentId();
        if (replyCommentId != null) {
            stmt.bindString(12, replyCommentId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key from offset + 0, turning NULL into null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Comment readEntity(Cursor cursor, int offset) {
        // Creates an empty Comment and fills it through the overload below, which holds the only
        // column mapping.
        Comment entity = new Comment();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Comment entity, int offset) {
        // Offsets follow the Properties ordinals. For example, with offset 0, TIME comes from
        // column 8 and REPLY_COMMENT_ID from column 11.
        entity.setCommentId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmpCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescribe(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhotoUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setReplyCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReplyName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReplyCommentId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Comment entity, long rowId) {
        // The key is the caller's COMMENT_ID and not the SQLite rowid, so rowId is ignored and the
        // entity is left unchanged.
        return entity.getCommentId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Comment entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getCommentId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update() on Comment rows by COMMENT_ID.
        return true;
    }

    /**
     * Returns the target's comments ordered by TIME ascending, so the oldest comes first, and
     * SQLite sorts rows with a NULL TIME before all others. When nothing matches, the list is
     * empty.
     */
    public List<Comment> getComments(int type, String parentId) {
        return queryBuilder()
                .where(Properties.Type.eq(type), Properties.ParentId.eq(parentId))
                .orderAsc(Properties.Time)
                .list();
    }

    /** Replaces the cached comments of the target. */
    public void saveComments(int type, String parentId, List<Comment> comments) {
        // Deletes the target's stored rows first, so comments missing from the new list disappear
        // too, and an empty list leaves the target with no rows. The delete runs before the
        // transaction that insertOrReplaceInTx opens, and outside it.
        queryBuilder()
                .where(Properties.Type.eq(type), Properties.ParentId.eq(parentId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // Stamping type and parent id makes every saved row match the filter that getComments
        // uses, whatever the objects held before. A null list throws here, after the delete has
        // already run.
        for (Comment comment : comments) {
            comment.setType(type);
            comment.setParentId(parentId);
        }
        // Writes all comments in one transaction with INSERT OR REPLACE. A row with the same
        // COMMENT_ID, even one stored under another target, is overwritten, and when the list
        // repeats an id, the later entry wins.
        insertOrReplaceInTx(comments);
    }
}
