/*
 * Maps ScheduleTemplateDetail objects to rows of the TEMPLATE_DETAIL SQLite table through
 * greenDAO's AbstractDao, with a Long ID primary key and fifteen text columns. createTable and
 * dropTable manage the schema. bindValues writes an entity into the base class's prepared insert
 * statement. readKey and the readEntity methods rebuild entities from cursor rows. All of these
 * depend on one column order: the Property ordinal, the bind index minus one and the cursor offset
 * step must agree. A new column therefore has to go in at the same position in Properties,
 * createTable, bindValues and readEntity.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.ScheduleTemplateDetail;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TEMPLATE_DETAIL".
*/
public class TemplateDetailDao extends AbstractDao<ScheduleTemplateDetail, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable, which do not read
     * this constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "TEMPLATE_DETAIL";

    /**
     * Properties of entity ScheduleTemplateDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key by the true argument; its Long
         * type allows null, so an entity not yet inserted can leave it empty.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * Every column after ID is a nullable String stored as TEXT, the time and flag columns
         * included, so conditions and ordering built from these properties compare text;
         * CreateTime, for instance, sorts by string order.
         */
        public final static Property DetailId = new Property(1, String.class, "detailId", false, "DETAIL_ID");
        public final static Property TemplateId = new Property(2, String.class, "templateId", false, "TEMPLATE_ID");
        public final static Property TemplateType = new Property(3, String.class, "templateType", false, "TEMPLATE_TYPE");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property CustomerCode = new Property(5, String.class, "customerCode", false, "CUSTOMER_CODE");
        public final static Property EmpCode = new Property(6, String.class, "empCode", false, "EMP_CODE");
        public final static Property EmpName = new Property(7, String.class, "empName", false, "EMP_NAME");
        public final static Property EmpIcon = new Property(8, String.class, "empIcon", false, "EMP_ICON");
        public final static Property Status = new Property(9, String.class, "status", false, "STATUS");
        public final static Property DeleteFlag = new Property(10, String.class, "deleteFlag", false, "DELETE_FLAG");
        public final static Property CreateTime = new Property(11, String.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(12, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Summary = new Property(13, String.class, "summary", false, "SUMMARY");
        public final static Property Content = new Property(14, String.class, "content", false, "CONTENT");
        public final static Property Extend = new Property(15, String.class, "extend", false, "EXTEND");
    };


    public TemplateDetailDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes to the base class; nothing else in this class uses it.
     */
    public TemplateDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a schema that already has the table does nothing instead of making execSQL
        // throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes ID the SQLite rowid, and AUTOINCREMENT stops SQLite from
        // reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_DETAIL\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DETAIL_ID\" TEXT ," + // 1: detailId
                "\"TEMPLATE_ID\" TEXT ," + // 2: templateId
                "\"TEMPLATE_TYPE\" TEXT ," + // 3: templateType
                "\"TYPE\" TEXT ," + // 4: type
                "\"CUSTOMER_CODE\" TEXT ," + // 5: customerCode
                "\"EMP_CODE\" TEXT ," + // 6: empCode
                "\"EMP_NAME\" TEXT ," + // 7: empName
                "\"EMP_ICON\" TEXT ," + // 8: empIcon
                "\"STATUS\" TEXT ," + // 9: status
                "\"DELETE_FLAG\" TEXT ," + // 10: deleteFlag
                "\"CREATE_TIME\" TEXT ," + // 11: createTime
                "\"UPDATE_TIME\" TEXT ," + // 12: updateTime
                "\"SUMMARY\" TEXT ," + // 13: summary
                "\"CONTENT\" TEXT ," + // 14: content
                "\"EXTEND\" TEXT);"); // 15: extend
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_DETAIL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ScheduleTemplateDetail entity) {
        // The statement is reused across inserts, and null fields below are skipped rather than
        // bound. Without this clear, a value left from the previous entity would be written into
        // this row. After clearing, every parameter left unbound inserts as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next rowid; a set id inserts
        // the row with exactly that key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String detailId = entity.getDetailId();
        if (detailId != null) {
            // Bind positions are 1-based and run one past the property ordinal: DETAIL_ID at
            // ordinal 1 goes to parameter 2, up to EXTEND at ordinal 15 going to parameter 16.
            stmt.bindString(2, detailId);
        }
 
        String templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindString(3, templateId);
        }
 
        String templateType = entity.getTemplateType();
        if (templateType != null) {
            stmt.bindString(4, templateType);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String customerCode = entity.getCustomerCode();
        if (customerCode != null) {
            stmt.bindString(6, customerCode);
        }
 
        String empCode = entity.getEmpCode();
        if (empCode != null) {
            stmt.bindString(7, empCode);
        }
 
        String empName = entity.getEmpName();
        if (empName != null) {
            stmt.bindString(8, empName);
        }
 
        String empIcon = entity.getEmpIcon();
        if (empIcon != null) {
            stmt.bindString(9, empIcon);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
 
        String deleteFlag = entity.getDeleteFlag();
        if (deleteFlag != null) {
            stmt.bindString(11, deleteFlag);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(12, createTime);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(13, updateTime);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(14, summary);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(15, content);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(16, extend);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key sits at offset
        // plus ordinal 0; a NULL ID gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ScheduleTemplateDetail readEntity(Cursor cursor, int offset) {
        // Starts from an empty entity and lets the overload below fill every field.
        ScheduleTemplateDetail entity = new ScheduleTemplateDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScheduleTemplateDetail entity, int offset) {
        // Column ordinal i is read from cursor index offset + i; with offset 16, for example,
        // DETAIL_ID comes from index 17. NULL columns become null fields, not 0 or empty strings.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDetailId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTemplateId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTemplateType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCustomerCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmpCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmpName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmpIcon(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDeleteFlag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpdateTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSummary(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setContent(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExtend(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ScheduleTemplateDetail entity, long rowId) {
        // Stores the rowid SQLite assigned back into the entity, so after an insert the caller's
        // object carries its new key; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ScheduleTemplateDetail entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class it may write the generated key back into entities
        // after inserts, which is how updateKeyAfterInsert gets called.
        return true;
    }
    
}
