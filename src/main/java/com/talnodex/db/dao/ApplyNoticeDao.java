/*
 * Maps JoinApproval objects to the APPLY_NOTICE table with greenDAO, using the phone number as the
 * text primary key. bindValues writes an entity's fields into an insert or update statement, and
 * the readEntity pair rebuilds an entity from a cursor row. Both rely on the column order fixed by
 * Properties and createTable. findAll, save and saveAll are convenience calls on top of
 * AbstractDao.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.DatabaseManager;
import com.talnodex.user.data.entity.JoinApproval;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import java.util.List;

/** 
 * DAO for table "APPLY_NOTICE".
*/
public class ApplyNoticeDao extends AbstractDao<JoinApproval, String> {

    public static final String TABLENAME = "APPLY_NOTICE";

    /**
     * Properties of entity JoinApproval.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property ordinals must match the column order in createTable and the cursor offsets in
         * readEntity; the fourth argument marks telPhone as the primary key.
         */
        public final static Property TelPhone = new Property(0, String.class, "telPhone", true, "TEL_PHONE");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property UserRemark = new Property(2, String.class, "userRemark", false, "USER_REMARK");
        public final static Property State = new Property(3, String.class, "state", false, "STATE");
        public final static Property Createon = new Property(4, Long.class, "createon", false, "CREATEON");
        public final static Property OperationAdminUid = new Property(5, String.class, "operationAdminUid", false, "OPERATION_ADMIN_UID");
        public final static Property OperationAdminName = new Property(6, String.class, "operationAdminName", false, "OPERATION_ADMIN_NAME");
    };

    public ApplyNoticeDao() {
        // Builds its own DaoConfig from DatabaseManager's current database, so this DAO works on
        // whichever user database is open when it is constructed.
        super(new DaoConfig(DatabaseManager.getInstance().getDatabase(), ApplyNoticeDao.class));
        // Creates the table if it is missing, so this constructor does not depend on the table
        // having been made elsewhere.
        createTable(getDatabase(), true);
    }

    public ApplyNoticeDao(DaoConfig config) {
        super(config);
    }

    public ApplyNoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEL_PHONE is the NOT NULL key and CREATEON is NOT NULL as well; every other column
        // accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"APPLY_NOTICE\" (" + //
                "\"TEL_PHONE\" TEXT PRIMARY KEY NOT NULL ," + // 0: telPhone
                "\"USER_NAME\" TEXT ," + // 1: userName
                "\"USER_REMARK\" TEXT ," + // 2: userRemark
                "\"STATE\" TEXT ," + // 3: state
                "\"CREATEON\" INTEGER NOT NULL ," + // 4: createon
                "\"OPERATION_ADMIN_UID\" TEXT ," + // 5: operationAdminUid
                "\"OPERATION_ADMIN_NAME\" TEXT);"); // 6: operationAdminName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPLY_NOTICE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, JoinApproval entity) {
        // The statement is reused across rows, so clearing first makes a skipped null field go in
        // as NULL instead of keeping the previous row's value.
        stmt.clearBindings();
 
        String telPhone = entity.telPhone;
        if (telPhone != null) {
            // Statement parameters count from 1, so property ordinal n binds at n + 1; a null
            // telPhone leaves the key unbound, and the insert fails on the NOT NULL key.
            stmt.bindString(1, telPhone);
        }
 
        String userName = entity.userName;
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String userRemark = entity.userRemark;
        if (userRemark != null) {
            stmt.bindString(3, userRemark);
        }
 
        String state = entity.state;
        if (state != null) {
            stmt.bindString(4, state);
        }
        // Bound with no null check, matching the NOT NULL CREATEON column.
        stmt.bindLong(5, entity.createon);
 
        String operationAdminUid = entity.operationAdminUid;
        if (operationAdminUid != null) {
            stmt.bindString(6, operationAdminUid);
        }
 
        String operationAdminName = entity.operationAdminName;
        if (operationAdminName != null) {
            stmt.bindString(7, operationAdminName);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the row, so the entity can follow
        // other columns in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public JoinApproval readEntity(Cursor cursor, int offset) {
        JoinApproval entity = new JoinApproval();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, JoinApproval entity, int offset) {
        entity.telPhone = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.userName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userRemark = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.state = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        // Read with no null check, matching the NOT NULL column.
        entity.createon = cursor.getLong(offset + 4);
        entity.operationAdminUid = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.operationAdminName = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(JoinApproval entity, long rowId) {
        // The key is the phone number already on the entity, so the SQLite row id is ignored.
        return entity.telPhone;
    }

    /** @inheritdoc */
    @Override
    public String getKey(JoinApproval entity) {
        if(entity != null) {
            return entity.telPhone;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    public List<JoinApproval> findAll() {
        // Newest first, by creation time.
        return queryBuilder().orderDesc(Properties.Createon).list();
    }

    public void save(JoinApproval approval) {
        // A row with the same phone number is replaced rather than duplicated.
        insertOrReplace(approval);
    }

    public void saveAll(List<JoinApproval> approvals) {
        // Writes the whole list in one transaction, so a failure leaves none of this batch
        // written.
        insertOrReplaceInTx(approvals);
    }
}
