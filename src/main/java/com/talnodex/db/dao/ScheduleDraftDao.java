/*
 * Maps ScheduleDraft objects to the SQLite table SCHEDULE_DRAFT for greenDAO's AbstractDao, which
 * drives every read and write through these callbacks. The nineteen Properties, the columns in
 * createTable, the bind indexes in bindValues and the cursor positions in readEntity all follow
 * one order, so a column added or moved must change in all four places together. The key is an
 * auto-incremented row id: an entity inserted with a null id gets the id SQLite assigns, written
 * back by updateKeyAfterInsert. Every other column is nullable text except TEMPLATE_DETAIL_ID, a
 * nullable integer.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.ScheduleDraft;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SCHEDULE_DRAFT".
*/
public class ScheduleDraftDao extends AbstractDao<ScheduleDraft, Long> {

    /**
     * createTable and dropTable spell this name out in their SQL instead of using the constant, so
     * a rename must change all three.
     */
    public static final String TABLENAME = "SCHEDULE_DRAFT";

    /**
     * Properties of entity ScheduleDraft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property flagged as primary key; its Long type matches the DAO's key type
         * parameter.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ScheduleId = new Property(1, String.class, "scheduleId", false, "SCHEDULE_ID");
        public final static Property ExeScheduleId = new Property(2, String.class, "exeScheduleId", false, "EXE_SCHEDULE_ID");
        public final static Property TemplateId = new Property(3, String.class, "templateId", false, "TEMPLATE_ID");
        public final static Property TemplateType = new Property(4, String.class, "templateType", false, "TEMPLATE_TYPE");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property VisitType = new Property(6, String.class, "visitType", false, "VISIT_TYPE");
        public final static Property CustomCode = new Property(7, String.class, "customCode", false, "CUSTOM_CODE");
        /**
         * Start and end times are stored as text, so ordering on these columns sorts by string,
         * not by time value.
         */
        public final static Property StartTime = new Property(8, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(9, String.class, "endTime", false, "END_TIME");
        public final static Property ExecFlag = new Property(10, String.class, "execFlag", false, "EXEC_FLAG");
        public final static Property Extension1 = new Property(11, String.class, "extension1", false, "EXTENSION1");
        public final static Property IsLocation = new Property(12, String.class, "isLocation", false, "IS_LOCATION");
        public final static Property Remark = new Property(13, String.class, "remark", false, "REMARK");
        public final static Property SelectEnable = new Property(14, String.class, "selectEnable", false, "SELECT_ENABLE");
        public final static Property DeleteFlag = new Property(15, String.class, "deleteFlag", false, "DELETE_FLAG");
        /**
         * FROM is an SQL keyword, which is why the generated statements put every column name in
         * double quotes.
         */
        public final static Property From = new Property(16, String.class, "from", false, "FROM");
        public final static Property SubmitFlag = new Property(17, String.class, "submitFlag", false, "SUBMIT_FLAG");
        /**
         * Ordinal 18 is the last column and, apart from ID, the only one bound and read as a long.
         */
        public final static Property TemplateDetailId = new Property(18, Long.class, "templateDetailId", false, "TEMPLATE_DETAIL_ID");
    };


    /**
     * Unlike the no-argument constructor of RecentReceiverDao, neither constructor here creates
     * the table; createTable must have run on the database first.
     */
    public ScheduleDraftDao(DaoConfig config) {
        super(config);
    }
    
    public ScheduleDraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are not reused, even after the row with the
        // highest id is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"SCHEDULE_DRAFT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SCHEDULE_ID\" TEXT ," + // 1: scheduleId
                "\"EXE_SCHEDULE_ID\" TEXT ," + // 2: exeScheduleId
                "\"TEMPLATE_ID\" TEXT ," + // 3: templateId
                "\"TEMPLATE_TYPE\" TEXT ," + // 4: templateType
                "\"TYPE\" TEXT ," + // 5: type
                "\"VISIT_TYPE\" TEXT ," + // 6: visitType
                "\"CUSTOM_CODE\" TEXT ," + // 7: customCode
                "\"START_TIME\" TEXT ," + // 8: startTime
                "\"END_TIME\" TEXT ," + // 9: endTime
                "\"EXEC_FLAG\" TEXT ," + // 10: execFlag
                "\"EXTENSION1\" TEXT ," + // 11: extension1
                "\"IS_LOCATION\" TEXT ," + // 12: isLocation
                "\"REMARK\" TEXT ," + // 13: remark
                "\"SELECT_ENABLE\" TEXT ," + // 14: selectEnable
                "\"DELETE_FLAG\" TEXT ," + // 15: deleteFlag
                "\"FROM\" TEXT ," + // 16: from
                "\"SUBMIT_FLAG\" TEXT ," + // 17: submitFlag
                "\"TEMPLATE_DETAIL_ID\" INTEGER);"); // 18: templateDetailId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHEDULE_DRAFT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ScheduleDraft entity) {
        // Clearing the statement first leaves null fields unbound, which SQLite stores as NULL,
        // instead of carrying values over from the entity previously bound to this reused
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves index 1 unbound, so SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }
 
        String scheduleId = entity.getScheduleId();
        if (scheduleId != null) {
            stmt.bindString(2, scheduleId);
        }
 
        String exeScheduleId = entity.getExeScheduleId();
        if (exeScheduleId != null) {
            stmt.bindString(3, exeScheduleId);
        }
 
        String templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindString(4, templateId);
        }
 
        String templateType = entity.getTemplateType();
        if (templateType != null) {
            stmt.bindString(5, templateType);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String visitType = entity.getVisitType();
        if (visitType != null) {
            stmt.bindString(7, visitType);
        }
 
        String customCode = entity.getCustomCode();
        if (customCode != null) {
            stmt.bindString(8, customCode);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(9, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(10, endTime);
        }
 
        String execFlag = entity.getExecFlag();
        if (execFlag != null) {
            stmt.bindString(11, execFlag);
        }
 
        String extension1 = entity.getExtension1();
        if (extension1 != null) {
            stmt.bindString(12, extension1);
        }
 
        String isLocation = entity.getIsLocation();
        if (isLocation != null) {
            stmt.bindString(13, isLocation);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(14, remark);
        }
 
        String selectEnable = entity.getSelectEnable();
        if (selectEnable != null) {
            stmt.bindString(15, selectEnable);
        }
 
        String deleteFlag = entity.getDeleteFlag();
        if (deleteFlag != null) {
            stmt.bindString(16, deleteFlag);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(17, from);
        }
 
        String submitFlag = entity.getSubmitFlag();
        if (submitFlag != null) {
            stmt.bindString(18, submitFlag);
        }
 
        Long templateDetailId = entity.getTemplateDetailId();
        if (templateDetailId != null) {
            // Index 19 is one past ordinal 18: bind indexes are one-based, while Property ordinals
            // and cursor columns start at zero.
            stmt.bindLong(19, templateDetailId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives a null key instead of whatever getLong would return for it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ScheduleDraft readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the three-argument overload, so both paths
        // share one column mapping.
        ScheduleDraft entity = new ScheduleDraft();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScheduleDraft entity, int offset) {
        // offset is the cursor index of this entity's first column; with offset 3 from a join,
        // START_TIME is read at 11 and TEMPLATE_DETAIL_ID at 21.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setScheduleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExeScheduleId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTemplateId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTemplateType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVisitType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCustomCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStartTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEndTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExecFlag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtension1(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsLocation(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRemark(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSelectEnable(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDeleteFlag(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFrom(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSubmitFlag(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTemplateDetailId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ScheduleDraft entity, long rowId) {
        // Writes the id SQLite assigned back into the entity, so after insert the object carries
        // its row's id and later updates or deletes by key find that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ScheduleDraft entity) {
        // A null entity yields a null key rather than an exception.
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
