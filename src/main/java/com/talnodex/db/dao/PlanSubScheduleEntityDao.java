/*
 * Maps ScheduleBean objects to rows of the SQLite table PLAN_SUB_SCHEDULE_ENTITY for greenDAO's
 * AbstractDao, keyed by the text column SCHEDULE_ID. The base class builds statements and cursors
 * and calls back into these overrides. bindValues copies an entity's 38 fields into a prepared
 * statement, and readKey and the two readEntity methods copy a cursor row back. All of them rely
 * on one column order, the one fixed by the Properties ordinals and by createTable. createTable
 * has to run before any other call touches the table.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.ScheduleBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PLAN_SUB_SCHEDULE_ENTITY".
*/
public class PlanSubScheduleEntityDao extends AbstractDao<ScheduleBean, String> {

    /**
     * Table name used by createTable's SQL and exposed for code that builds raw queries against
     * this table.
     */
    public static final String TABLENAME = "PLAN_SUB_SCHEDULE_ENTITY";

    /**
     * Properties of entity ScheduleBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal must equal the column's position in createTable, so bind index is
         * ordinal + 1 and cursor index is offset + ordinal. ScheduleId is the only property
         * flagged as primary key.
         */
        public final static Property ScheduleId = new Property(0, String.class, "scheduleId", true, "SCHEDULE_ID");
        public final static Property ExeScheduleId = new Property(1, String.class, "exeScheduleId", false, "EXE_SCHEDULE_ID");
        public final static Property EntCode = new Property(2, String.class, "entCode", false, "ENT_CODE");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property IsAllday = new Property(5, String.class, "isAllday", false, "IS_ALLDAY");
        public final static Property IsEach = new Property(6, String.class, "isEach", false, "IS_EACH");
        public final static Property IsRepeat = new Property(7, String.class, "isRepeat", false, "IS_REPEAT");
        public final static Property Place = new Property(8, String.class, "place", false, "PLACE");
        /**
         * Properties typed Long are the ones stored as INTEGER columns and read back with getLong.
         * Every other property is TEXT.
         */
        public final static Property StartTime = new Property(9, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(10, Long.class, "endTime", false, "END_TIME");
        public final static Property Describe = new Property(11, String.class, "describe", false, "DESCRIBE");
        public final static Property TempId = new Property(12, String.class, "tempId", false, "TEMP_ID");
        public final static Property IsRevoke = new Property(13, String.class, "isRevoke", false, "IS_REVOKE");
        public final static Property VisitType = new Property(14, String.class, "visitType", false, "VISIT_TYPE");
        public final static Property PlanDate = new Property(15, String.class, "planDate", false, "PLAN_DATE");
        public final static Property ExecuteDate = new Property(16, Long.class, "executeDate", false, "EXECUTE_DATE");
        public final static Property Createon = new Property(17, Long.class, "createon", false, "CREATEON");
        public final static Property FinalTime = new Property(18, Long.class, "finalTime", false, "FINAL_TIME");
        public final static Property RemindJsonStr = new Property(19, String.class, "remindJsonStr", false, "REMIND_JSON_STR");
        public final static Property RepeatJsonStr = new Property(20, String.class, "repeatJsonStr", false, "REPEAT_JSON_STR");
        public final static Property CreatorJsonStr = new Property(21, String.class, "creatorJsonStr", false, "CREATOR_JSON_STR");
        public final static Property ProjectJsonStr = new Property(22, String.class, "projectJsonStr", false, "PROJECT_JSON_STR");
        public final static Property CrmprojectJsonStr = new Property(23, String.class, "crmprojectJsonStr", false, "CRMPROJECT_JSON_STR");
        public final static Property ExecutorJsonStr = new Property(24, String.class, "executorJsonStr", false, "EXECUTOR_JSON_STR");
        public final static Property CustomerJsonStr = new Property(25, String.class, "customerJsonStr", false, "CUSTOMER_JSON_STR");
        public final static Property ExtendJsonStr = new Property(26, String.class, "extendJsonStr", false, "EXTEND_JSON_STR");
        public final static Property RouteInfoJsonStr = new Property(27, String.class, "routeInfoJsonStr", false, "ROUTE_INFO_JSON_STR");
        public final static Property RepScheduleId = new Property(28, String.class, "repScheduleId", false, "REP_SCHEDULE_ID");
        /**
         * RepStartTime and RepEndTime are String properties in TEXT columns, unlike StartTime and
         * EndTime, so they are bound with bindString and read with getString.
         */
        public final static Property RepStartTime = new Property(29, String.class, "repStartTime", false, "REP_START_TIME");
        public final static Property RepEndTime = new Property(30, String.class, "repEndTime", false, "REP_END_TIME");
        public final static Property PoiInfoJsonStr = new Property(31, String.class, "poiInfoJsonStr", false, "POI_INFO_JSON_STR");
        public final static Property Extcol1 = new Property(32, String.class, "extcol1", false, "EXTCOL1");
        public final static Property Extcol2 = new Property(33, String.class, "extcol2", false, "EXTCOL2");
        public final static Property Extcol3 = new Property(34, String.class, "extcol3", false, "EXTCOL3");
        public final static Property Extcol4 = new Property(35, String.class, "extcol4", false, "EXTCOL4");
        public final static Property Extcol5 = new Property(36, String.class, "extcol5", false, "EXTCOL5");
        public final static Property IsLocation = new Property(37, String.class, "isLocation", false, "IS_LOCATION");
    }


    /**
     * Hands the configuration and session to AbstractDao, which then runs the generic insert,
     * load, update and delete logic through the overrides below.
     */
    public PlanSubScheduleEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS", so repeated
        // calls do nothing. With false, SQLite reports an error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, the bind indexes in bindValues and
        // the cursor offsets in readEntity. Inserting, removing or reordering a column means
        // changing all four together.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAN_SUB_SCHEDULE_ENTITY\" (" +
                "\"SCHEDULE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: scheduleId
                "\"EXE_SCHEDULE_ID\" TEXT," + // 1: exeScheduleId
                "\"ENT_CODE\" TEXT," + // 2: entCode
                "\"TYPE\" TEXT," + // 3: type
                "\"NAME\" TEXT," + // 4: name
                "\"IS_ALLDAY\" TEXT," + // 5: isAllday
                "\"IS_EACH\" TEXT," + // 6: isEach
                "\"IS_REPEAT\" TEXT," + // 7: isRepeat
                "\"PLACE\" TEXT," + // 8: place
                "\"START_TIME\" INTEGER," + // 9: startTime
                "\"END_TIME\" INTEGER," + // 10: endTime
                "\"DESCRIBE\" TEXT," + // 11: describe
                "\"TEMP_ID\" TEXT," + // 12: tempId
                "\"IS_REVOKE\" TEXT," + // 13: isRevoke
                "\"VISIT_TYPE\" TEXT," + // 14: visitType
                "\"PLAN_DATE\" TEXT," + // 15: planDate
                "\"EXECUTE_DATE\" INTEGER," + // 16: executeDate
                "\"CREATEON\" INTEGER," + // 17: createon
                "\"FINAL_TIME\" INTEGER," + // 18: finalTime
                "\"REMIND_JSON_STR\" TEXT," + // 19: remindJsonStr
                "\"REPEAT_JSON_STR\" TEXT," + // 20: repeatJsonStr
                "\"CREATOR_JSON_STR\" TEXT," + // 21: creatorJsonStr
                "\"PROJECT_JSON_STR\" TEXT," + // 22: projectJsonStr
                "\"CRMPROJECT_JSON_STR\" TEXT," + // 23: crmprojectJsonStr
                "\"EXECUTOR_JSON_STR\" TEXT," + // 24: executorJsonStr
                "\"CUSTOMER_JSON_STR\" TEXT," + // 25: customerJsonStr
                "\"EXTEND_JSON_STR\" TEXT," + // 26: extendJsonStr
                "\"ROUTE_INFO_JSON_STR\" TEXT," + // 27: routeInfoJsonStr
                "\"REP_SCHEDULE_ID\" TEXT," + // 28: repScheduleId
                "\"REP_START_TIME\" TEXT," + // 29: repStartTime
                "\"REP_END_TIME\" TEXT," + // 30: repEndTime
                "\"POI_INFO_JSON_STR\" TEXT," + // 31: poiInfoJsonStr
                "\"EXTCOL1\" TEXT," + // 32: extcol1
                "\"EXTCOL2\" TEXT," + // 33: extcol2
                "\"EXTCOL3\" TEXT," + // 34: extcol3
                "\"EXTCOL4\" TEXT," + // 35: extcol4
                "\"EXTCOL5\" TEXT," + // 36: extcol5
                "\"IS_LOCATION\" TEXT);"); // 37: isLocation
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ScheduleBean entity) {
        // The statement may have been used for an earlier entity. Clearing first makes every field
        // skipped below go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // SCHEDULE_ID is declared NOT NULL. A null scheduleId is left unbound, so SQLite rejects
        // the insert with a constraint error, and a key is required before saving.
        String scheduleId = entity.getScheduleId();
        if (scheduleId != null) {
            // SQLite bind indexes start at 1, so each field is bound at its Property ordinal plus
            // one. scheduleId, ordinal 0, goes to index 1.
            stmt.bindString(1, scheduleId);
        }
 
        String exeScheduleId = entity.getExeScheduleId();
        if (exeScheduleId != null) {
            stmt.bindString(2, exeScheduleId);
        }
 
        String entCode = entity.getEntCode();
        if (entCode != null) {
            stmt.bindString(3, entCode);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String isAllday = entity.getIsAllday();
        if (isAllday != null) {
            stmt.bindString(6, isAllday);
        }
 
        String isEach = entity.getIsEach();
        if (isEach != null) {
            stmt.bindString(7, isEach);
        }
 
        String isRepeat = entity.getIsRepeat();
        if (isRepeat != null) {
            stmt.bindString(8, isRepeat);
        }
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(9, place);
        }
 
        // Long fields are unboxed into bindLong only after the null check, because unboxing a null
        // Long would throw NullPointerException. A null Long is stored as NULL.
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(10, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(11, endTime);
        }
 
        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(12, describe);
        }
 
        String tempId = entity.getTempId();
        if (tempId != null) {
            stmt.bindString(13, tempId);
        }
 
        String isRevoke = entity.getIsRevoke();
        if (isRevoke != null) {
            stmt.bindString(14, isRevoke);
        }
 
        String visitType = entity.getVisitType();
        if (visitType != null) {
            stmt.bindString(15, visitType);
        }
 
        String planDate = entity.getPlanDate();
        if (planDate != null) {
            stmt.bindString(16, planDate);
        }
 
        // executeDate, ordinal 16, binds at index 17. It follows the same null-skip rule as the
        // other INTEGER columns.
        Long executeDate = entity.getExecuteDate();
        if (executeDate != null) {
            stmt.bindLong(17, executeDate);
        }
 
        Long createon = entity.getCreateon();
        if (createon != null) {
            stmt.bindLong(18, createon);
        }
 
        Long finalTime = entity.getFinalTime();
        if (finalTime != null) {
            stmt.bindLong(19, finalTime);
        }
 
        String remindJsonStr = entity.getRemindJsonStr();
        if (remindJsonStr != null) {
            stmt.bindString(20, remindJsonStr);
        }
 
        String repeatJsonStr = entity.getRepeatJsonStr();
        if (repeatJsonStr != null) {
            stmt.bindString(21, repeatJsonStr);
        }
 
        String creatorJsonStr = entity.getCreatorJsonStr();
        if (creatorJsonStr != null) {
            stmt.bindString(22, creatorJsonStr);
        }
 
        String projectJsonStr = entity.getProjectJsonStr();
        if (projectJsonStr != null) {
            stmt.bindString(23, projectJsonStr);
        }
 
        String crmprojectJsonStr = entity.getCrmprojectJsonStr();
        if (crmprojectJsonStr != null) {
            stmt.bindString(24, crmprojectJsonStr);
        }
 
        String executorJsonStr = entity.getExecutorJsonStr();
        if (executorJsonStr != null) {
            stmt.bindString(25, executorJsonStr);
        }
 
        String customerJsonStr = entity.getCustomerJsonStr();
        if (customerJsonStr != null) {
            stmt.bindString(26, customerJsonStr);
        }
 
        String extendJsonStr = entity.getExtendJsonStr();
        if (extendJsonStr != null) {
            stmt.bindString(27, extendJsonStr);
        }
 
        String routeInfoJsonStr = entity.getRouteInfoJsonStr();
        if (routeInfoJsonStr != null) {
            stmt.bindString(28, routeInfoJsonStr);
        }
 
        String repScheduleId = entity.getRepScheduleId();
        if (repScheduleId != null) {
            stmt.bindString(29, repScheduleId);
        }
 
        String repStartTime = entity.getRepStartTime();
        if (repStartTime != null) {
            stmt.bindString(30, repStartTime);
        }
 
        String repEndTime = entity.getRepEndTime();
        if (repEndTime != null) {
            stmt.bindString(31, repEndTime);
        }
 
        String poiInfoJsonStr = entity.getPoiInfoJsonStr();
        if (poiInfoJsonStr != null) {
            stmt.bindString(32, poiInfoJsonStr);
        }
 
        String extcol1 = entity.getExtcol1();
        if (extcol1 != null) {
            stmt.bindString(33, extcol1);
        }
 
        String extcol2 = entity.getExtcol2();
        if (extcol2 != null) {
            stmt.bindString(34, extcol2);
        }
 
        String extcol3 = entity.getExtcol3();
        if (extcol3 != null) {
            stmt.bindString(35, extcol3);
        }
 
        String extcol4 = entity.getExtcol4();
        if (extcol4 != null) {
            stmt.bindString(36, extcol4);
        }
 
        String extcol5 = entity.getExtcol5();
        if (extcol5 != null) {
            stmt.bindString(37, extcol5);
        }
 
        // isLocation is the last column. Its ordinal 37 maps to bind index 38, which is also the
        // total number of bound parameters.
        String isLocation = entity.getIsLocation();
        if (isLocation != null) {
            stmt.bindString(38, isLocation);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(ScheduleBean entity) {
        // Returns null for a null entity. Otherwise it returns the entity's scheduleId, which is
        // itself null if the entity never received a key.
        if(entity != null) {
            return entity.getScheduleId();
        } else {
            return null;
        }
    }    

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update and refresh operations against rows of
        // this table.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, which sits at the start of this entity's columns in the row,
        // so offset + 0. A NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ScheduleBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh ScheduleBean and fills it through the three-argument readEntity, so both
        // paths share one column mapping.
        ScheduleBean entity = new ScheduleBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScheduleBean entity, int offset) {
        // offset is where this entity's columns begin in the cursor row, which lets the columns
        // sit after others in the same row. With offset 0, START_TIME is read at index 9. With
        // offset 5, it is read at index 14.
        entity.setScheduleId((cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0)));
        entity.setExeScheduleId((cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)));
        entity.setEntCode((cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)));
        entity.setType((cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)));
        entity.setName((cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)));
        entity.setIsAllday((cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)));
        entity.setIsEach((cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)));
        entity.setIsRepeat((cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7)));
        entity.setPlace((cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8)));
        // The isNull check comes first so a NULL column becomes a null Long and not whatever
        // number getLong returns for NULL. Long.valueOf boxes the result for the setter.
        entity.setStartTime((cursor.isNull(offset + 9) ? null : Long.valueOf(cursor.getLong(offset + 9))));
        entity.setEndTime((cursor.isNull(offset + 10) ? null : Long.valueOf(cursor.getLong(offset + 10))));
        entity.setDescribe((cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11)));
        entity.setTempId((cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12)));
        entity.setIsRevoke((cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13)));
        entity.setVisitType((cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14)));
        entity.setPlanDate((cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15)));
        entity.setExecuteDate((cursor.isNull(offset + 16) ? null : Long.valueOf(cursor.getLong(offset + 16))));
        entity.setCreateon((cursor.isNull(offset + 17) ? null : Long.valueOf(cursor.getLong(offset + 17))));
        entity.setFinalTime((cursor.isNull(offset + 18) ? null : Long.valueOf(cursor.getLong(offset + 18))));
        entity.setRemindJsonStr((cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19)));
        entity.setRepeatJsonStr((cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20)));
        entity.setCreatorJsonStr((cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21)));
        entity.setProjectJsonStr((cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22)));
        entity.setCrmprojectJsonStr((cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23)));
        entity.setExecutorJsonStr((cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24)));
        entity.setCustomerJsonStr((cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25)));
        entity.setExtendJsonStr((cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26)));
        entity.setRouteInfoJsonStr((cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27)));
        entity.setRepScheduleId((cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28)));
        entity.setRepStartTime((cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29)));
        entity.setRepEndTime((cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30)));
        entity.setPoiInfoJsonStr((cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31)));
        entity.setExtcol1((cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32)));
        entity.setExtcol2((cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33)));
        entity.setExtcol3((cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34)));
        entity.setExtcol4((cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35)));
        entity.setExtcol5((cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36)));
        // Overwrites every one of the 38 fields, so an entity reused for a new row keeps no values
        // from its previous row.
        entity.setIsLocation((cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37)));
     }
    
    /** @inheritdoc */
    @Override
    protected java.lang.String updateKeyAfterInsert(ScheduleBean entity, long rowId) {
        // The key is text supplied by the entity, not SQLite's rowid, so rowId is ignored and the
        // existing scheduleId is returned.
        return entity.getScheduleId();
    }
    
}
