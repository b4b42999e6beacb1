/*
 * Checks an employee repository against an in-memory SQLite database built from the generated DAO
 * schema. setUp builds an application with a fixed product and empty module lists, creates every
 * table, and seeds four employees of department D1 that differ only in status and hidden flag. The
 * repository is given the same DAO, so tests can compare its answers with direct DAO reads. One
 * test covers ordered batch lookup with filtering. The other covers a save that must reach both
 * the stored row and what the repository returns afterwards.
 */
package com.talnodex.employee.sync;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.talnodex.application.SOSApplication;
import com.talnodex.db.dao.DaoSession;
import com.talnodex.db.dao.EmployeeDao;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.helper.DatabaseHelper;
import com.talnodex.employee.sync.local.EmployeeDaoHolder;
import com.talnodex.employee.sync.remote.EmployeeListTypeHolder;
import com.talnodex.product.Product;
import com.talnodex.product.ProductProvider;
import com.talnodex.util.prefs.PreferenceHelper;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class EmployeeRepositoryTest {

    private EmployeeDao dao;
    private EmployeeRepository repository;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The anonymous subclass fixes the product to HQCRM and returns empty module lists, so the
        // application can be built with no modules.
        SOSApplication sosApp = new SOSApplication(app, 0, false, 0L, 0L, new Intent()) {
            @Override
            protected ProductProvider getProductProvider() {
                return new ProductProvider() {
                    @Override
                    public Product getProduct() {
                        return Product.HQCRM;
                    }
                };
            }

            @Override
            protected List getDefaultModule() {
                return Collections.emptyList();
            }

            @Override
            protected List<?> getModules() {
                return Collections.emptyList();
            }
        };
        sosApp.onBaseContextAttached(app);

        // A null cursor factory opens an in-memory database, so every test starts from empty
        // tables.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        DaoSession.createAllTables(db, false);
        // With IdentityScopeType.None each load builds a fresh entity, so dao.load in the save
        // test reads the stored row rather than a shared object.
        dao = new DaoSession(db, IdentityScopeType.None).getEmployeeDao();
        repository = new EmployeeRepository(new DatabaseHelper(), dao, EmployeeListTypeHolder.getInstance(),
                EmployeeDaoHolder.getInstance(dao), PreferenceHelper.getInstance(app));
        // Seed rows: E1 and E4 are active and visible, E2 is active but hidden, and E3 is inactive
        // (status 0).
        dao.insert(employee("E1", "Li", 1, 0));
        dao.insert(employee("E2", "Wang", 1, 1));
        dao.insert(employee("E3", "Zhao", 0, 0));
        dao.insert(employee("E4", "Chen", 1, 0));
    }

    private static Employee employee(String code, String name, int status, int hidden) {
        Employee employee = new Employee(code);
        employee.setName(name);
        employee.setDeptCode("D1");
        employee.setStatus(status);
        employee.setHidden(hidden);
        return employee;
    }

    @Test
    public void batchLookupKeepsActiveVisibleEmployeesInTheGivenOrder() {
        // Trace: E4 is kept, E2 is dropped for hidden=1, E1 is kept, E3 is dropped for status=0,
        // giving [E4, E1] in request order.
        List<Employee> result = repository.listActiveByCodeBatch(Arrays.asList("E4", "E2", "E1", "E3"));

        assertEquals(2, result.size());
        assertEquals("E4", result.get(0).getCode());
        assertEquals("E1", result.get(1).getCode());
    }

    @Test
    public void savingAnEmployeeUpdatesTheRowAndTheCachedEntry() {
        // Reading E1 before the save means the later read must show the change rather than an
        // earlier result.
        assertEquals("Li", repository.findByCode("E1").getName());

        repository.save(employee("E1", "Li Ming", 1, 0));

        assertEquals("Li Ming", repository.findByCode("E1").getName());
        assertEquals("Li Ming", dao.load("E1").getName());
        // The count stays 4, so the save replaced the E1 row instead of adding one.
        assertEquals(4, dao.count());
    }
}
