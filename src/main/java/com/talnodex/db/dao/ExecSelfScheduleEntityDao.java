/*
 * Maps Schedule objects to rows of the EXEC_SELF_SCHEDULE_ENTITY SQLite table through greenDAO's
 * AbstractDao, keyed by the string exePrimaryId. The static createTable and dropTable run DDL
 * directly on a SQLiteDatabase. AbstractDao calls bindValues when writing and readKey or
 * readEntity when reading. All of these depend on one shared column order: a field's Properties
 * ordinal is its position in the CREATE TABLE statement, its bind position minus one, and its
 * cursor index minus the read offset. Adding, removing or reordering a column therefore means
 * changing Properties, createTable, bindValues and readEntity together.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.Schedule;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "EXEC_SELF_SCHEDULE_ENTITY".
*/
public class ExecSelfScheduleEntityDao extends AbstractDao<Schedule, String> {

    /**
     * Must equal the quoted table name in createTable and dropTable, because those statements
     * spell the name out rather than using this constant.
     */
    public static final String TABLENAME = "EXEC_SELF_SCHEDULE_ENTITY";

    /**
     * Properties of entity Schedule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property carries ordinal, Java type, entity property name, primary-key flag and
         * column name. ExePrimaryId is the only one flagged as key, which matches the single TEXT
         * PRIMARY KEY column in createTable.
         */
        public final static Property ExePrimaryId = new Property(0, String.class, "exePrimaryId", true, "EXE_PRIMARY_ID");
        public final static Property ScheduleId = new Property(1, String.class, "scheduleId", false, "SCHEDULE_ID");
        public final static Property ExeScheduleId = new Property(2, String.class, "exeScheduleId", false, "EXE_SCHEDULE_ID");
        public final static Property EntCode = new Property(3, String.class, "entCode", false, "ENT_CODE");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property IsAllday = new Property(6, String.class, "isAllday", false, "IS_ALLDAY");
        public final static Property IsEach = new Property(7, String.class, "isEach", false, "IS_EACH");
        public final static Property IsRepeat = new Property(8, String.class, "isRepeat", false, "IS_REPEAT");
        public final static Property Place = new Property(9, String.class, "place", false, "PLACE");
        /**
         * The five Long properties (StartTime, EndTime, ExecuteDate, Createon, FinalTime) map to
         * INTEGER columns. PlanDate, RepStartTime and RepEndTime are String and TEXT, so
         * comparisons or ordering on those three columns are textual, not numeric.
         */
        public final static Property StartTime = new Property(10, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(11, Long.class, "endTime", false, "END_TIME");
        public final static Property Describe = new Property(12, String.class, "describe", false, "DESCRIBE");
        public final static Property TempId = new Property(13, String.class, "tempId", false, "TEMP_ID");
        public final static Property IsRevoke = new Property(14, String.class, "isRevoke", false, "IS_REVOKE");
        public final static Property VisitType = new Property(15, String.class, "visitType", false, "VISIT_TYPE");
        public final static Property PlanDate = new Property(16, String.class, "planDate", false, "PLAN_DATE");
        public final static Property ExecuteDate = new Property(17, Long.class, "executeDate", false, "EXECUTE_DATE");
        public final static Property Createon = new Property(18, Long.class, "createon", false, "CREATEON");
        public final static Property FinalTime = new Property(19, Long.class, "finalTime", false, "FINAL_TIME");
        public final static Property RemindJsonStr = new Property(20, String.class, "remindJsonStr", false, "REMIND_JSON_STR");
        public final static Property RepeatJsonStr = new Property(21, String.class, "repeatJsonStr", false, "REPEAT_JSON_STR");
        public final static Property CreatorJsonStr = new Property(22, String.class, "creatorJsonStr", false, "CREATOR_JSON_STR");
        public final static Property ProjectJsonStr = new Property(23, String.class, "projectJsonStr", false, "PROJECT_JSON_STR");
        public final static Property CrmprojectJsonStr = new Property(24, String.class, "crmprojectJsonStr", false, "CRMPROJECT_JSON_STR");
        public final static Property ExecutorJsonStr = new Property(25, String.class, "executorJsonStr", false, "EXECUTOR_JSON_STR");
        public final static Property CustomerJsonStr = new Property(26, String.class, "customerJsonStr", false, "CUSTOMER_JSON_STR");
        public final static Property ExtendJsonStr = new Property(27, String.class, "extendJsonStr", false, "EXTEND_JSON_STR");
        public final static Property RouteInfoJsonStr = new Property(28, String.class, "routeInfoJsonStr", false, "ROUTE_INFO_JSON_STR");
        public final static Property RepScheduleId = new Property(29, String.class, "repScheduleId", false, "REP_SCHEDULE_ID");
        public final static Property RepStartTime = new Property(30, String.class, "repStartTime", false, "REP_START_TIME");
        public final static Property RepEndTime = new Property(31, String.class, "repEndTime", false, "REP_END_TIME");
        public final static Property PoiInfoJsonStr = new Property(32, String.class, "poiInfoJsonStr", false, "POI_INFO_JSON_STR");
        public final static Property Extcol1 = new Property(33, String.class, "extcol1", false, "EXTCOL1");
        public final static Property Extcol2 = new Property(34, String.class, "extcol2", false, "EXTCOL2");
        public final static Property Extcol3 = new Property(35, String.class, "extcol3", false, "EXTCOL3");
        public final static Property Extcol4 = new Property(36, String.class, "extcol4", false, "EXTCOL4");
        public final static Property Extcol5 = new Property(37, String.class, "extcol5", false, "EXTCOL5");
        public final static Property IsLocation = new Property(38, String.class, "isLocation", false, "IS_LOCATION");
        public final static Property SubmitterJsonStr = new Property(39, String.class, "submitterJsonStr", false, "SUBMITTER_JSON_STR");
        /**
         * EmpCode, ordinal 40, is the last column: it is the 41st column created, bind position 41
         * and cursor index offset + 40.
         */
        public final static Property EmpCode = new Property(40, String.class, "empCode", false, "EMP_CODE");
    };

    /**
     * Hands the config straight to AbstractDao, which performs every database call this class
     * triggers.
     */
    public ExecSelfScheduleEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the one-argument constructor but also links the DAO to a DaoSession, passed on
     * unchanged.
     */
    public ExecSelfScheduleEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is, even one created with fewer
        // columns, so this call never adds columns to an older table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order is the contract bindValues and readEntity rely on. Only EXE_PRIMARY_ID
        // is NOT NULL, so every other field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"EXEC_SELF_SCHEDULE_ENTITY\" (" + //
                "\"EXE_PRIMARY_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: exePrimaryId
                "\"SCHEDULE_ID\" TEXT ," + // 1: scheduleId
                "\"EXE_SCHEDULE_ID\" TEXT ," + // 2: exeScheduleId
                "\"ENT_CODE\" TEXT ," + // 3: entCode
                "\"TYPE\" TEXT ," + // 4: type
                "\"NAME\" TEXT ," + // 5: name
                "\"IS_ALLDAY\" TEXT ," + // 6: isAllday
                "\"IS_EACH\" TEXT ," + // 7: isEach
                "\"IS_REPEAT\" TEXT ," + // 8: isRepeat
                "\"PLACE\" TEXT ," + // 9: place
                "\"START_TIME\" INTEGER ," + // 10: startTime
                "\"END_TIME\" INTEGER ," + // 11: endTime
                "\"DESCRIBE\" TEXT ," + // 12: describe
                "\"TEMP_ID\" TEXT ," + // 13: tempId
                "\"IS_REVOKE\" TEXT ," + // 14: isRevoke
                "\"VISIT_TYPE\" TEXT ," + // 15: visitType
                "\"PLAN_DATE\" TEXT ," + // 16: planDate
                "\"EXECUTE_DATE\" INTEGER ," + // 17: executeDate
                "\"CREATEON\" INTEGER ," + // 18: createon
                "\"FINAL_TIME\" INTEGER ," + // 19: finalTime
                "\"REMIND_JSON_STR\" TEXT ," + // 20: remindJsonStr
                "\"REPEAT_JSON_STR\" TEXT ," + // 21: repeatJsonStr
                "\"CREATOR_JSON_STR\" TEXT ," + // 22: creatorJsonStr
                "\"PROJECT_JSON_STR\" TEXT ," + // 23: projectJsonStr
                "\"CRMPROJECT_JSON_STR\" TEXT ," + // 24: crmprojectJsonStr
                "\"EXECUTOR_JSON_STR\" TEXT ," + // 25: executorJsonStr
                "\"CUSTOMER_JSON_STR\" TEXT ," + // 26: customerJsonStr
                "\"EXTEND_JSON_STR\" TEXT ," + // 27: extendJsonStr
                "\"ROUTE_INFO_JSON_STR\" TEXT ," + // 28: routeInfoJsonStr
                "\"REP_SCHEDULE_ID\" TEXT ," + // 29: repScheduleId
                "\"REP_START_TIME\" TEXT ," + // 30: repStartTime
                "\"REP_END_TIME\" TEXT ," + // 31: repEndTime
                "\"POI_INFO_JSON_STR\" TEXT ," + // 32: poiInfoJsonStr
                "\"EXTCOL1\" TEXT ," + // 33: extcol1
                "\"EXTCOL2\" TEXT ," + // 34: extcol2
                "\"EXTCOL3\" TEXT ," + // 35: extcol3
                "\"EXTCOL4\" TEXT ," + // 36: extcol4
                "\"EXTCOL5\" TEXT ," + // 37: extcol5
                "\"IS_LOCATION\" TEXT ," + // 38: isLocation
                "\"SUBMITTER_JSON_STR\" TEXT ," + // 39: submitterJsonStr
                "\"EMP_CODE\" TEXT);"); // 40: empCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXEC_SELF_SCHEDULE_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Schedule entity) {
        // Null fields below are skipped rather than bound, so they become NULL only because every
        // parameter is reset here first. Without this, a reused statement would write a value left
        // over from the previous entity into those columns.
        stmt.clearBindings();
 
        // Bind positions are 1-based, one above the Property ordinal: exePrimaryId (ordinal 0)
        // goes to position 1. A null key is left unbound, so NULL reaches the NOT NULL primary key
        // and the insert fails with a constraint error.
        String exePrimaryId = entity.getExePrimaryId();
        if (exePrimaryId != null) {
            stmt.bindString(1, exePrimaryId);
        }
 
        String scheduleId = entity.getScheduleId();
        if (scheduleId != null) {
            stmt.bindString(2, scheduleId);
        }
 
        String exeScheduleId = entity.getExeScheduleId();
        if (exeScheduleId != null) {
            stmt.bindString(3, exeScheduleId);
        }
 
        String entCode = entity.getEntCode();
        if (entCode != null) {
            stmt.bindString(4, entCode);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String isAllday = entity.getIsAllday();
        if (isAllday != null) {
            stmt.bindString(7, isAllday);
        }
 
        String isEach = entity.getIsEach();
        if (isEach != null) {
            stmt.bindString(8, isEach);
        }
 
        String isRepeat = entity.getIsRepeat();
        if (isRepeat != null) {
            stmt.bindString(9, isRepeat);
        }
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(10, place);
        }
 
        // The Long is unboxed for bindLong only after the null check, since unboxing a null Long
        // would throw a NullPointerException.
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(11, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(12, endTime);
        }
 
        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(13, describe);
        }
 
        String tempId = entity.getTempId();
        if (tempId != null) {
            stmt.bindString(14, tempId);
        }
 
        String isRevoke = entity.getIsRevoke();
        if (isRevoke != null) {
            stmt.bindString(15, isRevoke);
        }
 
        String visitType = entity.getVisitType();
        if (visitType != null) {
            stmt.bindString(16, visitType);
        }
 
        String planDate = entity.getPlanDate();
        if (planDate != null) {
            stmt.bindString(17, planDate);
        }
 
        Long executeDate = entity.getExecuteDate();
        if (executeDate != null) {
            stmt.bindLong(18, executeDate);
        }
 
        Long createon = entity.getCreateon();
        if (createon != null) {
            stmt.bindLong(19, createon);
        }
 
        Long finalTime = entity.getFinalTime();
        if (finalTime != null) {
            stmt.bindLong(20, finalTime);
        }
 
        String remindJsonStr = entity.getRemindJsonStr();
        if (remindJsonStr != null) {
            stmt.bindString(21, remindJsonStr);
        }
 
        String repeatJsonStr = entity.getRepeatJsonStr();
        if (repeatJsonStr != null) {
            stmt.bindString(22, repeatJsonStr);
        }
 
        String creatorJsonStr = entity.getCreatorJsonStr();
        if (creatorJsonStr != null) {
            stmt.bindString(23, creatorJsonStr);
        }
 
        String projectJsonStr = entity.getProjectJsonStr();
        if (projectJsonStr != null) {
            stmt.bindString(24, projectJsonStr);
        }
 
        String crmprojectJsonStr = entity.getCrmprojectJsonStr();
        if (crmprojectJsonStr != null) {
            stmt.bindString(25, crmprojectJsonStr);
        }
 
        String executorJsonStr = entity.getExecutorJsonStr();
        if (executorJsonStr != null) {
            stmt.bindString(26, executorJsonStr);
        }
 
        String customerJsonStr = entity.getCustomerJsonStr();
        if (customerJsonStr != null) {
            stmt.bindString(27, customerJsonStr);
        }
 
        String extendJsonStr = entity.getExtendJsonStr();
        if (extendJsonStr != null) {
            stmt.bindString(28, extendJsonStr);
        }
 
        String routeInfoJsonStr = entity.getRouteInfoJsonStr();
        if (routeInfoJsonStr != null) {
            stmt.bindString(29, routeInfoJsonStr);
        }
 
        String repScheduleId = entity.getRepScheduleId();
        if (repScheduleId != null) {
            stmt.bindString(30, repScheduleId);
        }
 
        String repStartTime = entity.getRepStartTime();
        if (repStartTime != null) {
            stmt.bindString(31, repStartTime);
        }
 
        String repEndTime = entity.getRepEndTime();
        if (repEndTime != null) {
            stmt.bindString(32, repEndTime);
        }
 
        String poiInfoJsonStr = entity.getPoiInfoJsonStr();
        if (poiInfoJsonStr != null) {
            stmt.bindString(33, poiInfoJsonStr);
        }
 
        String extcol1 = entity.getExtcol1();
        if (extcol1 != null) {
            stmt.bindString(34, extcol1);
        }
 
        String extcol2 = entity.getExtcol2();
        if (extcol2 != null) {
            stmt.bindString(35, extcol2);
        }
 
        String extcol3 = entity.getExtcol3();
        if (extcol3 != null) {
            stmt.bindString(36, extcol3);
        }
 
        String extcol4 = entity.getExtcol4();
        if (extcol4 != null) {
            stmt.bindString(37, extcol4);
        }
 
        String extcol5 = entity.getExtcol5();
        if (extcol5 != null) {
            stmt.bindString(38, extcol5);
        }
 
        String isLocation = entity.getIsLocation();
        if (isLocation != null) {
            stmt.bindString(39, isLocation);
        }
 
        String submitterJsonStr = entity.getSubmitterJsonStr();
        if (submitterJsonStr != null) {
            stmt.bindString(40, submitterJsonStr);
        }
 
        // Last binding, at position 41. The statement must have exactly 41 parameters in
        // createTable's column order for each of these positions to land in the right column.
        String empCode = entity.getEmpCode();
        if (empCode != null) {
            stmt.bindString(41, empCode);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block. The offset lets that block
        // start anywhere in a wider row; with offset 3, the key is read from index 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Schedule readEntity(Cursor cursor, int offset) {
        // Creates an empty Schedule and fills it through the in-place overload, so both read paths
        // share one column mapping.
        Schedule entity = new Schedule();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Schedule entity, int offset) {
        // Each column is read at offset plus its ordinal; with offset 2, empCode comes from index
        // 42. Reading the wrong offset shifts every field by the same amount without raising an
        // error unless the index runs past the row.
        entity.setExePrimaryId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setScheduleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExeScheduleId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEntCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsAllday(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsEach(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsRepeat(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPlace(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // The isNull check matters most for the Long columns, because Cursor.getLong returns 0 for
        // SQL NULL; without it, a missing START_TIME would come back as 0 instead of null.
        entity.setStartTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setEndTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setDescribe(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTempId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsRevoke(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setVisitType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPlanDate(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExecuteDate(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setCreateon(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setFinalTime(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setRemindJsonStr(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRepeatJsonStr(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCreatorJsonStr(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setProjectJsonStr(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCrmprojectJsonStr(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setExecutorJsonStr(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setCustomerJsonStr(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setExtendJsonStr(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setRouteInfoJsonStr(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setRepScheduleId(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setRepStartTime(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setRepEndTime(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setPoiInfoJsonStr(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setExtcol1(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setExtcol2(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setExtcol3(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setExtcol4(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setExtcol5(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setIsLocation(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setSubmitterJsonStr(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        // Every setter is called, with null where the column is NULL, so refilling an existing
        // Schedule overwrites all 41 fields rather than keeping stale values.
        entity.setEmpCode(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Schedule entity, long rowId) {
        // The key is the caller-assigned string, not SQLite's row id, so rowId is ignored and the
        // entity's own exePrimaryId is returned for AbstractDao to record.
        return entity.getExePrimaryId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Schedule entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getExePrimaryId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Constant true; the flag is consumed by AbstractDao, not by anything in this class.
        return true;
    }
}
