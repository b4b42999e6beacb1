/*
 * Opens one SQLite database per user, named from the last login uid, and wraps it in a greenDAO
 * DaoSession whose typed DAO getters the rest of the app uses. init checks whether the current
 * instance still matches that name and is open, and otherwise closes the old helper before
 * building a new one. getInstance calls init on demand. The constructor opens the database
 * writable, so building an instance does disk I/O, and tables are created with an if-not-exists
 * guard on every open, so tables missing from an existing file get added.
 */
package com.talnodex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.AppInfo;
import com.talnodex.db.dao.AttendanceRuleDao;
import com.talnodex.db.dao.CardDao;
import com.talnodex.db.dao.CommentDraftDao;
import com.talnodex.db.dao.CommentListDao;
import com.talnodex.db.dao.CustomFieldDao;
import com.talnodex.db.dao.DaoSession;
import com.talnodex.db.dao.DepartmentDao;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.dao.DuangReadDao;
import com.talnodex.db.dao.EmojiPackageDao;
import com.talnodex.db.dao.EmojiRecordDao;
import com.talnodex.db.dao.EmployeeDao;
import com.talnodex.db.dao.ExecSelfScheduleEntityDao;
import com.talnodex.db.dao.ExecSubScheduleEntityDao;
import com.talnodex.db.dao.GeoFenceDao;
import com.talnodex.db.dao.GroupNoticeRecordDao;
import com.talnodex.db.dao.InviteRecordDao;
import com.talnodex.db.dao.NoticeDao;
import com.talnodex.db.dao.PendingMessageDao;
import com.talnodex.db.dao.PlanSelfScheduleEntityDao;
import com.talnodex.db.dao.PlanSubScheduleEntityDao;
import com.talnodex.db.dao.ProductTbDao;
import com.talnodex.db.dao.ProjectInfoDao;
import com.talnodex.db.dao.ScheduleDraftDao;
import com.talnodex.db.dao.SyncTableRecordDao;
import com.talnodex.db.dao.TemplateDao;
import com.talnodex.db.dao.TemplateDetailDao;

import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * The greenDAO database of the signed-in user; init() reopens it when the user changes.
 */
public class DatabaseManager {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for existing files, which here only calls
     * createAllTables with the if-not-exists flag; no migration step runs.
     */
    private static final int SCHEMA_VERSION = 1;
    private static DatabaseManager instance;

    /**
     * The file name; init compares it with the name for the current last-login uid to decide
     * whether to reopen.
     */
    private final String name;
    private final SQLiteOpenHelper helper;
    private final SQLiteDatabase database;
    private final DaoSession daoSession;

    DatabaseManager(Context context, String name) {
        this.name = name;
        helper = new SQLiteOpenHelper(context, name, null, SCHEMA_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // A new file gets every table created without the if-not-exists guard.
                DaoSession.createAllTables(db, false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                DaoSession.createAllTables(db, true);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                // Runs on every open, after onCreate or onUpgrade; with the if-not-exists flag it
                // adds tables missing from an older file and leaves existing ones alone.
                DaoSession.createAllTables(db, true);
            }
        };
        // Opens or creates the file now, so a failure to open surfaces as an exception from the
        // constructor.
        database = helper.getWritableDatabase();
        // Session identity scope: within this session, loading the same key twice gives back the
        // same entity object.
        daoSession = new DaoSession(database, IdentityScopeType.Session);
    }

    public static synchronized void init() {
        String name = databaseName();
        // Same file name and still open: the current instance is kept, so repeated init calls are
        // cheap.
        if (instance != null && instance.name.equals(name) && instance.database.isOpen()) {
            return;
        }
        if (instance != null) {
            // Closing the helper closes the previous user's database before the next one is
            // opened.
            instance.helper.close();
        }
        instance = new DatabaseManager(SOSApplication.getAppContext(), name);
    }

    public static synchronized DatabaseManager getInstance() {
        // A missing or closed database triggers init, which opens the file for the current
        // last-login uid, possibly a different user than before.
        if (instance == null || !instance.database.isOpen()) {
            init();
        }
        return instance;
    }

    private static String databaseName() {
        String uid = AppInfo.getInstance().getLastLoginUid();
        // A null uid gives "greendao_.db"; uid "42" gives "greendao_42.db".
        return "greendao_" + (uid == null ? "" : uid) + ".db";
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public EmployeeDao getEmployeeDao() {
        return daoSession.getEmployeeDao();
    }

    public DepartmentDao getDepartmentDao() {
        return daoSession.getDepartmentDao();
    }

    public SyncTableRecordDao getSyncTableRecordDao() {
        return daoSession.getSyncTableRecordDao();
    }

    public PlanSelfScheduleEntityDao getPlanSelfScheduleEntityDao() {
        return daoSession.getPlanSelfScheduleEntityDao();
    }

    public PlanSubScheduleEntityDao getPlanSubScheduleEntityDao() {
        return daoSession.getPlanSubScheduleEntityDao();
    }

    public ProductTbDao getProductTbDao() {
        return daoSession.getProductTbDao();
    }

    public ScheduleDraftDao getScheduleDraftDao() {
        return daoSession.getScheduleDraftDao();
    }

    public TemplateDao getTemplateDao() {
        return daoSession.getTemplateDao();
    }

    public TemplateDetailDao getTemplateDetailDao() {
        return daoSession.getTemplateDetailDao();
    }

    public NoticeDao getNoticeDao() {
        return daoSession.getNoticeDao();
    }

    public CardDao getCardDao() {
        return daoSession.getCardDao();
    }

    public DuangDao getDuangDao() {
        return daoSession.getDuangDao();
    }

    public DuangReadDao getDuangReadDao() {
        return daoSession.getDuangReadDao();
    }

    public GeoFenceDao getGeoFenceDao() {
        return daoSession.getGeoFenceDao();
    }

    public AttendanceRuleDao getAttendanceRuleDao() {
        return daoSession.getAttendanceRuleDao();
    }

    public InviteRecordDao getInviteRecordDao() {
        return daoSession.getInviteRecordDao();
    }

    public GroupNoticeRecordDao getGroupNoticeRecordDao() {
        return daoSession.getGroupNoticeRecordDao();
    }

    public CommentListDao getCommentListDao() {
        return daoSession.getCommentListDao();
    }

    public CommentDraftDao getCommentDraftDao() {
        return daoSession.getCommentDraftDao();
    }

    public CustomFieldDao getCustomFieldDao() {
        return daoSession.getCustomFieldDao();
    }

    public ExecSelfScheduleEntityDao getExecSelfScheduleEntityDao() {
        return daoSession.getExecSelfScheduleEntityDao();
    }

    public ExecSubScheduleEntityDao getExecSubScheduleEntityDao() {
        return daoSession.getExecSubScheduleEntityDao();
    }

    public PendingMessageDao getPendingMessageDao() {
        return daoSession.getPendingMessageDao();
    }

    public ProjectInfoDao getProjectInfoDao() {
        return daoSession.getProjectInfoDao();
    }

    public EmojiPackageDao getEmojiPackageDao() {
        return daoSession.getEmojiPackageDao();
    }

    public EmojiRecordDao getEmojiRecordDao() {
        return daoSession.getEmojiRecordDao();
    }
}
