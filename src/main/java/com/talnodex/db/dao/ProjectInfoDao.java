/*
 * Maps ProjectInfo objects to rows of the PROJECT table for the greenDAO base class, which
 * ProjectDao queries through Properties. Each Property ordinal fixes the column's place in
 * createTable, its bind index (ordinal plus one) in bindValues and its cursor column (offset plus
 * ordinal) in readEntity, so the four must change together. The Long project ID can be generated
 * by SQLite on insert and is then copied into the entity. Every column but IS_NOT_OPERATION may
 * hold NULL; that one is NOT NULL, always bound and read without a NULL check.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.ProjectInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PROJECT".
*/
public class ProjectInfoDao extends AbstractDao<ProjectInfo, Long> {

    public static final String TABLENAME = "PROJECT";

    /**
     * Properties of entity ProjectInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * ProjectId is the only key; its Long type matches the DAO's key type.
         */
        public final static Property ProjectId = new Property(0, Long.class, "projectId", true, "PROJECT_ID");
        /**
         * ProjectName and EmployeeList are the two columns ProjectDao's keyword search matches
         * with LIKE.
         */
        public final static Property ProjectName = new Property(1, String.class, "projectName", false, "PROJECT_NAME");
        public final static Property ProjectDesc = new Property(2, String.class, "projectDesc", false, "PROJECT_DESC");
        /**
         * EmployeeList holds member codes joined by commas; ProjectDao matches a member by
         * wrapping the list in commas and searching for ',code,'.
         */
        public final static Property EmployeeList = new Property(3, String.class, "employeeList", false, "EMPLOYEE_LIST");
        public final static Property HavingCommunGroup = new Property(4, Integer.class, "havingCommunGroup", false, "HAVING_COMMUN_GROUP");
        /**
         * ProjectDao's querySubProjects reads status 1 as running and 2 as ended.
         */
        public final static Property Status = new Property(5, Integer.class, "status", false, "STATUS");
        public final static Property ProjectManager = new Property(6, String.class, "projectManager", false, "PROJECT_MANAGER");
        /**
         * ProjectDao sorts by IsTop descending, so higher IsTop values list first.
         */
        public final static Property IsTop = new Property(7, Integer.class, "isTop", false, "IS_TOP");
        public final static Property ActionType = new Property(8, String.class, "actionType", false, "ACTION_TYPE");
        public final static Property CreatedBy = new Property(9, String.class, "createdBy", false, "CREATED_BY");
        /**
         * CreatedOn and LastUpdatedOn are Long values in INTEGER columns; LastUpdatedOn,
         * descending, orders projects that share an IsTop value.
         */
        public final static Property CreatedOn = new Property(10, Long.class, "createdOn", false, "CREATED_ON");
        public final static Property LastUpdatedBy = new Property(11, String.class, "lastUpdatedBy", false, "LAST_UPDATED_BY");
        public final static Property LastUpdatedOn = new Property(12, Long.class, "lastUpdatedOn", false, "LAST_UPDATED_ON");
        public final static Property GroupId = new Property(13, String.class, "groupId", false, "GROUP_ID");
        public final static Property CustomerList = new Property(14, String.class, "customerList", false, "CUSTOMER_LIST");
        public final static Property TemplateId = new Property(15, String.class, "templateId", false, "TEMPLATE_ID");
        public final static Property IsSub = new Property(16, String.class, "isSub", false, "IS_SUB");
        public final static Property ConfigurationJSON = new Property(17, String.class, "configurationJSON", false, "CONFIGURATION_JSON");
        public final static Property IsNotOperation = new Property(18, Boolean.class, "isNotOperation", false, "IS_NOT_OPERATION");
    };

    public ProjectInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * The two-argument form records the session that getSession() returns, which ProjectDao's
     * callInTx uses to open its transaction.
     */
    public ProjectInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, creation is skipped without error when PROJECT already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals, shown in the trailing comments,
        // since reads use positions rather than names.
        db.execSQL("CREATE TABLE " + constraint + "\"PROJECT\" (" + //
                "\"PROJECT_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: projectId
                "\"PROJECT_NAME\" TEXT ," + // 1: projectName
                "\"PROJECT_DESC\" TEXT ," + // 2: projectDesc
                "\"EMPLOYEE_LIST\" TEXT ," + // 3: employeeList
                "\"HAVING_COMMUN_GROUP\" INTEGER ," + // 4: havingCommunGroup
                "\"STATUS\" INTEGER ," + // 5: status
                "\"PROJECT_MANAGER\" TEXT ," + // 6: projectManager
                "\"IS_TOP\" INTEGER ," + // 7: isTop
                "\"ACTION_TYPE\" TEXT ," + // 8: actionType
                "\"CREATED_BY\" TEXT ," + // 9: createdBy
                "\"CREATED_ON\" INTEGER ," + // 10: createdOn
                "\"LAST_UPDATED_BY\" TEXT ," + // 11: lastUpdatedBy
                "\"LAST_UPDATED_ON\" INTEGER ," + // 12: lastUpdatedOn
                "\"GROUP_ID\" TEXT ," + // 13: groupId
                "\"CUSTOMER_LIST\" TEXT ," + // 14: customerList
                "\"TEMPLATE_ID\" TEXT ," + // 15: templateId
                "\"IS_SUB\" TEXT ," + // 16: isSub
                "\"CONFIGURATION_JSON\" TEXT ," + // 17: configurationJSON
                "\"IS_NOT_OPERATION\" INTEGER NOT NULL);"); // 18: isNotOperation
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROJECT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProjectInfo entity) {
        // The statement is reused across rows, so its earlier bindings are cleared; each null
        // field below then stays unbound and is written as NULL.
        stmt.clearBindings();
 
        Long projectId = entity.getProjectId();
        if (projectId != null) {
            // A null project ID stays unbound, so on insert SQLite assigns the next row ID, which
            // updateKeyAfterInsert then copies back.
            stmt.bindLong(1, projectId);
        }
 
        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(2, projectName);
        }
 
        String projectDesc = entity.getProjectDesc();
        if (projectDesc != null) {
            stmt.bindString(3, projectDesc);
        }
 
        String employeeList = entity.getEmployeeList();
        if (employeeList != null) {
            stmt.bindString(4, employeeList);
        }
 
        Integer havingCommunGroup = entity.getHavingCommunGroup();
        if (havingCommunGroup != null) {
            // Integer fields are widened to long for binding, e.g. status 1 binds as 1L.
            stmt.bindLong(5, havingCommunGroup);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }
 
        String projectManager = entity.getProjectManager();
        if (projectManager != null) {
            stmt.bindString(7, projectManager);
        }
 
        Integer isTop = entity.getIsTop();
        if (isTop != null) {
            stmt.bindLong(8, isTop);
        }
 
        String actionType = entity.getActionType();
        if (actionType != null) {
            stmt.bindString(9, actionType);
        }
 
        String createdBy = entity.getCreatedBy();
        if (createdBy != null) {
            stmt.bindString(10, createdBy);
        }
 
        Long createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(11, createdOn);
        }
 
        String lastUpdatedBy = entity.getLastUpdatedBy();
        if (lastUpdatedBy != null) {
            stmt.bindString(12, lastUpdatedBy);
        }
 
        Long lastUpdatedOn = entity.getLastUpdatedOn();
        if (lastUpdatedOn != null) {
            stmt.bindLong(13, lastUpdatedOn);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(14, groupId);
        }
 
        String customerList = entity.getCustomerList();
        if (customerList != null) {
            stmt.bindString(15, customerList);
        }
 
        String templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindString(16, templateId);
        }
 
        String isSub = entity.getIsSub();
        if (isSub != null) {
            stmt.bindString(17, isSub);
        }
 
        String configurationJSON = entity.getConfigurationJSON();
        if (configurationJSON != null) {
            // The configuration text is stored as given; nothing here parses it.
            stmt.bindString(18, configurationJSON);
        }
        // Always bound, as 1 for true and 0 for false, which keeps the NOT NULL column filled.
        stmt.bindLong(19, entity.getIsNotOperation() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the PROJECT_ID at offset + 0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ProjectInfo readEntity(Cursor cursor, int offset) {
        ProjectInfo entity = new ProjectInfo();
        // Shares the column mapping of the three-argument overload.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProjectInfo entity, int offset) {
        // offset is where this entity's columns start in the cursor row, so table column i is read
        // at offset + i; each nullable column is checked so that NULL gives a null field.
        entity.setProjectId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProjectDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmployeeList(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHavingCommunGroup(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setProjectManager(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsTop(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setActionType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreatedBy(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreatedOn(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setLastUpdatedBy(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLastUpdatedOn(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setGroupId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCustomerList(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTemplateId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsSub(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setConfigurationJSON(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // No NULL check here because the column is NOT NULL; any non-zero value reads as true.
        entity.setIsNotOperation(cursor.getShort(offset + 18) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ProjectInfo entity, long rowId) {
        // Copies the SQLite row ID into the entity so later updates and deletes by key reach the
        // new row; e.g. row ID 12 makes getProjectId() return 12.
        entity.setProjectId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ProjectInfo entity) {
        // A null entity has no key, so null comes back instead of an exception.
        if(entity != null) {
            return entity.getProjectId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base DAO update stored PROJECT rows.
        return true;
    }
}
