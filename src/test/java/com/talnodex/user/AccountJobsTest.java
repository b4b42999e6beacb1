package com.talnodex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.ServerExpireActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.user.page.login.loginByPhoneNumber.BaseLoginByPhoneNumberActivity;
import com.talnodex.usercenter.activity.PersonalSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AccountJobsTest {

    @Before
    public void loggedOut() {
        UserInfo.clear();
    }

    static Activity openSettings(MainFragmentActivity main) {
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(500);
        main.findViewById(R.id.settingLayout).performClick();
        return AppStart.next(main);
    }

    @Test
    public void loginOpensTheMainScreenAndLogoutReturnsToLogin() throws Exception {
        MainFragmentActivity main = AppStart.start();
        Activity settings = openSettings(main);
        assertTrue(settings instanceof PersonalSettingActivity);

        settings.findViewById(R.id.info_log_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.group_setting_dialog_ok).performClick();
        Activity login = AppStart.next(settings);

        assertTrue(login instanceof BaseLoginByPhoneNumberActivity);
        assertTrue(AppStart.server.lastReceived("sales/logout.do"), AppStart.server.lastReceived("sales/logout.do").contains("account=" + AppStart.PHONE));
        assertTrue(AppStart.next(AppStart.launch()) instanceof BaseLoginByPhoneNumberActivity);
    }

    @Test
    public void anExpiredEnterpriseEndsOnTheExpiryScreen() throws Exception {
        MainFragmentActivity main = AppStart.start("13800000002", "pw2");
        Activity expiry = AppStart.next(main);

        assertTrue(expiry instanceof ServerExpireActivity);
        assertTrue(AppStart.texts(expiry).toString(), AppStart.texts(expiry).contains("nindefuwuyidaoqi"));
        assertEquals(android.view.View.INVISIBLE, expiry.findViewById(R.id.btn_close).getVisibility());
    }
}
