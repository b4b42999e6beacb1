/*
 * Runs the app from its launcher. The first case logs in through the phone-number screen, follows
 * the splash sync to the main screen, and checks the employee list request, the stored employees
 * and a text on the me tab. The second case builds a server over a copy of the data whose visit
 * config reply is an error and checks that the main screen still opens. It swaps AppStart.server
 * for that server and, in finally, stops it, restores the shared one and clears the login.
 */
package com.talnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnodex.AppStart;
import com.talnodex.data.UserInfo;
import com.talnodex.db.DatabaseManager;
import com.talnodex.mgm.R;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPhoneNumberPasswordActivity;
import com.talnodex.userdefined.WorkTiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoadingActivityTest {

    @Test
    public void launcherLoginAndSplashSyncOpenTheMainScreenWithTheEnterprisesData() throws Exception {
        // The shared server is started before launch; with no saved login the launcher goes on to
        // the login screen.
        AppStart.startServer();
        Activity launcher = AppStart.launch();
        assertTrue(launcher instanceof LoadingActivity);
        Activity login = AppStart.next(launcher);
        assertTrue(login instanceof LoginInputPhoneNumberPasswordActivity);

        Activity splash = AppStart.logIn(login, AppStart.PHONE, AppStart.PASSWORD);
        assertTrue(splash instanceof LoadingActivity);
        // Up to 30 s is allowed for the splash sync to reach the main screen.
        MainFragmentActivity main = (MainFragmentActivity) AppStart.next(splash, 30000);

        assertNotNull(AppStart.server.lastReceived("sales/employeeList.do"));
        // The four stored employees come from the employee list reply.
        assertEquals(4, DatabaseManager.getInstance().getDaoSession().getEmployeeDao().count());
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(2000);
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).contains("shenpi"));
    }

    @Test
    public void aVisitConfigAnsweredWithAnErrorStillLetsTheSplashSyncOpenTheMainScreen() throws Exception {
        // Working on a copy leaves the shared data unchanged; one reply file is overwritten with
        // result "1".
        Path to = WorkTiles.copyOfServerData();
        Files.write(to.resolve("sales/locationConfig.do.json"), "{\"result\": \"1\", \"desc\": \"busy\"}".getBytes(StandardCharsets.UTF_8));
        ServerStandIn shared = AppStart.server;
        AppStart.server = new ServerStandIn(to.toFile(), 0);
        try {
            // AppStart.start must still return a main screen, and the server must have been asked
            // for the visit config.
            assertNotNull(AppStart.start());
            assertNotNull(AppStart.server.lastReceived("sales/locationConfig.do"));
        } finally {
            AppStart.server.stop();
            AppStart.server = shared;
            // Logged out again, as the other case starts from the login screen.
            UserInfo.clear();
        }
    }
}
