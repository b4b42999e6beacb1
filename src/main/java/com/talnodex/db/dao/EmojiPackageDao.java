/*
 * Persists EmojiPackage objects in a seven-column text table keyed by uid, using greenDAO's
 * AbstractDao, and reads and writes the entity's public fields directly. bindValues writes fields
 * to statement parameters 1 to 7 in Properties order. readEntity reads them back from cursor
 * columns offset to offset + 6, so both must change together with createTable. The static
 * getInstance hands out the DAO held by DatabaseManager. findByUid, saveOrUpdate and listAll wrap
 * load, insertOrReplace and loadAll.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.DatabaseManager;
import com.talnodex.im.emoji.model.EmojiPackage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import java.util.List;

/** 
 * DAO for table "EMOJI_PACKAGE".
*/
public class EmojiPackageDao extends AbstractDao<EmojiPackage, String> {

    public static final String TABLENAME = "EMOJI_PACKAGE";

    /**
     * Properties of entity EmojiPackage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes uid the primary key, mapped to the UID column.
         */
        public final static Property Uid = new Property(0, String.class, "uid", true, "UID");
        public final static Property Version = new Property(1, String.class, "version", false, "VERSION");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property FileUrl = new Property(3, String.class, "fileUrl", false, "FILE_URL");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        /**
         * Priority is stored as text, so an ORDER BY on this column compares strings: "10" sorts
         * before "9".
         */
        public final static Property Priority = new Property(5, String.class, "priority", false, "PRIORITY");
        public final static Property State = new Property(6, String.class, "state", false, "STATE");
    };

    public EmojiPackageDao(DaoConfig config) {
        super(config);
    }

    public EmojiPackageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is TEXT and only UID is NOT NULL, so any other field may be saved as null.
        db.execSQL("CREATE TABLE " + constraint + "\"EMOJI_PACKAGE\" (" + //
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uid
                "\"VERSION\" TEXT ," + // 1: version
                "\"IMAGE_URL\" TEXT ," + // 2: imageUrl
                "\"FILE_URL\" TEXT ," + // 3: fileUrl
                "\"NAME\" TEXT ," + // 4: name
                "\"PRIORITY\" TEXT ," + // 5: priority
                "\"STATE\" TEXT);"); // 6: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOJI_PACKAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EmojiPackage entity) {
        // Clearing first means a null field leaves its parameter NULL, instead of carrying the
        // value last bound on a reused statement.
        stmt.clearBindings();
 
        // Each parameter index is the property ordinal plus one, because SQLiteStatement numbers
        // parameters from 1.
        String uid = entity.uid;
        if (uid != null) {
            stmt.bindString(1, uid);
        }
 
        String version = entity.version;
        if (version != null) {
            stmt.bindString(2, version);
        }
 
        String imageUrl = entity.imageUrl;
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
 
        String fileUrl = entity.fileUrl;
        if (fileUrl != null) {
            stmt.bindString(4, fileUrl);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String priority = entity.priority;
        if (priority != null) {
            stmt.bindString(6, priority);
        }
 
        String state = entity.state;
        if (state != null) {
            stmt.bindString(7, state);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EmojiPackage readEntity(Cursor cursor, int offset) {
        EmojiPackage entity = new EmojiPackage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EmojiPackage entity, int offset) {
        // Field i of the entity sits at cursor column offset + i, so the same method works when
        // the entity's columns start later in a joined cursor.
        entity.uid = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.version = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.imageUrl = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.fileUrl = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.name = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.priority = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.state = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(EmojiPackage entity, long rowId) {
        // The uid the entity already carries is its key; rowId is ignored because the table is
        // keyed by text rather than by rowid.
        return entity.uid;
    }

    /** @inheritdoc */
    @Override
    public String getKey(EmojiPackage entity) {
        if(entity != null) {
            return entity.uid;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Returns the DAO held by DatabaseManager rather than constructing a new one.
     */
    public static EmojiPackageDao getInstance() {
        return DatabaseManager.getInstance().getEmojiPackageDao();
    }

    public EmojiPackage findByUid(String uid) {
        // A null uid returns null without a database lookup.
        return uid == null ? null : load(uid);
    }

    public void saveOrUpdate(EmojiPackage emojiPackage) {
        // A package with an existing uid replaces the stored row as a whole, including columns
        // whose fields are now null.
        insertOrReplace(emojiPackage);
    }

    public List<EmojiPackage> listAll() {
        return loadAll();
    }
}
