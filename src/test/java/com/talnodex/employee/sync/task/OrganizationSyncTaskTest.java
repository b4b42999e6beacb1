/*
 * Runs the employee and department sync tasks end to end against a local HTTP server. setUp serves
 * fixed JSON for three endpoints and points the host settings at the server. Each task is run and
 * its finish callback awaited before the next task starts. The test then reads the stored rows
 * through DatabaseManager and checks the employees, the department and the employee sync record.
 */
package com.talnodex.employee.sync.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.Employee;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.sync.SyncListener;
import com.talnodex.sync.SyncTask2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OrganizationSyncTaskTest {

    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port on the loopback address, and a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The active list returns E1 and E2 with lastUpdateTime 4200 and 4300. The inactive list
        // returns E3 with status 0, and both lists carry updateTime 5000.
        server.createContext("/sales/employeeList.do", exchange -> reply(exchange, "{\"result\":\"0\",\"updateTime\":\"5000\",\"data\":["
                + "{\"code\":\"E1\",\"name\":\"Li\",\"deptCode\":\"D1\",\"status\":1,\"hidden\":0,\"lastUpdateTime\":4200},"
                + "{\"code\":\"E2\",\"name\":\"Wang\",\"deptCode\":\"D1\",\"status\":1,\"hidden\":0,\"lastUpdateTime\":4300}]}"));
        server.createContext("/sales/notActiveEmployeeList.do", exchange -> reply(exchange, "{\"result\":\"0\",\"updateTime\":\"5000\",\"data\":["
                + "{\"code\":\"E3\",\"name\":\"Zhao\",\"deptCode\":\"D1\",\"status\":0,\"hidden\":0,\"lastUpdateTime\":4100}]}"));
        server.createContext("/sales/departmentList.do", exchange -> reply(exchange, "{\"result\":\"0\",\"updateTime\":\"6000\",\"data\":["
                + "{\"code\":\"D1\",\"name\":\"Sales\",\"parentCode\":\"ROOT\"}]}"));
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Both HostEnv.CUSTOM entries get the server's base URL, which ends in a slash.
        HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, host, HostEnv.CUSTOM, host);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Content-Length is the UTF-8 byte count, not the character count. Closing the body stream in
     * try-with-resources ends the exchange.
     */
    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The one-element array lets the listener report success out of the anonymous class. The latch
     * makes the wait work whether finishTask comes on this thread or another. If the task has not
     * finished within 10 seconds, the assertTrue fails the test.
     */
    private static boolean runToEnd(SyncTask2 task) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] result = new boolean[1];
        task.setSyncListener(new SyncListener() {
            @Override
            public void finishTask(boolean success, String tag) {
                result[0] = success;
                done.countDown();
            }
        });
        task.run();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void syncStoresTheEmployeesAndDepartmentsTheServerReturns() throws Exception {
        assertTrue(runToEnd(EmployeeSyncTask.create(false)));
        assertTrue(runToEnd(DepartmentSyncTask.create(false)));

        DatabaseManager db = DatabaseManager.getInstance();
        // Clearing the session drops cached entities, so the loads below read what was written to
        // the database.
        db.getDaoSession().clear();
        assertEquals("Li", db.getEmployeeDao().load("E1").getName());
        assertEquals("Wang", db.getEmployeeDao().load("E2").getName());
        Employee inactive = db.getEmployeeDao().load("E3");
        assertEquals(0, (int) inactive.getStatus());
        assertEquals("Sales", db.getDepartmentDao().load("D1").getName());
        // The record holds 4300, the largest lastUpdateTime among the rows, not the response's
        // updateTime of 5000. Its tag is E2, the row carrying that time.
        assertEquals("4300", db.getSyncTableRecordDao().load("EMPLOYEE").getLastupdatetime());
        assertEquals("E2", db.getSyncTableRecordDao().load("EMPLOYEE").getTag());
    }
}
