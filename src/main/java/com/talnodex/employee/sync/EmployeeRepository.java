/*
 * Serves employee rows from a local greenDAO table, with lookups by code, account, department and
 * keyword, and pulls server updates into that table through RxJava chains. Lookups by a list of
 * employee codes, department codes or accounts split the list into batches of 500 for IN clauses,
 * and the code and account variants then reorder results to match the input. Single lookups by
 * code or account go through one LRU cache, and saving refreshes only the keys already in it. Each
 * sync reads a SyncTableRecord, requests a page, saves it, and then moves the record's timestamp
 * and tag forward so the next request resumes there. The size of the last page is kept in
 * preferences and decides whether a forced sync repeats.
 */
package com.talnodex.employee.sync;

import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.EmployeeDao;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.SyncTableRecord;
import com.talnodex.db.helper.DatabaseHelper;
import com.talnodex.employee.sync.local.EmployeeDaoHolder;
import com.talnodex.employee.sync.remote.EmployeeListTypeHolder;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.rx.RxRequest;
import com.talnodex.employee.BaseManager;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.util.prefs.PreferenceHelper;

import de.greenrobot.dao.query.QueryBuilder;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class EmployeeRepository extends BaseManager implements DaoHolder {
    /**
     * Preference key holding the size of the last employee page saved by syncEmployees;
     * isSyncThrottled compares it with 1000 and onLogout removes it.
     */
    private static final String needSyncKey = EmployeeRepository.class.getSimpleName() + "_NEED_SYNC";
    /**
     * Holds up to 5000 entries, and keys from findByCode and findByAccount share it, so a string
     * used as both a code and an account maps to a single slot.
     */
    private LruCache<String, Employee> employeeCache;

    public EmployeeRepository(DatabaseHelper databaseHelper, EmployeeDao dao, EmployeeListTypeHolder remote, EmployeeDaoHolder local, PreferenceHelper preferenceHelper) {
        this.databaseHelper = databaseHelper;
        this.employeeDao = dao;
        this.remoteSource = remote;
        this.localSource = local;
        this.syncCounter = preferenceHelper;

        this.employeeCache = new LruCache<>(5000);
    }

    private DatabaseHelper databaseHelper;
    private EmployeeDao employeeDao;
    private DaoHolder remoteSource;
    private DaoHolder localSource;
    private PreferenceHelper syncCounter;
    private static EmployeeRepository instance;

    /**
     * Swaps every collaborator in place and leaves the cache as it is; onUserChanged calls it so
     * the shared instance stays the same object while using the new user's DAO and helpers.
     */
    protected void injectDependencies(
            DatabaseHelper databaseHelper,
            EmployeeDao dao, DaoHolder remote,
            DaoHolder local, PreferenceHelper preferenceHelper) {
        this.databaseHelper = databaseHelper;
        this.employeeDao = dao;
        this.remoteSource = remote;
        this.localSource = local;
        this.syncCounter = preferenceHelper;
    }

    /**
     * Creates the shared instance on the first call only; arguments passed on later calls are
     * ignored.
     */
    public static EmployeeRepository getInstance(
            DatabaseHelper databaseHelper,
            EmployeeDao dao, EmployeeListTypeHolder remote,
            EmployeeDaoHolder local, PreferenceHelper counter
    ) {
        if (instance == null) {
            instance = new EmployeeRepository(databaseHelper, dao, remote, local, counter);
        }

        return instance;
    }

    @Override
    protected boolean isSingleton() {
        return true;
    }

    @Override
    protected void onUserChanged() {
        super.onUserChanged();
        EmployeeDao dao = DatabaseManager.getInstance().getEmployeeDao();
        // Writes into the static instance rather than this, so getInstance must have run first;
        // the DAO comes from the global DatabaseManager and the other helpers from their own
        // getInstance calls.
        instance.injectDependencies(
                new DatabaseHelper(),
                dao,
                (DaoHolder) EmployeeListTypeHolder.getInstance(),
                (DaoHolder) EmployeeDaoHolder.getInstance(dao),
                PreferenceHelper.getInstance(SOSApplication.getAppContext())
        );
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // Clears both cached employees and the stored last-page size, so neither carries over into
        // the next session.
        this.employeeCache.evictAll();
        //清除计数
        this.syncCounter.remove(needSyncKey);
    }

    /**
     * Evicts the cache only and keeps the stored page size, unlike onLogout.
     */
    public void checkUserChanged() {
        //清空员工缓存
        this.employeeCache.evictAll();
    }

    /**
     * 根据部门code获取部门下员工
     * 排除隐藏、离职
     * @param code 部门code,
     * @return List<Employee>
     */
    public List<Employee> listByDepartment(String code) {
        // Applies the active, non-hidden department filter from buildDepartmentQuery; most of the
        // alias methods at the end of the class route here.
        return buildDepartmentQuery(code).build().list();
    }

    /**
     * Despite the name, codes are matched against DeptCode, so this returns active, non-hidden
     * employees of the given departments.
     */
    public List<Employee> listActiveByCodes(List<String> codes) {
        return listByCodesAndState(codes, 1);
    }

    /**
     * Passes status 0, which makes listByCodesAndState de-duplicate the result by account.
     */
    public List<Employee> listInactiveByCodes(List<String> codes) {
        return listByCodesAndState(codes, 0);
    }

    public List<Employee> listMarked() {
        // Filters on Marked alone, so hidden employees and employees of any status are included.
        return employeeDao.queryBuilder()
                .where(EmployeeDao.Properties.Marked.eq(1))
                .build()
                .list();
    }

    /**
     * 非激活状态且未隐藏的员工
     *
     * @return {@link Employee}
     */
    public Collection<Employee> listPending() {
        // Unlike listUniqueInactiveByCodes, this keeps several rows that share an account.
        return employeeDao.queryBuilder()
                .where(EmployeeDao.Properties.Status.eq(0), EmployeeDao.Properties.Hidden.eq(0))
                .build()
                .list();
    }

    public Employee findByCode(String code) {
        // Cache-aside lookup: on a miss it queries by Code with unique(), which in greenDAO throws
        // if more than one row matches, and only non-null results are cached, so an unknown code
        // reaches the database on every call.
        Employee employee = employeeCache.get(code);

        if (employee == null) {
            employee = employeeDao.queryBuilder()
                    .where(EmployeeDao.Properties.Code.eq(code))
                    .build()
                    .unique();
            if (employee != null) {
                employeeCache.put(code, employee);
            }
        }
        return employee;
    }

    /**
     * 根据帐号获取员工，有多条时取最后一条
     *
     * @param account 帐号
     */
    @Nullable
    public Employee findByAccount(String account) {
        // Shares the cache with findByCode, so a hit returns whatever Employee was stored under
        // this string.
        Employee employee = employeeCache.get(account);

        if (employee == null) {
            List<Employee> employees = employeeDao.queryBuilder()
                    .where(EmployeeDao.Properties.Account.eq(account))
                    .build()
                    .list();

            if (CollectionUtils.isNotEmpty(employees)) {
                // The query has no ORDER BY, so "last" is the last row in the order the database
                // returns them.
                employee = employees.get(employees.size() - 1);
            } else {
                employee = null;
            }

            if (employee != null) {
                employeeCache.put(account, employee);
            }
        }
        return employee;
    }

    /**
     * 根据部门code获取部门下员工
     * 排除隐藏、离职
     *
     * @param code          部门code,
     * @param limit            数量
     * @param page page
     * @return List<Employee>
     */
    public List<Employee> listByDepartmentPaged(String code, int limit, int page) {
        // page is zero-based: limit 20 and page 2 give OFFSET 40, which is rows 41 to 60 of the
        // active, non-hidden employees in that department.
        return employeeDao.queryBuilder()
                .where(EmployeeDao.Properties.DeptCode.eq(code), EmployeeDao.Properties.Status.eq(1), EmployeeDao.Properties.Hidden.eq(0))
                .limit(limit)
                .offset(page * limit)
                .build()
                .list();
    }


    /**
     * 按关键字模糊搜索员工
     *
     * @return List<Employee>
     */
    public List<Employee> search(String keyword, int result) {

        // The keyword goes into LIKE unchanged, so callers supply any % wildcards; without them
        // only a whole Name or Pinyin value matches. No status or hidden filter applies, and
        // result caps the number of rows.
        return employeeDao.queryBuilder()
                .whereOr(EmployeeDao.Properties.Name.like(keyword),
                         EmployeeDao.Properties.Pinyin.like(keyword))
                .limit(result)
                .build()
                .list();
    }

    public List<Employee> listActive() {
        return employeeDao.queryBuilder()
                .where(EmployeeDao.Properties.Status.eq(1), EmployeeDao.Properties.Hidden.eq(0))
                .build()
                .list();
    }

    /**
     * 根据code获取员工
     * 仅返回可用状态且未隐藏的员工，按传入的code顺序排列
     * @param codes Employee code list
     * @return List<Employee>
     */
    public List<Employee> listActiveByCodeBatch(List<String> codes) {
        List<Employee> employeeList = new ArrayList<>();
        // Batching example: 1200 codes query [0,500), then [500,1000), then, with codeSize at 200,
        // [1000,1200); codeSize ends at -300 and the loop stops. An empty list runs no query.
        int codeSize = codes.size();
        int index = 0;
        List<String> tempList;

        // 每批最多查询 500 个
        while (codeSize > 0) {
            if (codeSize > 500) {
                tempList = codes.subList(index * 500, (index + 1) * 500);
            } else {
                tempList = codes.subList(index * 500, codes.size());
            }
            employeeList.addAll(
                    employeeDao
                            .queryBuilder()
                            .where(
                                    EmployeeDao.Properties.Code.in(tempList),
                                    EmployeeDao.Properties.Status.eq(1),
                                    EmployeeDao.Properties.Hidden.eq(0)
                            )
                            .build()
                            .list()
            );
            ++index;
            codeSize -= 500;
        }

        // Codes that were not found or were filtered out are dropped, and a code repeated in the
        // input yields the same Employee object again.
        return sortByCode(codes, employeeList);
    }

    /**
     * 根据code获取员工
     * 仅返回可用状态的员工，包括隐藏的员工，按传入的code顺序排列
     * @param codes Employee code list
     * @return List<Employee>
     */
    public List<Employee> listEnabledByCodeBatch(List<String> codes) {
        // Uses the same 500-item batching as listActiveByCodeBatch but keeps hidden employees.
        List<Employee> employeeList = new ArrayList<>();
        int codeSize = codes.size();
        int index = 0;
        List<String> tempList;

        while (codeSize > 0) {
            if (codeSize > 500) {
                tempList = codes.subList(index * 500, (index + 1) * 500);
            } else {
                tempList = codes.subList(index * 500, codes.size());
            }
            employeeList.addAll(
                    employeeDao
                            .queryBuilder()
                            .where(
                                    EmployeeDao.Properties.Code.in(tempList),
                                    EmployeeDao.Properties.Status.eq(1)
                            )
                            .build()
                            .list()
            );
            ++index;
            codeSize -= 500;
        }

        return sortByCode(codes, employeeList);
    }

    /**
     * 根据帐号获取有效员工列表
     * @param accounts 帐号列表
     * @return List<Employee>
     */
    public List<Employee> listByAccounts(List<String> accounts) {
        // codeSize counts accounts here; the batches follow the same 500-item slicing as the code
        // lookups.
        List<Employee> employeeList = new ArrayList<>();
        int codeSize = accounts.size();
        int index = 0;
        List<String> tempList;

        while (codeSize > 0) {
            if (codeSize > 500) {
                tempList = accounts.subList(index * 500, (index + 1) * 500);
            } else {
                tempList = accounts.subList(index * 500, accounts.size());
            }
            employeeList.addAll(
                    employeeDao
                            .queryBuilder()
                            .where(
                                    EmployeeDao.Properties.Account.in(tempList),
                                    EmployeeDao.Properties.Status.eq(1),
                                    EmployeeDao.Properties.Hidden.eq(0)
                            )
                            .build()
                            .list()
            );
            ++index;
            codeSize -= 500;
        }

        // sortByAccount keeps one employee per account, the last one the queries returned, so rows
        // that share an account collapse into one.
        return sortByAccount(accounts, employeeList);
    }

    public void save(Employee employee) {
        // upsert finds the existing row with load, which looks up by primary key using the code;
        // refreshCache then updates only cache keys that are already present.
        upsert(employee);
        refreshCache(employee);
    }

    public void save(List<Employee> employees) {
        // The list path writes all rows with insertOrReplace in one transaction instead of
        // checking each row with load.
        employeeDao.insertOrReplaceInTx(employees);
        for (Employee employee : employees) {
            refreshCache(employee);
        }
    }

    private List<Employee> sortByCode(List<String> codes, List<Employee> employeeList) {
        // If two rows share a code, the later one replaces the earlier one in the map.
        HashMap<String, Employee> map = new HashMap<>();
        for (Employee employee : employeeList) {
            map.put(employee.getCode(), employee);
        }
        List<Employee> list = new ArrayList<>();
        Employee employee ;
        for (String code : codes) {
            employee = map.get(code);
            if (employee != null) {
                list.add(employee);
            }
        }
        return list;
    }

    /**
     * The codes parameter holds accounts, matched against getAccount.
     */
    private List<Employee> sortByAccount(List<String> codes, List<Employee> employeeList) {
        HashMap<String, Employee> map = new HashMap<>();
        for (Employee employee : employeeList) {
            map.put(employee.getAccount(), employee);
        }
        List<Employee> list = new ArrayList<>();
        Employee employee;
        for (String code : codes) {
            employee = map.get(code);
            if (employee != null) {
                list.add(employee);
            }
        }
        return list;
    }

    /**
     * @param forceRemote 为 true 时重复拉取，直到上次返回的数量不足 1000 条
     * @return 本次拉取到的员工
     */
    public Single<List<Employee>> syncEmployees(boolean forceRemote) {
        Single<List<Employee>> request = Single.create(new SingleOnSubscribe<SyncTableRecord>() {
            @Override
            public void subscribe(SingleEmitter<SyncTableRecord> emitter) {
                // Runs on each subscription; a record without a table name is treated as the first
                // sync, so the local table is wiped and the record initialized and stored before
                // the fetch.
                SyncTableRecord record = databaseHelper.getRecord("EMPLOYEE");

                if (record.getTablename() == null) {
                    employeeDao.deleteAll();
                    databaseHelper.initRecord(record, "EMPLOYEE");
                    saveSyncInfo(record);
                }
                emitter.onSuccess(record);
            }
        }).flatMap(new io.reactivex.functions.Function<SyncTableRecord, Single<HttpResponse2<List<Employee>>>>() {
            @Override
            public Single<HttpResponse2<List<Employee>>> apply(SyncTableRecord record) {
                // Asks for up to 1000 rows changed since the stored timestamp and passes the
                // stored tag, the last saved code, as userCode; updateSyncInfo sets both after
                // each page.
                RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create()
                        .put("pageSize", Integer.valueOf(1000))
                        .put("lastUpdateTime", (Object) record.getLastupdatetime())
                        .put("userCode", (Object) record.getTag());
                return RxRequest.requestApi(ApiUrls.getEmployeeListUrl(), paramsBuilder.build(), new TypeToken<List<Employee>>() {
                });
            }
        }).map(new io.reactivex.functions.Function<HttpResponse2<List<Employee>>, List<Employee>>() {
            @Override
            public List<Employee> apply(HttpResponse2<List<Employee>> response) {
                // Rows are saved before the record advances, so if saving throws, updateSyncInfo
                // is skipped and the next sync requests the same page again.
                save(response.getData());
                updateSyncInfo("EMPLOYEE", response);
                // isSyncThrottled reads this stored page size when a forced sync decides whether
                // to repeat.
                syncCounter.putInt(needSyncKey, response.getData().size());
                return response.getData();
            }
        });

        // repeatUntil resubscribes to the whole chain and rereads the record each time, continuing
        // while the last page had 1000 or more rows. For example, pages of 1000, 1000 and 350 make
        // three requests, and lastOrError emits only the 350-row list.
        if (forceRemote) {
            request = request
                    .repeatUntil(new io.reactivex.functions.BooleanSupplier() {
                        @Override
                        public boolean getAsBoolean() {
                            return !isSyncThrottled();
                        }
                    })
                    .lastOrError();
        }

        return request;
    }

    private List<Employee> listInactive() {
        return employeeDao.queryBuilder()
                .where(EmployeeDao.Properties.Status.eq(0))
                .build()
                .list();
    }

    public Single<List<Employee>> syncNotActive() {
        return Single.create(new SingleOnSubscribe<SyncTableRecord>() {
            @Override
            public void subscribe(SingleEmitter<SyncTableRecord> emitter) {
                // The inactive list has its own record, kept apart from the EMPLOYEE cursor, and
                // its table is not wiped here on the first sync.
                SyncTableRecord record = databaseHelper.getRecord("EMPLOYEE_NOT_ACTIVE");
                if (record.getTablename() == null) {
                    databaseHelper.initRecord(record, "EMPLOYEE_NOT_ACTIVE");
                    saveSyncInfo(record);
                }
                emitter.onSuccess(record);
            }
        }).flatMap(new io.reactivex.functions.Function<SyncTableRecord, Single<HttpResponse2<List<Employee>>>>() {
            @Override
            public Single<HttpResponse2<List<Employee>>> apply(SyncTableRecord record) {
                // Requests the whole inactive list with no timestamp or tag, so each run is a full
                // refresh.
                return RxRequest.requestApiWithoutParams(ApiUrls.getNotActiveEmployeeListUrl(), new TypeToken<List<Employee>>() {
                });
            }
        }).map(new io.reactivex.functions.Function<HttpResponse2<List<Employee>>, List<Employee>>() {
            @Override
            public List<Employee> apply(HttpResponse2<List<Employee>> response) {
                // Deletes every local Status 0 row before saving the response, so inactive
                // employees that are no longer listed disappear.
                employeeDao.deleteInTx(listInactive());
                save(response.getData());
                updateSyncInfo("EMPLOYEE_NOT_ACTIVE", response);
                return response.getData();
            }
        });
    }

    /**
     * Sums a COUNT per batch of department codes, counting active, non-hidden employees; each row
     * has one DeptCode, so no employee is counted twice.
     */
    int countByDepartment(List<String> codes) {
        int codeSize = codes.size();
        int index = 0;
        List<String> tempList;
        int result = 0;
        while (codeSize > 0) {
            if (codeSize > 500) {
                tempList = codes.subList(index * 500, (index + 1) * 500);
            } else {
                tempList = codes.subList(index * 500, codes.size());
            }
            result += employeeDao.queryBuilder()
                    .where(
                            EmployeeDao.Properties.DeptCode.in(tempList),
                            EmployeeDao.Properties.Status.eq(1),
                            EmployeeDao.Properties.Hidden.eq(0)
                    )
                    .buildCount()
                    .count();
            ++index;
            codeSize -= 500;
        }

        return result;
    }

    public List<Employee> listByCodesAndState(List<String> codes, int status) {
        List<Employee> employeeList;
        // Status 0 takes a path that de-duplicates by account; any other value filters on that
        // exact status and keeps duplicates.
        if (status == 0) {
            employeeList = listUniqueInactiveByCodes(codes);
        } else {
            employeeList = new ArrayList<>();
            int codeSize = codes.size();
            int index = 0;
            List<String> tempList;

            while (codeSize > 0) {
                if (codeSize > 500) {
                    tempList = codes.subList(index * 500, (index + 1) * 500);
                } else {
                    tempList = codes.subList(index * 500, codes.size());
                }
                employeeList.addAll(
                        employeeDao
                                .queryBuilder()
                                .where(
                                        EmployeeDao.Properties.DeptCode.in(tempList),
                                        EmployeeDao.Properties.Status.eq(status),
                                        EmployeeDao.Properties.Hidden.eq(0)
                                )
                                .build()
                                .list()
                );
                ++index;
                codeSize -= 500;
            }
        }
        return employeeList;
    }

    private List<Employee> listUniqueInactiveByCodes(List<String> codes) {
        List<Employee> employeeList = new ArrayList<>();
        int codeSize = codes.size();
        int index = 0;
        List<String> tempList;
        while (codeSize > 0) {
            if (codeSize > 500) {
                tempList = codes.subList(index * 500, (index + 1) * 500);
            } else {
                tempList = codes.subList(index * 500, codes.size());
            }
            employeeList.addAll(employeeDao.queryBuilder().where(
                            EmployeeDao.Properties.DeptCode.in(tempList),
                            EmployeeDao.Properties.Status.eq(0),
                            EmployeeDao.Properties.Hidden.eq(0)
                    )
                    .build()
                    .list());
            ++index;
            codeSize -= 500;
        }

        // 按帐号去重
        HashMap<String, Employee> map = new HashMap<>();
        // Later rows replace earlier ones with the same account. The result follows HashMap order
        // rather than input order, and rows with a null account collapse into one.
        for (Employee employee : employeeList) {
            map.put(employee.getAccount(), employee);
        }
        List<Employee> list = new ArrayList<>();
        list.addAll(map.values());
        return list;
    }

    private QueryBuilder<Employee> buildDepartmentQuery(String code) {
        return employeeDao.queryBuilder()
                .where(
                        EmployeeDao.Properties.DeptCode.eq(code),
                        EmployeeDao.Properties.Status.eq(1),
                        EmployeeDao.Properties.Hidden.eq(0)
                );
    }

    /**
     * 上次拉取的数量是否达到一页（1000 条）
     */
    private boolean isSyncThrottled() {
        // True when the last saved page had 1000 or more rows, meaning more changes may remain on
        // the server; a missing key reads as 0.
        return syncCounter.getInt(needSyncKey, 0) >= 1000;
    }

    private void upsert(Employee employee) {
        EmployeeDao dao = employeeDao;
        Employee e = dao.load(employee.getCode());
        if (e == null) {
            dao.insert(employee);
        } else {
            dao.update(employee);
        }
    }

    private void refreshCache(Employee employee) {
        String code = employee.getCode();
        // Only keys already cached are overwritten, so bulk saves do not fill the cache;
        // LruCache.get also marks an entry as recently used.
        if (!TextUtils.isEmpty(code) && employeeCache.get(code) != null) {
            employeeCache.put(code, employee);
        }
        String account = employee.getAccount();
        if (!TextUtils.isEmpty(account) && employeeCache.get(account) != null) {
            employeeCache.put(account, employee);
        }
    }

    private void saveSyncInfo(SyncTableRecord record) {
        databaseHelper.saveRecord(record);
    }

    private void updateSyncInfo(String tableName, HttpResponse2<List<Employee>> response) {
        // Starts from the server's update time and, if the page is not empty, lowers it to the
        // last employee's own timestamp when that is earlier. For example, a server time of 5000
        // and a last row at 4200 store 4200. The last code becomes the tag. Long.parseLong throws
        // if the stored value is not a decimal number.
        SyncTableRecord record = databaseHelper.getRecord(tableName);
        record.setLastupdatetime(response.getUpdateTime());
        if (!response.getData().isEmpty()) {

            Employee last = response.getData().get(response.getData().size() - 1);
            String lastCode = last.getCode();
            long current = last.getLastUpdateTime();
            if (current < Long.parseLong(record.getLastupdatetime())) {
                record.setLastupdatetime(String.valueOf(current));
            }
            record.setTag(lastCode);
        }
        saveSyncInfo(record);
    }

    public List<Employee> getEmployees(String code) {
        // The aliases from here on delegate to the methods above without extra filtering, except
        // getEmployeesByDepartment, which reads from DepartmentMenuManager instead of the table.
        return listByDepartment(code);
    }

    public List<Employee> getEmployeesByDepartment(String code) {
        return DepartmentMenuManager.getDepartmentManager().getEmployeesUnder(code);
    }

    public List<Employee> getEmployeesByDeptCode(String code) {
        return listByDepartment(code);
    }

    public List<Employee> getEmployeesOfDepartment(String code) {
        return listByDepartment(code);
    }

    public List<Employee> findByDeptCode(String code) {
        return listByDepartment(code);
    }

    public List<Employee> listByOrgCode(String code) {
        return listByDepartment(code);
    }

    public List<Employee> listByDept(String code) {
        return listByDepartment(code);
    }

    public Employee findEmployee(String code) {
        return findByCode(code);
    }

    public Employee getEmployee(String code) {
        return findByCode(code);
    }

    public Employee getEmployeeByCode(String code) {
        return findByCode(code);
    }

    public List<Employee> getAllEmployees() {
        return listActive();
    }

    public List<Employee> findAll() {
        return listActive();
    }

    public List<Employee> getLocalEmployees() {
        return listActive();
    }

    public List<Employee> listByCodes(List<String> codes) {
        return listActiveByCodeBatch(codes);
    }

    public List<Employee> findByCodes(List<String> codes) {
        return listActiveByCodeBatch(codes);
    }

    public List<Employee> getEmployeesByCodes(List<String> codes) {
        return listActiveByCodeBatch(codes);
    }

    public List<Employee> getEmployeePage(String code, int limit, int page) {
        return listByDepartmentPaged(code, limit, page);
    }

    public List<Employee> searchEmployees(String keyword, int result) {
        return search(keyword, result);
    }

    public List<Employee> listByDepts(List<String> codes, int status) {
        // status passes through unchanged, so 0 also gets de-duplication by account here.
        return listByCodesAndState(codes, status);
    }
}
