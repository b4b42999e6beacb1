/*
 * Persists Employee records in a 31-column SQLite table keyed by a text code, through greenDAO's
 * AbstractDao. The Properties ordinals, the column list in createTable, the parameter indexes in
 * bindValues and the cursor positions in readEntity all follow one order. The parameter index
 * equals the ordinal plus one, and the cursor column equals offset plus the ordinal, so adding or
 * moving a field means changing all four together. Text fields are bound as strings, the Integer
 * fields as longs and lastUpdateTime as a long. Any null field is stored as SQL NULL and read back
 * as null.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.Employee;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "EMPLOYEE".
*/
public class EmployeeDao extends AbstractDao<Employee, String> {

    public static final String TABLENAME = "EMPLOYEE";

    /**
     * Properties of entity Employee.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag makes code the primary key; ordinal 0 places it first in every bind and
         * read.
         */
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        /**
         * uid is an ordinary nullable column here with no UNIQUE constraint, so two employees may
         * share a uid.
         */
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Pinyin = new Property(3, String.class, "pinyin", false, "PINYIN");
        public final static Property Account = new Property(4, String.class, "account", false, "ACCOUNT");
        public final static Property DeptCode = new Property(5, String.class, "deptCode", false, "DEPT_CODE");
        public final static Property DeptName = new Property(6, String.class, "deptName", false, "DEPT_NAME");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Tel = new Property(8, String.class, "tel", false, "TEL");
        public final static Property Email = new Property(9, String.class, "email", false, "EMAIL");
        public final static Property Image = new Property(10, String.class, "image", false, "IMAGE");
        public final static Property ImAccount = new Property(11, String.class, "imAccount", false, "IM_ACCOUNT");
        public final static Property OrgCode = new Property(12, String.class, "orgCode", false, "ORG_CODE");
        public final static Property Birthday = new Property(13, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Gender = new Property(14, String.class, "gender", false, "GENDER");
        /**
         * From here through ordinal 23 the properties are Integer and stored in INTEGER columns;
         * ordinal 24 switches back to String.
         */
        public final static Property Status = new Property(15, Integer.class, "status", false, "STATUS");
        public final static Property Hidden = new Property(16, Integer.class, "hidden", false, "HIDDEN");
        public final static Property Marked = new Property(17, Integer.class, "marked", false, "MARKED");
        public final static Property DeleteFlag = new Property(18, Integer.class, "deleteFlag", false, "DELETE_FLAG");
        public final static Property TelStatus = new Property(19, Integer.class, "telStatus", false, "TEL_STATUS");
        public final static Property FollowState = new Property(20, Integer.class, "followState", false, "FOLLOW_STATE");
        public final static Property Concern = new Property(21, Integer.class, "concern", false, "CONCERN");
        public final static Property SeniorManager = new Property(22, Integer.class, "seniorManager", false, "SENIOR_MANAGER");
        public final static Property RelationType = new Property(23, Integer.class, "relationType", false, "RELATION_TYPE");
        public final static Property IsOwner = new Property(24, String.class, "isOwner", false, "IS_OWNER");
        public final static Property Level = new Property(25, String.class, "level", false, "LEVEL");
        /**
         * DESC is an SQL keyword; createTable can declare it only because it double-quotes every
         * identifier, and hand-written SQL naming this column must quote it too.
         */
        public final static Property Desc = new Property(26, String.class, "desc", false, "DESC");
        public final static Property Remark = new Property(27, String.class, "remark", false, "REMARK");
        public final static Property EntName = new Property(28, String.class, "entName", false, "ENT_NAME");
        public final static Property RoleName = new Property(29, String.class, "roleName", false, "ROLE_NAME");
        /**
         * The only Long property; ordinal 30 is the last one, which gives the table its 31
         * columns.
         */
        public final static Property LastUpdateTime = new Property(30, Long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    };


    /**
     * Takes a config without a session; the second constructor also attaches a DaoSession.
     */
    public EmployeeDao(DaoConfig config) {
        super(config);
    }
    
    public EmployeeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must follow the Properties ordinals, since binding and reading go by
        // position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"EMPLOYEE\" (" + //
                "\"CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: code
                "\"UID\" TEXT ," + // 1: uid
                "\"NAME\" TEXT ," + // 2: name
                "\"PINYIN\" TEXT ," + // 3: pinyin
                "\"ACCOUNT\" TEXT ," + // 4: account
                "\"DEPT_CODE\" TEXT ," + // 5: deptCode
                "\"DEPT_NAME\" TEXT ," + // 6: deptName
                "\"TITLE\" TEXT ," + // 7: title
                "\"TEL\" TEXT ," + // 8: tel
                "\"EMAIL\" TEXT ," + // 9: email
                "\"IMAGE\" TEXT ," + // 10: image
                "\"IM_ACCOUNT\" TEXT ," + // 11: imAccount
                "\"ORG_CODE\" TEXT ," + // 12: orgCode
                "\"BIRTHDAY\" TEXT ," + // 13: birthday
                "\"GENDER\" TEXT ," + // 14: gender
                "\"STATUS\" INTEGER ," + // 15: status
                "\"HIDDEN\" INTEGER ," + // 16: hidden
                "\"MARKED\" INTEGER ," + // 17: marked
                "\"DELETE_FLAG\" INTEGER ," + // 18: deleteFlag
                "\"TEL_STATUS\" INTEGER ," + // 19: telStatus
                "\"FOLLOW_STATE\" INTEGER ," + // 20: followState
                "\"CONCERN\" INTEGER ," + // 21: concern
                "\"SENIOR_MANAGER\" INTEGER ," + // 22: seniorManager
                "\"RELATION_TYPE\" INTEGER ," + // 23: relationType
                "\"IS_OWNER\" TEXT ," + // 24: isOwner
                "\"LEVEL\" TEXT ," + // 25: level
                "\"DESC\" TEXT ," + // 26: desc
                "\"REMARK\" TEXT ," + // 27: remark
                "\"ENT_NAME\" TEXT ," + // 28: entName
                "\"ROLE_NAME\" TEXT ," + // 29: roleName
                "\"LAST_UPDATE_TIME\" INTEGER);"); // 30: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMPLOYEE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Employee entity) {
        // The statement may be reused across entities; clearing first makes every null field below
        // bind as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // Code is the primary key; if it is null it stays unbound, so NULL reaches a NOT NULL
        // column and the write is refused.
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(1, code);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(4, pinyin);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(5, account);
        }
 
        String deptCode = entity.getDeptCode();
        if (deptCode != null) {
            stmt.bindString(6, deptCode);
        }
 
        String deptName = entity.getDeptName();
        if (deptName != null) {
            stmt.bindString(7, deptName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(9, tel);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(10, email);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(11, image);
        }
 
        String imAccount = entity.getImAccount();
        if (imAccount != null) {
            stmt.bindString(12, imAccount);
        }
 
        String orgCode = entity.getOrgCode();
        if (orgCode != null) {
            stmt.bindString(13, orgCode);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(14, birthday);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(15, gender);
        }
 
        // Integer fields are widened to long for bindLong; for example, a status of 1 is bound as
        // 1 at parameter 16, which is ordinal 15 plus one.
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(16, status);
        }
 
        Integer hidden = entity.getHidden();
        if (hidden != null) {
            stmt.bindLong(17, hidden);
        }
 
        Integer marked = entity.getMarked();
        if (marked != null) {
            stmt.bindLong(18, marked);
        }
 
        Integer deleteFlag = entity.getDeleteFlag();
        if (deleteFlag != null) {
            stmt.bindLong(19, deleteFlag);
        }
 
        Integer telStatus = entity.getTelStatus();
        if (telStatus != null) {
            stmt.bindLong(20, telStatus);
        }
 
        Integer followState = entity.getFollowState();
        if (followState != null) {
            stmt.bindLong(21, followState);
        }
 
        Integer concern = entity.getConcern();
        if (concern != null) {
            stmt.bindLong(22, concern);
        }
 
        Integer seniorManager = entity.getSeniorManager();
        if (seniorManager != null) {
            stmt.bindLong(23, seniorManager);
        }
 
        Integer relationType = entity.getRelationType();
        if (relationType != null) {
            stmt.bindLong(24, relationType);
        }
 
        // isOwner is declared String, so from here on the fields are bound as text again, like
        // those before the integers.
        String isOwner = entity.getIsOwner();
        if (isOwner != null) {
            stmt.bindString(25, isOwner);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(26, level);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(27, desc);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(28, remark);
        }
 
        String entName = entity.getEntName();
        if (entName != null) {
            stmt.bindString(29, entName);
        }
 
        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(30, roleName);
        }
 
        // The last parameter, 31, matches ordinal 30; the Long is unboxed and bound without
        // narrowing.
        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindLong(31, lastUpdateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, for callers that need the code without
        // building a whole Employee.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Employee readEntity(Cursor cursor, int offset) {
        // Creates an empty Employee and fills it through the three-argument readEntity, so both
        // read paths share one column mapping.
        Employee entity = new Employee();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Employee entity, int offset) {
        // Each setter reads cursor column offset + ordinal. With offset 0, code is column 0 and
        // lastUpdateTime column 30; in a joined cursor whose employee columns start at 5, they are
        // columns 5 and 35.
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPinyin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeptCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeptName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImAccount(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOrgCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBirthday(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGender(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // INTEGER columns come back through getInt, so these fields hold int values; bindValues
        // writes them from the same Integer type, so a stored value reads back unchanged.
        entity.setStatus(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setHidden(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setMarked(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setDeleteFlag(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setTelStatus(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setFollowState(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setConcern(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setSeniorManager(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setRelationType(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setIsOwner(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setLevel(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDesc(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setRemark(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setEntName(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setRoleName(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // getLong mirrors the bindLong write, so lastUpdateTime keeps its full 64-bit value.
        entity.setLastUpdateTime(cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Employee entity, long rowId) {
        // The code set before the insert is the key; the rowId from the insert is ignored because
        // the table is keyed by text.
        return entity.getCode();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Employee entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getCode();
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
