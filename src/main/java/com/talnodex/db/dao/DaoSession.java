package com.talnodex.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.ProductItem;
import com.talnodex.db.entity.ScheduleBean;
import com.talnodex.db.entity.ScheduleDetail;
import com.talnodex.db.entity.SyncTableRecord;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * One session over the user's database: a DAO per table.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig employeeDaoConfig;
    private final DaoConfig departmentDaoConfig;
    private final DaoConfig syncTableRecordDaoConfig;
    private final DaoConfig planSelfScheduleEntityDaoConfig;
    private final DaoConfig planSubScheduleEntityDaoConfig;
    private final DaoConfig productTbDaoConfig;

    private final EmployeeDao employeeDao;
    private final DepartmentDao departmentDao;
    private final SyncTableRecordDao syncTableRecordDao;
    private final PlanSelfScheduleEntityDao planSelfScheduleEntityDao;
    private final PlanSubScheduleEntityDao planSubScheduleEntityDao;
    private final ProductTbDao productTbDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type) {
        super(db);

        employeeDaoConfig = new DaoConfig(db, EmployeeDao.class);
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

        employeeDao = new EmployeeDao(employeeDaoConfig, this);
        departmentDao = new DepartmentDao(departmentDaoConfig, this);
        syncTableRecordDao = new SyncTableRecordDao(syncTableRecordDaoConfig, this);
        planSelfScheduleEntityDao = new PlanSelfScheduleEntityDao(planSelfScheduleEntityDaoConfig, this);
        planSubScheduleEntityDao = new PlanSubScheduleEntityDao(planSubScheduleEntityDaoConfig, this);
        productTbDao = new ProductTbDao(productTbDaoConfig, this);

        registerDao(Employee.class, employeeDao);
        registerDao(Department.class, departmentDao);
        registerDao(SyncTableRecord.class, syncTableRecordDao);
        registerDao(ScheduleDetail.class, planSelfScheduleEntityDao);
        registerDao(ScheduleBean.class, planSubScheduleEntityDao);
        registerDao(ProductItem.class, productTbDao);
    }

    /** Creates the tables of every DAO of the session. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        EmployeeDao.createTable(db, ifNotExists);
        DepartmentDao.createTable(db, ifNotExists);
        SyncTableRecordDao.createTable(db, ifNotExists);
        PlanSelfScheduleEntityDao.createTable(db, ifNotExists);
        PlanSubScheduleEntityDao.createTable(db, ifNotExists);
        ProductTbDao.createTable(db, ifNotExists);
    }

    public void clear() {
        employeeDaoConfig.getIdentityScope().clear();
        departmentDaoConfig.getIdentityScope().clear();
        syncTableRecordDaoConfig.getIdentityScope().clear();
        planSelfScheduleEntityDaoConfig.getIdentityScope().clear();
        planSubScheduleEntityDaoConfig.getIdentityScope().clear();
        productTbDaoConfig.getIdentityScope().clear();
    }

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
}
