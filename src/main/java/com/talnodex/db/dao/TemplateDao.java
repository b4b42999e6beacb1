/*
 * Maps ScheduleTemplate objects to the SQLite table TEMPLATE for greenDAO's AbstractDao, which
 * calls these methods for each read and write. Each template is keyed by its text TEMPLATE_ID,
 * which the caller supplies, so at most one row exists per id and insert never generates a key.
 * All thirteen columns are text and appear in the same order in Properties, createTable,
 * bindValues and readEntity, so adding or moving one means changing all four together.
 * TEMPLATE_FIELDS is stored and returned as one string; nothing here parses it.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.ScheduleTemplate;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TEMPLATE".
*/
public class TemplateDao extends AbstractDao<ScheduleTemplate, String> {

    /**
     * The SQL in createTable and dropTable spells the name out instead of using this constant, so
     * the three must change together.
     */
    public static final String TABLENAME = "TEMPLATE";

    /**
     * Properties of entity ScheduleTemplate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only primary key; its String type matches the DAO's key type parameter.
         */
        public final static Property TemplateId = new Property(0, String.class, "templateId", true, "TEMPLATE_ID");
        public final static Property TemplateCode = new Property(1, String.class, "templateCode", false, "TEMPLATE_CODE");
        public final static Property TemplateName = new Property(2, String.class, "templateName", false, "TEMPLATE_NAME");
        public final static Property TemplateDesc = new Property(3, String.class, "templateDesc", false, "TEMPLATE_DESC");
        public final static Property TemplateType = new Property(4, String.class, "templateType", false, "TEMPLATE_TYPE");
        public final static Property TemplateIcon = new Property(5, String.class, "templateIcon", false, "TEMPLATE_ICON");
        public final static Property OrgCode = new Property(6, String.class, "orgCode", false, "ORG_CODE");
        public final static Property OrgName = new Property(7, String.class, "orgName", false, "ORG_NAME");
        /**
         * IS_FIXED and IS_DEFAULT are text columns, so queries must compare them against the exact
         * strings the entities carry.
         */
        public final static Property IsFixed = new Property(8, String.class, "isFixed", false, "IS_FIXED");
        public final static Property IsDefault = new Property(9, String.class, "isDefault", false, "IS_DEFAULT");
        public final static Property FixedType = new Property(10, String.class, "fixedType", false, "FIXED_TYPE");
        /**
         * Read and written as a single text value, with no parsing in this DAO.
         */
        public final static Property TemplateFields = new Property(11, String.class, "templateFields", false, "TEMPLATE_FIELDS");
        /**
         * Text like every other column, so ordering on it sorts by string.
         */
        public final static Property LastUpdateTime = new Property(12, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    };


    public TemplateDao(DaoConfig config) {
        super(config);
    }
    
    public TemplateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without IF NOT EXISTS, creating an existing table makes execSQL throw; NOT NULL on the
        // text key makes an insert with a null templateId fail.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE\" (" + //
                "\"TEMPLATE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: templateId
                "\"TEMPLATE_CODE\" TEXT ," + // 1: templateCode
                "\"TEMPLATE_NAME\" TEXT ," + // 2: templateName
                "\"TEMPLATE_DESC\" TEXT ," + // 3: templateDesc
                "\"TEMPLATE_TYPE\" TEXT ," + // 4: templateType
                "\"TEMPLATE_ICON\" TEXT ," + // 5: templateIcon
                "\"ORG_CODE\" TEXT ," + // 6: orgCode
                "\"ORG_NAME\" TEXT ," + // 7: orgName
                "\"IS_FIXED\" TEXT ," + // 8: isFixed
                "\"IS_DEFAULT\" TEXT ," + // 9: isDefault
                "\"FIXED_TYPE\" TEXT ," + // 10: fixedType
                "\"TEMPLATE_FIELDS\" TEXT ," + // 11: templateFields
                "\"LAST_UPDATE_TIME\" TEXT);"); // 12: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ScheduleTemplate entity) {
        // Clearing first makes each null getter result land as NULL rather than a value left over
        // on the reused statement.
        stmt.clearBindings();
 
        String templateId = entity.getTemplateId();
        if (templateId != null) {
            // Index 1 holds ordinal 0; each index below is its Property ordinal plus one, ending
            // at 13 for LAST_UPDATE_TIME.
            stmt.bindString(1, templateId);
        }
 
        String templateCode = entity.getTemplateCode();
        if (templateCode != null) {
            stmt.bindString(2, templateCode);
        }
 
        String templateName = entity.getTemplateName();
        if (templateName != null) {
            stmt.bindString(3, templateName);
        }
 
        String templateDesc = entity.getTemplateDesc();
        if (templateDesc != null) {
            stmt.bindString(4, templateDesc);
        }
 
        String templateType = entity.getTemplateType();
        if (templateType != null) {
            stmt.bindString(5, templateType);
        }
 
        String templateIcon = entity.getTemplateIcon();
        if (templateIcon != null) {
            stmt.bindString(6, templateIcon);
        }
 
        String orgCode = entity.getOrgCode();
        if (orgCode != null) {
            stmt.bindString(7, orgCode);
        }
 
        String orgName = entity.getOrgName();
        if (orgName != null) {
            stmt.bindString(8, orgName);
        }
 
        String isFixed = entity.getIsFixed();
        if (isFixed != null) {
            stmt.bindString(9, isFixed);
        }
 
        String isDefault = entity.getIsDefault();
        if (isDefault != null) {
            stmt.bindString(10, isDefault);
        }
 
        String fixedType = entity.getFixedType();
        if (fixedType != null) {
            stmt.bindString(11, fixedType);
        }
 
        String templateFields = entity.getTemplateFields();
        if (templateFields != null) {
            stmt.bindString(12, templateFields);
        }
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(13, lastUpdateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key text at the entity's first cursor column; a NULL column yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ScheduleTemplate readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the overload below, so both paths share one
        // column mapping.
        ScheduleTemplate entity = new ScheduleTemplate();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScheduleTemplate entity, int offset) {
        // offset is the cursor index of this entity's first column; with offset 13, after another
        // table's thirteen columns, TEMPLATE_FIELDS is read from column 24.
        entity.setTemplateId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTemplateCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTemplateName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTemplateDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTemplateType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTemplateIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrgCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrgName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsFixed(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsDefault(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFixedType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTemplateFields(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLastUpdateTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ScheduleTemplate entity, long rowId) {
        // rowId is ignored because the key is the caller's templateId, which SQLite does not
        // generate.
        return entity.getTemplateId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ScheduleTemplate entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getTemplateId();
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
