/*
 * Builds one greenDAO session over a single SQLiteDatabase, holding one DAO for each table the app
 * stores. The constructor works in three steps that must stay in order: create and scope a
 * DaoConfig for each DAO, build each DAO from its config and this session, then register each DAO
 * under its entity class so session-level calls can find it. Every DAO therefore shares the
 * session's database and identity scope type, and clear empties their per-DAO caches without
 * touching any rows. createAllTables is static and only runs each DAO's createTable, so it can run
 * on a database before any session exists.
 */
package com.talnodex.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.talnodex.db.entity.AttendanceRule;
import com.talnodex.db.entity.Comment;
import com.talnodex.db.entity.CommentDraft;
import com.talnodex.db.entity.CustomerBirthday;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Duang;
import com.talnodex.db.entity.DuangRead;
import com.talnodex.db.entity.EmojiRecord;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.ExecSubSchedule;
import com.talnodex.db.entity.GeoFence;
import com.talnodex.db.entity.GroupNoticeRecord;
import com.talnodex.db.entity.InviteRecord;
import com.talnodex.db.entity.MessageRecord;
import com.talnodex.db.entity.NoticeEntity;
import com.talnodex.db.entity.PendingMessage;
import com.talnodex.db.entity.ProductItem;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.db.entity.Schedule;
import com.talnodex.db.entity.ScheduleBean;
import com.talnodex.db.entity.ScheduleDetail;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.db.entity.ScheduleTemplateDetail;
import com.talnodex.db.entity.SyncTableRecord;
import com.talnodex.im.emoji.model.EmojiPackage;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * One session over the user's database: a DAO per table.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config holds the database, the table metadata read from its DAO class, and, once
     * initIdentityScope has run, that DAO's cache of loaded objects. clear reaches the caches
     * through these fields, which is why the session keeps them after the DAOs are built.
     */
    private final DaoConfig employeeDaoConfig;
    private final DaoConfig departmentDaoConfig;
    private final DaoConfig syncTableRecordDaoConfig;
    /**
     * The config and DAO field names do not always match the entity they handle. The registerDao
     * calls below pair, for example, ScheduleDetail with the planSelfScheduleEntity DAO.
     */
    private final DaoConfig planSelfScheduleEntityDaoConfig;
    private final DaoConfig planSubScheduleEntityDaoConfig;
    private final DaoConfig productTbDaoConfig;
    private final DaoConfig scheduleDraftDaoConfig;
    private final DaoConfig templateDaoConfig;
    private final DaoConfig templateDetailDaoConfig;
    private final DaoConfig noticeDaoConfig;
    private final DaoConfig cardDaoConfig;
    private final DaoConfig duangDaoConfig;
    private final DaoConfig duangReadDaoConfig;
    private final DaoConfig geoFenceDaoConfig;
    private final DaoConfig attendanceRuleDaoConfig;
    private final DaoConfig inviteRecordDaoConfig;
    private final DaoConfig groupNoticeRecordDaoConfig;
    private final DaoConfig commentListDaoConfig;
    private final DaoConfig commentDraftDaoConfig;
    private final DaoConfig customFieldDaoConfig;
    private final DaoConfig execSelfScheduleEntityDaoConfig;
    private final DaoConfig execSubScheduleEntityDaoConfig;
    private final DaoConfig pendingMessageDaoConfig;
    private final DaoConfig projectInfoDaoConfig;
    private final DaoConfig emojiPackageDaoConfig;
    private final DaoConfig emojiRecordDaoConfig;

    /**
     * One DAO instance per table for the life of the session, built in the constructor and
     * returned unchanged by the getters.
     */
    private final EmployeeDao employeeDao;
    private final DepartmentDao departmentDao;
    private final SyncTableRecordDao syncTableRecordDao;
    private final PlanSelfScheduleEntityDao planSelfScheduleEntityDao;
    private final PlanSubScheduleEntityDao planSubScheduleEntityDao;
    private final ProductTbDao productTbDao;
    private final ScheduleDraftDao scheduleDraftDao;
    private final TemplateDao templateDao;
    private final TemplateDetailDao templateDetailDao;
    private final NoticeDao noticeDao;
    private final CardDao cardDao;
    private final DuangDao duangDao;
    private final DuangReadDao duangReadDao;
    private final GeoFenceDao geoFenceDao;
    private final AttendanceRuleDao attendanceRuleDao;
    private final InviteRecordDao inviteRecordDao;
    private final GroupNoticeRecordDao groupNoticeRecordDao;
    private final CommentListDao commentListDao;
    private final CommentDraftDao commentDraftDao;
    private final CustomFieldDao customFieldDao;
    private final ExecSelfScheduleEntityDao execSelfScheduleEntityDao;
    private final ExecSubScheduleEntityDao execSubScheduleEntityDao;
    private final PendingMessageDao pendingMessageDao;
    private final ProjectInfoDao projectInfoDao;
    private final EmojiPackageDao emojiPackageDao;
    private final EmojiRecordDao emojiRecordDao;

    /**
     * The type parameter decides, for every DAO at once, what kind of identity scope
     * initIdentityScope creates. Every config in the session gets the same kind.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type) {
        // The base session keeps the database for its own generic operations, which look up the
        // DAO for an entity class in the registry filled below.
        super(db);

        // Each config is built from the DAO class and then scoped straight away, because the DAO
        // constructors below read the config's scope, and a DAO built from an unscoped config
        // would have no cache.
        employeeDaoConfig = new DaoConfig(db, EmployeeDao.class);
        // Every config gets its own scope, so objects cached by one DAO are never seen by another.
        employeeDaoConfig.initIdentityScope(type);
        departmentDaoConfig = new DaoConfig(db, DepartmentDao.class);
        departmentDaoConfig.initIdentityScope(type);
        syncTableRecordDaoConfig = new DaoConfig(db, SyncTableRecordDao.class);
        syncTableRecordDaoConfig.initIdentityScope(type);
        planSelfScheduleEntityDaoConfig = new DaoConfig(db, PlanSelfScheduleEntityDao.class);
        planSelfScheduleEntityDaoConfig.initIdentityScope(type);
        planSubScheduleEntityDaoConfig = new DaoConfig(db, PlanSubScheduleEntityDao.class);
        planSubScheduleEntityDaoConfig.initIdentityScope(type);
        productTbDaoConfig = new DaoConfig(db, ProductTbDao.class);
        productTbDaoConfig.initIdentityScope(type);
        scheduleDraftDaoConfig = new DaoConfig(db, ScheduleDraftDao.class);
        scheduleDraftDaoConfig.initIdentityScope(type);
        templateDaoConfig = new DaoConfig(db, TemplateDao.class);
        templateDaoConfig.initIdentityScope(type);
        templateDetailDaoConfig = new DaoConfig(db, TemplateDetailDao.class);
        templateDetailDaoConfig.initIdentityScope(type);
        noticeDaoConfig = new DaoConfig(db, NoticeDao.class);
        noticeDaoConfig.initIdentityScope(type);
        cardDaoConfig = new DaoConfig(db, CardDao.class);
        cardDaoConfig.initIdentityScope(type);
        duangDaoConfig = new DaoConfig(db, DuangDao.class);
        duangDaoConfig.initIdentityScope(type);
        duangReadDaoConfig = new DaoConfig(db, DuangReadDao.class);
        duangReadDaoConfig.initIdentityScope(type);
        geoFenceDaoConfig = new DaoConfig(db, GeoFenceDao.class);
        geoFenceDaoConfig.initIdentityScope(type);
        attendanceRuleDaoConfig = new DaoConfig(db, AttendanceRuleDao.class);
        attendanceRuleDaoConfig.initIdentityScope(type);
        inviteRecordDaoConfig = new DaoConfig(db, InviteRecordDao.class);
        inviteRecordDaoConfig.initIdentityScope(type);
        groupNoticeRecordDaoConfig = new DaoConfig(db, GroupNoticeRecordDao.class);
        groupNoticeRecordDaoConfig.initIdentityScope(type);
        commentListDaoConfig = new DaoConfig(db, CommentListDao.class);
        commentListDaoConfig.initIdentityScope(type);
        commentDraftDaoConfig = new DaoConfig(db, CommentDraftDao.class);
        commentDraftDaoConfig.initIdentityScope(type);
        customFieldDaoConfig = new DaoConfig(db, CustomFieldDao.class);
        customFieldDaoConfig.initIdentityScope(type);
        execSelfScheduleEntityDaoConfig = new DaoConfig(db, ExecSelfScheduleEntityDao.class);
        execSelfScheduleEntityDaoConfig.initIdentityScope(type);
        execSubScheduleEntityDaoConfig = new DaoConfig(db, ExecSubScheduleEntityDao.class);
        execSubScheduleEntityDaoConfig.initIdentityScope(type);
        pendingMessageDaoConfig = new DaoConfig(db, PendingMessageDao.class);
        pendingMessageDaoConfig.initIdentityScope(type);
        projectInfoDaoConfig = new DaoConfig(db, ProjectInfoDao.class);
        projectInfoDaoConfig.initIdentityScope(type);
        emojiPackageDaoConfig = new DaoConfig(db, EmojiPackageDao.class);
        emojiPackageDaoConfig.initIdentityScope(type);
        emojiRecordDaoConfig = new DaoConfig(db, EmojiRecordDao.class);
        emojiRecordDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has been scoped. Passing this session ties
        // each DAO to the session whose clear and registry cover it.
        employeeDao = new EmployeeDao(employeeDaoConfig, this);
        departmentDao = new DepartmentDao(departmentDaoConfig, this);
        syncTableRecordDao = new SyncTableRecordDao(syncTableRecordDaoConfig, this);
        planSelfScheduleEntityDao = new PlanSelfScheduleEntityDao(planSelfScheduleEntityDaoConfig, this);
        planSubScheduleEntityDao = new PlanSubScheduleEntityDao(planSubScheduleEntityDaoConfig, this);
        productTbDao = new ProductTbDao(productTbDaoConfig, this);
        scheduleDraftDao = new ScheduleDraftDao(scheduleDraftDaoConfig, this);
        templateDao = new TemplateDao(templateDaoConfig, this);
        templateDetailDao = new TemplateDetailDao(templateDetailDaoConfig, this);
        noticeDao = new NoticeDao(noticeDaoConfig, this);
        cardDao = new CardDao(cardDaoConfig, this);
        duangDao = new DuangDao(duangDaoConfig, this);
        duangReadDao = new DuangReadDao(duangReadDaoConfig, this);
        geoFenceDao = new GeoFenceDao(geoFenceDaoConfig, this);
        attendanceRuleDao = new AttendanceRuleDao(attendanceRuleDaoConfig, this);
        inviteRecordDao = new InviteRecordDao(inviteRecordDaoConfig, this);
        groupNoticeRecordDao = new GroupNoticeRecordDao(groupNoticeRecordDaoConfig, this);
        commentListDao = new CommentListDao(commentListDaoConfig, this);
        commentDraftDao = new CommentDraftDao(commentDraftDaoConfig, this);
        customFieldDao = new CustomFieldDao(customFieldDaoConfig, this);
        execSelfScheduleEntityDao = new ExecSelfScheduleEntityDao(execSelfScheduleEntityDaoConfig, this);
        execSubScheduleEntityDao = new ExecSubScheduleEntityDao(execSubScheduleEntityDaoConfig, this);
        pendingMessageDao = new PendingMessageDao(pendingMessageDaoConfig, this);
        projectInfoDao = new ProjectInfoDao(projectInfoDaoConfig, this);
        emojiPackageDao = new EmojiPackageDao(emojiPackageDaoConfig, this);
        emojiRecordDao = new EmojiRecordDao(emojiRecordDaoConfig, this);

        // registerDao fills the session's class-to-DAO map. Session-level insert, load or delete
        // calls for an entity class go to whichever DAO is registered for it here, so adding a
        // table means adding a line here too.
        registerDao(Employee.class, employeeDao);
        registerDao(Department.class, departmentDao);
        registerDao(SyncTableRecord.class, syncTableRecordDao);
        // The entity classes do not follow the DAO names: ScheduleDetail uses the
        // planSelfScheduleEntity DAO and ScheduleBean the planSubScheduleEntity DAO, and this
        // pairing is what session-level calls rely on.
        registerDao(ScheduleDetail.class, planSelfScheduleEntityDao);
        registerDao(ScheduleBean.class, planSubScheduleEntityDao);
        registerDao(ProductItem.class, productTbDao);
        registerDao(ScheduleDraft.class, scheduleDraftDao);
        registerDao(ScheduleTemplate.class, templateDao);
        registerDao(ScheduleTemplateDetail.class, templateDetailDao);
        registerDao(NoticeEntity.class, noticeDao);
        // MessageRecord objects are stored through cardDao.
        registerDao(MessageRecord.class, cardDao);
        registerDao(Duang.class, duangDao);
        registerDao(DuangRead.class, duangReadDao);
        registerDao(GeoFence.class, geoFenceDao);
        registerDao(AttendanceRule.class, attendanceRuleDao);
        registerDao(InviteRecord.class, inviteRecordDao);
        registerDao(GroupNoticeRecord.class, groupNoticeRecordDao);
        // Comment and CommentDraft are registered with the two DAOs whose AbstractDao types name
        // them: CommentListDao and CommentDraftDao.
        registerDao(Comment.class, commentListDao);
        registerDao(CommentDraft.class, commentDraftDao);
        // CustomerBirthday rows are written to the CUSTOM_FIELD table through customFieldDao, with
        // EMP_CODE as the key.
        registerDao(CustomerBirthday.class, customFieldDao);
        registerDao(Schedule.class, execSelfScheduleEntityDao);
        registerDao(ExecSubSchedule.class, execSubScheduleEntityDao);
        registerDao(PendingMessage.class, pendingMessageDao);
        registerDao(ProjectInfo.class, projectInfoDao);
        // EmojiPackage is imported from the emoji model package and not from the entity package,
        // but it is registered the same way as the others. Each entity class appears once in this
        // list.
        registerDao(EmojiPackage.class, emojiPackageDao);
        registerDao(EmojiRecord.class, emojiRecordDao);
    }

    /** Creates the tables of every DAO of the session. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Runs each DAO's own CREATE TABLE one after another, with no transaction. When
        // ifNotExists is false and a table already exists, execSQL throws and the tables after it
        // are not created.
        EmployeeDao.createTable(db, ifNotExists);
        DepartmentDao.createTable(db, ifNotExists);
        SyncTableRecordDao.createTable(db, ifNotExists);
        PlanSelfScheduleEntityDao.createTable(db, ifNotExists);
        PlanSubScheduleEntityDao.createTable(db, ifNotExists);
        ProductTbDao.createTable(db, ifNotExists);
        ScheduleDraftDao.createTable(db, ifNotExists);
        TemplateDao.createTable(db, ifNotExists);
        TemplateDetailDao.createTable(db, ifNotExists);
        NoticeDao.createTable(db, ifNotExists);
        CardDao.createTable(db, ifNotExists);
        DuangDao.createTable(db, ifNotExists);
        DuangReadDao.createTable(db, ifNotExists);
        GeoFenceDao.createTable(db, ifNotExists);
        AttendanceRuleDao.createTable(db, ifNotExists);
        InviteRecordDao.createTable(db, ifNotExists);
        GroupNoticeRecordDao.createTable(db, ifNotExists);
        // These three use the CREATE TABLE SQL of CommentListDao, CommentDraftDao and
        // CustomFieldDao, so a change to their columns also changes what this step creates.
        CommentListDao.createTable(db, ifNotExists);
        CommentDraftDao.createTable(db, ifNotExists);
        CustomFieldDao.createTable(db, ifNotExists);
        ExecSelfScheduleEntityDao.createTable(db, ifNotExists);
        ExecSubScheduleEntityDao.createTable(db, ifNotExists);
        PendingMessageDao.createTable(db, ifNotExists);
        ProjectInfoDao.createTable(db, ifNotExists);
        EmojiPackageDao.createTable(db, ifNotExists);
        EmojiRecordDao.createTable(db, ifNotExists);
    }

    /**
     * Empties the object cache of every DAO in the session and leaves the database untouched.
     * Objects handed out earlier stay usable, but later loads build fresh objects from the rows.
     * The list has to name every config field, or that DAO keeps its cache.
     */
    public void clear() {
        // Each scope is reached through its config, the same object the DAO was built with, so the
        // DAO's own cache is the one emptied.
        employeeDaoConfig.getIdentityScope().clear();
        departmentDaoConfig.getIdentityScope().clear();
        syncTableRecordDaoConfig.getIdentityScope().clear();
        planSelfScheduleEntityDaoConfig.getIdentityScope().clear();
        planSubScheduleEntityDaoConfig.getIdentityScope().clear();
        productTbDaoConfig.getIdentityScope().clear();
        scheduleDraftDaoConfig.getIdentityScope().clear();
        templateDaoConfig.getIdentityScope().clear();
        templateDetailDaoConfig.getIdentityScope().clear();
        noticeDaoConfig.getIdentityScope().clear();
        cardDaoConfig.getIdentityScope().clear();
        duangDaoConfig.getIdentityScope().clear();
        duangReadDaoConfig.getIdentityScope().clear();
        geoFenceDaoConfig.getIdentityScope().clear();
        attendanceRuleDaoConfig.getIdentityScope().clear();
        inviteRecordDaoConfig.getIdentityScope().clear();
        groupNoticeRecordDaoConfig.getIdentityScope().clear();
        commentListDaoConfig.getIdentityScope().clear();
        commentDraftDaoConfig.getIdentityScope().clear();
        customFieldDaoConfig.getIdentityScope().clear();
        execSelfScheduleEntityDaoConfig.getIdentityScope().clear();
        execSubScheduleEntityDaoConfig.getIdentityScope().clear();
        pendingMessageDaoConfig.getIdentityScope().clear();
        projectInfoDaoConfig.getIdentityScope().clear();
        emojiPackageDaoConfig.getIdentityScope().clear();
        emojiRecordDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single instance built in the constructor, so all callers of one
     * session share it and its cache.
     */
    public EmployeeDao getEmployeeDao() {
        return employeeDao;
    }

    public DepartmentDao getDepartmentDao() {
        return departmentDao;
    }

    public SyncTableRecordDao getSyncTableRecordDao() {
        return syncTableRecordDao;
    }

    public PlanSelfScheduleEntityDao getPlanSelfScheduleEntityDao() {
        return planSelfScheduleEntityDao;
    }

    public PlanSubScheduleEntityDao getPlanSubScheduleEntityDao() {
        return planSubScheduleEntityDao;
    }

    public ProductTbDao getProductTbDao() {
        return productTbDao;
    }

    public ScheduleDraftDao getScheduleDraftDao() {
        return scheduleDraftDao;
    }

    public TemplateDao getTemplateDao() {
        return templateDao;
    }

    public TemplateDetailDao getTemplateDetailDao() {
        return templateDetailDao;
    }

    public NoticeDao getNoticeDao() {
        return noticeDao;
    }

    public CardDao getCardDao() {
        return cardDao;
    }

    public DuangDao getDuangDao() {
        return duangDao;
    }

    public DuangReadDao getDuangReadDao() {
        return duangReadDao;
    }

    public GeoFenceDao getGeoFenceDao() {
        return geoFenceDao;
    }

    public AttendanceRuleDao getAttendanceRuleDao() {
        return attendanceRuleDao;
    }

    public InviteRecordDao getInviteRecordDao() {
        return inviteRecordDao;
    }

    public GroupNoticeRecordDao getGroupNoticeRecordDao() {
        return groupNoticeRecordDao;
    }

    /**
     * Unlike a CommentListDao made with its no-arg constructor, this instance has a scoped config
     * and is registered for Comment, so clear() resets its cache.
     */
    public CommentListDao getCommentListDao() {
        return commentListDao;
    }

    /**
     * It is the session-built CommentDraftDao, and its identity scope is the one that deleteDraft
     * leaves in place when it deletes rows.
     */
    public CommentDraftDao getCommentDraftDao() {
        return commentDraftDao;
    }

    /**
     * findByCode on this instance checks the session's CustomerBirthday cache before querying
     * CUSTOM_FIELD.
     */
    public CustomFieldDao getCustomFieldDao() {
        return customFieldDao;
    }

    public ExecSelfScheduleEntityDao getExecSelfScheduleEntityDao() {
        return execSelfScheduleEntityDao;
    }

    public ExecSubScheduleEntityDao getExecSubScheduleEntityDao() {
        return execSubScheduleEntityDao;
    }

    public PendingMessageDao getPendingMessageDao() {
        return pendingMessageDao;
    }

    public ProjectInfoDao getProjectInfoDao() {
        return projectInfoDao;
    }

    public EmojiPackageDao getEmojiPackageDao() {
        return emojiPackageDao;
    }

    /**
     * The last of the per-table getters. A new table needs a config field, a DAO field, the three
     * constructor steps, a createAllTables line, a clear line and a getter like this one.
     */
    public EmojiRecordDao getEmojiRecordDao() {
        return emojiRecordDao;
    }
}
